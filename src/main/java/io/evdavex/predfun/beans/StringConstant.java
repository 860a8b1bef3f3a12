/*
 * A typed expression that always yields the fixed string value and ignores the inputs map. It
 * serializes as an FBStringConstant wrapped in an FBTypeExpression tagged stringConstant.
 */
package io.evdavex.predfun.beans;

import com.google.flatbuffers.FlatBufferBuilder;

import io.evdavex.predfun.fb.FBStringConstant;
import io.evdavex.predfun.fb.FBTypeExpression;
import io.evdavex.predfun.fb.FBTypeExpressionUnion;

import java.util.Map;

class StringConstant extends TypeExpression {
	public String value;

	//public functions ------------------------------------------
	@Override
	Object eval(Map inputs, String type) {
    // Callers may request no type or "string". Any other type fails, but only when assertions are
    // enabled.
    assert (type == null) || (type.equals("string"));
		return value;
	}

	StringConstant() {
	}

	StringConstant(FBStringConstant fbStringConstant) {
		this.value = fbStringConstant.value();
	}

	@Override
	public boolean equals(Object other) {
		if  ( (other == null) || (!(getClass().equals(other.getClass())))) {
			return false;
		}
		StringConstant o = (StringConstant) other;
		// Equality is by string content, and value must be non-null here.
		return value.equals(o.value);
	}

	@Override
	public int toFlatbuf(FlatBufferBuilder builder) {
		int valueOffset = builder.createString(value);
		int stringConOffset = FBStringConstant.createFBStringConstant(builder, valueOffset);
		int typeExOffset = FBTypeExpression.createFBTypeExpression(builder, FBTypeExpressionUnion.stringConstant, stringConOffset);
		return typeExOffset;
	}
}
