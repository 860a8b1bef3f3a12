/*
 * Holds a single-layer logistic regression in single precision: the layer's raw outputs are
 * squashed by the sigmoid into the range 0 to 1. The constructor pulls targets, features, weights
 * and bias out of an FBLogisticReg32 FlatBuffers table, and toFlatbuf writes them back. toFlatbuf
 * wraps the table in an FBTransform union entry. The layer hooks return the one weight matrix and
 * bias for any layer index.
 */
package io.evdavex.predfun.beans;

import com.google.flatbuffers.FlatBufferBuilder;

import io.evdavex.predfun.fb.FBLogisticReg32;
import io.evdavex.predfun.fb.FBTransform;
import io.evdavex.predfun.fb.FBTransformUnion;

import java.util.Arrays;

public class LogisticRegression32 extends NN32 {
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
     * Applies 1 / (1 + e^-x) to each output in place and returns the same array. An output of 0
     * gives 0.5, 2 gives about 0.881 and -2 about 0.119. Large negative inputs make exp overflow
     * to Infinity, which yields 0 rather than an error.
     */
    protected float[] postProcessLayer(int layer, float[] layerOutputs) {
        for (int out = 0; out < layerOutputs.length; out++) {
            layerOutputs[out] = 1.0f / (1.0f + (float)Math.exp(-layerOutputs[out]));
        }
        return layerOutputs;
    }

    LogisticRegression32() {}

    /**
     * Reads each vector into a new array sized by the buffer's length field, so empty vectors
     * become empty arrays.
     */
    LogisticRegression32(FBLogisticReg32 fbLogisticReg32) {
        targets = new String[fbLogisticReg32.targetsLength()];
        for (int i = 0; i < fbLogisticReg32.targetsLength(); i++) {
            targets[i] = fbLogisticReg32.targets(i);
        }
        features = new String[fbLogisticReg32.featuresLength()];
        for (int i = 0; i < fbLogisticReg32.featuresLength(); i++) {
            features[i] = fbLogisticReg32.features(i);
        }
        weights = FlatbufUtil.to2Array(fbLogisticReg32.weights());
        bias = new float[fbLogisticReg32.biasLength()];
        for (int i = 0; i < fbLogisticReg32.biasLength(); i++) {
            bias[i] = fbLogisticReg32.bias(i);
        }
    }

    /**
     * Needs the exact same class. Float arrays compare by bit pattern, so NaN matches itself and
     * 0.0f differs from -0.0f.
     */
    @Override
    public boolean equals(Object other) {
        if (other == null || !this.getClass().equals(other.getClass())) {
            return false;
        }
        LogisticRegression32 o = (LogisticRegression32)other;
        return super.equals(other) &&
                Arrays.deepEquals(weights, o.weights) &&
                Arrays.equals(bias, o.bias);
    }

    /**
     * Strings and vectors are made first because FlatBuffers allows no nested object creation
     * while a table is open. The method returns the FBTransform offset rather than the regression
     * table's own offset.
     */
    public int toFlatbuf(FlatBufferBuilder builder)
    {
        int[] targetsOffsets = FlatbufUtil.toFlatbufArray(builder, targets);
        int targetsOffset = FBLogisticReg32.createTargetsVector(builder, targetsOffsets);
        int[] featuresOffsets = FlatbufUtil.toFlatbufArray(builder, features);
        int featuresOffset = FBLogisticReg32.createFeaturesVector(builder, featuresOffsets);
        int weightsOffset = FlatbufUtil.toFlatbufArray(builder, weights);
        int biasOffset = FBLogisticReg32.createBiasVector(builder, bias);
        int logisticR32Offset = FBLogisticReg32.createFBLogisticReg32(builder, targetsOffset,
                featuresOffset, weightsOffset, biasOffset);
        int transOffset = FBTransform.createFBTransform(builder,
                FBTransformUnion.FBLogisticReg32, logisticR32Offset);
        return transOffset;
    }
}
