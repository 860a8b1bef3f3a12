/*
 * Creates models from resource names or input streams and keeps them in a process-wide cache keyed
 * by the caller's name. createModel takes the file extension of the name and looks it up in a
 * registry to get the model class, then calls its (String) constructor by reflection. A name with
 * no extension is tried first as a DlmModel and then as a JarModel. Streams are copied to
 * temporary ".dlm" files, which are deleted once the model has been read. The preload methods run
 * the same creation on worker threads and report success per name; the load, unload and get
 * methods read and change the shared cache.
 */
package io.evdavex.predfun;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ModelFactory {

    /**
     * Keyed by the name the caller supplied, which for stream loads is not the path of the
     * temporary file used to build the model.
     */
    private static final Map<String, Model> modelCache 
                                        = Collections.synchronizedMap(new HashMap<String, Model>());
    
    /**
     * The null key is used by createModel when the resource name itself is null, which builds a
     * JarModel for the base package.
     */
    private static final Map<String, Class<? extends Model>> modelRegistry 
                                                            = Collections.synchronizedMap(new HashMap<String, Class<? extends Model>>());
    static {
        modelRegistry.put(".dlm", DlmModel.class);
        modelRegistry.put(".jar", JarModel.class);
        modelRegistry.put("", JarModel.class);
        modelRegistry.put(null, JarModel.class);
    }

    /**
     * An IOException during loading is swallowed, so a failed name simply never appears in the
     * cache.
     */
    private static class AsyncLoader implements Runnable {
        private final String resourceName;

        AsyncLoader(String resourceName) {
            this.resourceName = resourceName;
        }

        public void run() {
            Model model = null;
            try {
                model = createModel(resourceName);
            } catch (IOException ex) {
            }

            if (model != null) {
                modelCache.put(resourceName, model);
            }
        }
    }

    /**
     * Registers an implementation class for some kind of resource. The resource is identified by a filename ending,
     * including the leading period.
     * @param fileExtension
     * @param modelClass
     */

    public static void registerModelClass(String fileExtension, Class<? extends Model> modelClass) {
        // The extension must start with a single leading period and contain no other period:
        // ".xyz" is accepted, while "xyz" and ".a.b" are rejected.
        if(fileExtension == null || fileExtension.length() < 1 || fileExtension.charAt(0) != '.' ||  fileExtension.substring(1).contains(".")){
            throw new IllegalArgumentException("Illegal file extension: " + fileExtension);
        }
        // Existing entries, including the built-in ".dlm" and ".jar", cannot be replaced.
        if(modelRegistry.containsKey(fileExtension)){
            throw new IllegalArgumentException("File extension already registered: " + fileExtension);
        }
        modelRegistry.put(fileExtension, modelClass);
    }

    /**
     * Loads all models in the array on separate threads.
     *
     * @param resourceNames
     * @param join if set to true, blocks until all models are loaded
     */
    @Deprecated
    public static void preloadModels(String[] resourceNames, boolean join) {
        // Thread handles are kept only when the caller wants to join; otherwise the threads run
        // detached.
        Thread[] threads = null;

        if (join) {
            threads = new Thread[resourceNames.length];
        }

        for (int i = 0; i < resourceNames.length; ++i) {
            if (join) {
                threads[i] = new Thread(new AsyncLoader(resourceNames[i]));
                threads[i].start();
            } else {
                (new Thread(new AsyncLoader(resourceNames[i]))).start();
            }
        }
        if (join) {
            for(Thread thread : threads) {
                try {
                    // An interrupt while waiting is ignored, and the method moves on to join the
                    // next thread.
                    thread.join();
                } catch (InterruptedException ex) {}
            }
        }
    }

    public static HashMap<String, Boolean> preloadModels(String[] resourceNames, boolean join, int numThreads) 
                                                                throws InterruptedException, ExecutionException{
         // A null stream makes each creator load by the resource name itself.
         List<ModelCreator> modelCreators =  new ArrayList<ModelCreator>();
         for (String modelName: resourceNames){
             ModelCreator modelCreator =  new ModelCreator(modelName, null);
             modelCreators.add(modelCreator);
         }
         return executeModelCreators(modelCreators, join, numThreads);
    }

    /**
     * Loads one model and returns a single-entry map from its name to whether loading succeeded.
     */
    private static class ModelCreator implements Callable<HashMap<String, Boolean>> {
        private final String modelName;
        private final InputStream modelStream;
    
        private ModelCreator(String modelName, InputStream modelStream) {
             this.modelName = modelName;
             this.modelStream = modelStream;
        }

        public HashMap<String, Boolean> call() {
             Model model = null;
             File tmpDlm = null;
             String dlmPath = null;
        
             HashMap<String, Boolean> result = new HashMap<String, Boolean>();
             boolean success = true;

             try {
                
                // Only an IOException marks failure. Other exceptions, such as
                // IllegalArgumentException for an unknown extension, escape call() and come back
                // from future.get as an ExecutionException.
                if (modelStream == null)
                     dlmPath = modelName;
                else{
                     // The stream is copied to a temporary file because createModel only accepts a
                     // name. The copy is deleted in finally, after the model has already been
                     // read.
                     tmpDlm = stream2file(modelStream);
                     dlmPath = tmpDlm.getAbsolutePath();
                }
                
                 model = createModel(dlmPath);
            
             } catch (IOException ignored) {
                 success = false;
             } finally {
                 if (tmpDlm != null)
                     tmpDlm.delete();
             }

            if (model != null) {
                 // Cached under modelName rather than dlmPath, so a later loadModel(modelName,
                 // ...) finds it.
                 modelCache.put(modelName, model);
            }
    
             result.put(modelName, success);
             return result;
        }
    }

    public static HashMap<String, Boolean> preloadModels(HashMap<String, InputStream> modelStreams, boolean join, int numThreads) 
                                                                throws InterruptedException, ExecutionException{
        
         List<ModelCreator> modelCreators =  new ArrayList<ModelCreator>();
         // Each stream is bound to its name, and the copying is done later on a worker thread.
         for (String modelName: modelStreams.keySet()){
             ModelCreator modelCreator =  new ModelCreator(modelName, modelStreams.get(modelName));
             modelCreators.add(modelCreator);
         }
        
         return executeModelCreators(modelCreators, join, numThreads);
    }

    private static HashMap<String, Boolean> executeModelCreators(List<ModelCreator> modelCreators, boolean join, int numThreads) 
                                                                        throws InterruptedException, ExecutionException{
        
         // numThreads must be at least 1, or Executors.newFixedThreadPool throws
         // IllegalArgumentException.
         ExecutorService executor = Executors.newFixedThreadPool(numThreads);
         List<Future<HashMap<String, Boolean>>> futures =  new ArrayList<Future<HashMap<String, Boolean>>>();
         HashMap<String, Boolean> result = null;

         for (ModelCreator modelCreator: modelCreators){
             futures.add(executor.submit(modelCreator));
         }
        
         // shutdown stops new submissions but lets the queued creators finish, so the loads also
         // complete when join is false.
         executor.shutdown();
         if (join){
            // The result stays null unless join is true. With join, this thread blocks until every
            // creator is done, and the last one wins if a name appears twice.
            result = new HashMap<String, Boolean>();
            for (Future<HashMap<String, Boolean>> future: futures){
                 // Each creator's map has exactly one entry, so only its first entry is read.
                 Map.Entry<String, Boolean> modelSuccess = future.get().entrySet().iterator().next();
                 if (modelSuccess != null){
                     String key = modelSuccess.getKey();
                     Boolean value = modelSuccess.getValue();
                     result.put(key, value);
                 }
            }
         }

         return result;
    }

    /**
     * Loads a model from a file or resource, or returns a previously loaded model from the cache.
     *
     * @param resourceName name of the file or class
     * @return a {@link Model} object
     */

    public static Model loadModel(String resourceName) throws IOException {
         // A cache hit returns the shared instance without touching the resource again.
         Model model = modelCache.get(resourceName);
        
         if (model != null) {
             return model;
         }

         // Exceptions from createModel propagate, and in that case nothing is cached.
         model = createModel(resourceName);
         modelCache.put(resourceName, model);

         return model;
    }

    
    /**
     * Loads a dlm model from an input stream, or returns a previously loaded model from the cache.
     *
     * @param modelName     (String)            - name under which the model is cached
     * @param inputStream   (InputStream)       - InputStream to the file.
     * @return              (Model)             - a {@link Model} object
     */

    public static Model loadModel(String modelName, InputStream inputStream) throws IOException{   
        // On a cache hit the stream is neither read nor closed.
        Model model = modelCache.get(modelName);
        
         if (model != null)
             return model;

         // A miss with no stream has nothing to load from, so it is reported as an
         // IllegalArgumentException.
         if(model == null && inputStream == null) {
             throw new IllegalArgumentException("Could not find the " + modelName + " model in memory");
         }
        
         // The temporary file exists only while createModel runs; the finally block deletes it
         // even when loading fails.
         File tmpDlm = stream2file(inputStream);    
         try{
             model = createModel(tmpDlm.getAbsolutePath());
             modelCache.put(modelName, model);
         } finally {
             tmpDlm.delete();
         }
        
         return model;
    }

    /**
     * The ".dlm" suffix makes createModel route the file to DlmModel. deleteOnExit removes the
     * file at JVM exit if no caller deletes it first. The input stream is left open.
     */
    static File stream2file(InputStream inputStream) throws IOException {
         final String PREFIX = "stream2file";
         final String SUFFIX = ".dlm";
         File tempFile = File.createTempFile(PREFIX, SUFFIX);
         tempFile.deleteOnExit();

         FileOutputStream out = new FileOutputStream(tempFile);
         try {
             // If copying fails, the partial file is closed and deleted before the exception is
             // rethrown.
             copyStream(inputStream, out);
         } catch (IOException e) {
             out.close();
             tempFile.delete();
             throw e;
         }
         out.close();
         return tempFile;
    }
    
    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the bytes actually read in
     * each chunk.
     */
    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }

    /**
     * Loads model from file, adding it to the cache.
     *
     * @param resourceName
     * @return a {@link Model} object 
     */
    @Deprecated
    public static Model reloadModel(String resourceName ) throws IOException{
         // Removing the entry first makes loadModel build a fresh model instead of returning the
         // cached one.
         modelCache.remove(resourceName);
         return loadModel(resourceName);
    }

    /**
     * unload model
     * 
     * @param modelName name of the file or class
     * @return return the status; true if model was unloaded, false if model was not loaded
     */
     public static boolean unloadModel(String modelName) throws IOException{
         // Returns whether the name was cached before removal; the Model object itself is only
         // dropped from the map.
         boolean cached = modelCache.containsKey(modelName);
         if (cached)
             modelCache.remove(modelName);
        
         return cached; 
    }

    /**
     * Returns the text from the last period, including the period, or null when the name has no
     * period.
     */
    private static String getFileExtension(String resourceName){
        if (resourceName == null)
            return null;
         
        // Takes text from the last period of the file name, so "a.b/model" has no extension.
        int periodIndex = resourceName.lastIndexOf('.');
        // Checks both '/' and the platform separator, so "dir.v2/model" (period at 3, separator at
        // 6) has no extension, while "model.dlm" gives ".dlm".
        int separatorIndex = Math.max(resourceName.lastIndexOf('/'), resourceName.lastIndexOf(File.separatorChar));
        if (periodIndex < 0 || periodIndex < separatorIndex)
            return null;
         
        return resourceName.substring(periodIndex);
    }
    
    /**
     * A name without an extension is tried as DlmModel, and only on ResourceNotFoundException as
     * JarModel; other IOExceptions from DlmModel, such as a corrupt zip, propagate. Any
     * IOException from JarModel becomes a ResourceNotFoundException naming the resource.
     */
    private static Model createModel(String resourceName) throws IOException {
         String fileExtension = getFileExtension(resourceName);
        
         Model model = null;

         if (fileExtension == null && resourceName != null) {
             try {
                 model = new DlmModel(resourceName); 
             } catch (Model.ResourceNotFoundException ex) {
                 try {
                     model = new JarModel(resourceName); 
                 } 
                 catch (IOException ex2){

                      throw new Model.ResourceNotFoundException("Resource '" + resourceName + "' not found, not a jar nor dlm model.");
                 }                       
             }
         } 
         else {
             // An extension with no registered class is reported as an IllegalArgumentException,
             // not an IOException.
             Class<? extends Model> modelClass = modelRegistry.get(fileExtension);
             if(modelClass == null) {
                 throw new IllegalArgumentException("No model class configured for extension: " + fileExtension);
             }
            
             Constructor<? extends Model> constructor;
             try {
                 // Every registered class must have a public constructor that takes a single
                 // String.
                 constructor = modelClass.getConstructor(String.class);
             } catch (NoSuchMethodException e) {
                 throw new IllegalArgumentException("Could not construct model", e);
             }
            
             try {
                 model = constructor.newInstance(resourceName);
             } catch (InstantiationException e) {
                 throw new IllegalArgumentException("Could not construct model", e);
             } catch (IllegalAccessException e) {
                 throw new IllegalArgumentException("Could not construct model", e);
             } catch (InvocationTargetException e){
                 // An IOException thrown by the constructor is unwrapped so callers see the same
                 // type as with direct construction; any other failure is wrapped.
                 if (e.getCause() instanceof IOException)
                     throw (IOException)e.getCause();
                 else
                     throw new IllegalArgumentException("Could not construct model", e);
             }
         }

        return model;
    }


    
    /**
     * Checks if the model is in the model cache using model's name
     * 
     * @param resourceName
     * @return             a cache model status
     */
  
  
    public static boolean isCached(String resourceName) {
        return modelCache.containsKey(resourceName);
    }
    
    /**
     * Get cache model by using model's name
     * 
     * @param resourceName
     * @return             a {@link Model} object or null if none was found
     */
  
    

    public static Model getCachedModel(String resourceName){
        return modelCache.get(resourceName);
    }
    
    /**
     * Get all cached models
     * 
     * @return             a HashMap with all Models in the cache
     */
  
    
    public static HashMap<String, Model> getCachedModels(){
        HashMap<String, Model> models = new HashMap<String, Model>();
        // Iterating a synchronizedMap requires holding its lock; the returned map is a snapshot of
        // the entries, and the Model objects in it are shared with the cache.
        synchronized (modelCache) {
            for (Map.Entry<String, Model> entry : modelCache.entrySet()){
                String resourceName = entry.getKey();
                Model model = entry.getValue();
                models.put(resourceName, model);
            }
        }
        return models;
    }
    
}
