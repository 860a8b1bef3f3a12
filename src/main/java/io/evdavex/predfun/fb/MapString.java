/*
 * Stores one string-to-string map entry as a two-slot FlatBuffers table: key() reads slot 0 and
 * value() reads slot 1, each returning null when absent. The AsByteBuffer and InByteBuffer
 * variants expose the same UTF-8 bytes without building a String. Both strings must be created in
 * the builder before createMapString opens the table.
 */
package io.evdavex.predfun.fb;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * One entry of a string to string map.
 */
@SuppressWarnings("unused")
public final class MapString extends Table {
  public static MapString getRootAsMapString(ByteBuffer _bb) { return getRootAsMapString(_bb, new MapString()); }
  public static MapString getRootAsMapString(ByteBuffer _bb, MapString obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  public MapString __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public String key() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer keyAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  public ByteBuffer keyInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 4, 1); }
  /**
   * value uses vtable offset 6, which is slot 1, and resolves the string offset stored relative to
   * that slot.
   */
  public String value() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer valueAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }
  public ByteBuffer valueInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 6, 1); }

  public static int createMapString(FlatBufferBuilder builder,
      int keyOffset,
      int valueOffset) {
    // Both strings must already be built, since startObject rejects nesting. Slot 1 is added
    // before slot 0, and an offset of 0 leaves that field out.
    builder.startObject(2);
    MapString.addValue(builder, valueOffset);
    MapString.addKey(builder, keyOffset);
    return MapString.endMapString(builder);
  }

  public static void startMapString(FlatBufferBuilder builder) { builder.startObject(2); }
  public static void addKey(FlatBufferBuilder builder, int keyOffset) { builder.addOffset(0, keyOffset, 0); }
  public static void addValue(FlatBufferBuilder builder, int valueOffset) { builder.addOffset(1, valueOffset, 0); }
  public static int endMapString(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
