/*
 * Checks the explanation kinds and model metadata on version 4 models, built by v4 from input
 * fields, a pipeline and an explanations list, or by loading a zip and optimizing it. Each field
 * explanation derives a raw value, such as a basis weight, a missing-value target mean or a
 * category's target mean. It then normalizes that value as (value - mean) / stdev, and explains
 * and assertValues compare the resulting per-field numbers. TargetExplanation ties an explanation
 * cascade to one output, and MultitargetExplanation picks a sub-explanation by the winning class
 * field. Metadata is either read from metadata.yaml or inferred from output field names, and must
 * match between the loaded and optimized model.
 */
package io.evdavex.predfun;

import static io.evdavex.predfun.DlmTestFiles.assertValues;
import static io.evdavex.predfun.DlmTestFiles.explains;
import static io.evdavex.predfun.DlmTestFiles.files;
import static io.evdavex.predfun.DlmTestFiles.load;
import static io.evdavex.predfun.DlmTestFiles.optimize;
import static io.evdavex.predfun.DlmTestFiles.predicts;
import static io.evdavex.predfun.DlmTestFiles.row;
import static io.evdavex.predfun.DlmTestFiles.v4;
import static io.evdavex.predfun.DlmTestFiles.zip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import io.evdavex.predfun.beans.Metadata;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** FieldExplanation, TargetExplanation, the Basis/MissingValFlag/CatSelect/Multitarget explanations and Metadata. */
public class ExplanationKindsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Key a maps to the first target mean and key b to the second, and both are normalized with
     * mean 0.1 and stdev 0.2, so a mean of 0.9 gives (0.9 - 0.1) / 0.2 = 4.0.
     */
    private static String catExpl(String field, String means) {
        return "!B.FieldExplanation {field: " + field + ", explanations: !B.CatSelectExplanation {field: " + field
                + ", output: " + field + "_e, keys: [a, b], targetMeans: " + means
                + ", normalizer: !B.Normalize {field: " + field + "_e, mean: 0.1, stdev: 0.2}}}";
    }

    @Test
    public void fieldExplanations() throws Exception {
        // The prediction is just y = x * 2; the explanation cascade runs three field explanations
        // in a chain and ends in an Identity with no fields.
        DlmModel[] m = v4(tmp, "[x, c]", "!B.Formula {field: y, expression: x*2, type: number, parsedExpression:"
                + " !B.Binary {ops: ['*'], expressions: [!B.Field {field: x}, !B.NumberConstant {value: '2'}]}}",
                "- !B.TargetExplanation\n  target: y\n  explanation: !B.Cascade\n    estimators:\n"
                + "    - !B.Chain\n      transforms:\n"
                + "      - !B.FieldExplanation {field: x, explanations: !B.BasisExpansionExplanation {field: x,"
                + " outputs: [x_e], pivots: [1.0], basis: [[0.2, 0.6]],"
                + " normalizer: !B.Normalize {field: x_e, mean: 0.4, stdev: 0.1}}}\n"
                + "      - !B.FieldExplanation {field: m, explanations: !B.MissingValFlagExplanation {field: m,"
                + " output: m_e, targetMean: 0.3, normalizer: !B.Normalize {field: m_e, mean: 0.5, stdev: 0.5}}}\n"
                + "      - " + catExpl("c", "[0.9, -0.7]") + "\n"
                + "    - !B.Identity {fields: []}\n");
        predicts(m, row("x", "3", "c", "b"), "y", 6.0);
        explains(m, row("x", "3", "c", "b"), "y",
                "x", 2.0,    // 3 >= pivot 1 gives 0.6, normalized (0.6 - 0.4) / 0.1
                "m", -0.4,   // m is missing: target mean 0.3, normalized (0.3 - 0.5) / 0.5
                "c", -4.0);  // "b" has mean -0.7, normalized (-0.7 - 0.1) / 0.2
    }

    @Test
    public void multitargetExplanation() throws Exception {
        // The class scores y|A and y|B come straight from the row, and PredictionToClassification
        // names y after the key whose field is largest, here B with 0.75 over 0.25.
        DlmModel[] m = v4(tmp, "[c, d, 'y|A', 'y|B']", "!B.Chain\ntransforms:\n"
                + "- !B.SimpleNumTransform {field: 'y|A', average: 0.0}\n"
                + "- !B.SimpleNumTransform {field: 'y|B', average: 0.0}\n"
                + "- !B.PredictionToClassification {fields: ['y|A', 'y|B'], output: y, keys: [A, B], separator: '|'}\n",
                "- !B.TargetExplanation\n  target: y\n  explanation: !B.Cascade\n    estimators:\n"
                + "    - !B.Chain {transforms: [" + catExpl("c", "[0.5, 0.3]") + ", " + catExpl("d", "[0.7, 0.9]") + "]}\n"
                + "    - !B.MultitargetExplanation\n      tgexplanations:\n"
                + "        'y|A': !B.IgnoreFields {fields: [d]}\n"
                + "        'y|B': !B.IgnoreFields {fields: [c]}\n"
                + "- !B.TargetExplanation\n  target: z\n  explanation: !B.Cascade\n    estimators:\n"
                + "    - !B.FieldExplanation {field: y, explanations: !B.MissingValFlagExplanation {field: y,"
                + " output: y_e, targetMean: 0.3, normalizer: !B.Normalize {field: y_e, mean: 0.5, stdev: 0.5}}}\n"
                + "    - !B.Identity {fields: []}\n");
        predicts(m, row("c", "a", "d", "b", "y|A", "0.25", "y|B", "0.75"), "y", "B");
        for (DlmModel model : m) {
            // Filling expl through the two-argument predict exposes one entry per explained target
            // key, here y|B and z rather than y.
            HashMap<String, HashMap<String, Double>> expl = new HashMap<>();
            model.predict(row("c", "a", "d", "b", "y|A", "0.25", "y|B", "0.75"), expl);
            assertEquals(expl.keySet().toString(), 2, expl.size());
            // B has the top score 0.75, so its explanation drops c; d = "b": (0.9 - 0.1) / 0.2
            assertEquals(Collections.singleton("d"), expl.get("y|B").keySet());
            assertValues(expl.get("y|B"), "d", 4.0);
            // the next explanation reads the row, without the outputs merged in for y|B: y is missing
            assertEquals(Collections.singleton("y"), expl.get("z").keySet());
            assertValues(expl.get("z"), "y", -0.4);
        }
    }

    /**
     * Fails unless the loaded and optimized model agree on metadata, then returns the optimized
     * model's metadata.
     */
    private static Metadata metadata(DlmModel[] models) {
        assertEquals(models[0].getMetadata(), models[1].getMetadata());
        return models[1].getMetadata();
    }

    @Test
    public void metadataRead() throws Exception {
        // metadata.yaml states the type, target and classes, so the score and grade fields stay
        // null, as the assertion below requires.
        DlmModel src = load(zip(tmp, files("VERSION", "4", "inputFields.yaml", "[a]", "explanations.yaml", "[]",
                "pipeline.yaml", "!B.Identity {fields: [a]}",
                "metadata.yaml", "!B.Metadata {modelType: CLASSIFICATION, inputFields: [a], targetField: t,"
                        + " classes: [u, v]}")));
        Metadata md = metadata(new DlmModel[] {src, optimize(tmp, src)});
        assertEquals(Arrays.asList("CLASSIFICATION", "t", Arrays.asList("u", "v"), null, null),
                Arrays.asList(md.modelType, md.targetField, md.classes, md.scoreField, md.gradeField));
    }

    @Test
    public void metadataInferred() throws Exception {
        // With no metadata.yaml, the metadata comes from the output field names together with the
        // input fields.
        DlmModel src = load(zip(tmp, files("VERSION", "4", "inputFields.yaml", "[a]", "explanations.yaml", "[]",
                "pipeline.yaml", "!B.Identity {fields: [a]}", "outputFields.yaml", "[t, t_GRADE, t_SCORE]")));
        Metadata md = metadata(new DlmModel[] {src, optimize(tmp, src)});
        // t_GRADE next to t makes a regression on t
        assertEquals(Arrays.asList("REGRESSION", "t", "t_SCORE", "t_GRADE", Arrays.asList("a")),
                Arrays.asList(md.modelType, md.targetField, md.scoreField, md.gradeField, md.inputFields));
        assertNull(md.classes);

        // Output fields t|x and t|y after t make a classification whose classes are the suffixes
        // after the '|'.
        src = load(zip(tmp, files("VERSION", "4", "inputFields.yaml", "[a]", "explanations.yaml", "[]",
                "pipeline.yaml", "!B.Identity {fields: [a]}", "outputFields.yaml", "[t, 't|x', 't|y']")));
        md = metadata(new DlmModel[] {src, optimize(tmp, src)});
        assertEquals(Arrays.asList("CLASSIFICATION", "t", Arrays.asList("x", "y")),
                Arrays.asList(md.modelType, md.targetField, md.classes));
    }
}
