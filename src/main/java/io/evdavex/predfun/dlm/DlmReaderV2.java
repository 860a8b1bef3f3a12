/*
 * Reads version 2 archives: the same three YAML entries as version 1, parsed with SnakeYAML
 * through a constructor that maps bean tags onto the Java bean package and can turn binary scalars
 * into double or float arrays. Output fields are always null and no metadata is stored, so the
 * base class infers metadata from the input fields.
 */
package io.evdavex.predfun.dlm;

import io.evdavex.predfun.beans.TargetExplanation;
import io.evdavex.predfun.beans.Transform;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.Constructor;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.nodes.Node;
import org.yaml.snakeyaml.nodes.Tag;

public class DlmReaderV2 extends DlmReader {

    /**
     * SnakeYAML constructor limited to the bean package; it replaces the handler for the standard
     * binary tag so numeric arrays can be stored as compact bytes.
     */
    static class BeanConstructor extends Constructor {

        private final String PACKAGE_YAML = "!io.evdavex.beans.";
        private final String PACKAGE_JAVA = "io.evdavex.predfun.beans.";

        public BeanConstructor() {
            this.yamlConstructors.put(Tag.BINARY, new BinaryArrayConstruct());
        }

        /**
         * Example: the tag !io.evdavex.beans.Transform loads io.evdavex.predfun.beans.Transform
         * when that class exists, and the parent lookup decides if it does not. Any other tag must
         * start with SnakeYAML's global tag prefix followed by the Java bean package, or loading
         * stops with YAMLException.
         */
        @Override
        protected Class<?> getClassForNode(Node node) {
            String tag = node.getTag().toString();

            if (tag.startsWith(PACKAGE_YAML)) {
                String fqn = PACKAGE_JAVA + tag.substring(PACKAGE_YAML.length());
                try {
                    return Class.forName(fqn);
                } catch (ClassNotFoundException e) {
                    return super.getClassForNode(node);
                }
            }
            if (!tag.startsWith(Tag.PREFIX + PACKAGE_JAVA)) {
                throw new YAMLException("Unsupported class tag: " + tag);
            }
            return super.getClassForNode(node);
        }

        /**
         * The target type comes from the bean property the node fills, so the same binary scalar
         * becomes a double[], a float[] or a plain byte[] depending on the field.
         */
        class BinaryArrayConstruct extends SafeConstructor.ConstructYamlBinary {

            @Override
			public Object construct(Node node) {
                // Bytes are read in ByteBuffer's default big-endian order; for example 16 bytes
                // give two doubles, and trailing bytes that do not fill a whole value are left out
                // of the buffer view.
                if (node.getType().equals(double[].class)) {
                    byte[] bytes = (byte[])super.construct(node);
                    DoubleBuffer doubles = ByteBuffer.wrap(bytes).asDoubleBuffer();
                    double[] dst = new double[doubles.remaining()];
                    doubles.get(dst);
                    return dst;
                }
                else if (node.getType().equals(float[].class)) {
                    // Same as the double case with four bytes per float, so 16 bytes give four
                    // floats.
                    byte[] bytes = (byte[])super.construct(node);
                    FloatBuffer floats = ByteBuffer.wrap(bytes).asFloatBuffer();
                    float[] dst = new float[floats.remaining()];
                    floats.get(dst);
                    return dst;
                }
                else {
                    return super.construct(node);
                }
            }
        }
    }

    public DlmReaderV2(ZipFile zipFile) throws IOException {
        super(zipFile);
    }

    /**
     * A fresh Yaml and constructor are built for each entry, and a single load parses one
     * document.
     */
    Object readYaml(Reader reader) throws IOException {
        Yaml yaml = new Yaml(new BeanConstructor());
        return yaml.load(reader);
    }

    private Object readFile(ZipFile zipFile, String fileName) throws IOException {
        ZipEntry zipEntry = zipFile.getEntry(fileName);
        if (zipEntry == null) {
            throw new FileNotFoundException("Invalid model model file, could not find " + fileName);
        }
        InputStream is = zipFile.getInputStream(zipEntry);
        try {
            return readYaml(new BufferedReader(new InputStreamReader(is, "UTF-8")));
        } finally {
            is.close();
        }
    }

    @SuppressWarnings("unchecked")
	@Override
    List<String> readInputFields(ZipFile zipFile) throws IOException {
        return (List<String>)readFile(zipFile, YamlFiles.INPUT_FIELDS);
    }

    @Override
    List<String> readOutputFields(ZipFile zipFile) throws IOException {
        return null;
    }

    @Override
    Transform readPipeline(ZipFile zipFile) throws IOException {
        return (Transform)readFile(zipFile, YamlFiles.PIPELINE);
    }

    @SuppressWarnings("unchecked")
	@Override
    List<TargetExplanation> readExplanations(ZipFile zipFile) throws IOException {
        return (List<TargetExplanation>)readFile(zipFile, YamlFiles.EXPLANATIONS);
    }
}
