/*
 * Feeds x1 = 1 and x2 = 2 through two SimpleNumTransform steps and then six linear estimators in
 * parallel, each writing its own targets, and checks every output for the models v4 returns. Glm
 * applies exp to the linear sum and LogisticRegression applies the sigmoid, while Ridgeregressor
 * and SupportVectorMachine return the sum unchanged. The 32 variants give float results.
 */
package io.evdavex.predfun;

import static io.evdavex.predfun.DlmTestFiles.predicts;
import static io.evdavex.predfun.DlmTestFiles.row;
import static io.evdavex.predfun.DlmTestFiles.v4;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Glm32/64, LogisticRegression32/64, Ridgeregressor and SupportVectorMachine side by side in a Parallel. */
public class LinearModelKindsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void linearModels() throws Exception {
        // This shared feature list is spliced into each estimator.
        String xs = "features: [x1, x2], ";
        // The Ridgeregressor has two targets, so each target takes one column of its 2 by 2
        // weights: r1 uses 1.0 for x1 and 3.0 for x2, and r2 uses 2.0 and 4.0.
        DlmModel[] m = v4(tmp, "[x1, x2]", "!B.Cascade\nestimators:\n"
                + "- !B.Chain {transforms: [!B.SimpleNumTransform {field: x1, average: 0.0},"
                + " !B.SimpleNumTransform {field: x2, average: 0.0}]}\n"
                + "- !B.Parallel\n  estimators:\n"
                + "  - !B.Glm64 {targets: [g64], " + xs + "weights: [[0.5, 0.25]], bias: [-1.0]}\n"
                + "  - !B.Glm32 {targets: [g32], " + xs + "weights: [[0.5, -0.25]], bias: [1.0]}\n"
                + "  - !B.LogisticRegression64 {targets: [l64], " + xs + "weights: [[1.0, -1.0]], bias: [0.5]}\n"
                + "  - !B.LogisticRegression32 {targets: [l32], " + xs + "weights: [[2.0, 0.0]], bias: [-2.0]}\n"
                + "  - !B.Ridgeregressor {targets: [r1, r2], " + xs + "weights: [[1.0, 2.0], [3.0, 4.0]], bias: [0.5, -0.5]}\n"
                + "  - !B.SupportVectorMachine {targets: [sv], " + xs + "weights: [[2.0], [-1.0]], bias: [0.25]}\n");
        // weights are [output][input] for Glm/LogisticRegression and [input][output] for Ridge/SVM
        predicts(m, row("x1", "1", "x2", "2"),
                "g64", 1.0,                  // exp(-1 + 0.5*1 + 0.25*2) = exp(0)
                "g32", 2.7182817f,           // exp(1 + 0.5*1 - 0.25*2) = e, in float
                "l64", 0.3775406687981454,   // 1 / (1 + exp(-(0.5 + 1 - 2)))
                "l32", 0.5f,                 // sigmoid(-2 + 2*1 + 0*2) = sigmoid(0)
                "r1", 7.5,                   // 0.5 + 1*1 + 2*3
                "r2", 9.5,                   // -0.5 + 1*2 + 2*4
                "sv", 0.25);                 // 0.25 + 1*2 - 2*1
    }
}
