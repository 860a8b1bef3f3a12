/*
 * Builds one small pipeline into .dlm zips whose arrays are written in each format version's own
 * way: inline YAML lists for versions 1 and 4, base64 !!binary blobs for version 2, and named
 * resource entries for version 3. The pipeline runs two numeric transforms in a cascade, then a
 * ridge regressor, a float GLM and a one-tree forest in parallel. check loads each zip, optimizes
 * it, and requires the loaded and optimized models to give the same three predictions for one row.
 * The version 4 test then dumps the optimized model, inspects the written archive and loads it
 * back.
 */
package io.evdavex.predfun;

import static io.evdavex.predfun.DlmTestFiles.doubles;
import static io.evdavex.predfun.DlmTestFiles.files;
import static io.evdavex.predfun.DlmTestFiles.floats;
import static io.evdavex.predfun.DlmTestFiles.ints;
import static io.evdavex.predfun.DlmTestFiles.load;
import static io.evdavex.predfun.DlmTestFiles.optimize;
import static io.evdavex.predfun.DlmTestFiles.predicts;
import static io.evdavex.predfun.DlmTestFiles.row;
import static io.evdavex.predfun.DlmTestFiles.zip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;
import java.util.TreeSet;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The same model (ridge, float GLM and a one-tree forest) stored as .dlm version 1, 2, 3 and 4, then optimized to 5. */
public class DlmVersionsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Each %s is one array, written in the version's own way. */
    private static final String PIPELINE = "!B.Cascade\nestimators:\n"
            + "- !B.Chain {transforms: [!B.SimpleNumTransform {field: x1, average: 0.0},"
            + " !B.SimpleNumTransform {field: x2, average: 0.0}]}\n"
            + "- !B.Parallel\n  estimators:\n"
            + "  - !B.Ridgeregressor {features: [x1, x2], targets: [r], weights: %s, bias: %s}\n"
            + "  - !B.Glm32 {features: [x1, x2], targets: [g], weights: %s, bias: %s}\n"
            + "  - !B.RandomForest {features: [x1, x2], targets: [rf], trees: {rf: [!B.BinaryTree {leftChildren: %s,"
            + " rightChildren: [2, -1, -1], feature: [1, 0, 0], thresholds: %s, values: [0.0, 3.0, 9.0]}]}}\n";

    /**
     * Returns the loaded model first and its optimized copy second, so tests can assert on either
     * form after both pass the same prediction check.
     */
    private static DlmModel[] check(TemporaryFolder tmp, Map<String, Object> entries) throws Exception {
        DlmModel src = load(zip(tmp, entries));
        DlmModel[] m = {src, optimize(tmp, src)};
        predicts(m, row("x1", "2", "x2", "1"),
                "r", 2.25,  // 0.25 + 1.5*2 - 1*1
                "g", 1.0f,  // exp(0 + 0.5*2 - 1*1)
                "rf", 9.0); // x2 = 1 > 0.5 goes right to the leaf 9
        return m;
    }

    /**
     * Prefixes the base64 text with the YAML !!binary tag so the array arrives as raw bytes, as
     * produced by the doubles and floats helpers.
     */
    private static String b64(byte[] b) {
        return "!!binary " + Base64.getEncoder().encodeToString(b);
    }

    /**
     * Points the pipeline at a separate zip entry holding the array's bytes; biases and tree
     * arrays pass -1 as the column count.
     */
    private static String res(String name, int rows, int cols) {
        return "!resource {name: " + name + ", shape: [" + rows + ", " + cols + "]}";
    }

    @Test
    public void version1Yamlbeans() throws Exception {
        // Version 1 has no VERSION entry and no outputFields.yaml, so both the loaded and the
        // optimized model report null output fields.
        DlmModel[] m = check(tmp, files("inputFields.yaml", "[x1, x2]", "explanations.yaml", "[]",
                "pipeline.yaml", String.format(PIPELINE, "[[1.5], [-1.0]]", "[0.25]", "[[0.5, -1.0]]", "[0.0]",
                        "[1, -1, -1]", "[0.5, 0.0, 0.0]")));
        assertNull(m[0].getOutputFields());
        assertNull(m[1].getOutputFields());
    }

    @Test
    public void version2BinaryArrays() throws Exception {
        // Ridge weights are one binary blob per input row, each holding one double, while the GLM
        // weights are a single row of two floats; leftChildren stay an inline YAML list.
        check(tmp, files("VERSION", "2", "inputFields.yaml", "[x1, x2]", "explanations.yaml", "[]",
                "pipeline.yaml", String.format(PIPELINE, "[" + b64(doubles(1.5)) + ", " + b64(doubles(-1.0)) + "]",
                        b64(doubles(0.25)), "[" + b64(floats(0.5f, -1.0f)) + "]", b64(floats(0.0f)),
                        "[1, -1, -1]", b64(doubles(0.5, 0.0, 0.0)))));
    }

    @Test
    public void version3Resources() throws Exception {
        // Each res name matches an entry added after the pipeline: rw is 2 by 1 for two inputs and
        // one output, gw is 1 by 2, and left holds ints while thr holds doubles.
        check(tmp, files("VERSION", "3", "inputFields.yaml", "[x1, x2]", "explanations.yaml", "[]",
                "pipeline.yaml", String.format(PIPELINE, res("rw", 2, 1), res("rb", 1, -1), res("gw", 1, 2),
                        res("gb", 1, -1), res("left", 3, -1), res("thr", 3, -1)),
                "rw", doubles(1.5, -1.0), "rb", doubles(0.25), "gw", floats(0.5f, -1.0f), "gb", floats(0.0f),
                "left", ints(1, -1, -1), "thr", doubles(0.5, 0.0, 0.0)));
    }

    @Test
    public void version4ToVersion5() throws Exception {
        // Version 4 adds outputFields.yaml, which the optimized model then exposes in the same
        // order.
        DlmModel[] m = check(tmp, files("VERSION", "4", "inputFields.yaml", "[x1, x2]", "explanations.yaml", "[]",
                "outputFields.yaml", "[r, g, rf]", "pipeline.yaml", String.format(PIPELINE, "[[1.5], [-1.0]]",
                        "[0.25]", "[[0.5, -1.0]]", "[0.0]", "[1, -1, -1]", "[0.5, 0.0, 0.0]")));
        assertEquals(Arrays.asList("r", "g", "rf"), m[1].getOutputFields());
        File v5 = new File(tmp.getRoot(), "again.dlm");
        m[1].dump(v5.getPath());
        try (ZipFile z = new ZipFile(v5)) {
            assertEquals("5", new String(z.getInputStream(z.getEntry("VERSION")).readAllBytes()));
            // A TreeSet sorts the entry names, so the comparison does not depend on the order in
            // which dump wrote them.
            TreeSet<String> names = new TreeSet<>();
            Collections.list(z.entries()).forEach(e -> names.add(e.getName()));
            // no metadata: a single outputs list without _GRADE or classes infers none
            assertEquals("[VERSION, explanations.fbuf, inputFields.fbuf, outputFields.fbuf, pipeline.fbuf]",
                    names.toString());
        }
        DlmModel again = load(v5);
        // The version 5 file loads back into a model equal to the version 4 source, not merely one
        // that predicts the same.
        assertEquals(m[0], again);
        predicts(new DlmModel[] {again}, row("x1", "2", "x2", "1"), "r", 2.25);
    }
}
