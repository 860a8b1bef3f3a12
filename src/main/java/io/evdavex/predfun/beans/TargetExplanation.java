/*
 * Pairs a target name with the transform that explains it. apply hands the inputs to explanation
 * and returns its result, while target is kept only for getTarget, equals and serialization.
 */
package io.evdavex.predfun.beans;

import com.google.flatbuffers.FlatBufferBuilder;

import io.evdavex.predfun.fb.FBTargetExp;
import io.evdavex.predfun.fb.FBTransform;
import io.evdavex.predfun.fb.FBTransformUnion;

import java.util.HashMap;
import java.util.Map;

public class TargetExplanation extends Transform {
	public String target;
	public Transform explanation;

	// Public Functions -------------------------------------------------------------//
	@Override
	public HashMap<String,Double> apply(Map inputs)
	{
		// The cast requires the explanation to return a HashMap. Any other Map type throws
		// ClassCastException.
		return (HashMap)this.explanation.apply(inputs);
	}
	
	public String getTarget() {
		return this.target;
	}

	TargetExplanation() {
	}
	
	TargetExplanation(FBTargetExp fbTargetExp) {
		this.target = fbTargetExp.target();
		this.explanation = Transform.fromFlatbuf(fbTargetExp.explanation());
	}

	@Override
	public boolean equals(Object other)
	{
		if  ( (other == null) || (!(getClass().equals(other.getClass())))) {
			return false;
		}
		TargetExplanation o = (TargetExplanation) other;
		boolean targetsEqual = this.target.equals(o.target);
		boolean explanationsEqual = this.explanation.equals(o.explanation);
		// The non-short-circuit & means both comparisons above have already run, so target and
		// explanation must both be non-null.
		return targetsEqual & explanationsEqual;
	}
	
	@Override
	public int toFlatbuf(FlatBufferBuilder builder)
	{
		int targetOffset = builder.createString(this.target);
		int expOffset = this.explanation.toFlatbuf(builder);
		int targetExpOffset = FBTargetExp.createFBTargetExp(builder, targetOffset, expOffset);
		int transOffset = FBTransform.createFBTransform(builder, FBTransformUnion.FBTargetExp, targetExpOffset);
		return transOffset;
	}
}
