/*
 * Evaluates to a fixed number that is stored as text and parsed on every eval call. Serialization
 * writes the text as a string inside an FBNumberConstant, wrapped in the FBTypeExpression union.
 */
package io.evdavex.predfun.beans;

import com.google.flatbuffers.FlatBufferBuilder;

import io.evdavex.predfun.fb.FBNumberConstant;
import io.evdavex.predfun.fb.FBTypeExpression;
import io.evdavex.predfun.fb.FBTypeExpressionUnion;

import java.util.Map;

class NumberConstant extends TypeExpression {

	public String value;

	@Override
	Object eval(Map inputs, String type) {
		// Only checked when assertions are enabled; otherwise any type is accepted.
		assert(type == null || type.equals("number"));
		// Null or empty text evaluates to NaN; other text goes through Double.parseDouble, which
		// throws NumberFormatException on non-numeric input.
		return ((value == null || value.equals("")) ? Double.NaN
				: Double.parseDouble(value));
	}

    NumberConstant() {}
    NumberConstant(FBNumberConstant fbNumberConstant) {
        value = fbNumberConstant.value();
    }

    @Override
    public boolean equals(Object other) {
        if (other == null || !getClass().equals(other.getClass())) {
            return false;
        }

        NumberConstant o = (NumberConstant) other;
        // Compares the text, so "1" and "1.0" are not equal, and a null value throws.
        return value.equals(o.value);
    }

    @Override
    public int toFlatbuf(FlatBufferBuilder builder) {
        int valueOffset = builder.createString(value);
        int numberConOffset = FBNumberConstant.createFBNumberConstant(builder, valueOffset);
        // The union tag numberConstant tells the reader which member the offset holds.
        int typeExOffset = FBTypeExpression.createFBTypeExpression(builder, FBTypeExpressionUnion.numberConstant, numberConOffset);
        return typeExOffset;
    }
}
