/*
 * Lists the byte tags that FBTransform.transformType() may hold, each naming the table kind stored
 * in the union. It also provides a lookup from a tag back to its name. The class only carries
 * constants and cannot be instantiated.
 */
package io.evdavex.predfun.fb;

public final class FBTransformUnion {
  private FBTransformUnion() { }
  /**
   * 0 marks an empty union, and FBTransform.transform() should not be asked for a table in that
   * case. Each other value picks one table class, and the chosen class must agree with the table
   * actually written.
   */
  public static final byte NONE = 0;
  public static final byte FBBasisExpansion = 1;
  public static final byte FBCascade = 2;
  public static final byte FBCatSelect = 3;
  public static final byte FBChain = 4;
  public static final byte FBClip = 5;
  public static final byte FBColumnNames = 6;
  public static final byte FBDatetimeToFraction = 7;
  public static final byte FBDenormalize = 8;
  public static final byte FBFormula = 9;
  public static final byte FBIdentity = 10;
  public static final byte FBIgnoreFields = 11;
  public static final byte FBMissingValFlag = 12;
  public static final byte FBMultistage = 13;
  public static final byte FBNaValues = 14;
  public static final byte FBNoOp = 15;
  public static final byte FBNormalize = 16;
  public static final byte FBParallel = 17;
  public static final byte FBPredictRectification = 18;
  public static final byte FBPredictToClass = 19;
  public static final byte FBSet = 20;
  public static final byte FBGbm = 21;
  public static final byte FBRandomForest = 22;
  public static final byte FBGlm32 = 23;
  public static final byte FBGlm64 = 24;
  public static final byte FBLogisticReg32 = 25;
  public static final byte FBLogisticReg64 = 26;
  public static final byte FBRidgeregressor = 27;
  public static final byte FBSimpleNumTransform = 28;
  public static final byte FBSupportVectorM = 29;
  public static final byte FBNeuralNet32 = 30;
  public static final byte FBNeuralNet64 = 31;
  public static final byte FBNeuralRidge = 32;
  public static final byte FBBasisExExp = 33;
  public static final byte FBMissValFlagExp = 34;
  public static final byte FBCatSelectExp = 35;
  public static final byte FBFieldExp = 36;
  public static final byte FBTargetExp = 37;
  public static final byte FBTargetExpList = 38;
  public static final byte FBIdxCatTrans = 39;
  public static final byte FBIdxCatToClass = 40;
  public static final byte FBMultitargetExp = 41;

  /**
   * Indexed by tag value, so the array order must follow the constants above. Its 42 entries cover
   * tags 0 to 41, and a new tag needs both a constant and an entry at the matching index.
   */
  public static final String[] names = { "NONE", "FBBasisExpansion", "FBCascade", "FBCatSelect", "FBChain", "FBClip", "FBColumnNames", "FBDatetimeToFraction", "FBDenormalize", "FBFormula", "FBIdentity", "FBIgnoreFields", "FBMissingValFlag", "FBMultistage", "FBNaValues", "FBNoOp", "FBNormalize", "FBParallel", "FBPredictRectification", "FBPredictToClass", "FBSet", "FBGbm", "FBRandomForest", "FBGlm32", "FBGlm64", "FBLogisticReg32", "FBLogisticReg64", "FBRidgeregressor", "FBSimpleNumTransform", "FBSupportVectorM", "FBNeuralNet32", "FBNeuralNet64", "FBNeuralRidge", "FBBasisExExp", "FBMissValFlagExp", "FBCatSelectExp", "FBFieldExp", "FBTargetExp", "FBTargetExpList", "FBIdxCatTrans", "FBIdxCatToClass", "FBMultitargetExp", };

  /**
   * Looks the tag up directly in names. For example, name(FBTransformUnion.FBNormalize) is
   * names[16], "FBNormalize". A byte read from an untrusted buffer that is negative or above 41
   * throws ArrayIndexOutOfBoundsException here.
   */
  public static String name(int e) { return names[e]; }
}
