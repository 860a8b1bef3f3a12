/*
 * Reads and builds one FlatBuffers table with two offset fields: a string key in slot 0 and a
 * nested FBTransform in slot 1. Readers wrap a buffer and then read each field lazily from the
 * bytes. Writers must first build the key string and the transform, then call createMapTransform
 * or the start, add and end calls, because FlatBuffers cannot build one object while another is
 * open.
 */
package io.evdavex.predfun.fb;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * One entry of a map from a string to a transform.
 */
@SuppressWarnings("unused")
public final class MapTransform extends Table {
  public static MapTransform getRootAsMapTransform(ByteBuffer _bb) { return getRootAsMapTransform(_bb, new MapTransform()); }
  /**
   * The root is a little-endian int at the buffer's current position, giving the table's offset
   * from that position. The byte order is set on the caller's own buffer.
   */
  public static MapTransform getRootAsMapTransform(ByteBuffer _bb, MapTransform obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  public MapTransform __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * A vtable offset of 0 means the field was never written, so an absent key reads as null, not as
   * an empty string.
   */
  public String key() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer keyAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  public ByteBuffer keyInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 4, 1); }
  public FBTransform value() { return value(new FBTransform()); }
  /**
   * Passing an existing FBTransform reuses that object for the nested table instead of allocating
   * a new one.
   */
  public FBTransform value(FBTransform obj) { int o = __offset(6); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }

  public static int createMapTransform(FlatBufferBuilder builder,
      int keyOffset,
      int valueOffset) {
    builder.startObject(2);
    MapTransform.addValue(builder, valueOffset);
    MapTransform.addKey(builder, keyOffset);
    return MapTransform.endMapTransform(builder);
  }

  public static void startMapTransform(FlatBufferBuilder builder) { builder.startObject(2); }
  /**
   * A default of 0 tells the builder to leave the slot unwritten when the offset is 0, so a
   * missing key stays absent.
   */
  public static void addKey(FlatBufferBuilder builder, int keyOffset) { builder.addOffset(0, keyOffset, 0); }
  public static void addValue(FlatBufferBuilder builder, int valueOffset) { builder.addOffset(1, valueOffset, 0); }
  public static int endMapTransform(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
