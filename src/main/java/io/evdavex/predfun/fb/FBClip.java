/*
 * Reads and writes the FlatBuffers table for a clip transform: a field string, two doubles and a
 * boolean. Scalar accessors return their default when a slot is missing, so a stored value equal
 * to the default and an unwritten slot read the same.
 */
package io.evdavex.predfun.fb;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Clip transform: a field name, min and max doubles, and a round flag; absent scalars read as 0.0
 * and false.
 */
@SuppressWarnings("unused")
public final class FBClip extends Table {
  public static FBClip getRootAsFBClip(ByteBuffer _bb) { return getRootAsFBClip(_bb, new FBClip()); }
  public static FBClip getRootAsFBClip(ByteBuffer _bb, FBClip obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  public FBClip __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public String field() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer fieldAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  public ByteBuffer fieldInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 4, 1); }
  /**
   * Reads 8 bytes directly from the table at the slot's position; with the slot missing the result
   * is 0.0, the same default addMin passes to the builder.
   */
  public double min() { int o = __offset(6); return o != 0 ? bb.getDouble(o + bb_pos) : 0.0; }
  public double max() { int o = __offset(8); return o != 0 ? bb.getDouble(o + bb_pos) : 0.0; }
  /**
   * Stored as one byte, with any non-zero byte reading as true.
   */
  public boolean round() { int o = __offset(10); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }

  public static int createFBClip(FlatBufferBuilder builder,
      int fieldOffset,
      double min,
      double max,
      boolean round) {
    // Fields go in largest first, the two doubles then the 4-byte offset then the 1-byte boolean,
    // which keeps padding between them small; readers locate each field through the vtable
    // whatever the order.
    builder.startObject(4);
    FBClip.addMax(builder, max);
    FBClip.addMin(builder, min);
    FBClip.addField(builder, fieldOffset);
    FBClip.addRound(builder, round);
    return FBClip.endFBClip(builder);
  }

  public static void startFBClip(FlatBufferBuilder builder) { builder.startObject(4); }
  public static void addField(FlatBufferBuilder builder, int fieldOffset) { builder.addOffset(0, fieldOffset, 0); }
  /**
   * A min of exactly 0.0 equals the default and is not written unless the builder forces defaults,
   * which min() covers by returning 0.0 for a missing slot.
   */
  public static void addMin(FlatBufferBuilder builder, double min) { builder.addDouble(1, min, 0.0); }
  public static void addMax(FlatBufferBuilder builder, double max) { builder.addDouble(2, max, 0.0); }
  public static void addRound(FlatBufferBuilder builder, boolean round) { builder.addBoolean(3, round, false); }
  public static int endFBClip(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
