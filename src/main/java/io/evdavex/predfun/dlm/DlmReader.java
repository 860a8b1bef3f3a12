/*
 * Opens a zipped model archive and turns its entries into the pipeline, the explanations, the
 * input and output field lists, and the metadata. The static read method checks the archive's
 * version entry and picks one subclass per format. That subclass passes the archive to the zip
 * constructor here, which calls its read hooks in a fixed order and keeps the results in final
 * fields. Metadata comes last: a stored copy if the format has one, otherwise one inferred from
 * the field lists, otherwise null.
 */
package io.evdavex.predfun.dlm;

import io.evdavex.predfun.beans.Metadata;
import io.evdavex.predfun.beans.TargetExplanation;
import io.evdavex.predfun.beans.Transform;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public abstract class DlmReader {
    private final Transform pipeline;
    private final List<TargetExplanation> explanations;
    private final List<String> inputFields;
    private final List<String> outputFields;
    private final Metadata metadata;

    abstract List<String> readInputFields(ZipFile zipFile) throws IOException;
    abstract List<String> readOutputFields(ZipFile zipFile) throws IOException;
    abstract Transform readPipeline(ZipFile zipFile) throws IOException;
    abstract List<TargetExplanation> readExplanations(ZipFile zipFile) throws IOException;

    /**
     * Default hook for formats with no stored metadata; throwing FileNotFoundException is the
     * signal readOrInferMetadata uses to fall back to inferring metadata from the field lists.
     */
    Metadata readMetadata(ZipFile zipFile) throws IOException {
        throw new FileNotFoundException();
    }

    /**
     * Builds a reader from values already in hand, with no archive; metadata is inferred from the
     * two field lists and is null when Metadata rejects them as unknown.
     */
    protected DlmReader(
            Transform pipeline,
            List<TargetExplanation> explanations,
            List<String> inputFields,
            List<String> outputFields) throws IOException {
        this.pipeline = pipeline;
        this.explanations = explanations;
        this.inputFields = inputFields;
        this.outputFields = outputFields;
        Metadata metadata;
        try {
            metadata = new Metadata(inputFields, outputFields);
        } catch (Metadata.UnknownModelMeta e) {
            metadata = null;
        }
        this.metadata = metadata;
    }

    /**
     * The hooks run while this constructor executes, before any subclass constructor body, so
     * overrides may use only the archive argument. Metadata is read last because the fallback
     * reads the inputFields and outputFields fields, which must already be set.
     */
    protected DlmReader(ZipFile zipFile) throws IOException {
        this.inputFields = readInputFields(zipFile);
        this.pipeline = readPipeline(zipFile);
        this.explanations = readExplanations(zipFile);
        this.outputFields = readOutputFields(zipFile);
        this.metadata = readOrInferMetadata(zipFile);
    }

    /**
     * Example: an archive with no version entry reports 1 and gets DlmReaderV1; versions 3 and 4
     * share DlmReaderV34; any other number, such as 6, fails with IOException.
     */
    public static DlmReader read(ZipFile zipFile) throws IOException {
        int version = determineVersion(zipFile);

        if (version == 1) {
            return new DlmReaderV1(zipFile);
        }
        else if (version == 2) {
            return new DlmReaderV2(zipFile);
        }
        else if (version == 3 || version == 4) {
            return new DlmReaderV34(zipFile);
        }
        else if (version == 5) {
            return new DlmReaderV5(zipFile);
        }
        else {
            throw new IOException("Unsupported dlm version: " + version);
        }
    }

    public List<String> getInputFields() throws IOException {
        return this.inputFields;
    }

    public List<String> getOutputFields() throws IOException {
        return this.outputFields;
    }

    public Transform getPipeline() throws IOException {
        return this.pipeline;
    }

    public List<TargetExplanation> getExplanations() throws IOException {
        return this.explanations;
    }

    public Metadata getMetadata() {
        return this.metadata;
    }

    /**
     * The version entry is parsed with SnakeYAML's SafeConstructor and its single value cast to
     * Integer; the stream is closed in finally, and a failure to close is ignored so it cannot
     * replace the result or an earlier exception.
     */
    private static int determineVersion(ZipFile zipFile) throws IOException {
        ZipEntry zipEntry = zipFile.getEntry(YamlFiles.VERSION);
        if (zipEntry == null) {
            return 1;
        }
        InputStream is = null;
        try {
            is = zipFile.getInputStream(zipEntry);
            return (Integer)new Yaml(new SafeConstructor()).load(is);
        }
        finally {
            if (is != null) {
                try {
                    is.close();
                }
                catch (IOException ignored) {}
            }
        }
    }

    /**
     * Only FileNotFoundException, whether from the default hook or a missing metadata entry, means
     * no stored metadata; any other IOException propagates.
     */
    private Metadata readOrInferMetadata(ZipFile zipFile) throws IOException {
        try {
            return readMetadata(zipFile);
        }
        catch (FileNotFoundException e1) {
            try {
                return new Metadata(inputFields, outputFields);
            }
            catch (Metadata.UnknownModelMeta e2) {
                return null;
            }
        }
    }
}
