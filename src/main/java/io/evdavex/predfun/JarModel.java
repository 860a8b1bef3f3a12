/*
 * Loads a class named MLCore from a package under io.evdavex and calls its two-argument predict
 * method by reflection. When the name is an existing file, the jar's entries are scanned for
 * MLCore.class, the directory holding it gives the package suffix, and the class is loaded through
 * a JarClassLoader built from the file's URL. Otherwise the name itself is reduced to a package
 * suffix and the class is looked up through this class's own loader. Any lookup failure becomes an
 * IOException; the factory relies on that to report a missing resource.
 */
package io.evdavex.predfun;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Field lists are not known for this kind of model, so both getters return null.
 */
class JarModel extends Model {

    private String packageName;
    private Class mlcoreClass;
    private Method predictMethod;

    /**
     * The order matters: the package name is found first, then the class is loaded, then the
     * predict method is looked up, and finally static initialisation is forced.
     */
    public JarModel(String name) throws IOException {
         super(name);
         File file = name == null ? null : new File(name);
         ClassLoader classLoader;

         if (file != null && file.exists()) {
             ZipFile jarFile = new ZipFile(name);
             // name is reused to hold the package suffix, and null marks that no suitable entry
             // has been found yet.
             name = null;
             for (ZipEntry entry: Collections.list(jarFile.entries())) {
                 if (!entry.getName().endsWith("MLCore.class")) {
                     continue;
                 }
                 // For "io/evdavex/churn/MLCore.class" the part before the last is "churn". An
                 // entry at the jar root has only one part and is skipped.
                 String[] parts = entry.getName().split("/");
                 if (parts.length >= 2) {
                     name = parts[parts.length - 2];
                     break;
                 }
             }
             jarFile.close();
             if (name == null) {
                 throw new IOException("Jar file does not contain a valid MLCore.class");
             }

             // A directory named exactly "evdavex" maps to the base package rather than
             // "io.evdavex.evdavex".
             if (name.equals("evdavex")){
                 packageName = "io.evdavex";
             }
             else{
                 packageName = "io.evdavex." + name;
             }
             // The loader is built from the jar's own URL, so the generated class comes from that
             // file and not from the application classpath.
             classLoader = new JarClassLoader(file.toURL());
         }
         else {

             // Normalises the name to a package suffix, e.g. ".io.evdavex.churn.MLCore." becomes
             // "churn" and then "io.evdavex.churn".
             if (name != null && ! name.equals("")) {
                 // trim any leading or trailing periods
                 name = name.replaceAll("^\\.+", "").replaceAll("\\.+$", "");

                 // if name starts with "io.evdavex.", strip it off
                 name = name.replaceFirst("^io\\.evdavex\\.", "");
                 // remove optional MLCore from the end
                 name = name.replaceFirst("\\.MLCore$", "");

                 packageName = "io.evdavex." + name;
             } else {
                 packageName = "io.evdavex";
             }

             // Names that are not files resolve against the classpath that loaded this class; a
             // null or empty name gives the base package "io.evdavex".
             classLoader = JarModel.class.getClassLoader();
         }

         String className = packageName + ".MLCore";
         try {
             mlcoreClass = classLoader.loadClass(className);
         } catch (ClassNotFoundException e) {
             throw new IOException("Could not find class: " + className);          
         }

         try {
             // The method must take exactly (HashMap, HashMap); other overloads are not matched.
             predictMethod = mlcoreClass.getMethod("predict", HashMap.class, HashMap.class);
         } catch (SecurityException e) {
             throw new IOException("Security exception for class: " + className);
         } catch (NoSuchMethodException e) {
             throw new IOException("Predict method not found for class: " + className);
         }
         try {
             // A failure here is ignored, and the method is still invoked as it was found.
             predictMethod.setAccessible(true);
         } catch (Exception e){
             // ignored
         }

         // force static initialization of the generated classes
         try {
             // Loads and initialises MLCore and MLCoreUtils with the chosen loader; exceptions are
             // swallowed, and a missing Utils class does not stop construction.
             Class.forName(className, true, classLoader);
             Class.forName(className + "Utils", true, classLoader);
         } catch (Exception e) {
         }

    }

    @Override
    public Map<String, Object> predict(HashMap<String, String> row,
            HashMap<String, HashMap<String, Double>> explanation, int numExplanations) {
        try {
            // mlcoreClass is passed as the receiver, and numExplanations is not forwarded to the
            // generated method.
            return (Map<String, Object>) predictMethod.invoke(mlcoreClass, row, explanation);
        } catch (IllegalAccessException e) {
             if (e.getCause() instanceof RuntimeException) {
                 throw (RuntimeException)e.getCause();
             }
             throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
             // A RuntimeException thrown inside the generated code is rethrown as it is; a checked
             // cause is wrapped in a RuntimeException.
             if (e.getCause() instanceof RuntimeException) {
                 throw (RuntimeException)e.getCause();
             }
             throw new RuntimeException(e);
        }
    }

    @Override
    public List<String> getInputFields() {
        return null;
    }

    @Override
    public List<String> getOutputFields() {
        return null;
    }

    @Override
    public boolean equals(Object other) {
        if(null == other || !(other instanceof JarModel)) {
            return false;
        }
        JarModel o = (JarModel) other;

         // Two instances are equal only when they share the package name and the same loaded Class
         // and Method. Classes loaded by different loaders are not equal.
         return packageName.equals(o.packageName) && mlcoreClass.equals(o.mlcoreClass) && predictMethod.equals(o.predictMethod);
    }
}
