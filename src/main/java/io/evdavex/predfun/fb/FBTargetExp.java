/*
 * Pairs a string with a nested FBTransform table in FlatBuffers. The nested transform and the
 * string must both be finished in the builder before createFBTargetExp links them. On read,
 * explanation() reaches the inner table through a stored relative offset, and the inner table
 * shares the same ByteBuffer.
 */
package io.evdavex.predfun.fb;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class FBTargetExp extends Table {
  public static FBTargetExp getRootAsFBTargetExp(ByteBuffer _bb) { return getRootAsFBTargetExp(_bb, new FBTargetExp()); }
  public static FBTargetExp getRootAsFBTargetExp(ByteBuffer _bb, FBTargetExp obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  public FBTargetExp __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public String target() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer targetAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  public ByteBuffer targetInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 4, 1); }
  public FBTransform explanation() { return explanation(new FBTransform()); }
  /**
   * __indirect follows the 4-byte relative offset stored in slot 6 to the child table's start. The
   * obj argument is re-pointed at that start and returned, so reusing one FBTransform across calls
   * overwrites its earlier position.
   */
  public FBTransform explanation(FBTransform obj) { int o = __offset(6); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }

  public static int createFBTargetExp(FlatBufferBuilder builder,
      int targetOffset,
      int explanationOffset) {
    // explanationOffset must be the value returned by endFBTransform on this same builder.
    builder.startObject(2);
    FBTargetExp.addExplanation(builder, explanationOffset);
    FBTargetExp.addTarget(builder, targetOffset);
    return FBTargetExp.endFBTargetExp(builder);
  }

  public static void startFBTargetExp(FlatBufferBuilder builder) { builder.startObject(2); }
  public static void addTarget(FlatBufferBuilder builder, int targetOffset) { builder.addOffset(0, targetOffset, 0); }
  public static void addExplanation(FlatBufferBuilder builder, int explanationOffset) { builder.addOffset(1, explanationOffset, 0); }
  public static int endFBTargetExp(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
