/*
 * Double-precision twin of the single-layer GLM. It reads and writes an FBGlm64 FlatBuffers table
 * and applies exp to every layer output. The constructor fills targets, features, weights and bias
 * from the buffer, and toFlatbuf serializes them in that order. toFlatbuf then wraps the result as
 * an FBGlm64 member of the FBTransform union. The layer hooks ignore their index and always hand
 * back the single weight matrix and bias.
 */
package io.evdavex.predfun.beans;

import com.google.flatbuffers.FlatBufferBuilder;

import io.evdavex.predfun.fb.FBGlm64;
import io.evdavex.predfun.fb.FBTransform;
import io.evdavex.predfun.fb.FBTransformUnion;

import java.util.Arrays;

public class Glm64 extends NN64 {
    public double[][] weights;
    public double[] bias;

    protected int getLayerCount() {
        return 1;
    }

    protected double[][] getWeights(int layer) {
        return weights;
    }

    protected double[] getBias(int layer) {
        return bias;
    }

    /**
     * Replaces each output with e raised to it, mutating the given array. An output of 1.0 becomes
     * about 2.718, and very large outputs overflow to Infinity.
     */
    protected double[] postProcessLayer(int layer, double[] layerOutputs) {
        for (int out = 0; out < layerOutputs.length; out++) {
            layerOutputs[out] = Math.exp(layerOutputs[out]);
        }
        return layerOutputs;
    }

    Glm64() {}

    /**
     * Each vector is copied into a new array whose length comes from the buffer, so zero-length
     * vectors give empty arrays rather than null.
     */
    Glm64(FBGlm64 fbGlm64) {
        targets = new String[fbGlm64.targetsLength()];
        for (int i = 0; i < fbGlm64.targetsLength(); i++) {
            targets[i] = fbGlm64.targets(i);
        }
        features = new String[fbGlm64.featuresLength()];
        for (int i = 0; i < fbGlm64.featuresLength(); i++) {
            features[i] = fbGlm64.features(i);
        }
        weights = FlatbufUtil.to2Array(fbGlm64.weights());
        bias = new double[fbGlm64.biasLength()];
        for (int i = 0; i < fbGlm64.biasLength(); i++) {
            bias[i] = fbGlm64.bias(i);
        }
    }

    /**
     * Requires the exact same class. Doubles compare by bit pattern in Arrays.equals, so NaN
     * equals NaN while 0.0 and -0.0 do not.
     */
    @Override
    public boolean equals(Object other) {
        if (other == null || !this.getClass().equals(other.getClass())) {
            return false;
        }
        Glm64 o = (Glm64)other;
        return super.equals(other) &&
                Arrays.deepEquals(weights, o.weights) &&
                Arrays.equals(bias, o.bias);
    }

    /**
     * Child strings and vectors must exist before createFBGlm64 opens the table. The caller
     * receives the FBTransform offset, ready to place in a list of transforms.
     */
    public int toFlatbuf(FlatBufferBuilder builder)
    {
        int[] targetsOffsets = FlatbufUtil.toFlatbufArray(builder, targets);
        int targetsOffset = FBGlm64.createTargetsVector(builder, targetsOffsets);
        int[] featuresOffsets = FlatbufUtil.toFlatbufArray(builder, features);
        int featuresOffset = FBGlm64.createFeaturesVector(builder, featuresOffsets);
        int weightsOffset = FlatbufUtil.toFlatbufArray(builder, weights);
        int biasOffset = FBGlm64.createBiasVector(builder, bias);
        int glm64Offset = FBGlm64.createFBGlm64(builder, targetsOffset,
                featuresOffset, weightsOffset, biasOffset);
        int transOffset = FBTransform.createFBTransform(builder,
                FBTransformUnion.FBGlm64, glm64Offset);
        return transOffset;
    }
}
