/*
 * Builds the Thrift batch request from a model id and BatchInputs, which Client passes to
 * batchRegress or batchClassify.
 */
package io.evdavex.predfun.rpc;

import io.evdavex.predfun.thrift.TBatchPredictionRequest;

public class BatchPredictionRequest {
  TBatchPredictionRequest tRequest;

  public BatchPredictionRequest(String modelId, BatchInputs inputs) {
    // Explanation stays off unless requested.
    this(modelId, inputs, false);
  }

  public BatchPredictionRequest(String modelId, BatchInputs inputs, boolean explain) {
    this.tRequest = new TBatchPredictionRequest(modelId, inputs.tBatchInputs);
    this.tRequest.setExplain(explain);
  }
}
