/*
 * Reads and writes a table holding two references to FBTransform tables, at fields 0 and 1. A
 * reference written as 0 is absent and its accessor returns null, so readers must check before
 * using it.
 */
package io.evdavex.predfun.fb;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Basis expansion explanation: the underlying basis expansion and its normalizer, each as a
 * nested FBTransform.
 */
@SuppressWarnings("unused")
public final class FBBasisExExp extends Table {
  public static FBBasisExExp getRootAsFBBasisExExp(ByteBuffer _bb) { return getRootAsFBBasisExExp(_bb, new FBBasisExExp()); }
  public static FBBasisExExp getRootAsFBBasisExExp(ByteBuffer _bb, FBBasisExExp obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  public FBBasisExExp __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public FBTransform superClass() { return superClass(new FBTransform()); }
  /**
   * The offset is stored inside this table itself, so __indirect starts from o + bb_pos rather
   * than from a vector slot.
   */
  public FBTransform superClass(FBTransform obj) { int o = __offset(4); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  public FBTransform normalizer() { return normalizer(new FBTransform()); }
  public FBTransform normalizer(FBTransform obj) { int o = __offset(6); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }

  public static int createFBBasisExExp(FlatBufferBuilder builder,
      int superClassOffset,
      int normalizerOffset) {
    // Both transform tables must already be finished in the same builder, because a table cannot
    // be built while this one is open.
    builder.startObject(2);
    FBBasisExExp.addNormalizer(builder, normalizerOffset);
    FBBasisExExp.addSuperClass(builder, superClassOffset);
    return FBBasisExExp.endFBBasisExExp(builder);
  }

  public static void startFBBasisExExp(FlatBufferBuilder builder) { builder.startObject(2); }
  public static void addSuperClass(FlatBufferBuilder builder, int superClassOffset) { builder.addOffset(0, superClassOffset, 0); }
  public static void addNormalizer(FlatBufferBuilder builder, int normalizerOffset) { builder.addOffset(1, normalizerOffset, 0); }
  public static int endFBBasisExExp(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
