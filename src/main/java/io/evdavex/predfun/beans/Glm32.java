/*
 * Holds a one-layer generalized linear model in single precision whose layer outputs are passed
 * through exp. The FBGlm32 constructor copies targets, features, weights and bias out of a
 * FlatBuffers table, and toFlatbuf writes the same four back. The written table is wrapped in an
 * FBTransform union entry. Each layer hook returns the same weights and bias whatever layer index
 * it is given, because the count is one.
 */
package io.evdavex.predfun.beans;

import com.google.flatbuffers.FlatBufferBuilder;

import io.evdavex.predfun.fb.FBGlm32;
import io.evdavex.predfun.fb.FBTransform;
import io.evdavex.predfun.fb.FBTransformUnion;

import java.util.Arrays;

public class Glm32 extends NN32 {
    public float[][] weights;
    public float[] bias;

    protected int getLayerCount() {
        return 1;
    }

    protected float[][] getWeights(int layer) {
        return weights;
    }

    protected float[] getBias(int layer) {
        return bias;
    }

    /**
     * Exponentiates each output in place, so the array passed in is changed and then returned. For
     * example, 0 becomes 1 and about 0.693 (ln 2) becomes 2.
     */
    protected float[] postProcessLayer(int layer, float[] layerOutputs) {
        for (int out = 0; out < layerOutputs.length; out++) {
            layerOutputs[out] = (float)Math.exp(layerOutputs[out]);
        }
        return layerOutputs;
    }

    Glm32() {}

    /**
     * Copies each target, feature and bias value into fresh Java arrays sized by the buffer's
     * vector lengths; an empty vector gives an empty array.
     */
    Glm32(FBGlm32 fbGlm32) {
        targets = new String[fbGlm32.targetsLength()];
        for (int i = 0; i < fbGlm32.targetsLength(); i++) {
            targets[i] = fbGlm32.targets(i);
        }
        features = new String[fbGlm32.featuresLength()];
        for (int i = 0; i < fbGlm32.featuresLength(); i++) {
            features[i] = fbGlm32.features(i);
        }
        weights = FlatbufUtil.to2Array(fbGlm32.weights());
        bias = new float[fbGlm32.biasLength()];
        for (int i = 0; i < fbGlm32.biasLength(); i++) {
            bias[i] = fbGlm32.bias(i);
        }
    }

    /**
     * The exact class check makes a subclass instance unequal even with the same data.
     * Arrays.equals on floats compares bit patterns, so NaN matches NaN but 0.0f and -0.0f differ.
     */
    @Override
    public boolean equals(Object other) {
        if (other == null || !this.getClass().equals(other.getClass())) {
            return false;
        }
        Glm32 o = (Glm32)other;
        return super.equals(other) &&
                Arrays.deepEquals(weights, o.weights) &&
                Arrays.equals(bias, o.bias);
    }

    /**
     * The strings and vectors are created before createFBGlm32 because FlatBuffers cannot build
     * them while a table is open. The returned offset is the FBTransform wrapper, not the FBGlm32
     * table itself.
     */
    public int toFlatbuf(FlatBufferBuilder builder)
    {
        int[] targetsOffsets = FlatbufUtil.toFlatbufArray(builder, targets);
        int targetsOffset = FBGlm32.createTargetsVector(builder, targetsOffsets);
        int[] featuresOffsets = FlatbufUtil.toFlatbufArray(builder, features);
        int featuresOffset = FBGlm32.createFeaturesVector(builder, featuresOffsets);
        int weightsOffset = FlatbufUtil.toFlatbufArray(builder, weights);
        int biasOffset = FBGlm32.createBiasVector(builder, bias);
        int glm32Offset = FBGlm32.createFBGlm32(builder, targetsOffset,
                featuresOffset, weightsOffset, biasOffset);
        int transOffset = FBTransform.createFBTransform(builder,
                FBTransformUnion.FBGlm32, glm32Offset);
        return transOffset;
    }
}
