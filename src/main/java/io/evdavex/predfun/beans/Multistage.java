/*
 * Chains per-stage models. Each stage predicts a value, and the next stage runs only if that
 * value, rounded, exceeds the stage threshold. A passing prediction can also be stored in inputs
 * for later stages to read. The final output combines the last computed prediction with per-stage
 * offsets and the thresholds passed. The constructor and toFlatbuf mirror each other over an
 * FBMultistage table wrapped in an FBTransform.
 */
package io.evdavex.predfun.beans;

import com.google.flatbuffers.FlatBufferBuilder;

import io.evdavex.predfun.fb.FBMultistage;
import io.evdavex.predfun.fb.FBTransform;
import io.evdavex.predfun.fb.FBTransformUnion;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 *  multistage: An algorithm for two or more staged predictions.
 * usage: builds an extended input vector for a model to use.
 */
class Multistage extends Model {

    //// Instance fields ////

	public String[] targets; // targets (i.e, model outputs)
    public String[] stage_targets; // stage by stage targets names
	public String[] features;  // features (model inputs)
	public Map<String,Double>[] thrs; // hold thrs per stage
	public Transform[] models; // hold one model per stage
	public double binary_target_thr; // common to all stages & targets
    public String[] intermediate_prediction_fields; // input names for stage predictions
    // maximum number of digits after the point for thr comparison
    public int thr_precision = 6; 
	
	@Override
	protected Map apply(Map inputs, Map outputs){
		
		double tgt_pred;
        double round_tgt_pred;
        double cumulOffset;
        // The stage loop reads only stage_targets, so ti just picks the output key; values written
        // into inputs by one target's pass are seen by the next.
        for(int ti=0; ti<targets.length; ti++) { 
			int stage;
            tgt_pred=0;
            round_tgt_pred=0;
			cumulOffset=0;
			for (stage=0; stage < models.length; stage++) {
                String curTarget = stage_targets[stage];
				// The stage result is parsed from its string form, so any value whose toString is
				// a number is accepted.
				tgt_pred = Double.valueOf(
                        models[stage].apply(inputs).get(curTarget).toString());
                // The value rounded half-even to thr_precision digits is used only for the
                // comparison; the raw prediction is what gets stored and returned.
                round_tgt_pred = new BigDecimal(tgt_pred)
                    .setScale(thr_precision, RoundingMode.HALF_EVEN).doubleValue();
                double cur_thr=Utils.floatify(thrs[stage].get(curTarget));
				if (round_tgt_pred > cur_thr) {
					// append the predicted value in case there is another layer
					if (stage+1 < models.length)
						cumulOffset+=cur_thr;
                    // Stages beyond the end of intermediate_prediction_fields still run but
                    // publish nothing into inputs.
                    if(intermediate_prediction_fields.length > stage)
					    inputs.put(intermediate_prediction_fields[stage],tgt_pred);
				}
				else // prediction was not above threshold => stop
					break;
			}
			// If every stage passed, stage ends one past the last index and is pulled back, so
			// stage+1 counts the stages evaluated. Example with two stages, binary_target_thr 0.5
			// and thresholds 1.0: stage 0 gives 1.4, which adds 1.0 to cumulOffset, then stage 1
			// gives 0.8 and stops, so the output is 0.8 - 2*0.5 + 1.0 = 0.8. Had stage 0 given
			// 0.9, the output would be 0.9 - 0.5 = 0.4.
			if (stage==models.length) --stage;
			outputs.put(targets[ti],
					new Double(tgt_pred - (stage+1)*binary_target_thr + cumulOffset));
		}
		return outputs;
	}

    //// Constructors ////

	Multistage()
	{
		
	}

	@SuppressWarnings("unchecked")
    Multistage(FBMultistage fbMultistage) {
		targets=new String[fbMultistage.targetLength()];
		for(int i=0;i<fbMultistage.targetLength();i++)
	        targets[i]=fbMultistage.target(i);
        stage_targets=new String[fbMultistage.stageTargetsLength()];
        for(int i=0;i<fbMultistage.stageTargetsLength();i++)
            stage_targets[i]=fbMultistage.stageTargets(i);
		features=new String[fbMultistage.featuresLength()];
		for(int i=0;i<fbMultistage.featuresLength();i++)
			features[i]=fbMultistage.features(i);
		// Each stage's threshold map is rebuilt from the table's parallel key and value vectors.
		thrs=new Map[fbMultistage.thrsLength()];
		for(int i=0;i<fbMultistage.thrsLength();i++){
			int size=fbMultistage.thrs(i).keyLength();
			thrs[i]=new HashMap<String,Double>();
			for(int j=0;j<size;j++){
				thrs[i].put(fbMultistage.thrs(i).key(j), fbMultistage.thrs(i).value(j));
			}
			
		}
		models=new Transform[fbMultistage.modelsLength()];
		for(int i=0;i<fbMultistage.modelsLength();i++){
			FBTransform t=fbMultistage.models(i);
			models[i]=Transform.fromFlatbuf(t);
		}
		binary_target_thr=fbMultistage.binaryTargetThr();
        intermediate_prediction_fields=new String[fbMultistage.intermediatePredictionFieldsLength()];
        for(int i=0;i<fbMultistage.intermediatePredictionFieldsLength();i++)
            intermediate_prediction_fields[i]=fbMultistage.intermediatePredictionFields(i);
	}
    /**
     * Only targets and models are compared; thresholds, features and stage names are ignored.
     */
    @Override
    public boolean equals(Object other) {
        if(other == null || !(getClass().equals(other.getClass()))) {
            return false;
        }
        else {
            Multistage o = (Multistage)other;
            return (Arrays.deepEquals(targets,o.targets) &&
                    Arrays.deepEquals(models,o.models));
        }
    }
	/**
	 * thr_precision is not written, so a deserialized instance compares with the default of 6
	 * digits.
	 */
	@Override
	public int toFlatbuf(FlatBufferBuilder builder) {

		int[] targetOffsets=FlatbufUtil.toFlatbufArray(builder, targets);
		int targetOffset=FBMultistage.createTargetVector(builder, targetOffsets);

        int[] stageTOffsets=FlatbufUtil.toFlatbufArray(builder, stage_targets);
        int stageTOffset=FBMultistage.createStageTargetsVector(builder, stageTOffsets);

		int[] featuresOffsets=FlatbufUtil.toFlatbufArray(builder, features);
		int featuresOffset=FBMultistage.createFeaturesVector(builder, featuresOffsets);
		
		int[] thrsOffsets=FlatbufUtil.toFlatbufMapArray(builder, thrs);
		int thrsOffset=FBMultistage.createThrsVector(builder, thrsOffsets);
		
		int[] transOffsets=FlatbufUtil.toFlatbufArray(builder, models);
		int modelsOffset=FBMultistage.createModelsVector(builder, transOffsets);
		
        int[] intermediatePreOffsets=FlatbufUtil.toFlatbufArray(builder, intermediate_prediction_fields);
        int intermediatePreOffset=FBMultistage.createIntermediatePredictionFieldsVector(builder, intermediatePreOffsets);

		int multistageOffset = FBMultistage.createFBMultistage(builder, targetOffset,stageTOffset,featuresOffset,thrsOffset,modelsOffset,binary_target_thr,intermediatePreOffset);
        int transOffset = FBTransform.createFBTransform(builder, FBTransformUnion.FBMultistage, multistageOffset);
        return transOffset;
	}
}
