package io.evdavex.predfun.rpc;

import io.evdavex.predfun.thrift.TRegressionPrediction;

import java.util.Map;

/**
 * A container class for storing results of a regression prediction computed by Enzi prediction API.
 */
public class RegressionPrediction {

  TRegressionPrediction tPrediction;

  /**
   * Wraps a Thrift prediction object.
   */
  RegressionPrediction(TRegressionPrediction prediction) {
    // The Thrift object is kept as given, so later changes to it show through this wrapper.
    tPrediction = prediction;
  }

  /**
   * Returns prediction value.
   */
  public double getPrediction() {
    // The value is read straight from the Thrift field, so it is the raw model output for the
    // target field.
    return tPrediction.prediction;
  }

  /**
   * Returns numeric prediction score.
   */
  public double getScore() {
    return tPrediction.getScore();
  }

  /**
   * Returns prediction grade.
   */
  public int getGrade() {
    return tPrediction.getGrade();
  }

  /**
   * Returns a map of prediction explanations. If prediction explanation was
   * not requested or if such explanation is not available for the current
   * type of models the function will return null. The explanation is
   * represented by a map of <i>input name, weight</i> pairs.
   */
  public Map<String, Double> getExplanation() {
    return tPrediction.explanation;
  }

  /**
   * Compares this object with another one.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj instanceof RegressionPrediction) {
      // Equality delegates to the Thrift object, so predictions, scores, grades and explanations
      // must all match.
      return tPrediction.equals(((RegressionPrediction) obj).tPrediction);
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    return tPrediction.hashCode();
  }

  @Override
  public String toString() {
    return tPrediction.toString();
  }
}
