/*
 * Gives typed read and write access to a thirteen-field FlatBuffers table held in a ByteBuffer.
 * Reading starts at getRootAsFBNeuralNet64 or __assign, which fixes bb and bb_pos. Each accessor
 * then finds its field through the table's vtable, and a missing field reads as null or zero.
 * Writing runs in a fixed order: first create every string, vector and FBArray64 child in the same
 * builder, then call startFBNeuralNet64, the add methods and endFBNeuralNet64. createFBNeuralNet64
 * does those three steps in one call. Readers share only the buffer they view.
 */
package io.evdavex.predfun.fb;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Double neural network: target and feature names, a three-dimensional FBArray64 of layer weights,
 * and per layer an FBArray64 of bias, batch-norm mean, stdev, beta and gamma, activation alpha and
 * per-unit eps, plus one eps per layer; highway weights and bias are optional.
 */
@SuppressWarnings("unused")
public final class FBNeuralNet64 extends Table {
  /**
   * Allocates a new accessor on every call; the two-argument form below lets a loop reuse one
   * object.
   */
  public static FBNeuralNet64 getRootAsFBNeuralNet64(ByteBuffer _bb) { return getRootAsFBNeuralNet64(_bb, new FBNeuralNet64()); }
  /**
   * Sets the caller's buffer to little-endian, which changes that buffer's state. It then reads
   * the 4-byte root offset at the current position and adds that position: position 100 holding 12
   * puts the table at 112. Nothing checks that the root really is this table type.
   */
  public static FBNeuralNet64 getRootAsFBNeuralNet64(ByteBuffer _bb, FBNeuralNet64 obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  /**
   * bb and bb_pos are the only state, and every accessor resolves fields relative to bb_pos, so a
   * wrong position yields garbage rather than an error.
   */
  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  /**
   * Returns this so the typed accessors can repoint a reused object and hand it straight back.
   */
  public FBNeuralNet64 __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * __offset(4) is the vtable slot of field 0, since slots are 4 + 2 × field id. It returns 0 when
   * the field was never written, giving null. Each element is a 4-byte relative offset to a
   * string, so j = 3 reads the entry at vector start + 12. j must lie in [0, targetsLength())
   * because no bounds check is made.
   */
  public String targets(int j) { int o = __offset(4); return o != 0 ? __string(__vector(o) + j * 4) : null; }
  /**
   * A missing vector reports 0, so a loop up to this length simply runs zero times.
   */
  public int targetsLength() { int o = __offset(4); return o != 0 ? __vector_len(o) : 0; }
  /**
   * Same layout as targets, at slot 6 (field 1).
   */
  public String features(int j) { int o = __offset(6); return o != 0 ? __string(__vector(o) + j * 4) : null; }
  public int featuresLength() { int o = __offset(6); return o != 0 ? __vector_len(o) : 0; }
  public FBArray64 weights() { return weights(new FBArray64()); }
  /**
   * A single table rather than a vector: __indirect follows the offset stored in the field at o +
   * bb_pos. The passed obj is repointed and returned, so an earlier result that shares obj now
   * sees the new target.
   */
  public FBArray64 weights(FBArray64 obj) { int o = __offset(8); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  public FBArray64 bias(int j) { return bias(new FBArray64(), j); }
  /**
   * Element j is the 4-byte offset at vector start + 4j, followed by __indirect to an FBArray64;
   * for j = 1 that is start + 4. The result is null only when the whole field is absent.
   */
  public FBArray64 bias(FBArray64 obj, int j) { int o = __offset(10); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
  /**
   * No code here checks that this count matches meanLength, stdevLength or the other per-layer
   * vectors.
   */
  public int biasLength() { int o = __offset(10); return o != 0 ? __vector_len(o) : 0; }
  public FBArray64 mean(int j) { return mean(new FBArray64(), j); }
  public FBArray64 mean(FBArray64 obj, int j) { int o = __offset(12); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
  public int meanLength() { int o = __offset(12); return o != 0 ? __vector_len(o) : 0; }
  public FBArray64 stdev(int j) { return stdev(new FBArray64(), j); }
  public FBArray64 stdev(FBArray64 obj, int j) { int o = __offset(14); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
  public int stdevLength() { int o = __offset(14); return o != 0 ? __vector_len(o) : 0; }
  public FBArray64 beta(int j) { return beta(new FBArray64(), j); }
  public FBArray64 beta(FBArray64 obj, int j) { int o = __offset(16); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
  public int betaLength() { int o = __offset(16); return o != 0 ? __vector_len(o) : 0; }
  public FBArray64 gamma(int j) { return gamma(new FBArray64(), j); }
  public FBArray64 gamma(FBArray64 obj, int j) { int o = __offset(18); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
  public int gammaLength() { int o = __offset(18); return o != 0 ? __vector_len(o) : 0; }
  public FBArray64 alpha(int j) { return alpha(new FBArray64(), j); }
  public FBArray64 alpha(FBArray64 obj, int j) { int o = __offset(20); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
  public int alphaLength() { int o = __offset(20); return o != 0 ? __vector_len(o) : 0; }
  /**
   * Inline doubles with an 8-byte stride, so j = 2 reads at vector start + 16. A missing field
   * returns 0, which cannot be told apart from a stored 0.0 without checking epsLength.
   */
  public double eps(int j) { int o = __offset(22); return o != 0 ? bb.getDouble(__vector(o) + j * 8) : 0; }
  public int epsLength() { int o = __offset(22); return o != 0 ? __vector_len(o) : 0; }
  /**
   * Gives a view over the raw little-endian doubles for bulk reads, or null when the field is
   * absent.
   */
  public ByteBuffer epsAsByteBuffer() { return __vector_as_bytebuffer(22, 8); }
  public FBArray64 epsTf(int j) { return epsTf(new FBArray64(), j); }
  /**
   * A vector of tables at slot 24 (field 10), resolved per element the same way as bias.
   */
  public FBArray64 epsTf(FBArray64 obj, int j) { int o = __offset(24); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
  public int epsTfLength() { int o = __offset(24); return o != 0 ? __vector_len(o) : 0; }
  public FBArray64 highwayWeights() { return highwayWeights(new FBArray64()); }
  /**
   * Field 11 is a single table; it is null when the builder left it out.
   */
  public FBArray64 highwayWeights(FBArray64 obj) { int o = __offset(26); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  public FBArray64 highwayBias(int j) { return highwayBias(new FBArray64(), j); }
  public FBArray64 highwayBias(FBArray64 obj, int j) { int o = __offset(28); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
  public int highwayBiasLength() { int o = __offset(28); return o != 0 ? __vector_len(o) : 0; }

  /**
   * Every argument must be an offset already returned by this builder for a finished string,
   * vector or table, because FlatBuffers cannot build one object inside another. Passing 0 leaves
   * that field out, since addOffset skips values equal to its default of 0.
   */
  public static int createFBNeuralNet64(FlatBufferBuilder builder,
      int targetsOffset,
      int featuresOffset,
      int weightsOffset,
      int biasOffset,
      int meanOffset,
      int stdevOffset,
      int betaOffset,
      int gammaOffset,
      int alphaOffset,
      int epsOffset,
      int eps_tfOffset,
      int highway_weightsOffset,
      int highway_biasOffset) {
    // Reserves vtable room for field ids 0 to 12; an add call with a higher id would fall outside
    // it.
    builder.startObject(13);
    // Fields go in highest id first. Each is a 4-byte offset, so this order changes only the byte
    // layout, not what readers see.
    FBNeuralNet64.addHighwayBias(builder, highway_biasOffset);
    FBNeuralNet64.addHighwayWeights(builder, highway_weightsOffset);
    FBNeuralNet64.addEpsTf(builder, eps_tfOffset);
    FBNeuralNet64.addEps(builder, epsOffset);
    FBNeuralNet64.addAlpha(builder, alphaOffset);
    FBNeuralNet64.addGamma(builder, gammaOffset);
    FBNeuralNet64.addBeta(builder, betaOffset);
    FBNeuralNet64.addStdev(builder, stdevOffset);
    FBNeuralNet64.addMean(builder, meanOffset);
    FBNeuralNet64.addBias(builder, biasOffset);
    FBNeuralNet64.addWeights(builder, weightsOffset);
    FBNeuralNet64.addFeatures(builder, featuresOffset);
    FBNeuralNet64.addTargets(builder, targetsOffset);
    // endObject writes the vtable and returns the table's offset, for use as a child field or as
    // the finished root.
    return FBNeuralNet64.endFBNeuralNet64(builder);
  }

  /**
   * For step-by-step building, call this after all children exist, then the add methods, then
   * endFBNeuralNet64. No other object or vector may be started in between.
   */
  public static void startFBNeuralNet64(FlatBufferBuilder builder) { builder.startObject(13); }
  public static void addTargets(FlatBufferBuilder builder, int targetsOffset) { builder.addOffset(0, targetsOffset, 0); }
  /**
   * The builder grows downward, so offsets are pushed from last to first; data[0] then reads back
   * as targets(0). Each entry must be a string offset from this same builder.
   */
  public static int createTargetsVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  /**
   * After this call, add exactly numElems offsets in reverse order and then call
   * builder.endVector().
   */
  public static void startTargetsVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static void addFeatures(FlatBufferBuilder builder, int featuresOffset) { builder.addOffset(1, featuresOffset, 0); }
  public static int createFeaturesVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startFeaturesVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  /**
   * weights is one FBArray64 offset, so it has no vector helpers.
   */
  public static void addWeights(FlatBufferBuilder builder, int weightsOffset) { builder.addOffset(2, weightsOffset, 0); }
  public static void addBias(FlatBufferBuilder builder, int biasOffset) { builder.addOffset(3, biasOffset, 0); }
  public static int createBiasVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startBiasVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static void addMean(FlatBufferBuilder builder, int meanOffset) { builder.addOffset(4, meanOffset, 0); }
  public static int createMeanVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startMeanVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static void addStdev(FlatBufferBuilder builder, int stdevOffset) { builder.addOffset(5, stdevOffset, 0); }
  public static int createStdevVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startStdevVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static void addBeta(FlatBufferBuilder builder, int betaOffset) { builder.addOffset(6, betaOffset, 0); }
  public static int createBetaVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startBetaVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static void addGamma(FlatBufferBuilder builder, int gammaOffset) { builder.addOffset(7, gammaOffset, 0); }
  public static int createGammaVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startGammaVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static void addAlpha(FlatBufferBuilder builder, int alphaOffset) { builder.addOffset(8, alphaOffset, 0); }
  public static int createAlphaVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startAlphaVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static void addEps(FlatBufferBuilder builder, int epsOffset) { builder.addOffset(9, epsOffset, 0); }
  /**
   * The doubles are written inline with 8-byte size and alignment, reversed so data[0] reads as
   * eps(0). An empty array gives length 0, the same as an absent field.
   */
  public static int createEpsVector(FlatBufferBuilder builder, double[] data) { builder.startVector(8, data.length, 8); for (int i = data.length - 1; i >= 0; i--) builder.addDouble(data[i]); return builder.endVector(); }
  public static void startEpsVector(FlatBufferBuilder builder, int numElems) { builder.startVector(8, numElems, 8); }
  public static void addEpsTf(FlatBufferBuilder builder, int epsTfOffset) { builder.addOffset(10, epsTfOffset, 0); }
  public static int createEpsTfVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startEpsTfVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static void addHighwayWeights(FlatBufferBuilder builder, int highwayWeightsOffset) { builder.addOffset(11, highwayWeightsOffset, 0); }
  public static void addHighwayBias(FlatBufferBuilder builder, int highwayBiasOffset) { builder.addOffset(12, highwayBiasOffset, 0); }
  public static int createHighwayBiasVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startHighwayBiasVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  /**
   * Must follow startFBNeuralNet64 and the add calls; the returned offset is the only handle to
   * the finished table.
   */
  public static int endFBNeuralNet64(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
