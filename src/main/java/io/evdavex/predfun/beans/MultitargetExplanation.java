/*
 * Chooses, among several per-target explanation transforms, the one whose target has the highest
 * score in the inputs, and returns that transform's result. Scores arrive as input entries keyed
 * by the same target names that key tgexplanations.
 */
package io.evdavex.predfun.beans;

import com.google.flatbuffers.FlatBufferBuilder;

import io.evdavex.predfun.fb.FBMultitargetExp;
import io.evdavex.predfun.fb.FBTransform;
import io.evdavex.predfun.fb.FBTransformUnion;
import io.evdavex.predfun.fb.MapTransform;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class MultitargetExplanation extends Transform {

	public static final String TargetSeperator="|";
	public HashMap<String,Transform> tgexplanations;

	@Override
	public HashMap<String,Double> apply(Map inputs) {

		Map.Entry<String, Transform> maxTarget=null;
		Double maxScore=new Double(0.0);
		// Every target key found is removed from inputs, so the chosen explanation sees only the
		// remaining fields. The first key found sets the starting maximum, and ties keep the
		// earlier entry. Example: scores A 0.2 and B 0.7 select B and strip both keys.
		for (Map.Entry<String, Transform> entry : tgexplanations.entrySet()) {
			if(inputs.containsKey(entry.getKey()))
			{
				Double score=(Double)inputs.get(entry.getKey());
				if(maxTarget==null||(maxScore.doubleValue()<score.doubleValue()))
				{
					maxTarget=entry;
					maxScore=score;
				}
				
				inputs.remove(entry.getKey());
			}
		}
		
		// At least one target key must be among the inputs, since maxTarget is otherwise null.
		HashMap<String,Double> explanation=(HashMap<String,Double>)maxTarget.getValue().apply(inputs);
		
		return explanation;
    }

	MultitargetExplanation()
	{
		
	}
	@SuppressWarnings("unchecked")
	MultitargetExplanation(FBMultitargetExp fbMultitargetExp)
	{
		// LinkedHashMap keeps the table's order, which fixes the iteration order and so the
		// tie-break in apply.
		tgexplanations=new LinkedHashMap<String,Transform>();
		for(int i=0;i<fbMultitargetExp.tgexplanationLength();i++)
		{
			MapTransform mapTransform=fbMultitargetExp.tgexplanation(i);
			String key=mapTransform.key();
			Transform value=Transform.fromFlatbuf(mapTransform.value());
			tgexplanations.put(key, value);
		}
		
	}
	@Override
    public boolean equals(Object other) {
        if(other == null || !(getClass().equals(other.getClass()))) {
            return false;
        }
        else {
            MultitargetExplanation o = (MultitargetExplanation)other;
            
            return tgexplanations.equals(o.tgexplanations);
        }
    }
	@Override
	public int toFlatbuf(FlatBufferBuilder builder) {
		
		int[] tgexplOffsets=FlatbufUtil.toFlatbufMapTransform(builder, tgexplanations);
		int tgexplOffset=FBMultitargetExp.createTgexplanationVector(builder, tgexplOffsets);
		
		int multitargetExplOffset = FBMultitargetExp.createFBMultitargetExp(builder, tgexplOffset);
		int transOffset = FBTransform.createFBTransform(builder, FBTransformUnion.FBMultitargetExp, multitargetExplOffset);
		return transOffset;
	}
}
