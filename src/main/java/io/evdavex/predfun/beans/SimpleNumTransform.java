/*
 * Fills in a missing numeric value. apply reads field from the map and converts it with
 * Utils.floatify. It stores average in its place when the result is NaN, and the converted value
 * otherwise, so the stored value is always a Double.
 */
package io.evdavex.predfun.beans;

import com.google.flatbuffers.FlatBufferBuilder;

import io.evdavex.predfun.fb.FBSimpleNumTransform;
import io.evdavex.predfun.fb.FBTransform;
import io.evdavex.predfun.fb.FBTransformUnion;

import java.util.Map;

class SimpleNumTransform extends Transform {
	public String field;
	public double average;

	// Public Functions -------------------------------------------------------------//
	@Override
	public Map apply(Map inputs) {
		inputs.put(field, simpleTransform(average, inputs.get(field)));
		return inputs;
	}

	private Double simpleTransform(double average, Object input) {
		// This overload converts the raw map value so that the NaN check below works on a
		// primitive double.
		return simpleTransform(average, Utils.floatify(input));
	}

	// missing values (NaN) are replaced by the average
	private Double simpleTransform(double average, double input) {
		if (Double.isNaN(input)) {
			// Example: with average 3.5, a NaN input becomes 3.5, while 2.0 stays 2.0.
			return average;
		}
		return input;
	
	}

	SimpleNumTransform() {
	}

	SimpleNumTransform(FBSimpleNumTransform fbSimpleNumTransform) {
		field = fbSimpleNumTransform.field();
		average = fbSimpleNumTransform.average();
	}

	@Override
	public boolean equals(Object other) {
		if  ( (other == null) || (!(getClass().equals(other.getClass())))) {
			return false;
		}
		SimpleNumTransform o = (SimpleNumTransform) other;
		return field.equals(o.field) && (average == o.average);
	}

	@Override
	public int toFlatbuf(FlatBufferBuilder builder) {
		int fieldOffset = builder.createString(field);
		int simpleNumOffset = FBSimpleNumTransform.createFBSimpleNumTransform(builder, fieldOffset, average);
		int transOffset = FBTransform.createFBTransform(builder, FBTransformUnion.FBSimpleNumTransform, simpleNumOffset);
		return transOffset;
	}
}
