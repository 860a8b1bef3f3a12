/*
 * Loads a model from a zip archive and serves predictions from it. The archive is either an
 * existing file path or a classpath resource; a resource outside the file system is first copied
 * to a temporary file. The constructor reads the pipeline, explanations, input and output fields
 * and metadata through DlmReader and sets every final field before the zip is closed. predict
 * checks the row, runs the pipeline on a copy of it and, when asked, fills the caller's
 * explanation map with the top-ranked contributions per target from Explanation. dump writes the
 * same five parts back out through DlmWriter.
 */
package io.evdavex.predfun;

import io.evdavex.predfun.beans.Cascade;
import io.evdavex.predfun.beans.Metadata;
import io.evdavex.predfun.beans.MultitargetExplanation;
import io.evdavex.predfun.beans.TargetExplanation;
import io.evdavex.predfun.beans.Transform;
import io.evdavex.predfun.dlm.DlmReader;
import io.evdavex.predfun.dlm.DlmWriter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

/**
 * Every field is final and set once in a constructor, so an instance can be shared by the factory
 * cache and by copies made with the protected constructor.
 */
public class DlmModel extends Model {

    /**
     * May be null, in which case validateRow skips the required-field check.
     */
    protected final List<String> inputFields;
    /**
     * May be null; getOutputFields and equals handle that case.
     */
    protected final List<String> outputFields;
    protected final Transform pipeline;
    protected final List<TargetExplanation> explanations;
    private final Metadata metadata;

    /**
     * Shares the other model's field references instead of copying them, so the copy and the
     * source use the same pipeline and lists.
     */
    protected DlmModel(DlmModel other) {
        resourceName = other.resourceName;
                inputFields = other.inputFields;
                outputFields = other.outputFields;
                pipeline = other.pipeline;
                explanations = other.explanations;
                metadata = other.metadata;
    }

    /**
     * Throws ResourceNotFoundException only when the name is neither an existing file nor a
     * classpath resource; the factory relies on that type to fall back to JarModel.
     */
    public DlmModel(String name) throws IOException, ResourceNotFoundException {
        super(name);

         // Path of the zip that is finally opened.
         String path = null;
         // Stays null unless a temporary copy is made, and the finally block uses that to decide
         // whether to delete it.
         File copy = null;
        // Use the name directly if it is an existing file (not a directory).
         File file = new File(name);
        if (file.exists() && !file.isDirectory()){
            path = name;
        }
        // Otherwise resolve it as a classpath resource.
        else {
            URL url = null;
            // The ".dlm" suffix is optional, so "churn" is looked up as the resource "churn.dlm".
            if (!name.endsWith(".dlm")){
                url = ClassLoader.getSystemResource(name + ".dlm");
            }
            else{
                url = ClassLoader.getSystemResource(name);
            }
            if (url == null)
                throw new ResourceNotFoundException("Could not find model file");

            // A file-protocol URL is turned into a local path through URI, which decodes escaped
            // characters such as %20.
            if ("file".equals(url.getProtocol())) {
                path = new File(URI.create(url.toString())).getPath();
            }
            // A resource inside a jar is copied to a temporary file that the zip can open.
            else {
                try (InputStream in = url.openStream()) {
                    copy = ModelFactory.stream2file(in);
                }
                path = copy.getPath();
            }
        }
        // The zip is opened only after path is set on every branch; a missing or corrupt archive
        // surfaces here as an IOException.
        ZipFile zipFile = new ZipFile(path);
        try {
            DlmReader dlmReader = DlmReader.read(zipFile);
            pipeline = dlmReader.getPipeline();
            explanations = dlmReader.getExplanations();
            inputFields = dlmReader.getInputFields();
            outputFields = dlmReader.getOutputFields();
            metadata = dlmReader.getMetadata();
        }
        finally{
            // Runs even when reading fails, so the zip handle is released and any temporary copy
            // is deleted in both cases.
            zipFile.close();
            if (copy != null)
                copy.delete();
        }
    }
    
    @Override
    public Map<String, Object> predict(HashMap<String, String> row, HashMap<String, HashMap<String, Double>> explanation,
                                       int numExplanations)
    {
        // Rejects the row before any pipeline work is done.
        validateRow(row);

        // The pipeline takes Object values, so the String row is copied into a wider map; the
        // caller's row is not passed to it.
        HashMap<String, Object> inputs = new HashMap<String, Object>();
        inputs.putAll(row);
        Map<String, Object> outputs = pipeline.apply(inputs);

        // change explanation in place
        if (explanation != null && numExplanations > 0 && explanations.size() > 0){
            // Each expl.explanation must be a Cascade with at least two estimators, because the
            // second one picks the key format.
            for(TargetExplanation expl : explanations){
                HashMap<String, Object> inputsForExplanation = new HashMap<String, Object>();
                inputsForExplanation.putAll(row);
                String target = expl.getTarget();
                
                // For a multi-target explanation the key includes the predicted value, so target
                // "class" predicted as "yes" gives "class|yes"; the target column is removed and
                // all pipeline outputs are added to that target's inputs.
                if(((Cascade) expl.explanation).estimators[1] instanceof MultitargetExplanation){
                    target += "|" + outputs.get(expl.getTarget());
                    inputsForExplanation.remove(expl.getTarget());
                    inputsForExplanation.putAll(outputs);
                }
                // A shallow clone of the inputs is passed to each explanation, and the result is
                // cut down to at most numExplanations positive and numExplanations negative
                // entries.
                explanation.put(target, Explanation.getBestExplanations(expl.apply((Map) inputsForExplanation.clone()),
                                                                         numExplanations));
            }
        }

        return outputs;
    }

    @Override
    public final List<String> getInputFields() {
        // Callers get a read-only view that still reflects the shared list.
        return Collections.unmodifiableList(inputFields);
    }

    @Override
    public final List<String> getOutputFields(){
        if (outputFields==null)
            return null;
        return Collections.unmodifiableList(outputFields);
    }

    /**
     * Takes a raw Map so the key and value types can be checked at run time even when a caller
     * bypasses generics. Every declared input must be present; extra keys are allowed; every key
     * and value must be a non-null String.
     */
    private void validateRow(Map row) {
        if (inputFields != null) {
            for (String field : inputFields) {
                if (!row.containsKey(field)) {
                    throw new IllegalArgumentException("Missing input: " + field);
                }
            }
        }

        Iterator iter = row.keySet().iterator();
        while(iter.hasNext()){
            Object key = iter.next();
            if (!(key instanceof String))
                throw new IllegalArgumentException("Key should be String");
            Object value = row.get(key);
            if (value == null)
                throw new IllegalArgumentException("Value can not be null");
            if(!(value instanceof String))
                throw new IllegalArgumentException("Value should be String");
        }

    }
    
    @Override
    public boolean equals(Object other){
        // inputFields, explanations and pipeline are compared directly, while outputFields and
        // metadata may be null on either side.
        if(other == null || !(other instanceof DlmModel))
            return false;
        DlmModel otherModel = (DlmModel) other;
        boolean result = inputFields.equals(otherModel.inputFields) &&
                 explanations.equals(otherModel.explanations) &&
                pipeline.equals(otherModel.pipeline);
        
        if (outputFields != null){
            result = result && outputFields.equals(otherModel.outputFields);
        }
        else{
            result = result && (otherModel.outputFields == null);
        }
        if (metadata != null){
            result = result && (metadata.equals(otherModel.metadata));
        }
        else{
            result = result && (otherModel.metadata == null);
        }
        return result;
    }

    /**
     * Return the name of the model as specified in the constructor.
     */
    public String getResourceName() {
        return resourceName;
    }

    /**
     * Return the model metadata, as set by the {@link io.evdavex.predfun.dlm.DlmWriter#writeMetadata} when the model was created.
     *
     * @return the model metadata or null if no metadata has been set
     */
    public Metadata getMetadata() {
        return metadata;
    }

    /**
     * Writes input fields, output fields, pipeline, explanations and metadata in that order, and
     * always closes the writer, even when a write throws.
     */
    public void dump(String path) throws IOException {
        DlmWriter w = new DlmWriter(path);
        try {
            w.writeInputFields(inputFields);
            w.writeOutputFields(outputFields);
            w.writePipeline(pipeline);
            w.writeExplanations(explanations);
            w.writeMetadata(metadata);
        } finally {
            w.close();
        }
    }
}
