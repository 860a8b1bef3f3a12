/*
 * Evaluates a dense feed-forward network in float precision. The named features form the first
 * layer's input, and each layer computes bias plus weights times inputs. A subclass hook then
 * post-processes each layer's result, and the last layer's outputs are mapped onto the target
 * names.
 */
package io.evdavex.predfun.beans;

import java.util.Arrays;
import java.util.Map;

public abstract class NN32 extends Model {

    public String[] targets;
    public String[] features;

    @Override
    public Map apply(Map inputs, Map outputs) {

    float[] layerInputs=Utils.packFieldsToFloatArray(inputs,features);

    float[] layerOutputs=null;
    for(int layer=0;layer<getLayerCount();layer++)
    {
        float[] bias=getBias(layer);
        float[][] weights=getWeights(layer);
        layerOutputs=new float[bias.length];
        // Initialize with bias
        System.arraycopy(bias,0,layerOutputs,0,bias.length);

        // weights is indexed [output][input]. Example: inputs [1, 2], bias [0.5] and weights [[3,
        // 4]] give 0.5 + 3 + 8 = 11.5.
        for(int outIdx=0,inIdx=0;outIdx<layerOutputs.length;outIdx++)
            for(inIdx=0;inIdx<layerInputs.length;inIdx++)
                layerOutputs[outIdx]+=layerInputs[inIdx]*weights[outIdx][inIdx];
        // end of a layer
        layerOutputs=postProcessLayer(layer,layerInputs,layerOutputs);
        layerInputs=layerOutputs; 
    }
    outputs.putAll(Utils.unpackArray(layerOutputs,targets));

    return outputs;
	}

	protected abstract int getLayerCount();
	protected abstract float[][] getWeights(int layer);
	protected abstract float[] getBias(int layer);
    protected abstract float[] postProcessLayer(int layer,float[] layerOutputs);

    /**
     * Subclasses that need the layer's inputs can override this overload; by default it drops
     * them.
     */
    protected float[] postProcessLayer(int layer,float[] layerInputs,float[] layerOutputs)
    {
    	return postProcessLayer(layer,layerOutputs);
    }

    @Override
    public boolean equals(Object other) {
        if(other == null || !(getClass().equals(other.getClass()))) {
            return false;
        }
        else {
            NN32 o = (NN32)other;
            // Weights and biases are not compared, only class, targets and features.
            return (Arrays.deepEquals(targets,o.targets) &&
                    Arrays.deepEquals(features,o.features));
        }
	}
}
