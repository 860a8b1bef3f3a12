/*
 * Runs the command-line test and optimize commands through Examples.run against example models
 * written to a temporary folder. For test, the checks cover the field summary printed without a
 * CSV, the per-row and --batch predictions, the --add-field and --max-rows options, and the CSV
 * written by --explain. For optimize, the output must be a zip with VERSION 5 and a pipeline.fbuf
 * entry, and its model must equal the source and predict the same.
 */
package io.evdavex.predfun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TestAndOptimizeCommandTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    // y = 1 + 2*x1 + 3*x2 over the rows (1, 2), (0.5, -1), (3, 0)
    private static final String PREDICTIONS = "y\r\n9.0\r\n-1.0\r\n7.0\r\n";

    @Test
    public void testPrintsTheFields() throws Exception {
        String dlm = Examples.dlm("regression", tmp.getRoot()).getPath();
        assertEquals("Inputs (2): x1, x2\nOutputs (1): y\n", Examples.run("test", dlm));
    }

    @Test
    public void testPredictsEachRowAndInBatch() throws Exception {
        String dlm = Examples.dlm("regression", tmp.getRoot()).getPath();
        // Per-row and --batch runs must print identical CSV, with CRLF line endings.
        assertEquals(PREDICTIONS, Examples.run("test", dlm, Examples.csv("regression")));
        assertEquals(PREDICTIONS, Examples.run("test", dlm, Examples.csv("regression"), "--batch"));
        // --add-field copies the input x1 after the prediction column, and --max-rows 1 stops
        // after the first row (1, 2), whose prediction is 9.0.
        assertEquals("y,x1\r\n9.0,1\r\n", Examples.run("test", dlm, Examples.csv("regression"),
                "--add-field", "x1", "--max-rows", "1"));
    }

    @Test
    public void testWritesTheExplanationRows() throws Exception {
        String dlm = Examples.dlm("regression", tmp.getRoot()).getPath();
        // The explanation file is checked both when predictions go to a file through --output and
        // when rows run in batch mode.
        for (String mode : new String[] { "--output=" + tmp.newFile().getPath(), "--batch" }) {
            File explanation = new File(tmp.getRoot(), "explanation.csv");
            Examples.run("test", dlm, Examples.csv("regression"), mode, "--explain", explanation.getPath());
            List<String> lines = Files.readAllLines(explanation.toPath());
            // One header line plus one line for each of the three input rows.
            assertEquals(4, lines.size());
            assertTrue(lines.get(0).startsWith("field1,score1,field2,score2,field3,"));
            // contributions 2*x1 and 3*x2, largest first
            assertTrue(lines.get(1).startsWith("x2,6.0,x1,2.0,,"));
            // Row (0.5, -1) gives 2*0.5 = 1.0 and 3*-1 = -3.0, so 1.0 comes first.
            assertTrue(lines.get(2).startsWith("x1,1.0,x2,-3.0,,"));
            // Row (3, 0) still has 59 commas, that is 60 cells, the same width as the header, even
            // though only two contributions exist.
            assertEquals(59, lines.get(3).chars().filter(c -> c == ',').count());
        }
    }

    @Test
    public void optimizeWritesAnEqualVersion5Model() throws Exception {
        File source = Examples.dlm("classification", tmp.getRoot());
        File optimized = new File(tmp.getRoot(), "optimized.dlm");
        Examples.run("optimize", source.getPath(), optimized.getPath());
        // The optimized output is opened as a zip archive, and the VERSION entry is read as text
        // and trimmed of whitespace.
        try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(optimized)) {
            assertEquals("5", new String(zip.getInputStream(zip.getEntry("VERSION")).readAllBytes()).trim());
            assertTrue(zip.getEntry("pipeline.fbuf") != null);
        }
        DlmModel original = new DlmModel(source.getPath());
        DlmModel reloaded = new DlmModel(optimized.getPath());
        assertEquals(original, reloaded);
        HashMap<String, String> row = new HashMap<>();
        row.put("x1", "1");
        row.put("x2", "1");
        HashMap<String, HashMap<String, Double>> explanation = new HashMap<>();
        // sigmoid(1 + 1) = 0.8808
        assertEquals(0.8808, (Double) reloaded.predict(row, explanation).get("y|yes"), 1e-4);
        assertEquals("yes", reloaded.predict(row).get("y"));
        assertEquals(original.predict(row), reloaded.predict(row));
        // x1's contribution to target y is exactly 1.0 at x1 = 1.
        assertEquals(1.0, explanation.get("y").get("x1"), 0.0);
    }
}
