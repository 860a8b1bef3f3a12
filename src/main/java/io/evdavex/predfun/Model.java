package io.evdavex.predfun;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Base for all model kinds; every predict overload ends in the abstract three-argument form.
 */
public abstract class Model {

    /**
     * Used to tell "not found" apart from other IO failures while resolving a model name.
     */
    static class ResourceNotFoundException extends IOException{
        public ResourceNotFoundException(String message){
            super(message);
        }
    }

    public static class PredictException extends RuntimeException{

        public PredictException(String message){
            super(message);
        }

        public PredictException(Throwable throwable){
            super(throwable);
        }
    }

    protected Model() {
    }

    public Model(String resourceName) throws IOException {
        this.resourceName = resourceName;
    }

    protected String resourceName;

    public abstract List<String> getInputFields();

    public abstract List<String> getOutputFields();

    /**
     * Returns a prediction for row
     *
     * @param row the values for the current event
     * @return the predicted outputs
     */
  
     public Map<String, Object> predict(final HashMap<String, String> row) {
         return predict(row, null);
    }

    /**
     * Returns a prediction for row
     *
     * @param row the values for the current event
     * @param timeout the timeout for the prediction
     * @param unit the {@link TimeUnit} argument for the execution timeout
     * @return the predicted outputs
     */

    public Map<String, Object> predict(final HashMap<String, String> row, final long timeout, TimeUnit unit) 
            throws InterruptedException, ExecutionException, TimeoutException{
         return predict(row, null, timeout, unit);
    }


    /**
     * Returns a prediction for row
     *
     * @param row the values for the current event
     * @param explanation an output parameter. The prediction explanations are placed in here. See documentation.
     * @return the predicted outputs
     */
    public Map<String, Object> predict(final HashMap<String, String> row, 
                                        final HashMap<String, HashMap<String, Double>> explanation) {
         // Fifteen explanations per target is the default when none is given.
         return predict(row, explanation, 15);
    }




    /**
     * Returns a prediction for row
     *
     * @param row the values for the current event
     * @param explanation an output parameter. The prediction explanations are placed in here. See documentation.
     * @param timeout the timeout for the prediction
     * @param unit the {@link TimeUnit} argument for the execution timeout
     * @return the predicted outputs
     */

    public Map<String, Object> predict(final HashMap<String, String> row, 
                                        final HashMap<String, HashMap<String, Double>> explanation,
                                        final long timeout, final TimeUnit unit)
                                        throws InterruptedException, ExecutionException, TimeoutException{
         return predict(row, explanation, 15, timeout, unit);
    }

    /**
     * Returns a prediction for row
     *
     * @param row the values for the current event
     * @param explanation an output parameter. The prediction explanations are placed in here. See documentation.
     * @param numExplanations number of explanations to return in the explanation parameter
     * @param timeout the timeout for the prediction
     * @param unit the {@link TimeUnit} argument for the execution timeout
     * @return the predicted outputs
     */

    public Map<String, Object> predict(final HashMap<String, String> row, 
                                      final HashMap<String, HashMap<String, Double>> explanation,
                                      final int numExplanations, final long timeout, final TimeUnit unit)
                                      throws InterruptedException, ExecutionException, TimeoutException{

         // A new single-thread executor per call, so each timed prediction costs a thread
         // creation.
         ExecutorService executor = Executors.newSingleThreadExecutor();

         Future<?> future = executor.submit(new Callable<Map>(){
             public Map<String, Object> call() throws Exception{
                 return predict(row, explanation, numExplanations);
             }
         });

         try{
             return (Map) future.get(timeout, unit);
         }
         finally{
             // Interrupts the worker on timeout or interruption; whether the prediction actually
             // stops depends on it checking the interrupt.
             if (!future.isDone())
                 future.cancel(true);
    
             // Shut down in every path so the per-call thread does not outlive the call.
             executor.shutdown();
         }

    }

    /**
     * Returns a prediction for row
     *
     * @param row the values for the current event
     * @param explanation an output parameter. The prediction explanations are placed in here. See documentation.
     * @param numExplanations number of explanations to return in the explanation parameter
     * @return the predicted outputs
     */
  
    public abstract Map<String, Object> predict(final HashMap<String, String> row, 
                                        final HashMap<String, HashMap<String, Double>> explanation, int numExplanations)
                                                 throws PredictException;

    /**
     * Returns predictions for a batch of events
     *
     * @param inputNames a list of all of the names of the current inputs
     * @param inputValues nested list of values in batch, event is a list of column values
     * @param explanations an optional parameter. If provided, a list of dictionaries is returned, one for each entry in batch (see documentation).
     * @return the predicted outputs, one per event
     */
  
    public List<Map<String, Object>> batchPredict(List<String> inputNames, List<List<String>> inputValues,
                                                 List<HashMap<String, HashMap<String, Double>>> explanations,
                                                 int numExplanations)
                                                 throws PredictException {
        // Every inner list must have at least inputNames.size() values; extra values are ignored.
        int rows = inputValues.size();
        int columns = inputNames.size();
        boolean explain = (explanations != null) && (numExplanations > 0);

        List<Map<String, Object>> predictions = new ArrayList<Map<String, Object>>();
        // The same row map is reused for each event, so a model must not keep a reference to row
        // after predict returns.
        HashMap<String, String> row = new HashMap<String, String>();
        HashMap<String, HashMap<String, Double>> rowExplanation = null;
        for (int i=0; i < rows; i++){
            row.clear();    
            for (int j = 0; j < columns; j++)
                row.put(inputNames.get(j), inputValues.get(i).get(j));
            
            // A fresh explanation map per row, appended in row order so explanations line up with
            // predictions by index.
            if (explain)
                rowExplanation = new HashMap<String, HashMap<String, Double>>();

            predictions.add(predict(row, rowExplanation, numExplanations));

            if (explain)
                explanations.add(rowExplanation);

        }

        return predictions;

    }

}
