/*
 * Runs one Chain of six Formula transforms, each with a hand-built parsed expression tree, and
 * checks numeric and string results for three rows through the models v4 returns. A Binary node
 * with two ops applies them left to right over three operands, and TernaryIf selects a branch from
 * a BinaryExact string comparison.
 */
package io.evdavex.predfun;

import static io.evdavex.predfun.DlmTestFiles.predicts;
import static io.evdavex.predfun.DlmTestFiles.row;
import static io.evdavex.predfun.DlmTestFiles.v4;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Formula with every expression kind: NumberConstant, StringConstant, Field, Unary, Binary, BinaryExact, TernaryIf, Function. */
public class FormulaKindsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The expression text is only the field's name; the parsedExpression tree carries the
     * computation whose results the tests check.
     */
    private static String formula(String field, String type, String expr) {
        return "- !B.Formula {field: " + field + ", expression: '" + field + "', type: " + type
                + ", parsedExpression: " + expr + "}\n";
    }

    @Test
    public void everyExpressionKind() throws Exception {
        // These field references are reused across several formulas.
        String a = "!B.Field {field: a}", b = "!B.Field {field: b}";
        // f4 and f5 show how comparison results and multi-argument functions compose: 3 > 5 yields
        // 0.0, and clip takes a value, a lower bound and an upper bound.
        DlmModel[] m = v4(tmp, "[a, b, c]", "!B.Chain\ntransforms:\n"
                + formula("f1", "number", "!B.Binary {ops: ['+', '*'], expressions: [" + a
                        + ", !B.NumberConstant {value: '2'}, " + b + "]}")
                + formula("f2", "string", "!B.TernaryIf {condition: !B.BinaryExact {op: '===', expressions: "
                        + "[!B.Field {field: c}, !B.StringConstant {value: x}]}, trueBranch: !B.StringConstant {value: yes},"
                        + " falseBranch: !B.Field {field: c}}")
                + formula("f3", "number", "!B.Unary {op: '!', expression: !B.Function {fn: max, args: [" + a + ", " + b + "]}}")
                + formula("f4", "number", "!B.Unary {op: '~', expression: !B.Binary {ops: ['>'], expressions: ["
                        + a + ", !B.NumberConstant {value: '5'}]}}")
                + formula("f5", "number", "!B.Binary {ops: ['^', '-'], expressions: [!B.Function {fn: sqrt, args: ["
                        + b + "]}, !B.NumberConstant {value: '3'}, !B.Function {fn: clip, args: [" + a
                        + ", !B.NumberConstant {value: '0'}, !B.NumberConstant {value: '2.5'}]}]}")
                + formula("f6", "number", "!B.Function {fn: fix, args: [" + a + "]}"));
        predicts(m, row("a", "3", "b", "4", "c", "x"),
                "f1", 20.0,   // left to right: (3 + 2) * 4
                "f2", "yes",  // "x" === "x" takes the true branch
                "f3", -4.0,   // negation of max(3, 4)
                "f4", 1.0,    // 3 > 5 is 0.0, logical not of 0.0 is 1.0
                "f5", 5.5);   // sqrt(4)^3 - clip(3, 0, 2.5) = 8 - 2.5
        predicts(m, row("a", "3", "b", "4", "c", "z"), "f2", "z"); // "z" !== "x": false branch reads field c
        predicts(m, row("a", "-2.7", "b", "4", "c", "x"), "f6", -2.0); // fix truncates toward zero
    }
}
