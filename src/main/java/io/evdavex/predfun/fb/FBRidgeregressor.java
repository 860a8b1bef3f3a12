/*
 * Describes a ridge regressor as a FlatBuffers table with four fields: feature names, target
 * names, one FBArray64 sub-table of weights and a double vector of per-target bias. Readers open
 * it with getRootAsFBRidgeregressor and pull each field by vtable slot. Missing fields come back
 * as null, 0 or a length of 0. Writers build the strings, the FBArray64 table and the bias vector
 * first, then call createFBRidgeregressor, since a table cannot be opened while another object is
 * in progress.
 */
package io.evdavex.predfun.fb;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Ridge regressor: feature and target names, a two-dimensional FBArray64 of weights and one double
 * bias per target.
 */
@SuppressWarnings("unused")
public final class FBRidgeregressor extends Table {
  public static FBRidgeregressor getRootAsFBRidgeregressor(ByteBuffer _bb) { return getRootAsFBRidgeregressor(_bb, new FBRidgeregressor()); }
  /**
   * Places the root table at the buffer position plus the stored 4-byte offset, after forcing the
   * buffer into little-endian order.
   */
  public static FBRidgeregressor getRootAsFBRidgeregressor(ByteBuffer _bb, FBRidgeregressor obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  public FBRidgeregressor __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public String features(int j) { int o = __offset(4); return o != 0 ? __string(__vector(o) + j * 4) : null; }
  public int featuresLength() { int o = __offset(4); return o != 0 ? __vector_len(o) : 0; }
  public String targets(int j) { int o = __offset(6); return o != 0 ? __string(__vector(o) + j * 4) : null; }
  public int targetsLength() { int o = __offset(6); return o != 0 ? __vector_len(o) : 0; }
  public FBArray64 weights() { return weights(new FBArray64()); }
  /**
   * weights is a single sub-table, not a vector, so its slot directly holds the relative offset
   * that __indirect follows. It returns null when the field is absent, and obj can be reused
   * across calls.
   */
  public FBArray64 weights(FBArray64 obj) { int o = __offset(8); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  /**
   * Bias j is read 8*j bytes into the vector data, so j = 2 reads bytes 16 to 23. An absent field
   * yields 0 for any j, and j is not range-checked against biasLength().
   */
  public double bias(int j) { int o = __offset(10); return o != 0 ? bb.getDouble(__vector(o) + j * 8) : 0; }
  public int biasLength() { int o = __offset(10); return o != 0 ? __vector_len(o) : 0; }
  /**
   * Returns a view onto the stored bias doubles, or null when the field is absent.
   */
  public ByteBuffer biasAsByteBuffer() { return __vector_as_bytebuffer(10, 8); }

  public static int createFBRidgeregressor(FlatBufferBuilder builder,
      int featuresOffset,
      int targetsOffset,
      int weightsOffset,
      int biasOffset) {
    // Opens a four-slot table and adds bias, weights, targets and features from slot 3 down to
    // slot 0. Each argument must be an offset already finished in this builder, and an offset of 0
    // leaves that field out.
    builder.startObject(4);
    FBRidgeregressor.addBias(builder, biasOffset);
    FBRidgeregressor.addWeights(builder, weightsOffset);
    FBRidgeregressor.addTargets(builder, targetsOffset);
    FBRidgeregressor.addFeatures(builder, featuresOffset);
    return FBRidgeregressor.endFBRidgeregressor(builder);
  }

  public static void startFBRidgeregressor(FlatBufferBuilder builder) { builder.startObject(4); }
  public static void addFeatures(FlatBufferBuilder builder, int featuresOffset) { builder.addOffset(0, featuresOffset, 0); }
  public static int createFeaturesVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startFeaturesVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static void addTargets(FlatBufferBuilder builder, int targetsOffset) { builder.addOffset(1, targetsOffset, 0); }
  public static int createTargetsVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startTargetsVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  /**
   * weightsOffset must be the value returned when an FBArray64 table was ended in this same
   * builder, because a reader resolves it with __indirect as a table.
   */
  public static void addWeights(FlatBufferBuilder builder, int weightsOffset) { builder.addOffset(2, weightsOffset, 0); }
  public static void addBias(FlatBufferBuilder builder, int biasOffset) { builder.addOffset(3, biasOffset, 0); }
  /**
   * Fills from the back so bias(0) reads data[0]; each double takes 8 bytes and the vector is
   * aligned to 8.
   */
  public static int createBiasVector(FlatBufferBuilder builder, double[] data) { builder.startVector(8, data.length, 8); for (int i = data.length - 1; i >= 0; i--) builder.addDouble(data[i]); return builder.endVector(); }
  public static void startBiasVector(FlatBufferBuilder builder, int numElems) { builder.startVector(8, numElems, 8); }
  public static int endFBRidgeregressor(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
