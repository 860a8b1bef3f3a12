/*
 * Holds the parameters of a float32 feed-forward network and post-processes each layer's outputs.
 * Layer count, weights and biases are exposed through overridden accessors. postProcessLayer first
 * applies an optional highway gate that mixes a layer's output with its input. If no gate ran, it
 * may then apply per-unit normalization with a scale and shift, followed by an optional parametric
 * ReLU. The constructor reads every array from an FBNeuralNet32 flatbuffer, and toFlatbuf writes
 * the same fields back wrapped as an FBTransform.
 */
package io.evdavex.predfun.beans;

import com.google.flatbuffers.FlatBufferBuilder;

import io.evdavex.predfun.fb.FBNeuralNet32;
import io.evdavex.predfun.fb.FBTransform;
import io.evdavex.predfun.fb.FBTransformUnion;

import java.util.Arrays;

public class NeuralNet32 extends NN32 {
    public float[][][] weights;
    public float[][] bias;
    public float[][] mean;
    public float[][] stdev;
    public float[][] beta;
    public float[][] gamma;
    public float[][] alpha;
    /**
     * One epsilon per layer, used when eps_tf has no non-empty row for that layer.
     */
    public float[] eps;
    /**
     * Optional per-unit epsilons indexed [layer][out], which take precedence over eps.
     */
    public float[][] eps_tf;
    /**
     * Indexed [layer][out][inp]; a layer whose entry is empty gets no highway gate.
     */
    public float[][][] highway_weights;
    public float[][] highway_bias;

    @Override
    protected int getLayerCount() {
        return weights.length;
    }

    @Override
    protected float[][] getWeights(int layer) {
        return weights[layer];
    }

    @Override
    protected float[] getBias(int layer) {
        return bias[layer];
    }

    protected float[][] getHighwayWeights(int layer) { return highway_weights[layer]; }

    protected float[] getHighwayBias(int layer) { return highway_bias[layer]; }

    @Override
    protected float[] postProcessLayer(int layer, float[] layerOutputs) {
        // With null inputs the highway gate never runs on this path, but normalization and the
        // activation still can.
        return postProcessLayer(layer, null, layerOutputs);
    }

    @Override
    protected float[] postProcessLayer(int layer, float[] layerInputs, float[] layerOutputs) {
        boolean isHighway = false;
        // highway gating only when this layer has highway params and input/output sizes match
        if (layerInputs != null && highway_weights != null && highway_bias != null && highway_weights.length > layer && highway_bias.length > layer && highway_weights[layer].length != 0 && highway_bias[layer].length != 0 && layerInputs.length == layerOutputs.length) {
            isHighway = true;
            float[] hbias = getHighwayBias(layer);
            float[][] hweights = getHighwayWeights(layer);
            // The gate loops over hbias.length units. hweights therefore needs that many rows,
            // each at least layerInputs.length wide, and hbias can be no longer than the outputs.
            // Example: a weighted sum of 0 gives t = 0.5, so the new output is the average of the
            // layer output and its input. Large positive sums keep the layer output, and large
            // negative sums pass the input through.
            for(int out=0; out<hbias.length; out++) {
                float sum = hbias[out];
                for(int inp=0; inp<layerInputs.length; inp++) {
                    sum += layerInputs[inp] * hweights[out][inp];
                }
                // sigmoid transform gate mixing layer output with its input
                float t = 1f / (1f + (float) Math.exp(-sum));
                layerOutputs[out] = layerOutputs[out]*t + layerInputs[out]*(1-t);
            }
        }
        // Per-unit epsilons are used only when eps_tf has a row for this layer; an empty row still
        // falls back to eps[layer].
        boolean hasIndividualEps = eps_tf != null && eps_tf.length > layer;
        for(int out=0; out<layerOutputs.length; out++) {
            // not highway
            if (!isHighway && mean.length > layer && mean[layer].length != 0 && stdev.length > layer && stdev[layer].length != 0 && gamma[layer].length != 0 && beta[layer].length != 0) {
                // Gamma and beta are indexed without a length check, so they need a row for every
                // layer where mean and stdev have one. The epsilon is added directly to stdev.
                // Example: x = 3, mean = 1, stdev = 1.9, eps = 0.1, gamma = 2, beta = 0.5 gives (3
                // - 1) / 2 = 1, then 2 * 1 + 0.5 = 2.5.
                float curEps = hasIndividualEps && eps_tf[layer].length > 0 ? eps_tf[layer][out]: eps[layer];
                layerOutputs[out] = (layerOutputs[out] - mean[layer][out]) / (stdev[layer][out] + curEps);
                layerOutputs[out] = gamma[layer][out] * layerOutputs[out] + beta[layer][out];
            }
            // alpha needs a row for every layer that reaches this point. A non-empty row keeps
            // positives and scales negatives; for example, alpha 0.1 turns -2 into -0.2 and leaves
            // 3 unchanged.
            if (alpha[layer].length != 0) {
                layerOutputs[out] = Math.max(0f, layerOutputs[out]) + Math.min(0f, layerOutputs[out]) * alpha[layer][out];
            }
        }
        return layerOutputs;
    }

    NeuralNet32(){

    }

    /**
     * Required arrays become empty when absent from the flatbuffer. eps, eps_tf and the highway
     * arrays stay null instead; postProcessLayer checks eps_tf and the highway arrays for null,
     * and toFlatbuf checks all four.
     */
    NeuralNet32(FBNeuralNet32 fbNeuralNet32) {
        this.targets = new String[fbNeuralNet32.targetsLength()];
        for(int i=0; i<fbNeuralNet32.targetsLength(); i++) {
            this.targets[i] = fbNeuralNet32.targets(i);
        }
        this.features = new String[fbNeuralNet32.featuresLength()];
        for(int i=0; i<fbNeuralNet32.featuresLength(); i++) {
            this.features[i] = fbNeuralNet32.features(i);
        }
        this.weights = FlatbufUtil.to3Array(fbNeuralNet32.weights());
        this.bias = new float[fbNeuralNet32.biasLength()][];
        for(int i=0; i<fbNeuralNet32.biasLength(); i++) {
            this.bias[i] = FlatbufUtil.toArray(fbNeuralNet32.bias(i));
        }
        this.mean = new float[fbNeuralNet32.meanLength()][];
        for(int i=0; i<fbNeuralNet32.meanLength(); i++) {
            this.mean[i] = FlatbufUtil.toArray(fbNeuralNet32.mean(i));
        }
        this.stdev = new float[fbNeuralNet32.stdevLength()][];
        for(int i=0; i<fbNeuralNet32.stdevLength(); i++) {
            this.stdev[i] = FlatbufUtil.toArray(fbNeuralNet32.stdev(i));
        }
        this.beta = new float[fbNeuralNet32.betaLength()][];
        for(int i=0; i<fbNeuralNet32.betaLength(); i++) {
            this.beta[i] = FlatbufUtil.toArray(fbNeuralNet32.beta(i));
        }
        this.gamma = new float[fbNeuralNet32.gammaLength()][];
        for(int i=0; i<fbNeuralNet32.gammaLength(); i++) {
            this.gamma[i] = FlatbufUtil.toArray(fbNeuralNet32.gamma(i));
        }
        this.alpha = new float[fbNeuralNet32.alphaLength()][];
        for(int i=0; i<fbNeuralNet32.alphaLength(); i++) {
            this.alpha[i] = FlatbufUtil.toArray(fbNeuralNet32.alpha(i));
        }
        if (fbNeuralNet32.epsLength() != 0) {
            this.eps = new float[fbNeuralNet32.epsLength()];
            for(int i=0; i<fbNeuralNet32.epsLength(); i++) {
                this.eps[i] = fbNeuralNet32.eps(i);
            }
        }
        if (fbNeuralNet32.epsTfLength() != 0) {
            this.eps_tf = new float[fbNeuralNet32.epsTfLength()][];
            for (int i = 0; i < fbNeuralNet32.epsTfLength(); i++) {
                this.eps_tf[i] = FlatbufUtil.toArray(fbNeuralNet32.epsTf(i));
            }
        }
        // Highway weights arrive as one nested object read through to3Array, so their absence is
        // detected by null rather than by a length.
        if (fbNeuralNet32.highwayWeights() != null) {
            this.highway_weights = FlatbufUtil.to3Array(fbNeuralNet32.highwayWeights());
        }
        if (fbNeuralNet32.highwayBiasLength() != 0) {
            this.highway_bias = new float[fbNeuralNet32.highwayBiasLength()][];
            for (int i = 0; i < fbNeuralNet32.highwayBiasLength(); i++) {
               this.highway_bias[i] = FlatbufUtil.toArray(fbNeuralNet32.highwayBias(i));
            }
        }

    }

    @Override
    public boolean equals(Object other) {
        if (other == null || !getClass().equals(other.getClass())) {
            return false;
        }

        NeuralNet32 o = (NeuralNet32) other;
        // eps is one-dimensional and uses Arrays.equals. Every other array is nested and needs
        // deepEquals to compare contents rather than inner array references.
        return super.equals(other) && Arrays.deepEquals(this.weights, o.weights)
        && Arrays.deepEquals(this.bias, o.bias)
        && Arrays.deepEquals(this.mean, o.mean)
        && Arrays.deepEquals(this.stdev, o.stdev)
        && Arrays.deepEquals(this.beta, o.beta)
        && Arrays.deepEquals(this.gamma, o.gamma)
        && Arrays.deepEquals(this.alpha, o.alpha)
        && Arrays.equals(this.eps, o.eps)
        && Arrays.deepEquals(this.eps_tf, o.eps_tf)
        && Arrays.deepEquals(this.highway_weights, o.highway_weights)
        && Arrays.deepEquals(this.highway_bias, o.highway_bias);
    }

    /**
     * Every child vector is finished before createFBNeuralNet32 opens the table. Each optional
     * field left null is written as offset 0, which the reading constructor sees as length 0 and
     * leaves null.
     */
    @Override
    public int toFlatbuf(FlatBufferBuilder builder) {
        // targets
        int[] targetsOffsets = FlatbufUtil.toFlatbufArray(builder, targets);
        int targetsOffset = FBNeuralNet32.createTargetsVector(builder, targetsOffsets);
        // features
        int[] featuresOffsets = FlatbufUtil.toFlatbufArray(builder, features);
        int featuresOffset = FBNeuralNet32.createFeaturesVector(builder, featuresOffsets);
        // weights
        int weightsOffset = FlatbufUtil.toFlatbufArray(builder, weights);
        //bias
        int[] biasOffsets = new int[bias.length];
        // Two-dimensional fields are written row by row, collecting each row's offset, and the
        // offsets are then combined into one vector. The same pattern repeats for mean, stdev,
        // beta, gamma, alpha, eps_tf and highway_bias.
        for(int i = 0; i<bias.length; i++) {
            biasOffsets[i] = FlatbufUtil.toFlatbufArray(builder, bias[i]);
        }
        int biasOffset = FBNeuralNet32.createBiasVector(builder, biasOffsets);
        //mean
        int[] meanOffsets = new int[mean.length];
        for(int i = 0; i<mean.length; i++) {
            meanOffsets[i] = FlatbufUtil.toFlatbufArray(builder, mean[i]);
        }
        int meanOffset = FBNeuralNet32.createMeanVector(builder, meanOffsets);
        // stdev
        int[] stdevOffsets = new int[stdev.length];
        for(int i = 0; i<stdev.length; i++) {
            stdevOffsets[i] = FlatbufUtil.toFlatbufArray(builder, stdev[i]);
        }
        int stdevOffset = FBNeuralNet32.createStdevVector(builder, stdevOffsets);
        // beta
        int[] betaOffsets = new int[beta.length];
        for(int i = 0; i<beta.length; i++) {
            betaOffsets[i] = FlatbufUtil.toFlatbufArray(builder, beta[i]);
        }
        int betaOffset = FBNeuralNet32.createBetaVector(builder, betaOffsets);
        // gamma
        int[] gammaOffsets = new int[gamma.length];
        for(int i = 0; i<gamma.length; i++) {
            gammaOffsets[i] = FlatbufUtil.toFlatbufArray(builder, gamma[i]);
        }
        int gammaOffset = FBNeuralNet32.createGammaVector(builder, gammaOffsets);
        // alpha
        int[] alphaOffsets = new int[alpha.length];
        for(int i = 0; i<alpha.length; i++) {
            alphaOffsets[i] = FlatbufUtil.toFlatbufArray(builder, alpha[i]);
        }
        int alphaOffset = FBNeuralNet32.createAlphaVector(builder, alphaOffsets);
        // eps
        int epsOffset = eps != null ? FBNeuralNet32.createEpsVector(builder, eps) : 0;
        // epsTf
        int epsTfOffset = 0;
        if (eps_tf != null){
            int[] epsTFOffsets = new int[eps_tf.length];
            for (int i = 0; i < eps_tf.length; i++) {
                epsTFOffsets[i] = FlatbufUtil.toFlatbufArray(builder, eps_tf[i]);
            }
            epsTfOffset = FBNeuralNet32.createEpsTfVector(builder, epsTFOffsets);
        }
        // high way weights and high way bias
        int highwayWeightsOffset = this.highway_weights != null ? FlatbufUtil.toFlatbufArray(builder, highway_weights) : 0;
        int highwayBiasOffset = 0;
        if (this.highway_bias != null) {
            int[] highwayBiasOffsets = new int[this.highway_bias.length];
            for (int i = 0; i < this.highway_bias.length; i++) {
                highwayBiasOffsets[i] = FlatbufUtil.toFlatbufArray(builder, this.highway_bias[i]);
            }
            highwayBiasOffset = FBNeuralNet32.createHighwayBiasVector(builder, highwayBiasOffsets);
        }
        // create nn32
        int nn32Offset = FBNeuralNet32.createFBNeuralNet32(builder, targetsOffset, featuresOffset, weightsOffset, biasOffset,
                meanOffset, stdevOffset, betaOffset, gammaOffset, alphaOffset,
                epsOffset, epsTfOffset, highwayWeightsOffset, highwayBiasOffset );

        // transform
        int transOffset = FBTransform.createFBTransform(builder, FBTransformUnion.FBNeuralNet32, nn32Offset);
        return transOffset;
    }
}
