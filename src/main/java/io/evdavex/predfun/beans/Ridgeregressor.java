/*
 * Computes a linear model in which each target value is its bias plus the sum of every feature
 * value times its weight. apply packs the features into a double array, and ridgeRegression does
 * the arithmetic. Utils.unpackArray then names the results by targets before they are merged into
 * outputs. The constructor and toFlatbuf carry features, targets, the weight matrix and bias to
 * and from FBRidgeregressor.
 */
package io.evdavex.predfun.beans;

import com.google.flatbuffers.FlatBufferBuilder;

import io.evdavex.predfun.fb.FBRidgeregressor;
import io.evdavex.predfun.fb.FBTransform;
import io.evdavex.predfun.fb.FBTransformUnion;

import java.util.Arrays;
import java.util.Map;

public class Ridgeregressor extends Model {
	public String[] features;
	public String[] targets;
	public double[][] weights;
	public double[] bias;
	
	// Public Functions -------------------------------------------------------------//
	@Override
	protected Map apply(Map inputs, Map outputs) {
		double[] inputArr = Utils.packFieldsToDoubleArray(inputs, features);
		double[] outputArr = ridgeRegression(bias, weights, inputArr);
		outputs.putAll(Utils.unpackArray(outputArr, targets));
		return outputs;
	}

	static double[] ridgeRegression(double[] bias, double[][] weights, double[] inputs) {
		// Outputs start as a copy of bias, so the bias field itself is not changed by the sums
		// below.
		double[] outputs = new double[bias.length];
		System.arraycopy(bias, 0, outputs, 0, bias.length);
		// weights is indexed [input][output]. These shape checks run only when assertions are
		// enabled.
		assert weights.length == inputs.length;
		assert weights[0].length == outputs.length;
		for (int inp = 0; inp < inputs.length; inp++) {
			for (int out = 0; out < outputs.length; out++) {
				// Example: bias {1}, weights {{2},{3}} and inputs {4,5} give 1 + 4*2 + 5*3 = 24.
				outputs[out] += inputs[inp] * weights[inp][out];
			}
		}
		return outputs;
	}

	Ridgeregressor() {
	}

	Ridgeregressor(FBRidgeregressor fbRidgeregressor) {
		features = new String[fbRidgeregressor.featuresLength()];
		for (int i=0; i< fbRidgeregressor.featuresLength(); i++) {
			features[i] = fbRidgeregressor.features(i);
		}
		targets = new String[fbRidgeregressor.targetsLength()];
		for (int i=0; i< fbRidgeregressor.targetsLength(); i++) {
			targets[i] = fbRidgeregressor.targets(i);
		}
		weights = FlatbufUtil.to2Array(fbRidgeregressor.weights());
		bias = new double[fbRidgeregressor.biasLength()];
		for (int i=0; i< fbRidgeregressor.biasLength(); i++) {
			bias[i] = fbRidgeregressor.bias(i);
		}
	}

	@Override
	public boolean equals(Object other) {
		if  ( (other == null) || (!(getClass().equals(other.getClass())))) {
			return false;
		}
		Ridgeregressor o = (Ridgeregressor) other;
		return Arrays.deepEquals(features,o.features) && Arrays.deepEquals(targets,o.targets) && Arrays.deepEquals(weights,o.weights) && Arrays.equals(bias,o.bias);
	}

	@Override
	public int toFlatbuf(FlatBufferBuilder builder) {
		int[] featuresOffsets = FlatbufUtil.toFlatbufArray(builder, features);
		int featuresOffset = FBRidgeregressor.createFeaturesVector(builder, featuresOffsets);
		int[] targetsOffsets = FlatbufUtil.toFlatbufArray(builder, targets);
		int targetsOffset = FBRidgeregressor.createTargetsVector(builder, targetsOffsets); 
		// The matrix is written before the FBRidgeregressor table, which only stores its offset.
		int weightsOffset = FlatbufUtil.toFlatbufArray(builder, weights);
		int biasOffset = FBRidgeregressor.createBiasVector(builder, bias);
		int ridgerOffset = FBRidgeregressor.createFBRidgeregressor(builder, featuresOffset, targetsOffset, weightsOffset, biasOffset);
		int transOffset = FBTransform.createFBTransform(builder, FBTransformUnion.FBRidgeregressor, ridgerOffset);
		return transOffset;
	}
	
}
