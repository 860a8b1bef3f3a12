/*
 * Wraps a one-field FlatBuffers table holding a vector of target strings. Readers get null and
 * length 0 when the vector is absent. Writers must create the strings and the vector before
 * createFBNoOp or startFBNoOp.
 */
package io.evdavex.predfun.fb;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * No-op model holding the vector of target field names it copies through.
 */
@SuppressWarnings("unused")
public final class FBNoOp extends Table {
  public static FBNoOp getRootAsFBNoOp(ByteBuffer _bb) { return getRootAsFBNoOp(_bb, new FBNoOp()); }
  public static FBNoOp getRootAsFBNoOp(ByteBuffer _bb, FBNoOp obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  public FBNoOp __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * j must lie in [0, targetsLength()); entry j is the string offset at vector start + 4j.
   */
  public String targets(int j) { int o = __offset(4); return o != 0 ? __string(__vector(o) + j * 4) : null; }
  public int targetsLength() { int o = __offset(4); return o != 0 ? __vector_len(o) : 0; }

  public static int createFBNoOp(FlatBufferBuilder builder,
      int targetsOffset) {
    // One slot for field 0; passing a targetsOffset of 0 omits the vector entirely.
    builder.startObject(1);
    FBNoOp.addTargets(builder, targetsOffset);
    return FBNoOp.endFBNoOp(builder);
  }

  public static void startFBNoOp(FlatBufferBuilder builder) { builder.startObject(1); }
  public static void addTargets(FlatBufferBuilder builder, int targetsOffset) { builder.addOffset(0, targetsOffset, 0); }
  /**
   * Reversed push keeps data[0] at index 0 when read back.
   */
  public static int createTargetsVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startTargetsVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static int endFBNoOp(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
