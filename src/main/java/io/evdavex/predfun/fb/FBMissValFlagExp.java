/*
 * Holds two nested FBTransform tables and an inline double in a three-slot FlatBuffers table. Both
 * transforms are built and ended first; createFBMissValFlagExp then links their offsets and stores
 * the mean directly in this table.
 */
package io.evdavex.predfun.fb;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Missing value flag explanation: the underlying missing value flag and its normalizer, each as
 * a nested FBTransform, plus the target mean used when the value is missing.
 */
@SuppressWarnings("unused")
public final class FBMissValFlagExp extends Table {
  public static FBMissValFlagExp getRootAsFBMissValFlagExp(ByteBuffer _bb) { return getRootAsFBMissValFlagExp(_bb, new FBMissValFlagExp()); }
  public static FBMissValFlagExp getRootAsFBMissValFlagExp(ByteBuffer _bb, FBMissValFlagExp obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  public FBMissValFlagExp __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public FBTransform superClass() { return superClass(new FBTransform()); }
  /**
   * superClass and normalizer each follow a stored relative offset to a separate FBTransform
   * table. A null result means that slot was never set.
   */
  public FBTransform superClass(FBTransform obj) { int o = __offset(4); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  public FBTransform normalizer() { return normalizer(new FBTransform()); }
  public FBTransform normalizer(FBTransform obj) { int o = __offset(6); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  /**
   * The double lives inline in the table rather than behind an offset, so it is read at bb_pos
   * plus the slot offset. A missing slot reads as 0.0.
   */
  public double targetMean() { int o = __offset(8); return o != 0 ? bb.getDouble(o + bb_pos) : 0.0; }

  public static int createFBMissValFlagExp(FlatBufferBuilder builder,
      int superClassOffset,
      int normalizerOffset,
      double targetMean) {
    builder.startObject(3);
    // The 8-byte double is added before the two 4-byte offsets, which keeps alignment padding low.
    FBMissValFlagExp.addTargetMean(builder, targetMean);
    FBMissValFlagExp.addNormalizer(builder, normalizerOffset);
    FBMissValFlagExp.addSuperClass(builder, superClassOffset);
    return FBMissValFlagExp.endFBMissValFlagExp(builder);
  }

  public static void startFBMissValFlagExp(FlatBufferBuilder builder) { builder.startObject(3); }
  public static void addSuperClass(FlatBufferBuilder builder, int superClassOffset) { builder.addOffset(0, superClassOffset, 0); }
  public static void addNormalizer(FlatBufferBuilder builder, int normalizerOffset) { builder.addOffset(1, normalizerOffset, 0); }
  /**
   * A mean of exactly 0.0 equals the default, so the builder omits it unless it forces defaults,
   * and readers get the same 0.0 back.
   */
  public static void addTargetMean(FlatBufferBuilder builder, double targetMean) { builder.addDouble(2, targetMean, 0.0); }
  public static int endFBMissValFlagExp(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
