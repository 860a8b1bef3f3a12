/*
 * Reads version 3 and 4 archives, where YAML entries are parsed with SnakeYAML and large numeric
 * arrays are kept out of the YAML in separate raw binary entries of the same archive, pulled in
 * through a !resource tag. Each YAML entry is parsed by a fresh BeanConstructor that holds the
 * archive, so a resource node is resolved while its bean is being built. Unlike versions 1 and 2,
 * output fields and metadata are read from their own entries when present. When either entry is
 * missing, the base class ends up with null output fields or inferred metadata.
 */
package io.evdavex.predfun.dlm;

import io.evdavex.predfun.beans.Metadata;
import io.evdavex.predfun.beans.TargetExplanation;
import io.evdavex.predfun.beans.Transform;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.AbstractConstruct;
import org.yaml.snakeyaml.constructor.Constructor;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.nodes.MappingNode;
import org.yaml.snakeyaml.nodes.Node;
import org.yaml.snakeyaml.nodes.Tag;

public class DlmReaderV34 extends DlmReader {

    protected DlmReaderV34(ZipFile zipFile) throws IOException {
        super(zipFile);
    }

    /**
     * Same tag rule as the version 2 constructor, plus a handler for !resource nodes tied to the
     * archive it was created with.
     */
    static class BeanConstructor extends Constructor {

        private final String PACKAGE_YAML = "!io.evdavex.beans.";
        private final String PACKAGE_JAVA = "io.evdavex.predfun.beans.";

        public BeanConstructor(final ZipFile zipFile) {
            this.yamlConstructors.put(new Tag("!resource"), new ResourceConstruct(zipFile));
        }

        /**
         * Example: !io.evdavex.beans.Transform resolves to io.evdavex.predfun.beans.Transform,
         * falling back to the parent lookup if that class is missing; any other tag outside
         * SnakeYAML's global prefix plus the bean package throws YAMLException.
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
         * Turns a mapping with a name and a shape into a primitive array whose element type is
         * taken from the bean property being filled.
         */
        @SuppressWarnings("unchecked")
        class ResourceConstruct extends AbstractConstruct {

            private static final String NAME = "name";
            private static final String SHAPE = "shape";

            private final ZipFile zipFile;

            ResourceConstruct(ZipFile zipFile) {
                this.zipFile = zipFile;
            }

            /**
             * Reads the whole named entry into memory, and a missing entry throws
             * FileNotFoundException. ZipEntry.getSize returns -1 when the size is unknown; the
             * output stream then starts at its default capacity and grows. The copy buffer is at
             * least 8192 bytes.
             */
            byte[] getResource(String name) throws IOException {
                ZipEntry entry = this.zipFile.getEntry(name);

                if (entry == null) {
                    throw new FileNotFoundException(name);
                }

                InputStream is = new BufferedInputStream(this.zipFile.getInputStream(entry));
                byte[] buf = new byte[(int) Math.max(8192, entry.getSize())];
                ByteArrayOutputStream os;
                if (entry.getSize() != -1) {
                    os = new ByteArrayOutputStream((int) entry.getSize());
                } else {
                    os = new ByteArrayOutputStream();
                }

                int read;
                // Reads until end of stream rather than trusting the declared size; the input is
                // closed even if a read fails.
                try {
                    while ((read = is.read(buf, 0, buf.length)) != -1) {
                        os.write(buf, 0, read);
                    }
                } finally {
                    is.close();
                }
                os.close();

                return os.toByteArray();
            }

            /**
             * The shape is [rows, columns], with -1 in the second slot marking a vector. The raw
             * bytes must hold exactly the shaped count of big-endian values: too few makes the
             * buffer get throw, and any left over throws IllegalArgumentException. Example: shape
             * [3, -1] into double[] needs 24 bytes, and shape [2, 3] into float[][] also needs 24
             * bytes, read row by row.
             */
            private Object constructInternal(Node node) throws IOException {

                Map<Object, Object> resource = BeanConstructor.this.constructMapping((MappingNode) node);
                List<Integer> shape = (List<Integer>)resource.get(SHAPE);
                String name = (String)resource.get(NAME);
                ByteBuffer bb = ByteBuffer.wrap(getResource(name));

                Object result = null;

                // Vector targets require a second dimension of -1, while matrix targets reject it.
                if (node.getType().equals(int[].class)) {
                    if (shape.get(1).intValue()!= -1) {
                        throw new IllegalArgumentException("Resource type is matrix but node type is vector");
                    }
                    IntBuffer ints = bb.asIntBuffer();
                    int[] dst = new int[shape.get(0).intValue()];
                    ints.get(dst);

                    if (ints.remaining()!=0) {
                        throw new IllegalArgumentException(ints.remaining() + " values remains");
                    }
                    result = dst;
                } else if (node.getType().equals(double[].class)) {
                    if (shape.get(1).intValue()!= -1) {
                        throw new IllegalArgumentException("Resource type is matrix but node type is vector");
                    }
                    DoubleBuffer doubles = bb.asDoubleBuffer();
                    double[] dst = new double[shape.get(0).intValue()];
                    doubles.get(dst);

                    if (doubles.remaining()!=0) {
                        throw new IllegalArgumentException(doubles.remaining() + " values remains");
                    }
                    result = dst;
                } else if (node.getType().equals(float[].class)) {
                    if (shape.get(1).intValue()!= -1) {
                        throw new IllegalArgumentException("Resource type is matrix but node type is vector");
                    }
                    FloatBuffer floats = bb.asFloatBuffer();
                    float[] dst = new float[shape.get(0).intValue()];
                    floats.get(dst);

                    if (floats.remaining()!=0) {
                        throw new IllegalArgumentException(floats.remaining() + " values remains");
                    }
                    result = dst;
                } else if (node.getType().equals(int[][].class)) {
                    if (shape.get(1).intValue()== -1) {
                        throw new IllegalArgumentException("Resource type is vector but node type is matrix");
                    }
                    IntBuffer ints = bb.asIntBuffer();
                    int[][] dst = new int[shape.get(0).intValue()][shape.get(1).intValue()];
                    for (int i = 0; i < shape.get(0).intValue(); i++) {
                        ints.get(dst[i]);
                    }
                    if (ints.remaining()!=0) {
                        throw new IllegalArgumentException(ints.remaining() + " values remains");
                    }
                    result = dst;
                } else if (node.getType().equals(double[][].class)) {
                    if (shape.get(1).intValue()== -1) {
                        throw new IllegalArgumentException("Resource type is vector but node type is matrix");
                    }
                    DoubleBuffer doubles = bb.asDoubleBuffer();
                    double[][] dst = new double[shape.get(0).intValue()][shape.get(1).intValue()];
                    for (int i = 0; i < shape.get(0).intValue(); i++) {
                        doubles.get(dst[i]);
                    }
                    if (doubles.remaining()!=0) {
                        throw new IllegalArgumentException(doubles.remaining() + " values remains");
                    }
                    result = dst;
                } else if (node.getType().equals(float[][].class)) {
                    if (shape.get(1).intValue()== -1) {
                        throw new IllegalArgumentException("Resource type is vector but node type is matrix");
                    }
                    FloatBuffer floats = bb.asFloatBuffer();
                    float[][] dst = new float[shape.get(0).intValue()][shape.get(1).intValue()];
                    for (int i = 0; i < shape.get(0).intValue(); i++) {
                        floats.get(dst[i]);
                    }
                    if (floats.remaining()!=0) {
                        throw new IllegalArgumentException(floats.remaining() + " values remains");
                    }
                    result = dst;
                } else {
                    throw new IllegalArgumentException("Unsupported resource target type " + node.getType());
                }

                return result;
            }

            /**
             * construct cannot declare checked exceptions, so a missing or unreadable resource
             * entry surfaces as a RuntimeException wrapping the IOException.
             */
            @Override
            public Object construct(Node node) {
                try {
                    return constructInternal(node);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    Object readYaml(ZipFile zipFile, Reader reader) throws IOException {
        Yaml yaml = new Yaml(new BeanConstructor(zipFile));
        return yaml.load(reader);
    }

    /**
     * Missing entries throw FileNotFoundException; readOutputFields and readMetadata rely on that
     * exception type to treat their entries as optional, while the other hooks let it fail
     * construction.
     */
    private Object readFile(ZipFile zipFile, String fileName) throws IOException {
        ZipEntry zipEntry = zipFile.getEntry(fileName);
        if (zipEntry == null) {
            throw new FileNotFoundException("Invalid model model file, could not find " + fileName);
        }
        InputStream is = zipFile.getInputStream(zipEntry);
        try {
            return readYaml(zipFile, new BufferedReader(new InputStreamReader(is, "UTF-8")));
        } finally {
            is.close();
        }
    }

    @SuppressWarnings("unchecked")
	@Override
    List<String> readInputFields(ZipFile zipFile) throws IOException {
        return (List<String>)readFile(zipFile, YamlFiles.INPUT_FIELDS);
    }

    /**
     * An archive without the output fields entry gives null output fields.
     */
    @SuppressWarnings("unchecked")
	@Override
    List<String> readOutputFields(ZipFile zipFile) throws IOException {
        try {
            return (List<String>)readFile(zipFile, YamlFiles.OUTPUT_FIELDS);
        }
        catch (FileNotFoundException ex) {
            return null;
        }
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

    /**
     * A missing metadata entry propagates FileNotFoundException, so the base class infers metadata
     * from the field lists instead.
     */
    @Override
    Metadata readMetadata(ZipFile zipFile) throws IOException {
        return (Metadata)readFile(zipFile, YamlFiles.METADATA);
    }
}
