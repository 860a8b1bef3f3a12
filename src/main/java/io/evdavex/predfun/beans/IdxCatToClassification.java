/*
 * Turns a numeric score in the input map into one of two category labels by comparing it with a
 * threshold. The label is written under a result key in the same map. Settings come from an
 * FBIdxCatToClass FlatBuffers table and are written back to one, wrapped as an FBTransform union
 * member.
 */
package io.evdavex.predfun.beans;

import com.google.flatbuffers.FlatBufferBuilder;

import io.evdavex.predfun.fb.FBIdxCatToClass;
import io.evdavex.predfun.fb.FBTransform;
import io.evdavex.predfun.fb.FBTransformUnion;

import java.util.Arrays;
import java.util.Map;

/**
 * cat_mapping is expected to hold at least two labels: index 0 for scores at or below thr, index 1
 * for scores above it.
 */
class IdxCatToClassification extends Transform {
    public String field;
    public String res_field;
    public String[] cat_mapping;
    public double thr;

    public Map apply(Map inputs)
    {
        // The value must be a Double; a missing field throws NullPointerException on unboxing, and
        // another type throws ClassCastException. With thr 0.5, a score of 0.7 picks
        // cat_mapping[1] and exactly 0.5 picks cat_mapping[0].
        if (((Double) (inputs.get(field))) > thr) {
            inputs.put(res_field, cat_mapping[1]);
        } else {
            inputs.put(res_field, cat_mapping[0]);
        }

        // The input map is mutated in place and returned.
        return inputs;
    }


    IdxCatToClassification() {}

    IdxCatToClassification(FBIdxCatToClass fb) {
        field = fb.field();
        res_field = fb.resField();
        cat_mapping = new String[fb.catMappingLength()];
        for (int i = 0; i < fb.catMappingLength(); i++) {
            cat_mapping[i] = fb.catMapping(i);
        }
        thr = fb.thr();
    }

    @Override
    public boolean equals(Object other) {
        if (other == null || !this.getClass().equals(other.getClass())) {
            return false;
        }
        else {
            IdxCatToClassification o = (IdxCatToClassification) other;
            // Plain equals on field and res_field throws if this instance's names are null. The
            // thr comparison uses ==, so a NaN threshold never compares equal.
            return this.field.equals(o.field) &&
                    this.res_field.equals(o.res_field) &&
                    Arrays.equals(this.cat_mapping, o.cat_mapping) &&
                    this.thr == o.thr;
        }
    }

    /**
     * The three kinds of strings and the mapping vector must all be created before the table. The
     * threshold is stored inline as a scalar.
     */
    public int toFlatbuf(FlatBufferBuilder builder) {
        int fieldOffset = builder.createString(this.field);
        int resFieldOffset = builder.createString(this.res_field);
        int[] catOffsets = new int[this.cat_mapping.length];
        for (int i = 0; i < this.cat_mapping.length; i++) {
            catOffsets[i] = builder.createString(this.cat_mapping[i]);
        }
        int catOffset = FBIdxCatToClass.createCatMappingVector(builder,
                catOffsets);
        int idxCatToClassOffset = FBIdxCatToClass.createFBIdxCatToClass(builder,
                fieldOffset, resFieldOffset, catOffset, this.thr);
        int transOffset = FBTransform.createFBTransform(builder,
                FBTransformUnion.FBIdxCatToClass, idxCatToClassOffset);
        return transOffset;
    }


}
