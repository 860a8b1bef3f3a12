/*
 * Reads and writes a FlatBuffers table holding two strings, a string vector and a double
 * threshold. To write one, the strings and the catMapping vector are built first with a
 * FlatBufferBuilder, and then their offsets are joined into one table by createFBIdxCatToClass or
 * by the start/add/end calls. To read one, the object wraps a ByteBuffer at the table's position,
 * and every accessor decodes its field from the buffer on each call.
 */
package io.evdavex.predfun.fb;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class FBIdxCatToClass extends Table {
  public static FBIdxCatToClass getRootAsFBIdxCatToClass(ByteBuffer _bb) { return getRootAsFBIdxCatToClass(_bb, new FBIdxCatToClass()); }
  /**
   * Reads the 4-byte root offset at the buffer's current position and adds that position to it.
   * For example, position 8 holding 12 puts the table at 20. The caller's buffer is also switched
   * to little-endian order.
   */
  public static FBIdxCatToClass getRootAsFBIdxCatToClass(ByteBuffer _bb, FBIdxCatToClass obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  public FBIdxCatToClass __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * __offset(4) looks up vtable slot 4, which is field id 0 (slot = 4 + 2 * id). A zero result
   * means the field was never written, so null is returned.
   */
  public String field() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer fieldAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  public ByteBuffer fieldInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 4, 1); }
  public String resField() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer resFieldAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }
  public ByteBuffer resFieldInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 6, 1); }
  /**
   * Each vector element is a 4-byte string offset, hence j * 4. j is not range-checked here, so it
   * must stay below catMappingLength().
   */
  public String catMapping(int j) { int o = __offset(8); return o != 0 ? __string(__vector(o) + j * 4) : null; }
  public int catMappingLength() { int o = __offset(8); return o != 0 ? __vector_len(o) : 0; }
  public double thr() { int o = __offset(10); return o != 0 ? bb.getDouble(o + bb_pos) : 0.0; }

  public static int createFBIdxCatToClass(FlatBufferBuilder builder,
      int field,
      int resFieldOffset,
      int catMappingOffset,
      double thr) {
    builder.startObject(4);
    FBIdxCatToClass.addThr(builder, thr);
    FBIdxCatToClass.addCatMapping(builder, catMappingOffset);
    FBIdxCatToClass.addResField(builder, resFieldOffset);
    FBIdxCatToClass.addField(builder, field);
    return FBIdxCatToClass.endFBIdxCatToClass(builder);
  }

  public static void startFBIdxCatToClass(FlatBufferBuilder builder) { builder.startObject(4); }
  public static void addField(FlatBufferBuilder builder, int fieldOffset) { builder.addOffset(0, fieldOffset, 0); }
  public static void addResField(FlatBufferBuilder builder, int resFieldOffset) { builder.addOffset(1, resFieldOffset, 0); }
  public static void addCatMapping(FlatBufferBuilder builder, int catMappingOffset) { builder.addOffset(2, catMappingOffset, 0); }
  /**
   * Elements are pushed last to first because the builder writes backwards, so catMapping(0) reads
   * back data[0]. For example, {a, b, c} is added as c, b, a.
   */
  public static int createCatMappingVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startCatMappingVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static void addThr(FlatBufferBuilder builder, double thr) { builder.addDouble(3, thr, 0.0); }
  public static int endFBIdxCatToClass(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
