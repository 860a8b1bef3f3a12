/*
 * Evaluates a linear decision function: each target gets its bias plus the sum of each feature
 * value times the weight linking that feature to that target. apply packs the named features into
 * a double array, and supportVectorMachine computes the raw scores. Utils.unpackArray names the
 * scores by targets before they are merged into outputs, and no sign or threshold is applied. The
 * constructor and toFlatbuf carry the same fields to and from FBSupportVectorM.
 */
package io.evdavex.predfun.beans;

import com.google.flatbuffers.FlatBufferBuilder;

import io.evdavex.predfun.fb.FBSupportVectorM;
import io.evdavex.predfun.fb.FBTransform;
import io.evdavex.predfun.fb.FBTransformUnion;

import java.util.Arrays;
import java.util.Map;

public class SupportVectorMachine extends Model {
	public String[] features;
	public String[] targets;
	public double[][] weights;
	public double[] bias;
	
	// Public Functions -------------------------------------------------------------//
	@Override
	protected Map apply(Map inputs, Map outputs) {
		double[] inputArr = Utils.packFieldsToDoubleArray(inputs, features);
		double[] outputArr = supportVectorMachine(this.bias, this.weights, inputArr);
		outputs.putAll(Utils.unpackArray(outputArr, targets));
		return outputs;
	}

	static double[] supportVectorMachine(double[] bias, double[][] weights, double[] inputs) {
		double[] outputs = new double[bias.length];
		// Scores start from a copy of bias, so the bias array of the model is left untouched.
		System.arraycopy(bias, 0, outputs, 0, bias.length);
		assert weights.length == inputs.length;
		assert weights[0].length == outputs.length;
		// Both branches run the same accumulation, so single-output and multi-output models are
		// scored the same way.
		if (bias.length > 1) {
			for (int inp = 0; inp < inputs.length; inp++) {
				for (int out = 0; out < outputs.length; out++) {
					// Example: bias {-0.5}, weights {{1},{2}} and inputs {1,0.25} give -0.5 + 1 +
					// 0.5 = 1.0.
					outputs[out] += inputs[inp] * weights[inp][out];
				}
			}
		} else {
		    for (int inp = 0; inp < inputs.length; inp++) {
				for (int out = 0; out < outputs.length; out++) {
					outputs[out] += inputs[inp] * weights[inp][out];
				}
			}
		}
		return outputs;
	}

	SupportVectorMachine() {
	}

	SupportVectorMachine(FBSupportVectorM fbSupportVectorM) {
		this.features = new String[fbSupportVectorM.featuresLength()];
		for (int i=0; i< fbSupportVectorM.featuresLength(); i++) {
			this.features[i] = fbSupportVectorM.features(i);
		}
		this.targets = new String[fbSupportVectorM.targetsLength()];
		for (int i=0; i< fbSupportVectorM.targetsLength(); i++) {
			this.targets[i] = fbSupportVectorM.targets(i);
		}
		// weights is kept as [feature][target], the layout the scoring loop indexes.
		this.weights = FlatbufUtil.to2Array(fbSupportVectorM.weights());
		this.bias = new double[fbSupportVectorM.biasLength()];
		for (int i=0; i< fbSupportVectorM.biasLength(); i++) {
			this.bias[i] = fbSupportVectorM.bias(i);
		}
	}

	@Override
	public boolean equals(Object other) {
		if  ( (other == null) || (!(getClass().equals(other.getClass())))) {
			return false;
		}
		SupportVectorMachine o = (SupportVectorMachine) other;
		return Arrays.deepEquals(this.features,o.features) && Arrays.deepEquals(this.targets,o.targets) && Arrays.deepEquals(this.weights,o.weights) && Arrays.equals(this.bias,o.bias);
	}

	@Override
	public int toFlatbuf(FlatBufferBuilder builder) {
		int[] featuresOffsets = FlatbufUtil.toFlatbufArray(builder, this.features);
		int featuresOffset = FBSupportVectorM.createFeaturesVector(builder, featuresOffsets); 
		int[] targetsOffsets = FlatbufUtil.toFlatbufArray(builder, this.targets);
		int targetsOffset = FBSupportVectorM.createTargetsVector(builder, targetsOffsets);
		int weightsOffset = FlatbufUtil.toFlatbufArray(builder, this.weights);
		int biasOffset = FBSupportVectorM.createBiasVector(builder, bias);
		int svmOffset = FBSupportVectorM.createFBSupportVectorM(builder, featuresOffset, targetsOffset, weightsOffset, biasOffset);
		int transOffset = FBTransform.createFBTransform(builder, FBTransformUnion.FBSupportVectorM, svmOffset);
		return transOffset;
	}
}
