/*
 * Base type for the steps of a prediction pipeline: each step turns a Map of named inputs into a
 * Map of outputs, compares itself with another step by value, and writes itself into a
 * FlatBufferBuilder. fromFlatbuf is the reverse path: it reads the union tag of a serialized
 * FBTransform, pulls the member table of that kind out of the buffer and hands it to the
 * constructor of the matching concrete step. Reading and writing share the tag values of
 * FBTransformUnion, so a step written under one tag is rebuilt only as the class whose case names
 * that tag.
 */
package io.evdavex.predfun.beans;

import com.google.flatbuffers.FlatBufferBuilder;

import io.evdavex.predfun.fb.FBBasisExExp;
import io.evdavex.predfun.fb.FBBasisExpansion;
import io.evdavex.predfun.fb.FBCascade;
import io.evdavex.predfun.fb.FBCatSelect;
import io.evdavex.predfun.fb.FBCatSelectExp;
import io.evdavex.predfun.fb.FBChain;
import io.evdavex.predfun.fb.FBClip;
import io.evdavex.predfun.fb.FBColumnNames;
import io.evdavex.predfun.fb.FBDatetimeToFraction;
import io.evdavex.predfun.fb.FBDenormalize;
import io.evdavex.predfun.fb.FBFieldExp;
import io.evdavex.predfun.fb.FBFormula;
import io.evdavex.predfun.fb.FBGbm;
import io.evdavex.predfun.fb.FBGlm32;
import io.evdavex.predfun.fb.FBGlm64;
import io.evdavex.predfun.fb.FBIdentity;
import io.evdavex.predfun.fb.FBIdxCatToClass;
import io.evdavex.predfun.fb.FBIdxCatTrans;
import io.evdavex.predfun.fb.FBIgnoreFields;
import io.evdavex.predfun.fb.FBLogisticReg32;
import io.evdavex.predfun.fb.FBLogisticReg64;
import io.evdavex.predfun.fb.FBMissValFlagExp;
import io.evdavex.predfun.fb.FBMissingValFlag;
import io.evdavex.predfun.fb.FBMultistage;
import io.evdavex.predfun.fb.FBMultitargetExp;
import io.evdavex.predfun.fb.FBNaValues;
import io.evdavex.predfun.fb.FBNeuralNet32;
import io.evdavex.predfun.fb.FBNeuralNet64;
import io.evdavex.predfun.fb.FBNeuralRidge;
import io.evdavex.predfun.fb.FBNoOp;
import io.evdavex.predfun.fb.FBNormalize;
import io.evdavex.predfun.fb.FBParallel;
import io.evdavex.predfun.fb.FBPredictRectification;
import io.evdavex.predfun.fb.FBPredictToClass;
import io.evdavex.predfun.fb.FBRandomForest;
import io.evdavex.predfun.fb.FBRidgeregressor;
import io.evdavex.predfun.fb.FBSet;
import io.evdavex.predfun.fb.FBSimpleNumTransform;
import io.evdavex.predfun.fb.FBSupportVectorM;
import io.evdavex.predfun.fb.FBTargetExp;
import io.evdavex.predfun.fb.FBTransform;
import io.evdavex.predfun.fb.FBTransformUnion;

import java.util.Map;

/**
 * Concrete steps are built either directly or from a flatbuffer table through fromFlatbuf; this
 * base class holds no state of its own.
 */
abstract public class Transform
{
	/**
	 * Takes the record to transform and returns the resulting Map; the raw Map type leaves the key
	 * and value types to each step.
	 */
	abstract public Map apply (Map inputs);
	/**
	 * Declared abstract so that each step must supply its own value comparison instead of the
	 * identity test inherited from Object.
	 */
	abstract public boolean equals (Object other);
	/**
	 * Writes the step into the builder and returns the builder offset of the written object, for
	 * use in an enclosing table or to finish the buffer.
	 */
	abstract public int toFlatbuf (FlatBufferBuilder b);

	/**
	 * Returns a new step for the tag of pipeline, or null when the tag matches no case below.
	 */
	public static Transform fromFlatbuf (FBTransform pipeline)
	{
		// Dispatch on the flatbuffer union type tag
		switch (pipeline.transformType())
		{
			// Every case follows one pattern: a fresh accessor object is passed to transform,
			// which points it at the union member inside the buffer and returns it. The cast then
			// matches because the tag just switched on names that table type.
			case FBTransformUnion.FBBasisExpansion:
				{
					FBBasisExpansion fbExpansion = (FBBasisExpansion)pipeline
							.transform(new FBBasisExpansion());
					return new BasisExpansion(fbExpansion);
				}

			case FBTransformUnion.FBCascade:
				{
					FBCascade fbCascade = (FBCascade)pipeline
							.transform(new FBCascade());
					return new Cascade(fbCascade);
				}

			case FBTransformUnion.FBCatSelect:
				{
					FBCatSelect fbCatSelect = (FBCatSelect)pipeline
							.transform(new FBCatSelect());
					return new CatSelect(fbCatSelect);
				}

			case FBTransformUnion.FBChain:
				{
					FBChain fbChain = (FBChain)pipeline.transform(new FBChain());
					return new Chain(fbChain);
				}

			case FBTransformUnion.FBClip:
				{
					FBClip fbClip = (FBClip)pipeline.transform(new FBClip());
					return new Clip(fbClip);
				}

			case FBTransformUnion.FBColumnNames:
				{
					FBColumnNames fbColumnNames = (FBColumnNames)pipeline
							.transform(new FBColumnNames());
					return new ColumnNames(fbColumnNames);
				}

			case FBTransformUnion.FBDatetimeToFraction:
				{
					FBDatetimeToFraction fbDatetimeToFraction = (FBDatetimeToFraction)pipeline
							.transform(new FBDatetimeToFraction());
					return new DatetimeToFraction(fbDatetimeToFraction);
				}

			case FBTransformUnion.FBDenormalize:
				{
					FBDenormalize fbDenormalize = (FBDenormalize)pipeline
							.transform(new FBDenormalize());
					return new Denormalize(fbDenormalize);
				}

			case FBTransformUnion.FBFormula:
				{
					FBFormula fbFormula = (FBFormula)pipeline.transform(new FBFormula());
					return new Formula(fbFormula);
				}

			case FBTransformUnion.FBIdentity:
				{
					FBIdentity fb = (FBIdentity)pipeline.transform(new FBIdentity());
					return new Identity(fb);
				}

			case FBTransformUnion.FBIgnoreFields:
				{
					FBIgnoreFields fb = (FBIgnoreFields)pipeline
							.transform(new FBIgnoreFields());
					return new IgnoreFields(fb);
				}

			case FBTransformUnion.FBMissingValFlag:
				{
					FBMissingValFlag fb = (FBMissingValFlag)pipeline
							.transform(new FBMissingValFlag());
					return new MissingValFlag(fb);
				}

			case FBTransformUnion.FBMultistage:
				{
					FBMultistage fb = (FBMultistage)pipeline
							.transform(new FBMultistage());
					return new Multistage(fb);
				}

			case FBTransformUnion.FBNaValues:
				{
					FBNaValues fb = (FBNaValues)pipeline.transform(new FBNaValues());
					return new NaValues(fb);
				}

			case FBTransformUnion.FBNoOp:
				{
					FBNoOp fb = (FBNoOp)pipeline.transform(new FBNoOp());
					return new NoOp(fb);
				}

			case FBTransformUnion.FBNormalize:
				{
					FBNormalize fb = (FBNormalize)pipeline.transform(new FBNormalize());
					return new Normalize(fb);
				}

			case FBTransformUnion.FBParallel:
				{
					FBParallel fb = (FBParallel)pipeline.transform(new FBParallel());
					return new Parallel(fb);
				}

			// The union tag and the constructed class carry different names here and in the next
			// case, so search by tag when tracing a step type.
			case FBTransformUnion.FBPredictRectification:
				{
					FBPredictRectification fb = (FBPredictRectification)pipeline
							.transform(new FBPredictRectification());
					return new PredictionRectification(fb);
				}

			case FBTransformUnion.FBPredictToClass:
				{
					FBPredictToClass fb = (FBPredictToClass)pipeline
							.transform(new FBPredictToClass());
					return new PredictionToClassification(fb);
				}

			// This Set is the package's own step class, not java.util.Set; the file imports only
			// java.util.Map, so the name resolves within this package.
			case FBTransformUnion.FBSet:
				{
					FBSet fb = (FBSet)pipeline.transform(new FBSet());
					return new Set(fb);
				}

			case FBTransformUnion.FBGbm:
				{
					FBGbm fb = (FBGbm)pipeline.transform(new FBGbm());
					return new Gbm(fb);
				}

			case FBTransformUnion.FBRandomForest:
				{
					FBRandomForest fb = (FBRandomForest)pipeline
							.transform(new FBRandomForest());
					return new RandomForest(fb);
				}

			// The 32 and 64 variants of a model have distinct tags and distinct classes, so one is
			// never read back as the other.
			case FBTransformUnion.FBGlm32:
				{
					FBGlm32 fb = (FBGlm32)pipeline.transform(new FBGlm32());
					return new Glm32(fb);
				}

			case FBTransformUnion.FBGlm64:
				{
					FBGlm64 fb = (FBGlm64)pipeline.transform(new FBGlm64());
					return new Glm64(fb);
				}

			case FBTransformUnion.FBLogisticReg32:
				{
					FBLogisticReg32 fb = (FBLogisticReg32)pipeline
							.transform(new FBLogisticReg32());
					return new LogisticRegression32(fb);
				}

			case FBTransformUnion.FBLogisticReg64:
				{
					FBLogisticReg64 fb = (FBLogisticReg64)pipeline
							.transform(new FBLogisticReg64());
					return new LogisticRegression64(fb);
				}

			case FBTransformUnion.FBRidgeregressor:
				{
					FBRidgeregressor fb = (FBRidgeregressor)pipeline
							.transform(new FBRidgeregressor());
					return new Ridgeregressor(fb);
				}

			case FBTransformUnion.FBSimpleNumTransform:
				{
					FBSimpleNumTransform fb = (FBSimpleNumTransform)pipeline
							.transform(new FBSimpleNumTransform());
					return new SimpleNumTransform(fb);
				}

			case FBTransformUnion.FBSupportVectorM:
				{
					FBSupportVectorM fb = (FBSupportVectorM)pipeline
							.transform(new FBSupportVectorM());
					return new SupportVectorMachine(fb);
				}

			case FBTransformUnion.FBNeuralNet32:
				{
					FBNeuralNet32 fb = (FBNeuralNet32)pipeline.transform(new FBNeuralNet32());
					return new NeuralNet32(fb);
				}

			case FBTransformUnion.FBNeuralNet64:
				{
					FBNeuralNet64 fb = (FBNeuralNet64)pipeline.transform(new FBNeuralNet64());
					return new NeuralNet64(fb);
				}

			case FBTransformUnion.FBNeuralRidge:
				{
					FBNeuralRidge fb = (FBNeuralRidge)pipeline.transform(new FBNeuralRidge());
					return new NeuralRidge(fb);
				}

			// From here to the end, each tag builds a class whose name differs from the table's by
			// more than the FB prefix, so match them through this switch rather than by name.
			case FBTransformUnion.FBBasisExExp:
				{
					FBBasisExExp fbExpansion = (FBBasisExExp)pipeline
							.transform(new FBBasisExExp());
					return new BasisExpansionExplanation(fbExpansion);
				}

			case FBTransformUnion.FBMissValFlagExp:
				{
					FBMissValFlagExp fb = (FBMissValFlagExp)pipeline
							.transform(new FBMissValFlagExp());
					return new MissingValFlagExplanation(fb);
				}

			case FBTransformUnion.FBCatSelectExp:
				{
					FBCatSelectExp fb = (FBCatSelectExp)pipeline
							.transform(new FBCatSelectExp());
					return new CatSelectExplanation(fb);
				}

			case FBTransformUnion.FBFieldExp:
				{
					FBFieldExp fb = (FBFieldExp)pipeline.transform(new FBFieldExp());
					return new FieldExplanation(fb);
				}

			case FBTransformUnion.FBTargetExp:
				{
					FBTargetExp fb = (FBTargetExp)pipeline.transform(new FBTargetExp());
					return new TargetExplanation(fb);
				}

			case FBTransformUnion.FBIdxCatTrans:
				{
					FBIdxCatTrans fb = (FBIdxCatTrans)pipeline.transform(new FBIdxCatTrans());
					return new IdxCatTransform(fb);
				}

			case FBTransformUnion.FBIdxCatToClass:
				{
					FBIdxCatToClass fb = (FBIdxCatToClass)pipeline.transform(new FBIdxCatToClass());
					return new IdxCatToClassification(fb);
				}

			case FBTransformUnion.FBMultitargetExp:
				{
					FBMultitargetExp fb = (FBMultitargetExp)pipeline.transform(new FBMultitargetExp());
					return new MultitargetExplanation(fb);
				}
		}
		// Reached for any tag without a case. A new step type therefore needs both a case above
		// and a toFlatbuf that writes its tag; otherwise a round trip yields null and the caller
		// gets no step to apply.
		return null;
	}
}
