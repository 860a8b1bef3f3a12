/*
 * Reads and writes the FlatBuffers table for a float linear model: target and feature string
 * vectors, a nested FBArray32 table and a float vector. Accessors find slots 0 to 3 at vtable
 * offsets 4 to 10 and return null, 0 or length 0 when a slot was not written. A writer builds the
 * string vectors, the FBArray32 table and the bias vector before opening this table, then closes
 * it with endFBGlm32.
 */
package io.evdavex.predfun.fb;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Float generalized linear model: target and feature names, a two-dimensional FBArray32 of weights
 * and one float bias per target.
 */
@SuppressWarnings("unused")
public final class FBGlm32 extends Table {
  public static FBGlm32 getRootAsFBGlm32(ByteBuffer _bb) { return getRootAsFBGlm32(_bb, new FBGlm32()); }
  public static FBGlm32 getRootAsFBGlm32(ByteBuffer _bb, FBGlm32 obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  public FBGlm32 __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * Reads the j-th target name through the 4-byte offset slot at vector start + j × 4; null when
   * no targets vector exists.
   */
  public String targets(int j) { int o = __offset(4); return o != 0 ? __string(__vector(o) + j * 4) : null; }
  public int targetsLength() { int o = __offset(4); return o != 0 ? __vector_len(o) : 0; }
  public String features(int j) { int o = __offset(6); return o != 0 ? __string(__vector(o) + j * 4) : null; }
  public int featuresLength() { int o = __offset(6); return o != 0 ? __vector_len(o) : 0; }
  public FBArray32 weights() { return weights(new FBArray32()); }
  /**
   * Repoints the supplied FBArray32 at the nested weights table so it reads from the same buffer
   * without copying.
   */
  public FBArray32 weights(FBArray32 obj) { int o = __offset(8); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  /**
   * Floats are 4 bytes, so j = 2 reads 8 bytes past the vector start; a missing vector gives 0 for
   * any j.
   */
  public float bias(int j) { int o = __offset(10); return o != 0 ? bb.getFloat(__vector(o) + j * 4) : 0; }
  public int biasLength() { int o = __offset(10); return o != 0 ? __vector_len(o) : 0; }
  /**
   * Exposes the bias floats as a byte view with element size 4, or null when the vector is absent.
   */
  public ByteBuffer biasAsByteBuffer() { return __vector_as_bytebuffer(10, 4); }

  public static int createFBGlm32(FlatBufferBuilder builder,
      int targetsOffset,
      int featuresOffset,
      int weightsOffset,
      int biasOffset) {
    // Slots are added from 3 down to 0; all four are 4-byte offsets, and a 0 offset leaves its
    // slot unset.
    builder.startObject(4);
    FBGlm32.addBias(builder, biasOffset);
    FBGlm32.addWeights(builder, weightsOffset);
    FBGlm32.addFeatures(builder, featuresOffset);
    FBGlm32.addTargets(builder, targetsOffset);
    return FBGlm32.endFBGlm32(builder);
  }

  public static void startFBGlm32(FlatBufferBuilder builder) { builder.startObject(4); }
  public static void addTargets(FlatBufferBuilder builder, int targetsOffset) { builder.addOffset(0, targetsOffset, 0); }
  /**
   * Each entry must be a string offset from an earlier createString; they are pushed last to first
   * so targets(0) returns the string for data[0].
   */
  public static int createTargetsVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startTargetsVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static void addFeatures(FlatBufferBuilder builder, int featuresOffset) { builder.addOffset(1, featuresOffset, 0); }
  public static int createFeaturesVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startFeaturesVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static void addWeights(FlatBufferBuilder builder, int weightsOffset) { builder.addOffset(2, weightsOffset, 0); }
  public static void addBias(FlatBufferBuilder builder, int biasOffset) { builder.addOffset(3, biasOffset, 0); }
  /**
   * Starts a 4-byte, 4-aligned vector and pushes floats last to first.
   */
  public static int createBiasVector(FlatBufferBuilder builder, float[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addFloat(data[i]); return builder.endVector(); }
  public static void startBiasVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static int endFBGlm32(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
