/*
 * Turns the missing-value flag into an explanation value: a missing field contributes targetMean,
 * a present one gives NaN. The whole map is then passed through a Normalize transform. In its
 * flatbuffer form the parent's FBTransform is nested as superClass.
 */
package io.evdavex.predfun.beans;

import com.google.flatbuffers.FlatBufferBuilder;

import io.evdavex.predfun.fb.FBMissValFlagExp;
import io.evdavex.predfun.fb.FBMissingValFlag;
import io.evdavex.predfun.fb.FBNormalize;
import io.evdavex.predfun.fb.FBTransform;
import io.evdavex.predfun.fb.FBTransformUnion;

import java.util.Map;

class MissingValFlagExplanation extends MissingValFlag {
	
	public Normalize normalizer;
	public double targetMean;
	
	public Map apply(Map inputs){
		inputs=super.apply(inputs);
		Double flag=(Double)inputs.get(output);
		// Example: with targetMean 2.5, a null field makes the output 2.5 and a value of 7 makes
		// it NaN, before normalizer runs on the whole map.
		inputs.put(output,flag.doubleValue()==1.0?targetMean:Double.NaN);
		return normalizer.apply(inputs);
	}
	MissingValFlagExplanation()
	{
		
	}
	MissingValFlagExplanation(FBMissValFlagExp fbMissValFlagExp)
	{
		// superClass is stored as a full FBTransform, so its union payload is unwrapped into an
		// FBMissingValFlag before the parent constructor reads it.
		super((FBMissingValFlag)fbMissValFlagExp.superClass().transform(new FBMissingValFlag()));
		normalizer=new Normalize((FBNormalize)fbMissValFlagExp.normalizer().transform(new FBNormalize()));
		targetMean=fbMissValFlagExp.targetMean();
	}
    @Override
    public boolean equals(Object other) {
        if(other == null || !(getClass().equals(other.getClass()))) {
            return false;
        }
        else {
        	MissingValFlagExplanation o = (MissingValFlagExplanation)other;
            return (super.equals(other) && normalizer.equals(o.normalizer)
            		&& targetMean==o.targetMean);
        }
    }
    @Override
	public int toFlatbuf(FlatBufferBuilder builder) {
    	
	
    	int superOffset=super.toFlatbuf(builder);
    	int normalizerOffset=normalizer.toFlatbuf(builder);
    	int mvfExpOffset=FBMissValFlagExp.createFBMissValFlagExp(builder,superOffset, normalizerOffset, targetMean);
    	int transOffset = FBTransform.createFBTransform(builder, FBTransformUnion.FBMissValFlagExp, mvfExpOffset);
    	 
    	
    	return transOffset;
	}
}
