/*
 * Clamps one numeric field of the input map into [min, max] in place, optionally rounding the
 * result. Its settings round-trip through an FBClip table wrapped in an FBTransform union.
 */
package io.evdavex.predfun.beans;

import com.google.flatbuffers.FlatBufferBuilder;

import io.evdavex.predfun.fb.FBClip;
import io.evdavex.predfun.fb.FBTransform;
import io.evdavex.predfun.fb.FBTransformUnion;

import java.util.Map;

class Clip extends Transform {
    public String field;
    public double min;
    public double max;
    public boolean round;

    public Map apply(Map inputs) {
        // The value is converted by Utils.floatify and then clamped as max(min, min(max, x)). With
        // min 0 and max 10, an input of 12.6 gives 10.0; with round set, 3.6 gives 4.0. If min
        // exceeds max, the result is always min. NaN passes through unrounded, but with round set
        // it becomes 0.0, because Math.round(NaN) is 0.
        if (round)
            inputs.put(field, new Double(Math.round(Math.max(min, Math.min(max, Utils.floatify(inputs.get(field)))))));
        else
            inputs.put(field, new Double(Math.max(min, Math.min(max, Utils.floatify(inputs.get(field))))));
        return inputs;
    }

    Clip() { };

    Clip(FBClip fbClip) {
            field = fbClip.field();
            min = fbClip.min();
            max = fbClip.max();
            round = fbClip.round();
    }

    @Override
    public boolean equals(Object other) {
        if (other == null || !this.getClass().equals(other.getClass()))
            return false;
        Clip o = (Clip)other;
        return field.equals(o.field)
            && min == o.min
            && max == o.max
            && round == o.round;
    }

    public int toFlatbuf(FlatBufferBuilder builder) {
        int fieldOffset = builder.createString(field);
        int fbClipOffset = FBClip.createFBClip(builder, fieldOffset, min, max, round);
        int transOffset = FBTransform.createFBTransform(builder
                                                        , FBTransformUnion.FBClip
                                                        , fbClipOffset);
        return transOffset;
    }
}
