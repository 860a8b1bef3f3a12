/*
 * Reads and writes a flatbuffer table with two fields: a float vector at field 0 and a vector of
 * offsets to child FBArray32 tables at field 1. Readers wrap a buffer position and find each field
 * through the table's vtable; an absent field gives 0, null or length 0. Writers must finish child
 * vectors and tables before createFBArray32 opens this table.
 */
package io.evdavex.predfun.fb;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A nested float array: a one-dimensional array keeps its numbers in values, and each further
 * dimension keeps its sub-arrays in items.
 */
@SuppressWarnings("unused")
public final class FBArray32 extends Table {
  public static FBArray32 getRootAsFBArray32(ByteBuffer _bb) { return getRootAsFBArray32(_bb, new FBArray32()); }
  /**
   * Sets the caller's buffer to little-endian order, then follows the 4-byte root offset stored at
   * the current position to the table's absolute position.
   */
  public static FBArray32 getRootAsFBArray32(ByteBuffer _bb, FBArray32 obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  public FBArray32 __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * Element j sits 4*j bytes past the start of the vector. j is not checked against
   * valuesLength(), so callers must keep it below that.
   */
  public float values(int j) { int o = __offset(4); return o != 0 ? bb.getFloat(__vector(o) + j * 4) : 0; }
  public int valuesLength() { int o = __offset(4); return o != 0 ? __vector_len(o) : 0; }
  public ByteBuffer valuesAsByteBuffer() { return __vector_as_bytebuffer(4, 4); }
  public FBArray32 items(int j) { return items(new FBArray32(), j); }
  /**
   * Each item slot holds a relative offset, which __indirect turns into the child's absolute
   * position. Because obj is reused, a caller can avoid one allocation per item.
   */
  public FBArray32 items(FBArray32 obj, int j) { int o = __offset(6); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
  public int itemsLength() { int o = __offset(6); return o != 0 ? __vector_len(o) : 0; }

  public static int createFBArray32(FlatBufferBuilder builder,
      int valuesOffset,
      int itemsOffset) {
    builder.startObject(2);
    FBArray32.addItems(builder, itemsOffset);
    FBArray32.addValues(builder, valuesOffset);
    return FBArray32.endFBArray32(builder);
  }

  public static void startFBArray32(FlatBufferBuilder builder) { builder.startObject(2); }
  public static void addValues(FlatBufferBuilder builder, int valuesOffset) { builder.addOffset(0, valuesOffset, 0); }
  /**
   * Floats are pushed from last to first because the builder grows downward, which leaves them in
   * their original order when read.
   */
  public static int createValuesVector(FlatBufferBuilder builder, float[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addFloat(data[i]); return builder.endVector(); }
  public static void startValuesVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static void addItems(FlatBufferBuilder builder, int itemsOffset) { builder.addOffset(1, itemsOffset, 0); }
  public static int createItemsVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startItemsVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static int endFBArray32(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
