/*
 * Double-precision single-layer logistic regression whose outputs pass through the sigmoid. Its
 * parameters are read from and written to an FBLogisticReg64 FlatBuffers table. The buffer
 * constructor copies targets, features, weights and bias into arrays. toFlatbuf serializes those
 * four and wraps the table as an FBTransform union member. Since getLayerCount is one, the weight
 * and bias hooks ignore the layer index and return the same arrays.
 */
package io.evdavex.predfun.beans;

import com.google.flatbuffers.FlatBufferBuilder;

import io.evdavex.predfun.fb.FBLogisticReg64;
import io.evdavex.predfun.fb.FBTransform;
import io.evdavex.predfun.fb.FBTransformUnion;

import java.util.Arrays;

public class LogisticRegression64 extends NN64 {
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
     * Maps each output x to 1 / (1 + e^-x), overwriting the given array. For x = 0 the result is
     * 0.5, for x = 3 about 0.953.
     */
    protected double[] postProcessLayer(int layer, double[] layerOutputs) {
        for (int out = 0; out < layerOutputs.length; out++) {
            layerOutputs[out] = 1.0 / (1.0 + Math.exp(-layerOutputs[out]));
        }
        return layerOutputs;
    }

    LogisticRegression64() {}

    /**
     * Copies every target, feature and bias entry out of the buffer into fresh arrays of matching
     * length.
     */
    LogisticRegression64(FBLogisticReg64 fbLogisticReg64) {
        targets = new String[fbLogisticReg64.targetsLength()];
        for (int i = 0; i < fbLogisticReg64.targetsLength(); i++) {
            targets[i] = fbLogisticReg64.targets(i);
        }
        features = new String[fbLogisticReg64.featuresLength()];
        for (int i = 0; i < fbLogisticReg64.featuresLength(); i++) {
            features[i] = fbLogisticReg64.features(i);
        }
        weights = FlatbufUtil.to2Array(fbLogisticReg64.weights());
        bias = new double[fbLogisticReg64.biasLength()];
        for (int i = 0; i < fbLogisticReg64.biasLength(); i++) {
            bias[i] = fbLogisticReg64.bias(i);
        }
    }

    /**
     * Equality needs the same class, equal base data and equal weights and bias. Arrays.equals
     * treats NaN as equal to NaN and 0.0 as different from -0.0.
     */
    @Override
    public boolean equals(Object other) {
        if (other == null || !this.getClass().equals(other.getClass())) {
            return false;
        }
        LogisticRegression64 o = (LogisticRegression64)other;
        return super.equals(other) &&
                Arrays.deepEquals(weights, o.weights) &&
                Arrays.equals(bias, o.bias);
    }

    /**
     * Child strings and vectors come before createFBLogisticReg64 opens its table. The returned
     * offset is that of the FBTransform wrapper.
     */
    public int toFlatbuf(FlatBufferBuilder builder)
    {
        int[] targetsOffsets = FlatbufUtil.toFlatbufArray(builder, targets);
        int targetsOffset = FBLogisticReg64.createTargetsVector(builder, targetsOffsets);
        int[] featuresOffsets = FlatbufUtil.toFlatbufArray(builder, features);
        int featuresOffset = FBLogisticReg64.createFeaturesVector(builder, featuresOffsets);
        int weightsOffset = FlatbufUtil.toFlatbufArray(builder, weights);
        int biasOffset = FBLogisticReg64.createBiasVector(builder, bias);
        int logisticR64Offset = FBLogisticReg64.createFBLogisticReg64(builder, targetsOffset,
                featuresOffset, weightsOffset, biasOffset);
        int transOffset = FBTransform.createFBTransform(builder,
                FBTransformUnion.FBLogisticReg64, logisticR64Offset);
        return transOffset;
    }
}
