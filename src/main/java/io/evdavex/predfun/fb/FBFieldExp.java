/*
 * Reads and builds a FlatBuffers table that pairs a field name string in slot 0 with a nested
 * FBTransform table in slot 1. explanations() reaches the nested table by following a relative
 * offset inside the same buffer, so reading returns a view rather than a separate structure. The
 * string and the FBTransform must be finished in the builder before this table is started.
 */
package io.evdavex.predfun.fb;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** A field name together with the transform holding its explanations. */
public final class FBFieldExp extends Table {
  public static FBFieldExp getRootAsFBFieldExp(ByteBuffer _bb) { return getRootAsFBFieldExp(_bb, new FBFieldExp()); }
  public static FBFieldExp getRootAsFBFieldExp(ByteBuffer _bb, FBFieldExp obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  public FBFieldExp __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public String field() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer fieldAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  public ByteBuffer fieldInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 4, 1); }
  public FBTransform explanations() { return explanations(new FBTransform()); }
  /**
   * __indirect turns the stored relative offset into the absolute position of the FBTransform; the
   * given obj is repointed and returned, and null comes back when slot 1 is absent.
   */
  public FBTransform explanations(FBTransform obj) { int o = __offset(6); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }

  public static int createFBFieldExp(FlatBufferBuilder builder,
      int fieldOffset,
      int explanationsOffset) {
    // Both child offsets must come from this builder; a 0 offset matches the default and leaves
    // that slot empty.
    builder.startObject(2);
    FBFieldExp.addExplanations(builder, explanationsOffset);
    FBFieldExp.addField(builder, fieldOffset);
    return FBFieldExp.endFBFieldExp(builder);
  }

  public static void startFBFieldExp(FlatBufferBuilder builder) { builder.startObject(2); }
  public static void addField(FlatBufferBuilder builder, int fieldOffset) { builder.addOffset(0, fieldOffset, 0); }
  public static void addExplanations(FlatBufferBuilder builder, int explanationsOffset) { builder.addOffset(1, explanationsOffset, 0); }
  public static int endFBFieldExp(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
