/*
 * Reverses standard-score normalization of one field in place by computing input * stdev + mean.
 * Field, mean and stdev round-trip through an FBDenormalize table wrapped in an FBTransform union.
 */
package io.evdavex.predfun.beans;

import com.google.flatbuffers.FlatBufferBuilder;

import io.evdavex.predfun.fb.FBDenormalize;
import io.evdavex.predfun.fb.FBTransform;
import io.evdavex.predfun.fb.FBTransformUnion;

import java.util.Map;

class Denormalize extends Transform {
    public String field;
    public double mean;
    public double stdev;

    public Map apply(Map inputs) {
        inputs.put(field, denormalize(mean, stdev, inputs.get(field)));
        return inputs;
    }

    /**
     * The Object overload converts the raw map value with Utils.floatify and then delegates to the
     * double overload. Both are static, so they can be called without an instance.
     */
    static Double denormalize(double mean, double stdev, Object input) {
        return denormalize(mean, stdev, Utils.floatify(input));
    }

    static Double denormalize(double mean, double stdev, double input) {
        // Example: mean 50, stdev 10 and input 1.5 give 1.5 * 10 + 50 = 65.0. A NaN input stays
        // NaN, and a zero stdev maps every finite input to mean.
        return new Double(input * stdev + mean);
    }

    Denormalize() { };

    Denormalize(FBDenormalize fbDenormalize) {
        field = fbDenormalize.field();
        mean = fbDenormalize.mean();
        stdev = fbDenormalize.stdev();
    }

    @Override
    public boolean equals(Object other) {
        if (other == null || !this.getClass().equals(other.getClass()))
            return false;
        Denormalize o = (Denormalize)other;
        return field.equals(o.field)
            && mean == o.mean
            && stdev == o.stdev;
    }

    public int toFlatbuf(FlatBufferBuilder builder) {
        int fieldOffset = builder.createString(field);
        int denormalizeOffset = FBDenormalize.createFBDenormalize(builder, fieldOffset, mean, stdev);
        int transOffset = FBTransform.createFBTransform(builder
                                                        , FBTransformUnion.FBDenormalize
                                                        , denormalizeOffset);
        return transOffset;
    }
}
