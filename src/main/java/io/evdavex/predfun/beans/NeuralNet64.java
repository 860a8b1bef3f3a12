/*
 * Holds the per-layer parameters of a dense network and applies the per-layer post-processing,
 * while the forward pass that calls these hooks sits in NN64. NN64 reads the layer count, weights
 * and bias through the overridden getters and then hands each layer's outputs to postProcessLayer.
 * That method, in order, gates outputs through an optional highway, applies optional normalization
 * (only when the highway was not used), then an optional leaky activation. The FBNeuralNet64
 * constructor and toFlatbuf convert the same field set to and from FlatBuffers. Every parameter
 * array is indexed by layer first, then by output.
 */
package io.evdavex.predfun.beans;

import com.google.flatbuffers.FlatBufferBuilder;

import io.evdavex.predfun.fb.FBNeuralNet64;
import io.evdavex.predfun.fb.FBTransform;
import io.evdavex.predfun.fb.FBTransformUnion;

import java.util.Arrays;

public class NeuralNet64 extends NN64 {

	/**
	 * The first dimension is the layer; its length alone decides how many layers the network has.
	 */
	public double[][][] weights;
	public double[][] bias;

    // The remaining fields are coupled 1-1 with each layer. If there is no batch normalization,
    // then these may be zero length arrays for that layer.
	public double[][] mean;
	public double[][] stdev;
	public double[][] beta;
	public double[][] gamma;
	/**
	 * Per-output slopes for negative values, or an empty array for no activation; postProcessLayer
	 * indexes alpha[layer] with no bounds check, so every layer needs an entry.
	 */
	public double[][] alpha;

    // eps holds a single value per layer, eps_tf holds one value per output of each layer.
    // When eps_tf has values for a layer they are used, otherwise the single eps value is used.
	public double[] eps;
	public double[][] eps_tf;

    // Highway weights and bias may be null or zero length lists. Treat both as no highway
    // and just pass through the outputs from each layer.
    public double[][][] highway_weights;
    public double[][] highway_bias;

    @Override
    protected int getLayerCount() {
        // Only weights decides the count, so the optional arrays must be long enough wherever
        // postProcessLayer reads them without a length check.
        return weights.length;
    }

    @Override
    protected double[][] getWeights(int layer) {
        return weights[layer];
    }

    @Override
    protected double[] getBias(int layer) {
        return bias[layer];
    }

    ////// Common properties of layers not defined by category /////////////
    ////////////////////////////////////////////////////////////////////////


    protected double[][] getHighwayWeights(int layer) {
        return highway_weights[layer];
    }
    protected double[] getHighwayBias(int layer) { return highway_bias[layer]; }



    ////// Transformations /////////////
    ////////////////////////////////////

    // Interpret this layer's normalization/activation parameters.
    // Additionally applies the highway network.
    @Override
    protected double[] postProcessLayer(int layer, double[] layerOutputs) {
        // A null layerInputs fails the highway test, so this overload always takes the
        // normalization path.
        return postProcessLayer(layer, null, layerOutputs);
    }

    @Override
    protected double[] postProcessLayer(int layer, double[] layerInputs, double[] layerOutputs) {
        // first we shall handle the highway network
        boolean isHighway = false;
        // Every check must pass; the equal-length test is needed because the gate mixes
        // layerInputs[out] with layerOutputs[out] position by position.
        if(layerInputs != null && highway_weights != null && highway_bias != null
          && highway_weights.length > layer && highway_bias.length > layer
          && highway_weights[layer].length != 0
          && highway_bias[layer].length != 0
          && layerInputs.length == layerOutputs.length) {
            isHighway = true;
            double[] hbias = getHighwayBias(layer);
            double[][] hweights = getHighwayWeights(layer);
            // One gate per highway bias entry, and hweights[out] must hold at least
            // layerInputs.length weights.
            for(int out = 0; out < hbias.length; out++) {
                double sum = hbias[out];
                for(int inp = 0; inp < layerInputs.length; inp++) {
                    sum += layerInputs[inp] * hweights[out][inp];
                }
                // t is the logistic sigmoid of the gate sum; e.g. sum 0 gives t 0.5, so output 4
                // and input 2 blend to 3.
                double t = 1.0 / (1.0 + Math.exp(-sum));
                // Overwrites the caller's array in place, so the layer output passed in is
                // modified.
                layerOutputs[out] = layerOutputs[out] * t + layerInputs[out] * (1.0 - t);
            }
        }

        // Only the outer length is checked here; a layer whose eps_tf entry is empty falls back to
        // eps[layer] below.
        boolean hasIndividualEps = eps_tf != null && eps_tf.length > layer;
        for (int out = 0; out < layerOutputs.length; out++) {
            // only if we're not doing a highway network
            if(!isHighway) {
                // Apply normalization.
                if(mean.length > layer && mean[layer].length != 0 && stdev.length > layer
                  && stdev[layer].length != 0 && gamma[layer].length != 0 && beta[layer].length != 0) {
                    // Example: eps_tf[layer] = {0.1, 0.2} gives output 1 an eps of 0.2; with
                    // eps_tf absent or empty for this layer, eps[layer] is used, and if eps is
                    // also null this line throws.
                    double curEps = hasIndividualEps && eps_tf[layer].length > 0 ? eps_tf[layer][out] : eps[layer];
                    // Divides by stdev plus eps, not a square root; e.g. output 5, mean 3, stdev
                    // 1.9, eps 0.1 gives 1.0, and gamma 2, beta 0.5 then give 2.5.
                    layerOutputs[out] = (layerOutputs[out] - mean[layer][out]) / (stdev[layer][out] + curEps);
                    layerOutputs[out] = gamma[layer][out] * layerOutputs[out] + beta[layer][out];
                }
            }

            // Apply activation.
            if (alpha[layer].length != 0) {
                layerOutputs[out] = Math.max(0, layerOutputs[out]) +
                                    Math.min(0, layerOutputs[out]) * alpha[layer][out];
            }
        }
        // Returns the same array it was given, now modified.
        return layerOutputs;
    }

    /**
     * Leaves every array null; the caller must fill the fields before use.
     */
    NeuralNet64() {}
    /**
     * Copies every vector out of the buffer into plain Java arrays, so the object no longer reads
     * from the buffer afterwards.
     */
    NeuralNet64(FBNeuralNet64 fbNeuralNet64) {

        int i;
        features = new String[fbNeuralNet64.featuresLength()];
        for (i = 0; i < fbNeuralNet64.featuresLength(); i++) {
            features[i] = fbNeuralNet64.features(i);
        }

        targets = new String[fbNeuralNet64.targetsLength()];
        for (i = 0; i < fbNeuralNet64.targetsLength(); i++) {
            targets[i] = fbNeuralNet64.targets(i);
        }

        weights = FlatbufUtil.to3Array(fbNeuralNet64.weights());

        bias = new double[fbNeuralNet64.biasLength()][];
        for (i = 0; i< fbNeuralNet64.biasLength(); i++) {
            bias[i] = FlatbufUtil.toArray(fbNeuralNet64.bias(i));
        }

        mean = new double[fbNeuralNet64.meanLength()][];
        for (i = 0; i < fbNeuralNet64.meanLength(); i++) {
            mean[i] = FlatbufUtil.toArray(fbNeuralNet64.mean(i));
        }

        stdev = new double[fbNeuralNet64.stdevLength()][];
        for (i = 0; i < fbNeuralNet64.stdevLength(); i++) {
            stdev[i] = FlatbufUtil.toArray(fbNeuralNet64.stdev(i));
        }

        beta = new double[fbNeuralNet64.betaLength()][];
        for (i = 0; i < fbNeuralNet64.betaLength(); i++) {
            beta[i] = FlatbufUtil.toArray(fbNeuralNet64.beta(i));
        }

        gamma = new double[fbNeuralNet64.gammaLength()][];
        for (i = 0; i < fbNeuralNet64.gammaLength(); i++) {
            gamma[i] = FlatbufUtil.toArray(fbNeuralNet64.gamma(i));
        }

        alpha = new double[fbNeuralNet64.alphaLength()][];
        for (i = 0; i < fbNeuralNet64.alphaLength(); i++) {
            alpha[i] = FlatbufUtil.toArray(fbNeuralNet64.alpha(i));
        }

        // eps stays null when the buffer has no values, which toFlatbuf writes back as offset 0,
        // keeping the round trip stable.
        if (fbNeuralNet64.epsLength() != 0) {
            eps = new double[fbNeuralNet64.epsLength()];
            for (i = 0; i < fbNeuralNet64.epsLength(); i++) {
                eps[i] = fbNeuralNet64.eps(i);
            }
        }

        if (fbNeuralNet64.epsTfLength() != 0) {
            eps_tf = new double[fbNeuralNet64.epsTfLength()][];
            for (i = 0; i < fbNeuralNet64.epsTfLength(); i++) {
                eps_tf[i] = FlatbufUtil.toArray(fbNeuralNet64.epsTf(i));
            }
        }

        // Weights are tested for a present vector and bias for a non-zero length; left null either
        // way, they make postProcessLayer skip the highway.
        if(fbNeuralNet64.highwayWeights() != null) {
            highway_weights = FlatbufUtil.to3Array(fbNeuralNet64.highwayWeights());
        }

        if(fbNeuralNet64.highwayBiasLength() != 0) {
            highway_bias = new double[fbNeuralNet64.highwayBiasLength()][];
            for(i = 0; i < fbNeuralNet64.highwayBiasLength(); i++) {
                highway_bias[i] = FlatbufUtil.toArray(fbNeuralNet64.highwayBias(i));
            }
        }
    }

    @Override
    public boolean equals(Object other) {
        // Requires the exact same runtime class, so a subclass instance never equals a
        // NeuralNet64.
        if (other == null || !getClass().equals(other.getClass()))
            return false;
        NeuralNet64 o = (NeuralNet64) other;

        // Check all arrays for equality, including their dimensions.
        return (super.equals(other) &&
                Arrays.deepEquals(weights, o.weights) &&
                Arrays.deepEquals(bias, o.bias) &&
                Arrays.deepEquals(mean, o.mean) &&
                Arrays.deepEquals(stdev, o.stdev) &&
                Arrays.deepEquals(beta, o.beta) &&
                Arrays.deepEquals(gamma, o.gamma) &&
                Arrays.deepEquals(alpha, o.alpha) &&
                Arrays.equals(eps, o.eps)) &&
                Arrays.deepEquals(eps_tf, o.eps_tf) &&
                Arrays.deepEquals(highway_weights, o.highway_weights) &&
                Arrays.deepEquals(highway_bias, o.highway_bias);
    }

    @Override
    public int toFlatbuf(FlatBufferBuilder builder) {
        // In FlatBuffers every string and vector must be built before the table that refers to
        // them, so all offsets are gathered first and createFBNeuralNet64 comes last.
        int targetsOffset;
        int[] targetsOffsets = FlatbufUtil.toFlatbufArray(builder, targets);
        targetsOffset = FBNeuralNet64.createTargetsVector(builder, targetsOffsets);

        int featuresOffset;
        int[] featuresOffsets = FlatbufUtil.toFlatbufArray(builder, features);
        featuresOffset = FBNeuralNet64.createFeaturesVector(builder, featuresOffsets);

        int weightsOffset = FlatbufUtil.toFlatbufArray(builder, weights);

        // bias through alpha are assumed non-null; each layer's array becomes its own vector, and
        // the offsets then form a vector of vectors.
        int[] biasOffsets = new int[bias.length];
        for (int i = 0; i < bias.length; i++) {
            biasOffsets[i] = FlatbufUtil.toFlatbufArray(builder, bias[i]);
        }
        int biasOffset = FBNeuralNet64.createBiasVector(builder, biasOffsets);

        int[] meanOffsets = new int[mean.length];
        for (int i = 0; i < mean.length; i++) {
            meanOffsets[i] = FlatbufUtil.toFlatbufArray(builder, mean[i]);
        }
        int meanOffset = FBNeuralNet64.createMeanVector(builder, meanOffsets);

        int[] stdevOffsets = new int[stdev.length];
        for (int i = 0; i < stdev.length; i++) {
            stdevOffsets[i] = FlatbufUtil.toFlatbufArray(builder, stdev[i]);
        }
        int stdevOffset = FBNeuralNet64.createStdevVector(builder, stdevOffsets);

        int[] betaOffsets = new int[beta.length];
        for (int i = 0; i < beta.length; i++) {
            betaOffsets[i] = FlatbufUtil.toFlatbufArray(builder, beta[i]);
        }
        int betaOffset = FBNeuralNet64.createBetaVector(builder, betaOffsets);

        int[] gammaOffsets = new int[gamma.length];
        for (int i = 0; i < gamma.length; i++) {
            gammaOffsets[i] = FlatbufUtil.toFlatbufArray(builder, gamma[i]);
        }
        int gammaOffset = FBNeuralNet64.createGammaVector(builder, gammaOffsets);

        int[] alphaOffsets = new int[alpha.length];
        for (int i = 0; i < alpha.length; i++) {
            alphaOffsets[i] = FlatbufUtil.toFlatbufArray(builder, alpha[i]);
        }
        int alphaOffset = FBNeuralNet64.createAlphaVector(builder, alphaOffsets);

        // Offset 0 leaves the optional field unwritten, so reading it back gives length 0 and the
        // constructor restores null.
        int epsOffset;
        if (eps != null) {
            epsOffset = FBNeuralNet64.createEpsVector(builder, eps);
        } else {
            epsOffset = 0;
        }

        int epsTfOffset;
        if (eps_tf != null) {
            int[] epsTFOffsets = new int[eps_tf.length];
            for (int i = 0; i < eps_tf.length; i++ ) {
                epsTFOffsets[i] = FlatbufUtil.toFlatbufArray(builder, eps_tf[i]);
            }
            epsTfOffset = FBNeuralNet64.createEpsTfVector(builder, epsTFOffsets);
        } else {
            epsTfOffset = 0;
        }

        int highwayWeightsOffset;
        if(highway_weights != null) {
            highwayWeightsOffset = FlatbufUtil.toFlatbufArray(builder, highway_weights);
        } else {
            highwayWeightsOffset = 0;
        }
        int highwayBiasOffset;
        if(highway_bias != null) {
            int[] highwayBiasOffsets = new int[highway_bias.length];
            for (int i = 0; i < highway_bias.length; i++) {
                highwayBiasOffsets[i] = FlatbufUtil.toFlatbufArray(builder, highway_bias[i]);
            }
            highwayBiasOffset = FBNeuralNet64.createHighwayBiasVector(builder, highwayBiasOffsets);
        } else {
            highwayBiasOffset = 0;
        }

        int nn64Offset = FBNeuralNet64.createFBNeuralNet64(builder,
                targetsOffset,
                featuresOffset,
                weightsOffset,
                biasOffset,
                meanOffset,
                stdevOffset,
                betaOffset,
                gammaOffset,
                alphaOffset,
                epsOffset,
                epsTfOffset,
                highwayWeightsOffset,
                highwayBiasOffset);
        // The returned offset is the FBTransform union wrapper tagged FBNeuralNet64, not the inner
        // table.
        int transOffset = FBTransform.createFBTransform(builder, FBTransformUnion.FBNeuralNet64, nn64Offset);
        return transOffset;
    }
}
