/*
 * Reads and builds a FlatBuffers table of three strings, field, format and mode, in slots 0 to 2.
 * Each getter maps its vtable offset (4, 6 or 8) to a slot and returns null when that string was
 * not written, while the AsByteBuffer and InByteBuffer variants expose the raw UTF-8 bytes without
 * decoding. Building needs all three strings created in the same builder before
 * createFBDatetimeToFraction or startFBDatetimeToFraction runs.
 */
package io.evdavex.predfun.fb;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class FBDatetimeToFraction extends Table {
  public static FBDatetimeToFraction getRootAsFBDatetimeToFraction(ByteBuffer _bb) { return getRootAsFBDatetimeToFraction(_bb, new FBDatetimeToFraction()); }
  public static FBDatetimeToFraction getRootAsFBDatetimeToFraction(ByteBuffer _bb, FBDatetimeToFraction obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  public FBDatetimeToFraction __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public String field() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer fieldAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  public ByteBuffer fieldInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 4, 1); }
  public String format() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer formatAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }
  public ByteBuffer formatInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 6, 1); }
  public String mode() { int o = __offset(8); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer modeAsByteBuffer() { return __vector_as_bytebuffer(8, 1); }
  public ByteBuffer modeInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 8, 1); }

  public static int createFBDatetimeToFraction(FlatBufferBuilder builder,
      int fieldOffset,
      int formatOffset,
      int modeOffset) {
    // An offset of 0 equals the default passed to addOffset, so that field is left out and reads
    // back as null.
    builder.startObject(3);
    // Fields go in from the last slot to the first; readers look each one up through the vtable,
    // so the order changes only the byte layout, never the values read.
    FBDatetimeToFraction.addMode(builder, modeOffset);
    FBDatetimeToFraction.addFormat(builder, formatOffset);
    FBDatetimeToFraction.addField(builder, fieldOffset);
    return FBDatetimeToFraction.endFBDatetimeToFraction(builder);
  }

  public static void startFBDatetimeToFraction(FlatBufferBuilder builder) { builder.startObject(3); }
  public static void addField(FlatBufferBuilder builder, int fieldOffset) { builder.addOffset(0, fieldOffset, 0); }
  public static void addFormat(FlatBufferBuilder builder, int formatOffset) { builder.addOffset(1, formatOffset, 0); }
  public static void addMode(FlatBufferBuilder builder, int modeOffset) { builder.addOffset(2, modeOffset, 0); }
  public static int endFBDatetimeToFraction(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
