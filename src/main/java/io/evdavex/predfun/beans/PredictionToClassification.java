/*
 * Turns per-class scores into a class label. apply reads one score per name in fields and
 * multiplies it by the matching weight, or 1.0 when weights is null. It keeps the keys entry of
 * the largest weighted score as the label, rescales all weighted scores to sum to one, and writes
 * scores and label back into the same map it returns. The FBPredictToClass constructor and
 * toFlatbuf convert to and from the flatbuffer table, which is wrapped in an FBTransform union.
 */
package io.evdavex.predfun.beans;

import com.google.flatbuffers.FlatBufferBuilder;

import io.evdavex.predfun.fb.FBPredictToClass;
import io.evdavex.predfun.fb.FBTransform;
import io.evdavex.predfun.fb.FBTransformUnion;

import java.util.Arrays;
import java.util.Map;

class PredictionToClassification extends Transform {
	public String[] fields;
	public String output;
	public String[] keys;
	public String separator;

	public double[] weights;

	// Public Functions -------------------------------------------------------------//
	@Override
	public Map apply(Map inputs) {
		// Starting below every finite score lets the first real value become the maximum. The test
		// is strict, so ties keep the earliest field, and if no value exceeds negative infinity
		// key stays null.
		double max = Double.NEGATIVE_INFINITY;
		String key = null;
		double all_sum = 0.0;
		for (int i=0; i<fields.length; i++) {
			// Each input must be a Double, since the cast unboxes it. fields, keys and weights are
			// read in parallel by index. Example: scores 0.2 and 0.6 with weights 1 and 2 give 0.2
			// and 1.2, so keys[1] wins.
			double val = (double)inputs.get(fields[i]) * getWeight(i);
			all_sum += val;
			inputs.put(fields[i], val);
			if (val > max) {
				max = val;
				key = keys[i];
				assert fields[i].equals(output + separator + key);
			}
		}
		// normalise the weighted scores so they sum to one
		for (int i=0; i<fields.length; i++) {
			// Continuing the example, all_sum is 1.4, so the stored scores become about 0.143 and
			// 0.857.
			inputs.put(fields[i], (double)inputs.get(fields[i]) / all_sum);
		} 
		inputs.put(output, key);
		return inputs;
	}

	private double getWeight(int i) {
		if (weights == null) {
			return 1.0;
		}
		return weights[i];
	}


	PredictionToClassification() {
	}

	PredictionToClassification(FBPredictToClass fbPredictToClass) {
		fields = new String[fbPredictToClass.fieldsLength()];
		for (int i=0; i< fbPredictToClass.fieldsLength(); i++) {
			fields[i] = fbPredictToClass.fields(i);
		}
		output = fbPredictToClass.output();
		keys = new String[fbPredictToClass.keysLength()];
		for (int i=0; i< fbPredictToClass.keysLength(); i++) {
			keys[i] = fbPredictToClass.keys(i);
		}
		separator =  fbPredictToClass.separator();
		// An empty weights vector leaves weights null, which getWeight treats as a weight of 1.0
		// for every field.
		if (fbPredictToClass.weightsLength() != 0) {
			weights = new double[fbPredictToClass.weightsLength()];
			for (int i=0; i< fbPredictToClass.weightsLength(); i++) {
				weights[i] = fbPredictToClass.weights(i);
			}
		}

	}

	@Override
	public boolean equals(Object other) {
		if  ( (other == null) || (!(getClass().equals(other.getClass())))) {
			return false;
		}
		PredictionToClassification o = (PredictionToClassification) other;
		return Arrays.deepEquals(fields,o.fields) && (output.equals(o.output)) 
					&& Arrays.deepEquals(keys,o.keys) && separator.equals(o.separator) 
					&& ((weights == null && o.weights == null) || Arrays.equals(weights,o.weights));
	}

	@Override
	public int toFlatbuf(FlatBufferBuilder builder) {

		int[] fieldsOffsets = FlatbufUtil.toFlatbufArray(builder, fields);
		int fieldsOffset = FBPredictToClass.createFieldsVector(builder, fieldsOffsets); 
		int outputOffset = builder.createString(output); 
		int[] keysOffsets = FlatbufUtil.toFlatbufArray(builder, keys);
		int keysOffset = FBPredictToClass.createKeysVector(builder, keysOffsets);
		int separatorOffset = builder.createString(separator);
		int weightsOffset = 0;
		if (weights != null)
			weightsOffset = FBPredictToClass.createWeightsVector(builder, weights);
		int predictToClassOffset = FBPredictToClass.createFBPredictToClass(builder, fieldsOffset, outputOffset, keysOffset, separatorOffset, weightsOffset);
		int transOffset = FBTransform.createFBTransform(builder, FBTransformUnion.FBPredictToClass, predictToClassOffset);
		return transOffset;
	}
}
