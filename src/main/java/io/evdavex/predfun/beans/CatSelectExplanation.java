/*
 * Replaces a categorical field with a single numeric score, then normalizes it. Among the keys
 * equal to the field's string value, it takes the target mean with the largest magnitude and
 * writes it to one output. It then runs the normalizer over the whole map. A missing or unmatched
 * value gives NaN. It is serialized as an FBCatSelectExp inside an FBTransform union, with the
 * normalizer's own FBTransform nested in it.
 */
package io.evdavex.predfun.beans;

import com.google.flatbuffers.FlatBufferBuilder;

import io.evdavex.predfun.fb.FBCatSelectExp;
import io.evdavex.predfun.fb.FBNormalize;
import io.evdavex.predfun.fb.FBTransform;
import io.evdavex.predfun.fb.FBTransformUnion;

import java.util.Arrays;
import java.util.Map;

class CatSelectExplanation extends Transform {
    // Need to be very careful changing this. Use private if you can.
    public Normalize normalizer;
    /**
     * Parallel to keys: targetMeans[i] is the score for keys[i].
     */
    public double[] targetMeans;
    public String[] keys;
    public String field;
    public String output;

    @Override
    public Map apply(Map inputs) {
        String input = Utils.stringify(inputs.get(field));

        // Unlike BasisExpansionExplanation, a missing value here still passes through the
        // normalizer.
        if (input == null) {
            inputs.put(output, Double.NaN);
        }
        else {
            // Starting from NaN means the first match is always taken. Later matches replace it
            // only when their magnitude is strictly larger, so ties keep the earlier one. For
            // example, keys {"a", "a"} with means {0.4, -0.7} give -0.7 for input "a", and any
            // unmatched input gives NaN.
            double max = Double.NaN;
            for (int i = 0; i < keys.length; i++) {
                if (input.equals(keys[i])) {
                    if (Math.abs(targetMeans[i]) > Math.abs(max) || Double.isNaN(max)) {
                        max = targetMeans[i];
                    }
                }
            }
            inputs.put(output, new Double(max));
        }

        // The normalizer receives the whole map, not just this output.
        return normalizer.apply(inputs);
    }

    CatSelectExplanation() {
    }

    CatSelectExplanation(FBCatSelectExp fbCatSelectExp) {
        // The stored normalizer is an FBTransform union that is read as an FBNormalize table.
        normalizer = new Normalize((FBNormalize)fbCatSelectExp.normalizer().transform(new FBNormalize()));
        targetMeans = new double[fbCatSelectExp.targetMeansLength()];
        for(int i = 0; i < fbCatSelectExp.targetMeansLength(); i++){
            targetMeans[i] = fbCatSelectExp.targetMeans(i);
        }
        keys = new String[fbCatSelectExp.keysLength()];
        for(int i =0; i <fbCatSelectExp.keysLength(); i++){
            keys[i] = fbCatSelectExp.keys(i);
        }
        field = fbCatSelectExp.field();
        output = fbCatSelectExp.output();
    }

    @Override
    public boolean equals(Object other){
        if (other == null || !this.getClass().equals(other.getClass())){
            return false;
        }
        CatSelectExplanation o = (CatSelectExplanation) other;
        return this.normalizer.equals(o.normalizer)
                && Arrays.equals(this.targetMeans, o.targetMeans)
                && Arrays.deepEquals(this.keys, o.keys)
                && this.field.equals(o.field)
                && this.output.equals(o.output);
    }

    @Override
    public int toFlatbuf(FlatBufferBuilder builder){
        // Every child, including the nested normalizer, is built before the FBCatSelectExp table
        // that references it.
        int normalizerOffset = this.normalizer.toFlatbuf(builder);
        int targetMeansOffset = FBCatSelectExp.createTargetMeansVector(builder, this.targetMeans);
        int[] keysOffsets = FlatbufUtil.toFlatbufArray(builder, keys);
        int keyOffset = FBCatSelectExp.createKeysVector(builder, keysOffsets);
        int fieldOffset = builder.createString(this.field);
        int outputOffset = builder.createString(this.output);
        int catSelectExpOffset = FBCatSelectExp.createFBCatSelectExp(builder, normalizerOffset, targetMeansOffset, keyOffset, fieldOffset, outputOffset);
        int transOffset = FBTransform.createFBTransform(builder, FBTransformUnion.FBCatSelectExp, catSelectExpOffset);
        return transOffset;
    }
}
