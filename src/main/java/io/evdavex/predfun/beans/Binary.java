/*
 * Evaluates a chain of numeric sub-expressions strictly left to right, with no operator
 * precedence. expressions[0] is combined with expressions[1] by ops[0], that result with
 * expressions[2] by ops[1], and so on. Logical and comparison operators yield 1.0 or 0.0, so their
 * results can feed further arithmetic in the same chain. Each node converts to and from an
 * FBBinary inside an FBTypeExpression union, recursing into its children.
 */
package io.evdavex.predfun.beans;

import com.google.flatbuffers.FlatBufferBuilder;

import io.evdavex.predfun.fb.FBBinary;
import io.evdavex.predfun.fb.FBTypeExpression;
import io.evdavex.predfun.fb.FBTypeExpressionUnion;

import java.util.Arrays;
import java.util.Map;

class Binary extends TypeExpression {

    static final String MATH_MUL = "*";
    static final String MATH_DIV = "/";
    static final String MATH_SUB = "-";
    static final String MATH_ADD = "+";
    static final String MATH_POW = "^";

    static final String LOG_AND = "&&";
    static final String LOG_OR = "||";

    static final String CMP_LT = "<";
    static final String CMP_LE = "<=";
    static final String CMP_GT = ">";
    static final String CMP_GE = ">=";
    static final String CMP_EQ = "==";
    static final String CMP_NE = "!=";

    /**
     * Tolerance for == and !=: two values less than 1e-10 apart count as equal.
     */
    static final double EQ_PRECISION = 1e-10;

    // Need to be very careful changing this. Use private if you can.
    public String[] ops;
    /**
     * Must hold exactly one more element than ops.
     */
    public TypeExpression[] expressions;

    @Override
    Object eval(Map inputs, String type) {
        assert(expressions != null && expressions.length > 0);
        assert(ops != null && ops.length == expressions.length - 1);
        assert(type.equals(TYPE_NUMBER));
        // Assertions can be disabled, so the type is forced to number, and every child is
        // evaluated as a number.
        type = TYPE_NUMBER;
        // Children must yield non-null Double values, because the arithmetic below unboxes them.
        Double left = (Double)expressions[0].eval(inputs, type);
        // For example, expressions {2, 3, 4} with ops {"+", "*"} give (2 + 3) * 4 = 20, not 14.
        for (int i = 1; i < expressions.length; i++) {
            Double right = (Double)expressions[i].eval(inputs, type);
            String op = ops[i-1];
            if (op.equals(MATH_MUL)) {
                left = left * right;
            }
            else if (op.equals(MATH_DIV)) {
                // division by zero yields NaN instead of infinity
                try {
                    left = left / right;
                    if (Double.isInfinite(left)) {
                        left = Double.NaN;
                    }
                }
                catch (ArithmeticException ex) {
                    left = Double.NaN;
                }
            }
            else if (op.equals(MATH_SUB)) {
                left = left - right;
            }
            else if (op.equals(MATH_ADD)) {
                left = left + right;
            }
            else if (op.equals(MATH_POW)) {
                left = Math.pow(left, right);
            }
            else if (op.equals(LOG_AND)) {
                // Any nonzero value counts as true. NaN != 0.0 holds, so NaN also counts as true.
                left = (left != 0.0 && right != 0.0) ? 1.0 : 0.0;
            }
            else if (op.equals(LOG_OR)) {
                left = (left != 0.0 || right != 0.0) ? 1.0 : 0.0;
            }

            else if (op.equals(CMP_LT)) {
                // Every ordered comparison involving NaN is false, giving 0.0.
                left = (left < right) ? 1.0 : 0.0;
            }
            else if (op.equals(CMP_LE)) {
                left = (left <= right) ? 1.0 : 0.0;
            }
            else if (op.equals(CMP_GT)) {
                left = (left > right) ? 1.0 : 0.0;
            }
            else if (op.equals(CMP_GE)) {
                left = (left >= right) ? 1.0 : 0.0;
            }
            else if (op.equals(CMP_EQ)) {
                // If either side is NaN, the difference is NaN and the test fails, so == yields
                // 0.0 and != yields 1.0. For example, 0.1 + 0.2 and 0.3 differ by about 5.5e-17,
                // so they compare equal.
                left = (Math.abs(left - right) < EQ_PRECISION) ? 1.0 : 0.0;
            }
            else if (op.equals(CMP_NE)) {
                left = (Math.abs(left - right) < EQ_PRECISION) ? 0.0 : 1.0;
            }
            else {
                // With assertions disabled, an unrecognized operator leaves left unchanged and the
                // loop continues.
                assert(false);
            }
        }
        return left;
    }

    Binary() {
    }

    /**
     * TypeExpression.fromFlatbuf picks the concrete subclass for each child, so nested chains
     * rebuild recursively.
     */
    Binary(FBBinary fbBinary) {
        String[] ops = new String[fbBinary.opsLength()];
        for (int i = 0; i < fbBinary.opsLength(); i++) {
            ops[i] = fbBinary.ops(i);
        }
        this.ops = ops;

        TypeExpression[] typeExpressions = new TypeExpression[fbBinary.expressionsLength()];
        for (int i = 0; i < fbBinary.expressionsLength(); i++) {
            typeExpressions[i] = TypeExpression.fromFlatbuf(fbBinary.expressions(i));
        }
        this.expressions = typeExpressions;
    }

    @Override
    public boolean equals(Object other){
        if (other == null || !this.getClass().equals(other.getClass())){
            return false;
        }
        Binary o = (Binary) other;
        return Arrays.deepEquals(this.ops, o.ops)
                && Arrays.deepEquals(this.expressions, o.expressions);
    }

    @Override
    public int toFlatbuf(FlatBufferBuilder builder){
        // Operator strings and child expressions are serialized before the vectors and the table
        // that point at them.
        int[] opsOffsets = FlatbufUtil.toFlatbufArray(builder, ops);
        int opsOffset = FBBinary.createOpsVector(builder, opsOffsets);
        int[] expressionOffsets = new int[this.expressions.length];
        for(int i=0; i < expressionOffsets.length; i++){
            expressionOffsets[i] = expressions[i].toFlatbuf(builder);
        }
        int expressionOffset = FBBinary.createExpressionsVector(builder, expressionOffsets);
        int binaryOffset = FBBinary.createFBBinary(builder, opsOffset, expressionOffset);
        int typeExOffset = FBTypeExpression.createFBTypeExpression(builder, FBTypeExpressionUnion.binary, binaryOffset);
        return typeExOffset;
    }

}
