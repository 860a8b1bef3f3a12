/*
 * Builds a pipeline that fills missing x1 and x2 with 0, then runs a RandomForest and a Gbm over
 * the same two BinaryTree definitions. Both targets are checked for one row against sums worked
 * out by hand.
 */
package io.evdavex.predfun;

import static io.evdavex.predfun.DlmTestFiles.predicts;
import static io.evdavex.predfun.DlmTestFiles.row;
import static io.evdavex.predfun.DlmTestFiles.v4;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** RandomForest and Gbm over the same two BinaryTrees. */
public class TreeKindsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    // t1: x1 <= 1.5 ? 10 : 20; t2: x2 <= 0.5 ? 4 : 8
    private static final String TREES = "[!B.BinaryTree {leftChildren: [1, -1, -1], rightChildren: [2, -1, -1],"
            + " feature: [0, 0, 0], thresholds: [1.5, 0.0, 0.0], values: [0.0, 10.0, 20.0]},"
            + " !B.BinaryTree {leftChildren: [1, -1, -1], rightChildren: [2, -1, -1],"
            + " feature: [1, 0, 0], thresholds: [0.5, 0.0, 0.0], values: [0.0, 4.0, 8.0]}]";

    @Test
    public void forestAndGbm() throws Exception {
        // Each tree is a set of parallel arrays indexed by node. Node 0 splits on the feature
        // index and threshold at position 0, and the -1 child entries mark nodes 1 and 2 as leaves
        // whose values are returned. Gbm adds its mean to each tree's value times its learning
        // rate.
        DlmModel[] m = v4(tmp, "[x1, x2]", "!B.Cascade\nestimators:\n"
                + "- !B.Chain {transforms: [!B.SimpleNumTransform {field: x1, average: 0.0},"
                + " !B.SimpleNumTransform {field: x2, average: 0.0}]}\n"
                + "- !B.Parallel\n  estimators:\n"
                + "  - !B.RandomForest {features: [x1, x2], targets: [rf], trees: {rf: " + TREES + "}}\n"
                + "  - !B.Gbm {features: [x1, x2], targets: [gb], trees: {gb: " + TREES + "},"
                + " means: [100.0], learningRates: [0.5]}\n");
        // Row (2, 0) sends t1 right and t2 left, so both models see the leaf values 20 and 4.
        predicts(m, row("x1", "2", "x2", "0"),
                "rf", 12.0,    // t1: 2 > 1.5 gives 20, t2: 0 <= 0.5 gives 4; mean (20 + 4) / 2
                "gb", 112.0);  // 100 + 0.5*20 + 0.5*4
    }
}
