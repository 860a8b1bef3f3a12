/*
 * Serves single and batch regression and classification predictions against cached models. Each
 * public method maps the request's model id to a resource name through the shared config and casts
 * the cached model to DlmModel. It then checks, in order, that the model exists, that its first
 * output field is non-empty and that its metadata type matches the method. Only after those checks
 * does it run the prediction and copy the target value, and optionally one explanation map, into
 * Thrift result objects. Model-side IllegalArgumentException is rethrown as TMissingInput, so
 * callers see only Thrift exceptions.
 */
package io.evdavex.predfun.rpc;

import io.evdavex.predfun.DlmModel;
import io.evdavex.predfun.ModelFactory;
import io.evdavex.predfun.beans.Metadata;
import io.evdavex.predfun.log.Logger;
import io.evdavex.predfun.log.LoggerFactory;
import io.evdavex.predfun.thrift.TBatchPredictionRequest;
import io.evdavex.predfun.thrift.TClassificationPrediction;
import io.evdavex.predfun.thrift.TMissingInput;
import io.evdavex.predfun.thrift.TModelNotFound;
import io.evdavex.predfun.thrift.TPredictionRequest;
import io.evdavex.predfun.thrift.TRegressionPrediction;
import io.evdavex.predfun.thrift.TWrongModelType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.apache.thrift.TException;

class PredictionService {
  private static final Logger logger = LoggerFactory.getLogger(PredictionService.class);

  /**
   * Only used to turn a request's model id into the resource name under which ModelFactory caches
   * the model.
   */
  private Config config;

  PredictionService(Config config) {
    this.config = config;
  }

  public TRegressionPrediction regress(TPredictionRequest request) throws TException {
    String resourceName = config.getResourceNameFromModelId(request.modelId);
    DlmModel model = (DlmModel) ModelFactory.getCachedModel(resourceName);
    // A null from the cache is reported as TModelNotFound, carrying the requested id rather than
    // the resolved resource name.
    if (model == null) {
      throw new TModelNotFound("No model with id " + request.modelId);
    }

    // Only the first output field is used as the target.
    String target = model.getOutputFields().get(0);
    // A null or empty target is rejected with a plain TException before the type check, so such a
    // model fails this way whatever its type.
    if (target == null || "".equals(target)) {
      throw new TException("target is not available");
    }

    Metadata metadata = model.getMetadata();
    // The type is matched exactly against the literal "REGRESSION"; any other value, including a
    // differently cased one, gives TWrongModelType.
    if (!metadata.modelType.equals("REGRESSION")) {
      throw new TWrongModelType("Requested model is not a regression model.");
    }

    Map<String, Object> prediction = null;
    HashMap<String, HashMap<String, Double>> explanations = null;
    TRegressionPrediction regressionPrediction = new TRegressionPrediction();
    if (request.isExplain()) {
      // The explanations map starts empty and is handed to predict to fill. Afterwards only the
      // first value in its iteration order is attached. If the map is still empty, the swallowed
      // NoSuchElementException leaves the explanation unset.
      explanations = new HashMap<String, HashMap<String, Double>>();
      try {
        prediction = model.predict(toHashMap(request.inputs), explanations);
      } catch (IllegalArgumentException e) {
        // e.toString() includes the exception class name as well as its message, so both reach the
        // client.
        throw new TMissingInput(e.toString());
      }
      try {
        regressionPrediction.setExplanation(explanations.values().iterator().next());
      } catch (NoSuchElementException e) {
      }
    } else {
      try {
        prediction = model.predict(toHashMap(request.inputs));
      } catch (IllegalArgumentException e) {
        throw new TMissingInput(e.toString());
      }
    }

    // If the prediction map has no entry for the target, the result's prediction is null. A value
    // that is not a Double throws ClassCastException.
    regressionPrediction.prediction = (Double) prediction.get(target);

    return regressionPrediction;
  }

  /**
   * Same sequence as regress, except it requires the "CLASSIFICATION" type and reads the target
   * value as a String.
   */
  public TClassificationPrediction classify(TPredictionRequest request) throws TException {
    String resourceName = config.getResourceNameFromModelId(request.modelId);
    DlmModel model = (DlmModel) ModelFactory.getCachedModel(resourceName);
    if (model == null) {
      throw new TModelNotFound("No model with id " + request.modelId);
    }

    // Only the first output field is used as the target.
    String target = model.getOutputFields().get(0);
    if (target == null || "".equals(target)) {
      throw new TException("target is not available");
    }

    Metadata metadata = model.getMetadata();
    if (!metadata.modelType.equals("CLASSIFICATION")) {
      throw new TWrongModelType("Requested model is not a classification model.");
    }

    Map<String, Object> prediction = null;
    HashMap<String, HashMap<String, Double>> explanations = null;
    TClassificationPrediction classificationPrediction = new TClassificationPrediction();
    if (request.isExplain()) {
      explanations = new HashMap<String, HashMap<String, Double>>();
      try {
        prediction = model.predict(toHashMap(request.inputs), explanations);
      } catch (IllegalArgumentException e) {
        throw new TMissingInput(e.toString());
      }
      try {
        classificationPrediction.setExplanation(explanations.values().iterator().next());
      } catch (NoSuchElementException e) {
      }
    } else {
      try {
        prediction = model.predict(toHashMap(request.inputs));
      } catch (IllegalArgumentException e) {
        throw new TMissingInput(e.toString());
      }
    }

    // A missing target entry leaves the prediction null. A non-String value throws
    // ClassCastException.
    classificationPrediction.prediction = (String) prediction.get(target);

    return classificationPrediction;
  }

  public List<TRegressionPrediction> batchRegress(TBatchPredictionRequest request) throws TException {
    String resourceName = config.getResourceNameFromModelId(request.modelId);
    DlmModel model = (DlmModel) ModelFactory.getCachedModel(resourceName);
    if (model == null) {
      throw new TModelNotFound("No model with id " + request.modelId);
    }

    // Only the first output field is used as the target.
    String target = model.getOutputFields().get(0);
    if (target == null || "".equals(target)) {
      throw new TException("target is not available");
    }

    Metadata metadata = model.getMetadata();
    if (!metadata.modelType.equals("REGRESSION")) {
      throw new TWrongModelType("Requested model is not a regression model.");
    }

    List<Map<String, Object>> predictions = null;
    List<String> inputNames = request.inputs.names;
    List<List<String>> inputValues = request.inputs.values;
    // The capacity comes from the number of input rows, but the loops below add one result per
    // returned prediction. The returned list's length therefore follows predictions.size().
    List<TRegressionPrediction> regressionPredictions = new ArrayList<TRegressionPrediction>(inputValues.size());
    if (request.isExplain()) {
      // The loop below reads explanations.get(index) for every prediction index, so it relies on
      // batchPredict adding one map per prediction in the same order. If a row's map is empty,
      // that row's explanation stays unset.
      List<HashMap<String, HashMap<String, Double>>> explanations = new ArrayList<HashMap<String, HashMap<String, Double>>>();
      try {
        predictions = model.batchPredict(inputNames, inputValues, explanations, 15);
      } catch (IllegalArgumentException e) {
        throw new TMissingInput(e.toString());
      }
      TRegressionPrediction regressionPrediction;
      for (int index = 0; index < predictions.size(); index++) {
        regressionPrediction = new TRegressionPrediction();
        try {
          regressionPrediction.setExplanation(explanations.get(index).values().iterator().next());
        } catch (NoSuchElementException e) {
        }
        regressionPredictions.add(regressionPrediction);
        // The object was added to the list before this assignment. The list holds the same
        // reference, so the value still appears in the returned result.
        regressionPrediction.prediction = (Double) predictions.get(index).get(target);
      }
    } else {
      try {
        // Passing null instead of a list asks batchPredict for predictions without explanations.
        predictions = model.batchPredict(inputNames, inputValues, null, 15);
      } catch (IllegalArgumentException e) {
        throw new TMissingInput(e.toString());
      }
      TRegressionPrediction regressionPrediction;
      for (int index = 0; index < predictions.size(); index++) {
        regressionPrediction = new TRegressionPrediction();
        regressionPredictions.add(regressionPrediction);
        regressionPrediction.prediction = (Double) predictions.get(index).get(target);
      }
    }

    return regressionPredictions;
  }

  /**
   * Mirrors batchRegress but requires a classification model and casts each target value to
   * String.
   */
  public List<TClassificationPrediction> batchClassify(TBatchPredictionRequest request) throws TException {
    String resourceName = config.getResourceNameFromModelId(request.modelId);
    DlmModel model = (DlmModel) ModelFactory.getCachedModel(resourceName);
    if (model == null) {
      throw new TModelNotFound("No model with id " + request.modelId);
    }

    // Only the first output field is used as the target.
    String target = model.getOutputFields().get(0);
    if (target == null || "".equals(target)) {
      throw new TException("target is not available");
    }

    Metadata metadata = model.getMetadata();
    if (!metadata.modelType.equals("CLASSIFICATION")) {
      throw new TWrongModelType("Requested model is not a classification model.");
    }

    List<Map<String, Object>> predictions = null;
    List<String> inputNames = request.inputs.names;
    List<List<String>> inputValues = request.inputs.values;
    List<TClassificationPrediction> classificationPredictions = new ArrayList<TClassificationPrediction>(inputValues.size());
    if (request.isExplain()) {
      List<HashMap<String, HashMap<String, Double>>> explanations = new ArrayList<HashMap<String, HashMap<String, Double>>>();
      try {
        predictions = model.batchPredict(inputNames, inputValues, explanations, 15);
      } catch (IllegalArgumentException e) {
        throw new TMissingInput(e.toString());
      }
      TClassificationPrediction classificationPrediction;
      for (int index = 0; index < predictions.size(); index++) {
        classificationPrediction = new TClassificationPrediction();
        try {
          classificationPrediction.setExplanation(explanations.get(index).values().iterator().next());
        } catch (NoSuchElementException e) {
        }
        classificationPredictions.add(classificationPrediction);
        classificationPrediction.prediction = (String) predictions.get(index).get(target);
      }
    } else {
      try {
        predictions = model.batchPredict(inputNames, inputValues, null, 15);
      } catch (IllegalArgumentException e) {
        throw new TMissingInput(e.toString());
      }
      TClassificationPrediction classificationPrediction;
      for (int index = 0; index < predictions.size(); index++) {
        classificationPrediction = new TClassificationPrediction();
        classificationPredictions.add(classificationPrediction);
        classificationPrediction.prediction = (String) predictions.get(index).get(target);
      }
    }

    return classificationPredictions;
  }

  private HashMap<String, String> toHashMap(Map<String, String> map) {
    // A HashMap is returned as the same instance, not a copy. Any other Map, for example a
    // TreeMap, is copied into a new HashMap, so the model always receives a HashMap. A null map
    // fails the instanceof test, and the copy constructor then throws NullPointerException.
    return (map instanceof HashMap) ? (HashMap<String, String>) map : new HashMap<String, String>(map);
  }
}
