/*
 * Stores one entry of a map from a string to a list of strings: a key string in slot 0 and a
 * vector of string offsets in slot 1. key() and value(j) decode UTF-8 from the buffer and return
 * null when their slot is absent, and valueLength() gives 0 in that case. The key string and every
 * value string must exist before createValueVector, and that vector must exist before
 * createMapArrayStr opens the table.
 */
package io.evdavex.predfun.fb;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * One entry of a map from a string to a list of strings.
 */
@SuppressWarnings("unused")
public final class MapArrayStr extends Table {
  public static MapArrayStr getRootAsMapArrayStr(ByteBuffer _bb) { return getRootAsMapArrayStr(_bb, new MapArrayStr()); }
  public static MapArrayStr getRootAsMapArrayStr(ByteBuffer _bb, MapArrayStr obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  public MapArrayStr __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public String key() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer keyAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  public ByteBuffer keyInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 4, 1); }
  /**
   * Entry j is found through the 4-byte offset at j*4 within the value vector. The index is not
   * checked, so j must stay below valueLength().
   */
  public String value(int j) { int o = __offset(6); return o != 0 ? __string(__vector(o) + j * 4) : null; }
  public int valueLength() { int o = __offset(6); return o != 0 ? __vector_len(o) : 0; }

  public static int createMapArrayStr(FlatBufferBuilder builder,
      int keyOffset,
      int valueOffset) {
    // Adds the value vector in slot 1 and then the key in slot 0. An offset of 0 for either one is
    // dropped, so that field reads as null or as a length of 0.
    builder.startObject(2);
    MapArrayStr.addValue(builder, valueOffset);
    MapArrayStr.addKey(builder, keyOffset);
    return MapArrayStr.endMapArrayStr(builder);
  }

  public static void startMapArrayStr(FlatBufferBuilder builder) { builder.startObject(2); }
  public static void addKey(FlatBufferBuilder builder, int keyOffset) { builder.addOffset(0, keyOffset, 0); }
  public static void addValue(FlatBufferBuilder builder, int valueOffset) { builder.addOffset(1, valueOffset, 0); }
  /**
   * Adds string offsets from the last to the first so the vector keeps data's order once the
   * builder finishes it.
   */
  public static int createValueVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startValueVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static int endMapArrayStr(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
