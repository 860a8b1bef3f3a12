/*
 * Wraps one string field in a FlatBuffers table: value() reads it back from a little-endian
 * buffer, and createFBStringConstant stores a string offset made earlier in the same builder.
 */
package io.evdavex.predfun.fb;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A string constant expression holding its value.
 */
@SuppressWarnings("unused")
public final class FBStringConstant extends Table {
  public static FBStringConstant getRootAsFBStringConstant(ByteBuffer _bb) { return getRootAsFBStringConstant(_bb, new FBStringConstant()); }
  public static FBStringConstant getRootAsFBStringConstant(ByteBuffer _bb, FBStringConstant obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  public FBStringConstant __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * Slot 0 sits at vtable offset 4. It returns null when that slot is absent; otherwise __string
   * decodes the UTF-8 bytes the offset points to.
   */
  public String value() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer valueAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  public ByteBuffer valueInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 4, 1); }

  public static int createFBStringConstant(FlatBufferBuilder builder,
      int valueOffset) {
    // The string must be created before startObject, since the builder refuses nested objects. A
    // value offset of 0 is skipped, so value() would then return null.
    builder.startObject(1);
    FBStringConstant.addValue(builder, valueOffset);
    return FBStringConstant.endFBStringConstant(builder);
  }

  public static void startFBStringConstant(FlatBufferBuilder builder) { builder.startObject(1); }
  public static void addValue(FlatBufferBuilder builder, int valueOffset) { builder.addOffset(0, valueOffset, 0); }
  public static int endFBStringConstant(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
