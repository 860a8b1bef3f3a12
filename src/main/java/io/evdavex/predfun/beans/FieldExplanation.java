/*
 * Replaces one field's value with the strongest contribution computed by a nested explanations
 * transform run on that field alone. apply copies the field into a fresh map and runs the nested
 * transform on it. It then drops the original key from the output and stores the remaining value
 * of greatest magnitude back into the caller's map. Serialization writes the nested transform
 * before the FBFieldExp table that refers to it.
 */
package io.evdavex.predfun.beans;

import com.google.flatbuffers.FlatBufferBuilder;

import io.evdavex.predfun.fb.FBFieldExp;
import io.evdavex.predfun.fb.FBTransform;
import io.evdavex.predfun.fb.FBTransformUnion;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

class FieldExplanation extends Transform {
    public String field;
    public Transform explanations;

    @SuppressWarnings("unchecked")
    public Map apply(Map inputs) {
        // A fresh map means the nested transform sees no other inputs and writes nothing into the
        // caller's map.
        Map fieldInput = new HashMap();
        fieldInput.put(field, inputs.get(field));
        Map contributions = this.explanations.apply(fieldInput);
        // Removing the source key leaves only what the nested transform produced, so the input
        // value itself can't win. Values are treated as Double, so any other value type throws
        // ClassCastException inside maxAbs.
        contributions.remove(field);
        inputs.put(field, maxAbs(contributions.values()));
        return inputs;
    }

    // Value with the largest magnitude, skipping NaNs; NaN if there is none.
    private Double maxAbs(Collection<Double> v) {
        Double max = Double.NaN;
        // maxabs starts at 0, so a value must be nonzero to win: {0.0, 0.0} returns NaN. {-3.0,
        // 2.0} returns -3.0 with its sign kept, and on ties the first value seen stays.
        Double maxabs = 0.0;
        for (Double x : v) {
            if ((!x.isNaN())
                && Math.abs(x) > maxabs) {
                max = x;
                maxabs = Math.abs(max);
            }
        }
        return max;
    }

    FieldExplanation() { };

    FieldExplanation(FBFieldExp fbFieldExp) {
        field = fbFieldExp.field();
        explanations = Transform.fromFlatbuf(fbFieldExp.explanations());
    }

    @Override
    public boolean equals(Object other) {
        if (other == null || !this.getClass().equals(other.getClass()))
            return false;
        FieldExplanation o = (FieldExplanation)other;
        return field.equals(o.field)
            && explanations.equals(o.explanations);
    }

    public int toFlatbuf(FlatBufferBuilder builder) {
        int fieldOffset = builder.createString(field);
        int expOffset = explanations.toFlatbuf(builder);
        int fieldExpOffset = FBFieldExp.createFBFieldExp(builder, fieldOffset, expOffset);
        int transOffset = FBTransform.createFBTransform(builder
                                                        , FBTransformUnion.FBFieldExp
                                                        , fieldExpOffset);
        return transOffset;
    }
}
