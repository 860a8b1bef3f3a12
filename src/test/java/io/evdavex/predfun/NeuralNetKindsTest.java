/*
 * Builds a small model through v4 from a YAML pipeline, then checks one input row against values
 * worked out by hand. The pipeline first turns x1 and x2 into numbers with average 0.0. It then
 * runs a 64-bit neural net, a 32-bit neural net with a highway layer and a ridge estimator side by
 * side, each writing its own target.
 */
package io.evdavex.predfun;

import static io.evdavex.predfun.DlmTestFiles.predicts;
import static io.evdavex.predfun.DlmTestFiles.row;
import static io.evdavex.predfun.DlmTestFiles.v4;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** NeuralNet64 with batch normalization (per-unit eps_tf) and leaky activation, NeuralNet32 with a highway layer then eps, NeuralRidge. */
public class NeuralNetKindsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void neuralNets() throws Exception {
        // The NeuralNet64 sets both eps and eps_tf, and the expected n64 shows that the first
        // layer's normalization uses the per-unit eps_tf. The NeuralNet32 has all-zero highway
        // weights and bias, so its gate is sigmoid(0) = 0.5 in the worked example.
        DlmModel[] m = v4(tmp, "[x1, x2]", "!B.Cascade\nestimators:\n"
                + "- !B.Chain {transforms: [!B.SimpleNumTransform {field: x1, average: 0.0},"
                + " !B.SimpleNumTransform {field: x2, average: 0.0}]}\n"
                + "- !B.Parallel\n  estimators:\n"
                + "  - !B.NeuralNet64 {targets: [n64], features: [x1, x2],"
                + " weights: [[[1.0, 1.0], [1.0, -1.0]], [[-1.0, -2.0]]], bias: [[0.0, 0.0], [0.5]],"
                + " mean: [[1.0, 1.0], []], stdev: [[1.9, 0.9], []], gamma: [[2.0, 1.0], []], beta: [[0.0, 0.5], []],"
                + " alpha: [[0.1, 0.1], [0.5]], eps: [0.5, 0.0], eps_tf: [[0.1, 0.1]],"
                + " highway_weights: [[], []], highway_bias: [[], []]}\n"
                + "  - !B.NeuralNet32 {targets: [h], features: [x1, x2],"
                + " weights: [[[1.0, 1.0], [1.0, -1.0]], [[1.0, 2.0]]], bias: [[0.0, 0.0], [-0.5]], mean: [[], [2.0]],"
                + " stdev: [[], [0.5]], gamma: [[], [1.5]], beta: [[], [-4.0]], alpha: [[], [0.25]], eps: [0.0, 0.5],"
                + " highway_weights: [[[0.0, 0.0], [0.0, 0.0]]], highway_bias: [[0.0, 0.0]]}\n"
                + "  - !B.NeuralRidge {targets: [nr], models: [!B.Ridgeregressor {features: [x1], targets: [nr],"
                + " weights: [[3.0]], bias: [1.0]}]}\n");
        // Target names alternate with expected values. h is compared with the float literal
        // -0.25f, while n64 and nr use doubles.
        predicts(m, row("x1", "2", "x2", "1"),
                // layer 0: [2+1, 2-1] = [3, 1]; normalized with eps_tf 0.1 (not eps 0.5):
                // 2*(3-1)/(1.9+0.1) + 0 = 2, 1*(1-1)/(0.9+0.1) + 0.5 = 0.5; both positive.
                // layer 1: 0.5 - 2 - 2*0.5 = -2.5, leaky with alpha 0.5 gives -1.25
                "n64", -1.25,
                // layer 0: [3, 1] gated with t = sigmoid(0) = 0.5 against the inputs [2, 1]: [2.5, 1];
                // layer 1: -0.5 + 2.5 + 2*1 = 4, 1.5*(4-2)/(0.5+0.5) - 4 = -1, leaky with alpha 0.25
                "h", -0.25f,
                "nr", 7.0);    // 1 + 3*2
    }
}
