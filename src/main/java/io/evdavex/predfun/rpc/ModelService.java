/*
 * Manages deployed models both on disk and in the ModelFactory cache, keyed by each model's
 * resource name under the configured models directory. deployModel validates the id, writes the
 * uploaded bytes to a new file, loads it to check it and returns its description, deleting the
 * file whenever a check fails. removeModel unloads and deletes, and restoreState reloads each
 * model directory at startup. lockDataPath and unlockDataPath take and release the data path's
 * lock file through DataPathLock.
 */
package io.evdavex.predfun.rpc;

import io.evdavex.predfun.DlmModel;
import io.evdavex.predfun.Model;
import io.evdavex.predfun.ModelFactory;
import io.evdavex.predfun.beans.Metadata;
import io.evdavex.predfun.log.Logger;
import io.evdavex.predfun.log.LoggerFactory;
import io.evdavex.predfun.thrift.TDuplicateModelId;
import io.evdavex.predfun.thrift.TInvalidModelData;
import io.evdavex.predfun.thrift.TModelInfo;
import io.evdavex.predfun.thrift.TModelNotFound;
import io.evdavex.predfun.thrift.TModelType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipException;

import org.apache.thrift.TException;

class ModelService {
    private final static Logger logger = LoggerFactory.getLogger(ModelService.class);

    private Config config;

    ModelService(Config config) {
        this.config = config;
    }

    public HashMap<String, Model> getModels() {
        return ModelFactory.getCachedModels();
    }

    /**
     * Returns null when the id isn't loaded; the lookup key is the file path, so the id must match
     * the directory name.
     */
    public Model getModel(String modelId) {
        return ModelFactory.getCachedModel(config.getResourceNameFromModelId(modelId));
    }

    public TModelInfo deployModel(String modelId, ByteBuffer dlm) throws TDuplicateModelId, TInvalidModelData,
            TException {
        logger.debug("deployModel() modelId={}", modelId);
        // check path
        try {
            // Rejects ids that don't name a direct child of the models directory, such as ../x or
            // a/b, before any file is touched.
            if (!isModelDirInModelsPath(modelId)) {
                throw new TException("Invalid model id " + modelId);
            }
        } catch (IOException e) {
            throw new TException(e);
        }
        String modelPath = config.getModelPath(modelId);

        File modelDir = new File(modelPath);
        String resourceName = config.getResourceNameFromModelId(modelId);
        File dlmFile = new File(resourceName);

        // An id counts as taken if it is cached or its file already exists, even when that file
        // never loaded.
        if (getModel(modelId) != null || dlmFile.exists()) {
            throw new TDuplicateModelId(modelId);
        }

        // write dlm

        FileOutputStream out = null;
        FileChannel fileChannel = null;
        try {
            modelDir.mkdirs();
            out = new FileOutputStream(dlmFile);
            fileChannel = out.getChannel();
            // Writes the buffer's remaining bytes, starting at its current position.
            fileChannel.write(dlm);
        } catch (IOException e) {
            logger.error("Failed to save model", e);
            // Removes a partially written file so a retry isn't blocked by the duplicate check.
            tryToDeleteFile(dlmFile);
            throw new TException(e);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                logger.error("Failed to close output stream");
                throw new TException(e);
            }
            try {
                if (fileChannel != null) {
                    fileChannel.close();
                }
            } catch (IOException e) {
                logger.error("Failed to close output fileChannel");
                throw new TException(e);
            }
        }

        // check file
        try {
            // Loading both checks the file and places it in the ModelFactory cache; the cast
            // expects ModelFactory to return a DlmModel for this file.
            DlmModel model = (DlmModel) ModelFactory.loadModel(resourceName);
            Metadata metadata = model.getMetadata();
            if (metadata == null) {
                // Unloads before deleting, so neither the cache nor the disk keeps the rejected
                // model.
                ModelFactory.unloadModel(resourceName);
                tryToDeleteFile(dlmFile);
                throw new TInvalidModelData("The model has no metadata. modelId=" + modelId);
            }
            try {
                return getModelInfoForDlmModel(modelId, model);
            } catch (IllegalArgumentException e) {
                ModelFactory.unloadModel(resourceName);
                tryToDeleteFile(dlmFile);
                throw new TInvalidModelData(e.getMessage());
            }
        } catch (ZipException e) {
            tryToDeleteFile(dlmFile);
            throw new TInvalidModelData("Could not unzip dlm file (" + modelId + ")");
        } catch (FileNotFoundException e) {
            tryToDeleteFile(dlmFile);
            throw new TInvalidModelData(e.toString());
        } catch (IOException e) {
            tryToDeleteFile(dlmFile);
            logger.error("Failed to load model", e);
            throw new TException(e);
        }
    }

    /**
     * Builds the Thrift description: inputs are always copied, the target is set only when there
     * is exactly one output field, and type, score, grade and classes only when metadata supplies
     * non-empty values. E.g. modelType REGRESSION sets type REGRESSION, while two output fields
     * leave target unset.
     */
    static TModelInfo getModelInfoForDlmModel(String modelId, DlmModel model) {
        TModelInfo modelInfo = new TModelInfo(modelId);

        modelInfo.inputs = new ArrayList<String>(model.getInputFields());

        List<String> outputFields = model.getOutputFields();
        if (outputFields != null && outputFields.size() == 1) {
            modelInfo.target = outputFields.get(0);
        }

        Metadata metadata = model.getMetadata();
        if (metadata != null) {
            String modelType = metadata.modelType;
            if (modelType != null && modelType.length() > 0) {
                // Throws IllegalArgumentException unless the text exactly matches a TModelType
                // constant name.
                modelInfo.type = TModelType.valueOf(modelType);
            }

            String scoreField = metadata.scoreField;
            if (scoreField != null && scoreField.length() > 0) {
                modelInfo.setScore(true);
            }
            
            String gradeField = metadata.gradeField;
            if (gradeField != null && gradeField.length() > 0) {
                modelInfo.setGrade(true);
            }

            List<String> classes = metadata.classes;
            if (classes != null && classes.size() > 0) {
                modelInfo.classes = new ArrayList<String>(classes);
            }
        }
        return modelInfo;
    }

    public void removeModel(String modelId) throws TModelNotFound, TException {
        logger.debug("removeModel() modelId={}", modelId);
        String resourceName = null;
        boolean cached;
        try {
            // An id outside the models directory is reported as not found rather than as an error.
            if (!isModelDirInModelsPath(modelId)) {
                throw new TModelNotFound("No model with id " + modelId);
            }
            resourceName = config.getResourceNameFromModelId(modelId);
            cached = ModelFactory.unloadModel(resourceName);// Unload model from cached so that JVM can get it to GC
            // Deletes the file even when the model was not cached and ignores whether deletion
            // succeeded; the directory itself is left in place.
            new File(resourceName).delete();
        } catch (IOException e) {
            throw new TException("Internal Server IO Error with model id " + modelId);
        }
        // Not-found reflects only the cache result: a model whose file existed but never loaded is
        // still reported missing.
        if (!cached) {
            throw new TModelNotFound("No model with id " + modelId);
        }
    }

    public void restoreState() {
        logger.info("restoreState()");
        File modelsPath = new File(config.getModelsPath());
        // A fresh data path has no models directory yet, so there is nothing to restore.
        if (!modelsPath.exists())
            return;

        File[] modelDirPaths = modelsPath.listFiles();
        for (File modelDirPath : modelDirPaths) {
            // Loads model from dlm file placed in directory named modelID under
            // models folder
            if (modelDirPath.isDirectory()) {
                // The directory name is taken as the model id; plain files in the models directory
                // are skipped.
                String modelId = modelDirPath.getName();
                String resourceName = config.getResourceNameFromModelId(modelId);
                try {
                    ModelFactory.loadModel(resourceName);
                } catch (IOException e) {
                    // An unreadable model is logged and skipped so the rest still load.
                    logger.warn("Could not load a model. modelId={}", modelId);
                }
            }
        }
    }

    /**
     * Canonicalizes both paths, resolving .. and symbolic links, then requires the model
     * directory's parent to be the models directory. E.g. abc passes, while ../x, a/b and the
     * empty id (which resolves to the models directory itself) fail; null fails without touching
     * disk.
     */
    private boolean isModelDirInModelsPath(String modelId) throws IOException {
        if (modelId == null) {
            return false;
        }
        File modelsDir = new File(config.getModelsPath()).getCanonicalFile();
        File modelDir = new File(config.getModelPath(modelId)).getCanonicalFile();
        return modelsDir.equals(modelDir.getParentFile());
    }

    /**
     * Best effort: null or a missing file is skipped, a refused delete is ignored, and a
     * SecurityException is only logged.
     */
    private void tryToDeleteFile(File f) {
        // try to delete.
        try {
            if(f==null ||! f.exists())
                return;
            f.delete();
        } catch (SecurityException e) {
            logger.warn("Could not delete file f=" + f + ", e=" + e);
        }
    }

    /**
     * Throws LockException when another process holds the lock file.
     */
    public void lockDataPath() throws DataPathLock.LockException {
        DataPathLock.lock(config.getLockPath());
    }

    public void unlockDataPath() {
        DataPathLock.unlock();
    }
}
