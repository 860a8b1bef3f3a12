/*
 * Reads and writes a FlatBuffers root table of one string vector. getRootAsFBOutputs locates it in
 * a finished buffer, and fields(j) decodes each name. Writers create the strings, then the vector,
 * then the table, and finish the buffer with one of the two finish methods.
 */
package io.evdavex.predfun.fb;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Root table of the output field names, in order; same layout as FBInputs.
 */
@SuppressWarnings("unused")
public final class FBOutputs extends Table {
  public static FBOutputs getRootAsFBOutputs(ByteBuffer _bb) { return getRootAsFBOutputs(_bb, new FBOutputs()); }
  /**
   * Reads the root offset at the buffer's current position, which must therefore be where the
   * finished buffer starts.
   */
  public static FBOutputs getRootAsFBOutputs(ByteBuffer _bb, FBOutputs obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  public FBOutputs __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * Entry j is the string offset at vector start + 4j; j must be below fieldsLength().
   */
  public String fields(int j) { int o = __offset(4); return o != 0 ? __string(__vector(o) + j * 4) : null; }
  public int fieldsLength() { int o = __offset(4); return o != 0 ? __vector_len(o) : 0; }

  public static int createFBOutputs(FlatBufferBuilder builder,
      int fieldsOffset) {
    builder.startObject(1);
    FBOutputs.addFields(builder, fieldsOffset);
    return FBOutputs.endFBOutputs(builder);
  }

  public static void startFBOutputs(FlatBufferBuilder builder) { builder.startObject(1); }
  public static void addFields(FlatBufferBuilder builder, int fieldsOffset) { builder.addOffset(0, fieldsOffset, 0); }
  /**
   * Pushed from last to first so data[0] reads back as fields(0).
   */
  public static int createFieldsVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startFieldsVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static int endFBOutputs(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
  /**
   * Writes the root offset at the front so getRootAsFBOutputs can find the table.
   */
  public static void finishFBOutputsBuffer(FlatBufferBuilder builder, int offset) { builder.finish(offset); }
  /**
   * Prepends a 4-byte size. A reader must move past it before getRootAsFBOutputs, which expects
   * the root offset at the current position.
   */
  public static void finishSizePrefixedFBOutputsBuffer(FlatBufferBuilder builder, int offset) { builder.finishSizePrefixed(offset); }
}
