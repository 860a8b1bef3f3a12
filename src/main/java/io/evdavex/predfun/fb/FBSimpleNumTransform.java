/*
 * Packs a string and one average value into a FlatBuffers table. Building needs the string offset
 * to exist before createFBSimpleNumTransform is called. Reading wraps the buffer and decodes the
 * string or the double when its accessor runs, and the table can be wrapped in FBTransform under
 * tag 28.
 */
package io.evdavex.predfun.fb;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class FBSimpleNumTransform extends Table {
  public static FBSimpleNumTransform getRootAsFBSimpleNumTransform(ByteBuffer _bb) { return getRootAsFBSimpleNumTransform(_bb, new FBSimpleNumTransform()); }
  public static FBSimpleNumTransform getRootAsFBSimpleNumTransform(ByteBuffer _bb, FBSimpleNumTransform obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  public FBSimpleNumTransform __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public String field() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer fieldAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  public ByteBuffer fieldInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 4, 1); }
  /**
   * Slot 6 is field id 1. An unset slot gives 0.0, which is also what a written 0.0 reads as,
   * because the builder skips values equal to the default.
   */
  public double average() { int o = __offset(6); return o != 0 ? bb.getDouble(o + bb_pos) : 0.0; }

  public static int createFBSimpleNumTransform(FlatBufferBuilder builder,
      int fieldOffset,
      double average) {
    // Adding the double before the offset is a layout choice only. Swapping these two calls would
    // not change what the accessors return.
    builder.startObject(2);
    FBSimpleNumTransform.addAverage(builder, average);
    FBSimpleNumTransform.addField(builder, fieldOffset);
    return FBSimpleNumTransform.endFBSimpleNumTransform(builder);
  }

  public static void startFBSimpleNumTransform(FlatBufferBuilder builder) { builder.startObject(2); }
  public static void addField(FlatBufferBuilder builder, int fieldOffset) { builder.addOffset(0, fieldOffset, 0); }
  public static void addAverage(FlatBufferBuilder builder, double average) { builder.addDouble(1, average, 0.0); }
  public static int endFBSimpleNumTransform(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
