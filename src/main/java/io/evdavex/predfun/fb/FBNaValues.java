/*
 * Pairs a string vector of field names with a vector of MapArrayStr tables inside a two-slot
 * FlatBuffers table. Writers create the strings and the MapArrayStr tables, wrap each set in its
 * own vector, then call createFBNaValues. Readers index both vectors in place and get null or
 * length 0 for an unset slot.
 */
package io.evdavex.predfun.fb;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * NA-values transform: a vector of field names and a vector of MapArrayStr entries from field to
 * its NA placeholder strings.
 */
@SuppressWarnings("unused")
public final class FBNaValues extends Table {
  public static FBNaValues getRootAsFBNaValues(ByteBuffer _bb) { return getRootAsFBNaValues(_bb, new FBNaValues()); }
  public static FBNaValues getRootAsFBNaValues(ByteBuffer _bb, FBNaValues obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  public FBNaValues __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * Element j of the slot-4 vector is a string offset at start + 4 * j; j must stay below
   * fieldsLength().
   */
  public String fields(int j) { int o = __offset(4); return o != 0 ? __string(__vector(o) + j * 4) : null; }
  public int fieldsLength() { int o = __offset(4); return o != 0 ? __vector_len(o) : 0; }
  public MapArrayStr navalues(int j) { return navalues(new MapArrayStr(), j); }
  /**
   * Each navalues element is an offset to a MapArrayStr table, resolved with __indirect. Null is
   * returned when slot 6 is unset.
   */
  public MapArrayStr navalues(MapArrayStr obj, int j) { int o = __offset(6); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
  /**
   * Reads the vector's element count, which is independent of fieldsLength() since the two vectors
   * are stored separately.
   */
  public int navaluesLength() { int o = __offset(6); return o != 0 ? __vector_len(o) : 0; }

  public static int createFBNaValues(FlatBufferBuilder builder,
      int fieldsOffset,
      int navaluesOffset) {
    builder.startObject(2);
    // navalues (slot 1) is added before fields (slot 0). Both are 4-byte offsets, so this order
    // affects only byte placement.
    FBNaValues.addNavalues(builder, navaluesOffset);
    FBNaValues.addFields(builder, fieldsOffset);
    return FBNaValues.endFBNaValues(builder);
  }

  public static void startFBNaValues(FlatBufferBuilder builder) { builder.startObject(2); }
  public static void addFields(FlatBufferBuilder builder, int fieldsOffset) { builder.addOffset(0, fieldsOffset, 0); }
  public static int createFieldsVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startFieldsVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static void addNavalues(FlatBufferBuilder builder, int navaluesOffset) { builder.addOffset(1, navaluesOffset, 0); }
  /**
   * Each data[i] must be the offset of a MapArrayStr already ended on this builder, and the values
   * are pushed last to first so that data[0] reads back as navalues(0).
   */
  public static int createNavaluesVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startNavaluesVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static int endFBNaValues(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
