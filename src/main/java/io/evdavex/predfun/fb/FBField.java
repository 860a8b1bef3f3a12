/*
 * Reads and builds a one-slot FlatBuffers table whose only content is a string, read back by
 * field() or as raw bytes. Building means creating the string first, then calling createFBField,
 * or startFBField, addField and endFBField in that order.
 */
package io.evdavex.predfun.fb;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Represents a single field name. */
public final class FBField extends Table {
  public static FBField getRootAsFBField(ByteBuffer _bb) { return getRootAsFBField(_bb, new FBField()); }
  public static FBField getRootAsFBField(ByteBuffer _bb, FBField obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  public FBField __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * Vtable offset 4 is slot 0; when no string was added the getter returns null.
   */
  public String field() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer fieldAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  public ByteBuffer fieldInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 4, 1); }

  public static int createFBField(FlatBufferBuilder builder,
      int fieldOffset) {
    // An offset of 0 matches the default and is not stored, so the table then holds no field.
    builder.startObject(1);
    FBField.addField(builder, fieldOffset);
    return FBField.endFBField(builder);
  }

  public static void startFBField(FlatBufferBuilder builder) { builder.startObject(1); }
  public static void addField(FlatBufferBuilder builder, int fieldOffset) { builder.addOffset(0, fieldOffset, 0); }
  public static int endFBField(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
