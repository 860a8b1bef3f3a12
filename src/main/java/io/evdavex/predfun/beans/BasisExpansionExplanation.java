/*
 * Adds a missing-value rule and a normalization step to the basis expansion. A non-NaN field value
 * is expanded by the parent and then passed through a Normalize transform, while a NaN value sets
 * every output to NaN and skips normalization. It is serialized as an FBBasisExExp that holds the
 * parent's FBTransform and the normalizer's.
 */
package io.evdavex.predfun.beans;

import com.google.flatbuffers.FlatBufferBuilder;

import io.evdavex.predfun.fb.FBBasisExExp;
import io.evdavex.predfun.fb.FBBasisExpansion;
import io.evdavex.predfun.fb.FBNormalize;
import io.evdavex.predfun.fb.FBTransform;
import io.evdavex.predfun.fb.FBTransformUnion;

import java.util.Map;

class BasisExpansionExplanation extends BasisExpansion {
    public Normalize normalizer;

    @Override
    public Map apply(Map inputs) {
        // Here a NaN value gives NaN outputs, whereas the parent alone would write 0.
        if (Double.isNaN(Utils.floatify(inputs.get(field)))) {
            for (int i = 0; i < outputs.length; i++) {
                inputs.put(outputs[i], Double.NaN);
            }
            return inputs;
        }
        else {
            return normalizer.apply(super.apply(inputs));
        }
    }

    BasisExpansionExplanation() {
    }

    BasisExpansionExplanation(FBBasisExExp fbBasisExExplanation) {
        // superClass is an FBTransform union; transform(new FBBasisExpansion()) reads it as that
        // table type before the parent constructor copies it.
        super((FBBasisExpansion)fbBasisExExplanation.superClass().transform(new FBBasisExpansion()));
        normalizer = new Normalize((FBNormalize)fbBasisExExplanation.normalizer().transform(new FBNormalize()));
    }

    @Override
    public boolean equals(Object other){
        if (other == null || !this.getClass().equals(other.getClass())){
            return false;
        }
        return super.equals(other) && this.normalizer.equals(((BasisExpansionExplanation) other).normalizer);
    }

    @Override
    public int toFlatbuf(FlatBufferBuilder builder){
        // The parent already wraps its table in an FBTransform, so that wrapped offset is what
        // gets nested inside FBBasisExExp.
        int superOffset = super.toFlatbuf(builder);
        int normalizerOffset = this.normalizer.toFlatbuf(builder);
        int beExpOffset = FBBasisExExp.createFBBasisExExp(builder, superOffset, normalizerOffset);
        int transOffset = FBTransform.createFBTransform(builder, FBTransformUnion.FBBasisExExp, beExpOffset);
        return transOffset;
    }
}
