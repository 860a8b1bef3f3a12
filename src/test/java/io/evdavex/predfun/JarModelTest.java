/*
 * Compiles a one-method MLCore class at test time with the system Java compiler. The class is then
 * loaded through ModelFactory, either from a jar path or from the class path by package name, and
 * must become a JarModel whose predict returns the class's y. The generated predict parses x from
 * the row's string, so a = 2, b = 1 and x = 3 give 7.0.
 */
package io.evdavex.predfun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Generated MLCore classes loaded from a jar file and from the class path. */
public class JarModelTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Compiles io.evdavex.PKG.MLCore, predicting y = a * x + b, into dir; returns the class file. */
    private File compileMLCore(String pkg, int a, int b, File dir) throws Exception {
        File src = new File(tmp.newFolder(), "MLCore.java");
        Files.write(src.toPath(), ("package io.evdavex." + pkg + ";\n"
                + "import java.util.*;\n"
                + "public class MLCore {\n"
                + "  public static Map predict(HashMap row, HashMap explanation) {\n"
                + "    Map out = new HashMap();\n"
                + "    out.put(\"y\", " + a + " * Double.parseDouble((String) row.get(\"x\")) + " + b + ");\n"
                + "    return out;\n"
                + "  }\n"
                + "}\n").getBytes("UTF-8"));
        // Needs a full JDK, since getSystemJavaCompiler gives null without one; an exit code of 0
        // means the class compiled.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
                "-d", dir.getPath(), src.getPath()));
        // javac -d lays the class out under its package folders, so this is the path where the
        // class file lands.
        return new File(dir, "io/evdavex/" + pkg + "/MLCore.class");
    }

    private static Object y(Model model, String x) {
        HashMap<String, String> row = new HashMap<>();
        row.put("x", x);
        return model.predict(row).get("y");
    }

    @Test
    public void loadsTheMLCoreOfAJarFile() throws Exception {
        File classFile = compileMLCore("jmtjar", 2, 1, tmp.newFolder());
        File jar = new File(tmp.getRoot(), "model.jar");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            // The entry name follows the package path so the class can be found inside the jar.
            out.putNextEntry(new JarEntry("io/evdavex/jmtjar/MLCore.class"));
            out.write(Files.readAllBytes(classFile.toPath()));
            out.closeEntry();
        }
        Model model = ModelFactory.loadModel(jar.getPath());
        assertTrue(model instanceof JarModel);
        assertEquals(7.0, y(model, "3"));
        // A JarModel built this way reports no input fields.
        assertNull(model.getInputFields());
    }

    @Test
    public void loadsAnMLCoreOnTheClassPathByPackageName() throws Exception {
        // Compiling into the test classes folder puts the class on the running class path without
        // a jar.
        File classes = new File(JarModelTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        File classFile = compileMLCore("jmtcp", 10, -1, classes);
        try {
            Model model = ModelFactory.loadModel("jmtcp");
            assertTrue(model instanceof JarModel);
            assertEquals(29.0, y(model, "3"));
            // the "io.evdavex." prefix and the periods around the name are stripped
            assertEquals(model, new JarModel(".io.evdavex.jmtcp.MLCore."));
        } finally {
            // Deleting the class file and its jmtcp folder keeps the class from lingering in the
            // test output between runs.
            classFile.delete();
            classFile.getParentFile().delete();
        }
    }
}
