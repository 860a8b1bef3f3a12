/*
 * Checks a version-4 pipeline of categorical and classification transforms. A Cascade runs a Set
 * of transforms and then a NoOp whose targets decide which fields appear in the result. Both the
 * model loaded from YAML and its version-5 reload must give the same ten outputs, with each value
 * traced in the inline notes.
 */
package io.evdavex.predfun;

import static io.evdavex.predfun.DlmTestFiles.predicts;
import static io.evdavex.predfun.DlmTestFiles.row;
import static io.evdavex.predfun.DlmTestFiles.v4;
import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** CatSelect, IdxCatTransform, ColumnNames, IgnoreFields, Identity, PredictionToClassification, IdxCatToClassification, Set, NoOp. */
public class CategoricalKindsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void categoricalTransforms() throws Exception {
        // v4 returns two models, the source and the one dumped to version 5 and loaded back, so
        // every assertion below covers both.
        DlmModel[] m = v4(tmp, "[col, k, 'y|A', 'y|B', s]", "!B.Cascade\nestimators:\n"
                + "- !B.Set\n  transforms:\n"
                + "  - !B.CatSelect {field: col, outputs: [col_a, col_b], keys: [a, b], groups: {b: [x, y]}}\n"
                + "  - !B.IdxCatTransform {field: k, res_field: k_idx, keys: [p, q, r], max_categories: 3}\n"
                + "  - !B.ColumnNames {mapping: {k_idx: kid}, keep: false}\n"
                + "  - !B.IgnoreFields {fields: [col]}\n"
                + "  - !B.Identity {fields: [k]}\n"
                + "  - !B.SimpleNumTransform {field: 'y|A', average: 0.0}\n"
                + "  - !B.SimpleNumTransform {field: 'y|B', average: 0.0}\n"
                + "  - !B.SimpleNumTransform {field: s, average: 0.0}\n"
                + "  - !B.PredictionToClassification {fields: ['y|A', 'y|B'], output: y, keys: [A, B],"
                + " separator: '|', weights: [1.0, 3.0]}\n"
                + "  - !B.IdxCatToClassification {field: s, res_field: s_cls, cat_mapping: ['no', 'yes'], thr: 0.5}\n"
                + "- !B.NoOp {targets: [col_a, col_b, kid, k_idx, col, k, y, 'y|A', 'y|B', s_cls]}\n");
        for (DlmModel model : m) {
            // One entry for each of the ten NoOp targets, although the row has only five input
            // fields.
            assertEquals(10, model.predict(row("col", "y", "k", "r", "y|A", "0.4", "y|B", "0.2", "s", "0.7")).size());
        }
        // predicts checks each named field in both models. Doubles are compared within 1e-9,
        // strings by equals, and null means the key must read as null.
        predicts(m, row("col", "y", "k", "r", "y|A", "0.4", "y|B", "0.2", "s", "0.7"),
                "col_a", 0.0, "col_b", 1.0,  // "y" is in group b
                "kid", "2", "k_idx", null,   // "r" is key 2, renamed from k_idx to kid
                "col", null, "k", "r",       // col ignored, k passed through
                "y|A", 0.4, "y|B", 0.6,      // weighted 0.4*1 and 0.2*3, divided by their sum 1.0
                "y", "B",                    // 0.6 is the top score
                "s_cls", "yes");             // 0.7 > 0.5
    }
}
