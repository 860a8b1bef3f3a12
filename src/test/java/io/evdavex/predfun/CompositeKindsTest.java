package io.evdavex.predfun;

import static io.evdavex.predfun.DlmTestFiles.predicts;
import static io.evdavex.predfun.DlmTestFiles.row;
import static io.evdavex.predfun.DlmTestFiles.v4;
import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Chain, Cascade, Parallel, Multistage and PredictionRectification. */
public class CompositeKindsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void chainCascadeParallel() throws Exception {
        // The Cascade feeds each estimator the previous one's output.
        DlmModel[] m = v4(tmp, "[a]", "!B.Cascade\nestimators:\n"
                + "- !B.Chain {transforms: [!B.SimpleNumTransform {field: a, average: 0.0},"
                + " !B.Denormalize {field: a, mean: 1.0, stdev: 2.0}]}\n"
                + "- !B.Parallel\n  estimators:\n"
                + "  - !B.Chain {transforms: [!B.Denormalize {field: a, mean: 0.0, stdev: 10.0}]}\n"
                + "  - !B.Chain {transforms: [!B.MissingValFlag {field: b, output: b_miss}]}\n");
        // Checked on both the source and the optimized model.
        for (DlmModel model : m) {
            // the Cascade's result is only the Parallel's merged outputs: a and b_miss
            assertEquals(2, model.predict(row("a", "3")).size());
        }
        // a: 3*2 + 1 = 7 goes into both estimators; the first one's 70 is overwritten by the second's copy
        predicts(m, row("a", "3"), "a", 7.0, "b_miss", 1.0); // b is absent
    }

    @Test
    public void multistage() throws Exception {
        // The second stage reads the first stage's p as p0.
        DlmModel[] m = v4(tmp, "[x]", "!B.Cascade\nestimators:\n"
                + "- !B.SimpleNumTransform {field: x, average: 0.0}\n"
                + "- !B.Multistage\n  targets: [t]\n  stage_targets: [p, p]\n  features: [x]\n"
                + "  thrs: [{p: 0.5}, {p: 0.25}]\n  binary_target_thr: 1.0\n  intermediate_prediction_fields: [p0]\n"
                + "  models:\n"
                + "  - !B.Ridgeregressor {features: [x], targets: [p], weights: [[1.0]], bias: [0.0]}\n"
                + "  - !B.Ridgeregressor {features: [x, p0], targets: [p], weights: [[1.0], [1.0]], bias: [-2.0]}\n");
        // stage 0: p = 1.8 > 0.5, offset 0.5, p0 = 1.8; stage 1: p = 1.8 + 1.8 - 2 = 1.6 > 0.25;
        // t = 1.6 - 2 * 1.0 + 0.5
        predicts(m, row("x", "1.8"), "t", 0.1);
        // stage 0: p = 0.4 is not above 0.5, stop: t = 0.4 - 1 * 1.0
        predicts(m, row("x", "0.4"), "t", -0.6);
    }

    @Test
    public void predictionRectification() throws Exception {
        // Pivots split the line into four intervals, one per basis value and cdf index.
        DlmModel[] m = v4(tmp, "[s]", "!B.PredictionRectification {field: s, outputs: [r], pivots: [0.0, 1.0, 2.0],"
                + " basis: [[0.0, 5.0, 10.0, 30.0]], cdf: [0.1, 0.4, 0.8]}\n");
        // 1.5 lies between pivots 1 and 2 (index 2): 0.5 * basis[2] + 0.5 * basis[3]; probability cdf[2]
        predicts(m, row("s", "1.5"), "r", 20.0, "r_prob", 0.8);
    }
}
