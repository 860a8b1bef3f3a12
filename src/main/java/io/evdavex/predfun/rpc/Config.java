/*
 * Loads server settings into annotated private fields by reflection. Each field's Property
 * annotation names a properties key; the constructor maps keys to fields, applies values from an
 * optional properties file, then fills every key the file left out from its annotation default.
 * Values are trimmed and parsed according to the field's Java type. Path helpers derive the lock
 * file, the models directory and per-model file paths from the data path. getTemplate renders the
 * same annotations back as a commented sample properties file.
 */
package io.evdavex.predfun.rpc;

import io.evdavex.predfun.log.Logger;
import io.evdavex.predfun.log.LoggerFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Pattern;

public class Config {
    private final static Logger logger = LoggerFactory.getLogger(Config.class);

    /**
     * File name that every model directory holds; both building and parsing resource names depend
     * on it.
     */
    private static final String MODEL_FILENAME = "model.dlm";

    // Server specific.

    @Property(key = "net.port", defaultValue = "9090", description = "Server port. Default value is 9090.")
    private int port;

    /**
     * The initializer is overwritten by the constructor, since every annotated field receives
     * either a file value or its annotation default.
     */
    @Property(key = "net.host", defaultValue = "0.0.0.0", description = "Server hostname. Default value is \"0.0.0.0\".")
    private String host = "0.0.0.0";

    @Property(key = "net.ipv6", defaultValue = "true", description = "Set true to support ipv6 otherwise false. Default value is true.")
    private boolean ipv6 = true;

    @Property(key = "net.timeout", defaultValue = "60000", description = "Client timeout in milliseconds. Server will disconnect the client which has been inactive for this value.")
    private int timeout;

    /**
     * With no default, an absent or blank value becomes null rather than empty, which is what
     * hasTLSConfig tests for.
     */
    @Property(key = "tls.certificate", exampleValue = "path/to/certs/example.com.pem", setNullInsteadOfEmptyString = true, description = "Path of public certificate key. If this value is provided, server will use thrift+tls protocol.")
    private String certificate;

    @Property(key = "tls.privateKey", exampleValue = "path/to/certs/example.com.key", setNullInsteadOfEmptyString = true, description = "Path of private certificate key.")
    private String privateKey;

    @Property(key = "workers.min", defaultValue = "5", description = "Minimum number of workers to serve. Default value is 5.")
    private int minWorkers;

    @Property(key = "workers.max", defaultValue = "10000", description = "Maximum number of workers to serve. Default value is 10000.")
    private int maxWorkers;

    /**
     * Resolved against the working directory when not absolute; the constructor rejects a value
     * whose canonical form is the filesystem root.
     */
    @Property(key = "data.path", defaultValue = "data", description = "Data path for server to keep the models and stats.")
    private String dataPath;

    // Statsd specific

    @Property(key = "statsd.host", setNullInsteadOfEmptyString = true, description = "Hostname for statsd server.")
    private String statsdHost;

    @Property(key = "statsd.port", defaultValue = "8125", description = "Port number for statsd server.")
    private int statsdPort;

    @Property(key = "statsd.prefix", defaultValue = "pred_server", description = "Prefix for statsd.")
    private String statsdPrefix;

    public Config() throws IOException {
        this(null);
    }

    /**
     * configPath may be null, in which case the system property predfun.server.config is
     * consulted; with neither, every field takes its default. Throws IOException for a missing
     * file, an unknown key, an unparsable value or an unusable data path.
     */
    public Config(String configPath) throws IOException {
        if (configPath == null) {
            configPath = System.getProperty("predfun.server.config");
        }

        // Key-to-field index used to reject unknown keys; the copy below tracks keys the file has
        // not yet supplied.
        Map<String, Field> fieldsMap = new HashMap<String, Field>();
        List<Field> fields = getFieldsListWithAnnotation(Config.class, Property.class);
        for (Field f : fields) {
            fieldsMap.put(f.getAnnotation(Property.class).key(), f);
        }
        Map<String, Field> fieldsNotFound = new HashMap<String, Field>(fieldsMap);

        // Read config
        if (configPath != null) {
            File configFile = new File(configPath);
            logger.debug("Reading configuration from \"{}\"", configFile.getCanonicalPath());
            Properties props = new Properties();

            // Closing in finally releases the file handle even when load throws on malformed
            // input.
            BufferedInputStream input = new BufferedInputStream(new FileInputStream(configFile));
            try {
                props.load(input);
            } finally {
                input.close();
            }

            Set<Object> propKeySet = props.keySet();
            for (Object k : propKeySet) {
                String propKey = (String) k;
                Field field = fieldsMap.get(propKey);
                // Any key with no annotated field aborts startup, so a misspelt key such as
                // net.prot fails loudly instead of being ignored.
                if (field == null)
                    throw new IOException("Property \"" + propKey + "\" in \"" + configPath + "\" NOT allowed.");
                Property definedProperty = field.getAnnotation(Property.class);
                String value = props.getProperty(propKey);
                try {
                    setFieldValue(this, field, value);
                } catch (IllegalArgumentException e) {
                    throw new IOException("Property \"" + propKey + "\" in \"" + configPath + "\" is \"" + value
                            + "\" and it's invalid. (" + propKey + ": " + definedProperty.description() + ")");
                }
                // Only keys present in the file are removed, so the loop below sees exactly the
                // missing ones.
                fieldsNotFound.remove(propKey);
            }
        }

        // defaults
        for (String propKey : fieldsNotFound.keySet()) {
            Field field = fieldsNotFound.get(propKey);
            Property definedProperty = field.getAnnotation(Property.class);
            // No annotation shown sets optional to false, so every missing key falls through to
            // its default.
            if (definedProperty.optional() == false)
                throw new IOException("Property \"" + propKey + "\" is required. (" + propKey + ": "
                        + definedProperty.description() + ")");
            // Keys without a defaultValue get the empty string, e.g. statsd.host, which its
            // setNullInsteadOfEmptyString flag turns into null.
            String value = definedProperty.defaultValue();
            try {
                setFieldValue(this, field, value);
            } catch (IllegalArgumentException e) {
                // Defaults come from the annotations rather than the user's file, so a failure
                // here is reported unchecked instead of as IOException.
                throw new RuntimeException("Property \"" + propKey + "\" is \"" + value + "\" and it's invalid. ("
                        + propKey + ": " + definedProperty.description() + ")");
            }
        }

        // check data dir path
        File dataPathFile = new File(dataPath);
        String canonicalDataPath = null;
        try {
            // A canonicalization failure leaves the path null, which the next check reports as a
            // bad data path.
            canonicalDataPath = dataPathFile.getCanonicalPath();
        } catch (IOException e) {
        }
        // The path need not exist yet; only the filesystem root or an existing non-directory is
        // rejected. E.g. data.path=/tmp/.. canonicalizes to / and fails.
        if (canonicalDataPath == null || "/".equals(canonicalDataPath)) {
            throw new IOException("Bad data path. Or maybe not accessible. \"" + dataPath + "\"");
        } else if (dataPathFile.exists() && !dataPathFile.isDirectory()) {
            throw new IOException("Data path required to be directory. \"" + dataPath + "\" (" + canonicalDataPath
                    + ")");
        }
        logger.debug("(canonical data path) {}", canonicalDataPath);
    }

    int getPort() {
        return port;
    }

    String getHost() {
        return host;
    }

    boolean useIpv6() {
        return ipv6;
    }

    InetAddress getHostAddress() throws UnknownHostException {
        if (useIpv6())
            return InetAddress.getByName(host);
        else
            return Inet4Address.getByName(host);
    }

    int getMaxWorkers() {
        return maxWorkers;
    }

    int getMinWorkers() {
        return minWorkers;
    }

    String getPrivateKey() {
        return privateKey;
    }

    String getCertificate() {
        return certificate;
    }

    int getTimeout() {
        return timeout;
    }

    String getDataPath() {
        return dataPath;
    }

    /**
     * With data.path=data and / as separator this yields data/.lock, the file DataPathLock locks.
     */
    String getLockPath() {
        return dataPath + File.separator + ".lock";
    }

    String getModelsPath() {
        return dataPath + File.separator + "models";
    }

    String getModelPath(String modelId) {
        return getModelsPath() + File.separator + modelId;
    }

    /**
     * E.g. model id abc under data.path=data gives data/models/abc/model.dlm, the name
     * ModelService uses as the ModelFactory key.
     */
    String getResourceNameFromModelId(String modelId) {
        return getModelPath(modelId) + File.separator + MODEL_FILENAME;
    }

    /**
     * Inverse of getResourceNameFromModelId: data/models/abc/model.dlm loses the suffix to give
     * data/models/abc, is split on the separator and yields abc. Returns null when the suffix is
     * absent or fewer than two segments remain, e.g. abc/model.dlm.
     */
    String getModelIdFromResourceName(String resourceName) {
        String postfix = File.separator + MODEL_FILENAME;
        if (resourceName.endsWith(postfix)) {
            String modelPath = resourceName
                    .substring(0, resourceName.length() - postfix.length());
            // The separator is quoted because split takes a regex, where a Windows backslash would
            // otherwise act as an escape.
            String[] pathElements = modelPath.split(Pattern.quote(File.separator));
            if (pathElements.length < 2) {
                return null;
            }
            String modelId = pathElements[pathElements.length - 1];
            if (modelId.length() == 0) {
                return null;
            }
            return modelId;
        }
        return null;
    }

    /**
     * Builds the same path as getResourceNameFromModelId.
     */
    String getModelFilePath(String modelId) {
        return getModelPath(modelId) + File.separator + MODEL_FILENAME;
    }

    /**
     * TLS needs both paths; blank values were stored as null, so a certificate without a key
     * leaves TLS off.
     */
    boolean hasTLSConfig() {
        return (privateKey != null && certificate != null);
    }

    String getStatsdHost() {
        return statsdHost;
    }

    int getStatsdPort() {
        return statsdPort;
    }

    String getStatsdPrefix() {
        return statsdPrefix;
    }

    /**
     * Collects annotated fields of clazz and each superclass up to Object. The order within a
     * class follows getDeclaredFields, which the platform does not guarantee, and it also sets the
     * entry order of getTemplate.
     */
    public static List<Field> getFieldsListWithAnnotation(final Class<?> clazz,
            final Class<? extends Annotation> ann) {
        final List<Field> list = new ArrayList<Field>();
        Class<?> c = clazz;
        while (c != null) {
            for (final Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(ann)) {
                    list.add(field);
                }
            }
            c = c.getSuperclass();
        }
        return list;
    }

    /**
     * Runtime retention is required, since the constructor and getTemplate read these annotations
     * by reflection.
     */
    @Retention(RetentionPolicy.RUNTIME)
    private @interface Property {
        String key();

        String defaultValue() default "";

        String exampleValue() default "";

        String description() default "";

        /**
         * When false, the constructor refuses to start if the key is absent from the file.
         */
        boolean optional() default true;

        /**
         * When true, a value that is empty after trimming is stored as null instead of the empty
         * string.
         */
        boolean setNullInsteadOfEmptyString() default false;
    }

    /**
     * The value is trimmed first, so net.port= 9090 parses. Only primitive int and boolean are
     * converted; every other field type receives the string itself. Boolean.parseBoolean never
     * throws: anything but true, in any letter case, becomes false.
     */
    private static void setFieldValue(Config config, Field field, String value) throws IllegalArgumentException {
        Object parsedValue = null;

        Property prop = field.getAnnotation(Property.class);
        value = value.trim();
        if (prop.setNullInsteadOfEmptyString() == true && "".equals(value)) {
            parsedValue = null;
        } else if (field.getType().isAssignableFrom(int.class)) {
            parsedValue = Integer.parseInt(value);
        } else if (field.getType().isAssignableFrom(boolean.class)) {
            parsedValue = Boolean.parseBoolean(value);
        } else {
            parsedValue = value;
        }
        try {
            logger.debug("{}: {}", prop.key(), parsedValue);
            // Field.set unboxes the Integer or Boolean into the primitive field.
            field.set(config, parsedValue);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Renders a sample properties file: each field gets a description comment and a key line. Keys
     * without a default are commented out, so tls.certificate yields
     * #tls.certificate=path/to/certs/example.com.pem while net.port yields net.port=9090. An
     * example value takes precedence over the default.
     */
    public String getTemplate() {
        StringBuffer sb = new StringBuffer();
        String key, defaultValue, exampleValue, description;
        Property p;
        List<Field> list = getFieldsListWithAnnotation(Config.class, Property.class);
        for (Field f : list) {
            p = f.getAnnotation(Property.class);
            key = p.key();
            defaultValue = p.defaultValue();
            exampleValue = p.exampleValue();
            description = p.description();

            // Blank line between entries, but none before the first.
            if (sb.length() != 0)
                sb.append("\n");
            sb.append("# " + description + "\n");
            if ("".equals(defaultValue))
                sb.append("#");
            sb.append(key + "=");
            if (!"".equals(exampleValue)) {
                sb.append(exampleValue);
            } else if (defaultValue != null) {
                sb.append(defaultValue);
            }
            sb.append("\n");
        }
        return sb.toString();
    }

}
