/*
 * Standardizes one field in place: its value becomes (x - mean) / (stdev + eps) with eps =
 * Math.ulp(1.0), or zero when stdev is near zero. The Object overloads first turn the map value
 * into a double through Utils.floatify, then delegate to the four-argument form that does the
 * arithmetic.
 */
package io.evdavex.predfun.beans;

import com.google.flatbuffers.FlatBufferBuilder;

import io.evdavex.predfun.fb.FBNormalize;
import io.evdavex.predfun.fb.FBTransform;
import io.evdavex.predfun.fb.FBTransformUnion;

import java.util.Map;

class Normalize extends Transform {

	public String field;

	public double mean;

	public double stdev;

	@Override
	public Map apply(Map inputs) {
		// Writes under the same key it read, replacing the raw value with a Double, and returns
		// the map it was given.
		inputs.put(field, normalize(this.mean, this.stdev, inputs.get(field)));
		return inputs;
	}

	private Double normalize(double mean, double stdev, Object input) {
		// Math.ulp(1.0) is 2^-52, the gap between 1.0 and the next double; it keeps the divisor
		// non-zero when stdev is 0.
		return normalize(mean, stdev, Math.ulp(1.0), input);
	}

	private Double normalize(double mean, double stdev, double input) {
		return normalize(mean, stdev, Math.ulp(1.0), input);
	}

	private Double normalize(double mean, double stdev, double eps, Object input) {
		return normalize(mean, stdev, eps, Utils.floatify(input));
	}

	private Double normalize(double mean, double stdev, double eps, double input) {
		// Example: input 7, mean 5, stdev 2 gives (7 - 5) / (2 + 2^-52), about 1.0.
		double y = ((input - mean) / (stdev + eps));
		// A stdev below ten ulps is treated as constant; multiplying by 0.0 keeps NaN for NaN or
		// infinite input and gives -0.0 for negative input.
		if (Math.abs(stdev) / 10 < eps) {
			y = input * 0.0;
		}
		return new Double(y);
	}

    Normalize() {}
    Normalize(FBNormalize fbNormalize) {
        field = fbNormalize.field();
        mean = fbNormalize.mean();
        stdev = fbNormalize.stdev();
    }

    @Override
    public boolean equals(Object other) {
        if (other == null || !getClass().equals(other.getClass())) {
            return false;
        }

        Normalize o = (Normalize) other;
        // Exact double comparison, so a NaN mean or stdev never compares equal; field must be
        // non-null.
        return (field.equals(o.field) && mean == o.mean && stdev == o.stdev);
    }

    @Override
    public int toFlatbuf(FlatBufferBuilder builder) {
        int fieldOffset = builder.createString(field);
        int normalizeOffset = FBNormalize.createFBNormalize(builder, fieldOffset, mean, stdev);
        int transOffset = FBTransform.createFBTransform(builder, FBTransformUnion.FBNormalize, normalizeOffset);
        return transOffset;
    }
}
