/*
 * Stores a whole string-to-double map as two parallel vectors in one FlatBuffers table: key(j)
 * pairs with value(j). Readers get the count from keyLength() or valueLength(). Nothing here
 * checks that the two lengths match, so the writer builds both vectors from arrays of equal
 * length. Writing creates each key string, then the key and value vectors, and then calls
 * createMapArray.
 */
package io.evdavex.predfun.fb;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A whole string to double map, as a vector of keys and a vector of values of the same length.
 */
@SuppressWarnings("unused")
public final class MapArray extends Table {
  public static MapArray getRootAsMapArray(ByteBuffer _bb) { return getRootAsMapArray(_bb, new MapArray()); }
  public static MapArray getRootAsMapArray(ByteBuffer _bb, MapArray obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  public MapArray __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * Reads key j through the 4-byte string offset at j*4. It returns null when the key vector is
   * absent, and j must stay below keyLength().
   */
  public String key(int j) { int o = __offset(4); return o != 0 ? __string(__vector(o) + j * 4) : null; }
  public int keyLength() { int o = __offset(4); return o != 0 ? __vector_len(o) : 0; }
  /**
   * Value j is the double 8*j bytes into the value vector, so j = 4 reads bytes 32 to 39. An
   * absent vector yields 0 for every j.
   */
  public double value(int j) { int o = __offset(6); return o != 0 ? bb.getDouble(__vector(o) + j * 8) : 0; }
  public int valueLength() { int o = __offset(6); return o != 0 ? __vector_len(o) : 0; }
  public ByteBuffer valueAsByteBuffer() { return __vector_as_bytebuffer(6, 8); }

  public static int createMapArray(FlatBufferBuilder builder,
      int keyOffset,
      int valueOffset) {
    // Adds slot 1 before slot 0 in a two-slot table; either offset may be 0, and that field is
    // then omitted.
    builder.startObject(2);
    MapArray.addValue(builder, valueOffset);
    MapArray.addKey(builder, keyOffset);
    return MapArray.endMapArray(builder);
  }

  public static void startMapArray(FlatBufferBuilder builder) { builder.startObject(2); }
  public static void addKey(FlatBufferBuilder builder, int keyOffset) { builder.addOffset(0, keyOffset, 0); }
  public static void addValue(FlatBufferBuilder builder, int valueOffset) { builder.addOffset(1, valueOffset, 0); }
  /**
   * The keys must be string offsets already created in this builder. They are added in reverse so
   * that key(0) returns data[0].
   */
  public static int createKeyVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startKeyVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  /**
   * Fills 8-byte doubles from the back, which keeps value(j) aligned with key(j) when both arrays
   * are in the same order.
   */
  public static int createValueVector(FlatBufferBuilder builder, double[] data) { builder.startVector(8, data.length, 8); for (int i = data.length - 1; i >= 0; i--) builder.addDouble(data[i]); return builder.endVector(); }
  public static void startValueVector(FlatBufferBuilder builder, int numElems) { builder.startVector(8, numElems, 8); }
  public static int endMapArray(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
