/*
 * Wraps column names and string-valued rows into the Thrift batch inputs that a
 * BatchPredictionRequest sends.
 */
package io.evdavex.predfun.rpc;

import io.evdavex.predfun.thrift.TBatchInputs;

import java.util.List;

public class BatchInputs {
  TBatchInputs tBatchInputs;

  public BatchInputs(List<String> fieldNames, List<List<String>> rawRows) {
    this.tBatchInputs = new TBatchInputs(fieldNames, rawRows);
  }
}
