/*
 * Reads and builds a FlatBuffers table holding a field name string plus a mean and a stdev double,
 * in slots 0 to 2. Getters return null for a missing name and 0.0 for a missing number. Building
 * needs the name string created in the same builder before the table is started.
 */
package io.evdavex.predfun.fb;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class FBDenormalize extends Table {
  public static FBDenormalize getRootAsFBDenormalize(ByteBuffer _bb) { return getRootAsFBDenormalize(_bb, new FBDenormalize()); }
  public static FBDenormalize getRootAsFBDenormalize(ByteBuffer _bb, FBDenormalize obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  public FBDenormalize __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public String field() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer fieldAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  public ByteBuffer fieldInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 4, 1); }
  /**
   * A mean of exactly 0.0 equals the default, so addMean does not store it and reading falls back
   * to the same 0.0; for example mean 0.0 with stdev 2.5 stores only stdev and the name.
   */
  public double mean() { int o = __offset(6); return o != 0 ? bb.getDouble(o + bb_pos) : 0.0; }
  public double stdev() { int o = __offset(8); return o != 0 ? bb.getDouble(o + bb_pos) : 0.0; }

  public static int createFBDenormalize(FlatBufferBuilder builder,
      int fieldOffset,
      double mean,
      double stdev) {
    builder.startObject(3);
    // The two 8-byte doubles are added before the 4-byte string offset; readers reach each field
    // through its slot, so this affects layout only.
    FBDenormalize.addStdev(builder, stdev);
    FBDenormalize.addMean(builder, mean);
    FBDenormalize.addField(builder, fieldOffset);
    return FBDenormalize.endFBDenormalize(builder);
  }

  public static void startFBDenormalize(FlatBufferBuilder builder) { builder.startObject(3); }
  public static void addField(FlatBufferBuilder builder, int fieldOffset) { builder.addOffset(0, fieldOffset, 0); }
  public static void addMean(FlatBufferBuilder builder, double mean) { builder.addDouble(1, mean, 0.0); }
  public static void addStdev(FlatBufferBuilder builder, double stdev) { builder.addDouble(2, stdev, 0.0); }
  public static int endFBDenormalize(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
