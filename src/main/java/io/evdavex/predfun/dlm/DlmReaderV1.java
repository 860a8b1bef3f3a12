/*
 * Reads the first, unversioned archive format, where the input fields, pipeline and explanations
 * are YAML entries parsed into bean objects with the YamlBeans library. Output fields are always
 * null and no metadata is stored, so the base class infers it.
 */
package io.evdavex.predfun.dlm;

import com.esotericsoftware.yamlbeans.YamlConfig;
import com.esotericsoftware.yamlbeans.YamlReader;

import io.evdavex.predfun.beans.TargetExplanation;
import io.evdavex.predfun.beans.Transform;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DlmReaderV1 extends DlmReader {

    /**
     * YamlReader that maps YAML tag names onto the Java bean package and refuses class tags
     * outside it.
     */
    public static class YamlBeanReader extends YamlReader {

        private final String PACKAGE_YAML = "io.evdavex.beans.";
        private final String PACKAGE_JAVA = "io.evdavex.predfun.beans.";

        /**
         * Example: the tag io.evdavex.beans.Transform is rewritten to
         * io.evdavex.predfun.beans.Transform before lookup; a tag in any other package throws
         * ClassNotFoundException, while a null tag goes straight to the parent lookup.
         */
        @Override
        protected Class<?> findTagClass (String tag, ClassLoader classLoader) throws ClassNotFoundException {
            if (tag != null && tag.startsWith(PACKAGE_YAML)) {
                tag = PACKAGE_JAVA + tag.substring(PACKAGE_YAML.length());
            }
            if (tag != null && !tag.startsWith(PACKAGE_JAVA)) {
                throw new ClassNotFoundException(tag);
            }
            return super.findTagClass(tag, classLoader);
        }

        /**
         * Private fields are enabled so bean fields without public setters are still filled from
         * the YAML.
         */
        public YamlBeanReader(Reader reader) {
            super(reader, new YamlConfig());
            this.getConfig().setPrivateFields(true);
        }
    }

    public DlmReaderV1(ZipFile zipFile) throws IOException {
        super(zipFile);
    }

    private Object readYaml(Reader reader) throws IOException {
        return new YamlBeanReader(reader).read();
    }

    /**
     * A missing entry throws FileNotFoundException, which the base class does not catch for these
     * hooks, so construction fails; the entry is decoded as UTF-8 and its stream is closed even
     * when parsing fails.
     */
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
