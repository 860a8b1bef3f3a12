/*
 * Reads and writes the FlatBuffers table for an identity transform, whose single slot is a vector
 * of field-name strings. A reader loops fields(j) up to fieldsLength(), which is 0 when the vector
 * was not written. A writer creates the strings and the vector before opening the table.
 */
package io.evdavex.predfun.fb;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Identity transform holding a vector of field names.
 */
@SuppressWarnings("unused")
public final class FBIdentity extends Table {
  public static FBIdentity getRootAsFBIdentity(ByteBuffer _bb) { return getRootAsFBIdentity(_bb, new FBIdentity()); }
  public static FBIdentity getRootAsFBIdentity(ByteBuffer _bb, FBIdentity obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  public FBIdentity __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * Follows the 4-byte offset at vector start + j × 4 to the j-th string; j is unchecked, and the
   * result is null when the vector is absent.
   */
  public String fields(int j) { int o = __offset(4); return o != 0 ? __string(__vector(o) + j * 4) : null; }
  public int fieldsLength() { int o = __offset(4); return o != 0 ? __vector_len(o) : 0; }

  public static int createFBIdentity(FlatBufferBuilder builder,
      int fieldsOffset) {
    // Passing 0 for fieldsOffset skips the add, leaving an empty identity that reports
    // fieldsLength() of 0.
    builder.startObject(1);
    FBIdentity.addFields(builder, fieldsOffset);
    return FBIdentity.endFBIdentity(builder);
  }

  public static void startFBIdentity(FlatBufferBuilder builder) { builder.startObject(1); }
  public static void addFields(FlatBufferBuilder builder, int fieldsOffset) { builder.addOffset(0, fieldsOffset, 0); }
  /**
   * String offsets are pushed last to first so field order in the buffer matches data.
   */
  public static int createFieldsVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startFieldsVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static int endFBIdentity(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
