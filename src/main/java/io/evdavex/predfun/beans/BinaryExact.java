/*
 * Compares two sub-expressions as strings using === or !==. It returns 1.0 for true and 0.0 for
 * false, so the result fits into numeric expression chains. A null on either side is never equal
 * to anything, including another null. It converts to and from an FBBinaryExact inside an
 * FBTypeExpression union.
 */
package io.evdavex.predfun.beans;

import com.google.flatbuffers.FlatBufferBuilder;

import io.evdavex.predfun.fb.FBBinaryExact;
import io.evdavex.predfun.fb.FBTypeExpression;
import io.evdavex.predfun.fb.FBTypeExpressionUnion;

import java.util.Arrays;
import java.util.Map;

class BinaryExact extends TypeExpression {

    static final String CMP_EQ = "===";
    static final String CMP_NE = "!==";

    public String op;
    public TypeExpression[] expressions;


    @Override
    Object eval(Map inputs, String type) {
        // Needs exactly two children. The type argument is ignored; both children are always
        // evaluated as strings.
        assert (expressions.length == 2);

        String left = (String) expressions[0].eval(inputs, TYPE_STRING);
        String right = (String) expressions[1].eval(inputs, TYPE_STRING);

        // This check runs before the operator is examined, so any op other than === returns 1.0
        // here.
        if (left == null || right == null) {
            return (op.equals(CMP_EQ)) ? 0.0 : 1.0;
        }

        if (op.equals(CMP_EQ)) {
            // Uses String.equals: case-sensitive, with no trimming.
            return (left.equals(right)) ? 1.0 : 0.0;
        } else if (op.equals(CMP_NE)) {
            return (left.equals(right)) ? 0.0 : 1.0;
        }
        else {
            // Reached only when both sides are non-null and the op is neither === nor !==.
            throw new IllegalArgumentException("Invalid operation");
        }
    }

    BinaryExact(){
    }

    BinaryExact(FBBinaryExact fbBinaryExact){
        TypeExpression[] typeExpressions = new TypeExpression[fbBinaryExact.expressionsLength()];
        for(int i=0; i < fbBinaryExact.expressionsLength(); i++){
            typeExpressions[i] = TypeExpression.fromFlatbuf(fbBinaryExact.expressions(i));
        }
        this.op = fbBinaryExact.op();
        this.expressions = typeExpressions;
    }

    @Override
    public boolean equals(Object other){
        if (other == null || !this.getClass().equals(other.getClass())){
            return false;
        }
        BinaryExact o = (BinaryExact) other;
        return this.op.equals(o.op) && Arrays.deepEquals(this.expressions, o.expressions);
    }

    @Override
    public int toFlatbuf(FlatBufferBuilder builder){
        // Strings and children are serialized before the vector and the table that reference them.
        int opOffset = builder.createString(this.op);
        int[] expressionOffsets = new int[this.expressions.length];
        for(int i=0; i < expressionOffsets.length; i++){
            expressionOffsets[i] = expressions[i].toFlatbuf(builder);
        }
        int expressionOffset = FBBinaryExact.createExpressionsVector(builder, expressionOffsets);
        int binaryExOffset = FBBinaryExact.createFBBinaryExact(builder, opOffset, expressionOffset);
        int typeExOffset = FBTypeExpression.createFBTypeExpression(builder, FBTypeExpressionUnion.binaryExact, binaryExOffset);
        return typeExOffset;
    }
}
