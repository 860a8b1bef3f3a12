package io.evdavex.predfun.rpc;

import io.evdavex.predfun.thrift.TPredictionRequest;

import java.util.Map;

/**
 * A container class for storing parameters required by the Enzi predicition API.
 */
public class PredictionRequest {

  /**
   * Equality and string form come from this Thrift object, so two requests are equal exactly when
   * their Thrift requests are equal.
   */
  TPredictionRequest tRequest;

  /**
   * Creates a new prediction request.
   * 
   * @param modelId
   *        ID of a model.
   * @param inputs
   *        A list of key, value pairs where keys correspond to model input fields and values
   *        represent values assigned to those input fields.
   */
  public PredictionRequest(String modelId, Map<String, String> inputs) {
    this(modelId, inputs, false);
  }

  /**
   * Creates a new prediction request.
   * 
   * @param modelId
   *        ID of a model.
   * @param inputs
   *        A list of key, value pairs where keys correspond to model input fields and values
   *        represent values assigned to those input fields.
   * @param explain
   *        True to enable prediction explanation functionality (when applicable)
   */
  public PredictionRequest(String modelId, Map<String, String> inputs, boolean explain) {
    tRequest = new TPredictionRequest(modelId, inputs);
    // The explain flag is always set explicitly; the two-argument constructor passes false.
    tRequest.setExplain(explain);
  }

  /**
   * Compares this object with another one.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj instanceof PredictionRequest) {
      return tRequest.equals(((PredictionRequest) obj).tRequest);
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    return tRequest.hashCode();
  }

  @Override
  public String toString() {
    return tRequest.toString();
  }
}
