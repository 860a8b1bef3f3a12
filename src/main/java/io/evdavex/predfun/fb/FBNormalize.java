/*
 * Keeps a string plus a mean and a standard deviation in a FlatBuffers table. The caller creates
 * the string first, and createFBNormalize then writes the two doubles before the string offset.
 * Readers decode each value from the wrapped buffer when it is asked for. The table fits into
 * FBTransform under tag 16.
 */
package io.evdavex.predfun.fb;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class FBNormalize extends Table {
  public static FBNormalize getRootAsFBNormalize(ByteBuffer _bb) { return getRootAsFBNormalize(_bb, new FBNormalize()); }
  public static FBNormalize getRootAsFBNormalize(ByteBuffer _bb, FBNormalize obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  public FBNormalize __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public String field() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer fieldAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  public ByteBuffer fieldInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 4, 1); }
  /**
   * Returns 0.0 when the slot is absent. Since addMean passes 0.0 as its default, a mean of
   * exactly 0.0 is normally left out and reads back as 0.0.
   */
  public double mean() { int o = __offset(6); return o != 0 ? bb.getDouble(o + bb_pos) : 0.0; }
  public double stdev() { int o = __offset(8); return o != 0 ? bb.getDouble(o + bb_pos) : 0.0; }

  public static int createFBNormalize(FlatBufferBuilder builder,
      int fieldOffset,
      double mean,
      double stdev) {
    // The 8-byte doubles go in ahead of the 4-byte string offset, which keeps padding small. The
    // field ids stay fixed by the first argument of each add call.
    builder.startObject(3);
    FBNormalize.addStdev(builder, stdev);
    FBNormalize.addMean(builder, mean);
    FBNormalize.addField(builder, fieldOffset);
    return FBNormalize.endFBNormalize(builder);
  }

  public static void startFBNormalize(FlatBufferBuilder builder) { builder.startObject(3); }
  public static void addField(FlatBufferBuilder builder, int fieldOffset) { builder.addOffset(0, fieldOffset, 0); }
  public static void addMean(FlatBufferBuilder builder, double mean) { builder.addDouble(1, mean, 0.0); }
  public static void addStdev(FlatBufferBuilder builder, double stdev) { builder.addDouble(2, stdev, 0.0); }
  public static int endFBNormalize(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
