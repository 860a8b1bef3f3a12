/*
 * Runs command-line jobs through Examples.run, which returns their printed output, and checks that
 * output, the files the jobs write and the state they leave behind. The tests cover timing and
 * field output from load in sync and async modes, classpath, the older top-level forms that take a
 * model path or an --optimize flag, and how --debug sets the static LoggerFactory flag. The debug
 * test restores that flag afterwards so it does not leak into other tests.
 */
package io.evdavex.predfun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import io.evdavex.predfun.log.LoggerFactory;

/** The load and classpath commands, the deprecated top-level forms and --debug. */
public class CommandLineJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The fields summary printed for the regression example, which has two inputs and one output.
     */
    private static final String FIELDS = "Inputs (2): x1, x2\nOutputs (1): y\n";

    @Test
    public void loadPrintsFieldsAndTimesSyncAndAsync() throws Exception {
        String a = Examples.dlm("regression", tmp.getRoot()).getPath();
        // Two separate copies of the same example give two paths, so the output pattern can check
        // the order of lines for each.
        String b = Examples.dlm("regression", tmp.getRoot()).getPath();
        // With --sync the models load one after another, and each path line gets its own time and
        // a fields block before the total.
        String out = Examples.run("load", a, b, "--sync", "--print-fields");
        // The (?s) flag lets the pattern cover the newlines, and quoting the paths keeps their
        // dots and separators literal.
        assertTrue(out, out.matches("(?s)" + Pattern.quote(a) + ": \\d+\\.\\d\\d seconds\n" + Pattern.quote(FIELDS)
                + Pattern.quote(b) + ": \\d+\\.\\d\\d seconds\n" + Pattern.quote(FIELDS) + "Total load time: \\d+\\.\\d\\d seconds\n"));
        String c = Examples.dlm("classification", tmp.getRoot()).getPath();
        String missing = new File(tmp.getRoot(), "missing.dlm").getPath();
        // Without --sync, times and fields are not printed per model, and a path that cannot be
        // loaded is marked "(failed)" instead of aborting the job.
        out = Examples.run("load", c, missing);
        // async: no per-model times and no fields; map order, so check line by line
        assertTrue(out, out.contains(c + "\n"));
        assertTrue(out, out.contains(missing + " (failed)\n"));
        assertTrue(out, out.matches("(?s).*\nTotal load time: \\d+\\.\\d\\d seconds\n"));
        // Exactly three lines: the good path, the failed path and the total.
        assertEquals(3, out.split("\n").length);
        // A model that loads successfully during the async run is left in ModelFactory's cache.
        assertTrue(ModelFactory.isCached(c));
    }

    @Test
    public void classpathPrintsTheClassPath() {
        assertEquals(System.getProperty("java.class.path") + "\n", Examples.run("classpath"));
    }

    @Test
    public void deprecatedModelFormsRunTheTestCommand() throws Exception {
        String dlm = Examples.dlm("regression", tmp.getRoot()).getPath();
        // A model path on its own, with no other arguments, prints only the fields summary.
        assertEquals(FIELDS, Examples.run(dlm));
        // The predictions end in \r\n because the commons-csv default format uses CRLF as its
        // record separator.
        assertEquals("y\r\n9.0\r\n-1.0\r\n7.0\r\n", Examples.run(dlm, Examples.csv("regression")));
        File explanation = new File(tmp.getRoot(), "explanation.csv");
        assertEquals("y\r\n9.0\r\n-1.0\r\n7.0\r\n",
                Examples.run(dlm, Examples.csv("regression"), explanation.getPath()));
        List<String> lines = Files.readAllLines(explanation.toPath());
        // A header followed by one explanation row for each of the three input rows.
        assertEquals(4, lines.size());
        assertTrue(lines.get(0).startsWith("field1,score1,field2,score2,"));
        // For example, the first row lists its fields by score, x2 at 6.0 before x1 at 2.0, with
        // empty trailing cells.
        assertTrue(lines.get(1).startsWith("x2,6.0,x1,2.0,,"));
        assertTrue(lines.get(3).startsWith("x1,6.0,x2,0.0,,"));
    }

    @Test
    public void deprecatedOptimizeWritesAVersion5ModelThatPredictsTheSame() throws Exception {
        File in = Examples.dlm("regression", tmp.getRoot());
        File out = new File(tmp.getRoot(), "regression5.dlm");
        // --optimize prints nothing and writes the output archive.
        assertEquals("", Examples.run("--optimize", in.getPath(), out.getPath()));
        try (ZipFile zip = new ZipFile(out)) {
            // The VERSION entry of the written archive must read 5 after trimming.
            assertEquals("5", new String(zip.getInputStream(zip.getEntry("VERSION")).readAllBytes()).trim());
        }
        Model optimized = ModelFactory.loadModel(out.getPath());
        Model original = ModelFactory.loadModel(in.getPath());
        // Different paths give distinct model objects, so the comparisons below test two separate
        // loads and not one cached instance.
        assertTrue(optimized != original);
        HashMap<String, String> row = new HashMap<>();
        row.put("x1", "0.5");
        row.put("x2", "-1");
        // With x1 = 0.5 and x2 = -1 the optimized model predicts y = -1.0, and its whole result
        // map must equal the original's.
        assertEquals(-1.0, (Double) optimized.predict(row).get("y"), 1e-9);
        assertEquals(original.predict(row), optimized.predict(row));
        assertEquals(original.getInputFields(), optimized.getInputFields());
    }

    @Test
    public void debugTurnsLoggingOnAndItsAbsenceOff() {
        // LoggerFactory.logEnabled is a static field shared by every test, so its value is saved
        // here and put back in finally.
        boolean before = LoggerFactory.logEnabled;
        try {
            Examples.run("--debug", "classpath");
            assertTrue(LoggerFactory.logEnabled);
            // Each run sets the flag again: leaving out --debug turns it off even after an earlier
            // run turned it on.
            Examples.run("classpath");
            assertFalse(LoggerFactory.logEnabled);
            Examples.run("--debug", "classpath");
            assertTrue(LoggerFactory.logEnabled);
        } finally {
            LoggerFactory.logEnabled = before;
        }
    }
}
