/*
 * Evaluates a dense feed-forward network in double precision. Features are packed into the first
 * input, and each layer computes bias plus weights times inputs, indexed [output][input]. A
 * subclass hook then post-processes the result, and the final layer is unpacked onto the targets.
 */
package io.evdavex.predfun.beans;

import java.util.Arrays;
import java.util.Map;

public abstract class NN64 extends Model {

    public String[] targets;
	public String[] features;

	@Override
	public Map apply(Map inputs, Map outputs) {


		double[] layerInputs=Utils.packFieldsToDoubleArray(inputs,features);
		double[] layerOutputs=null;
		for(int layer=0;layer<getLayerCount();layer++)
		{
			double[] bias=getBias(layer);
			double[][] weights=getWeights(layer);
			layerOutputs=new double[bias.length];
			// Initialize with bias
			System.arraycopy(bias,0,layerOutputs,0,bias.length);
			// These checks run only when assertions are enabled, and the second inspects only the
			// first row of weights.
			assert weights.length==layerOutputs.length;
			assert weights[0].length==layerInputs.length;
			for(int outIdx=0,inIdx=0;outIdx<layerOutputs.length;outIdx++)
				for(inIdx=0;inIdx<layerInputs.length;inIdx++)
					layerOutputs[outIdx]+=layerInputs[inIdx]*weights[outIdx][inIdx];
			// end of a layer
			layerOutputs=postProcessLayer(layer,layerInputs,layerOutputs);
			// Each post-processed output array becomes the next layer's input, so one layer's bias
			// length must equal the next layer's weight row length.
			layerInputs=layerOutputs; 
		}
		outputs.putAll(Utils.unpackArray(layerOutputs,targets));

		return outputs;
	}

	protected abstract int getLayerCount();
	protected abstract double[][] getWeights(int layer);
	protected abstract double[] getBias(int layer);
	protected abstract double[] postProcessLayer(int layer,double[] layerOutputs);

	protected double[] postProcessLayer(int layer,double[] layerInputs,double[] layerOutputs)
	{
		return postProcessLayer(layer,layerOutputs);
	}

	@Override
	public boolean equals(Object other) {
		if(other == null || !(getClass().equals(other.getClass()))) {
			return false;
		}
		else {
			NN64 o = (NN64)other;
			return (Arrays.deepEquals(targets,o.targets) &&
					Arrays.deepEquals(features,o.features));
		}
	}
}
