/*
 * Reads and writes a five-field table: a field-name string, a vector of output-name strings, a
 * vector of pivot doubles, a reference to an FBArray64 table and a boolean flag. String accessors
 * decode UTF-8 on each call and return null when absent, while numeric accessors return 0 or
 * false. createFBBasisExpansion expects every string, vector and nested table to be finished
 * first.
 */
package io.evdavex.predfun.fb;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Basis expansion of one field: output names, the pivot doubles, the per-output basis rows
 * as a nested FBArray64 table, and the stable (float precision) flag.
 */
@SuppressWarnings("unused")
public final class FBBasisExpansion extends Table {
  public static FBBasisExpansion getRootAsFBBasisExpansion(ByteBuffer _bb) { return getRootAsFBBasisExpansion(_bb, new FBBasisExpansion()); }
  public static FBBasisExpansion getRootAsFBBasisExpansion(ByteBuffer _bb, FBBasisExpansion obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  public FBBasisExpansion __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public String field() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer fieldAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  public ByteBuffer fieldInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 4, 1); }
  /**
   * Vector slot j holds an offset to a string, so j must be below outputsLength().
   */
  public String outputs(int j) { int o = __offset(6); return o != 0 ? __string(__vector(o) + j * 4) : null; }
  public int outputsLength() { int o = __offset(6); return o != 0 ? __vector_len(o) : 0; }
  public double pivot(int j) { int o = __offset(8); return o != 0 ? bb.getDouble(__vector(o) + j * 8) : 0; }
  public int pivotLength() { int o = __offset(8); return o != 0 ? __vector_len(o) : 0; }
  public ByteBuffer pivotAsByteBuffer() { return __vector_as_bytebuffer(8, 8); }
  public FBArray64 basis() { return basis(new FBArray64()); }
  /**
   * Returns null when no basis table was written, so the caller must check before reading rows.
   */
  public FBArray64 basis(FBArray64 obj) { int o = __offset(10); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  /**
   * The flag is one byte inside the table. Any nonzero byte reads as true, and an absent field
   * reads as false.
   */
  public boolean stable() { int o = __offset(12); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }

  public static int createFBBasisExpansion(FlatBufferBuilder builder,
      int fieldOffset,
      int outputsOffset,
      int pivotOffset,
      int basisOffset,
      boolean stable) {
    // Field ids 0 to 4 sit at vtable offsets 4 + 2*id, so stable, with id 4, is read at
    // __offset(12).
    builder.startObject(5);
    FBBasisExpansion.addBasis(builder, basisOffset);
    FBBasisExpansion.addPivot(builder, pivotOffset);
    FBBasisExpansion.addOutputs(builder, outputsOffset);
    FBBasisExpansion.addField(builder, fieldOffset);
    // With a default of false, a false flag is not written at all and reads back through the
    // absent-field path.
    FBBasisExpansion.addStable(builder, stable);
    return FBBasisExpansion.endFBBasisExpansion(builder);
  }

  public static void startFBBasisExpansion(FlatBufferBuilder builder) { builder.startObject(5); }
  public static void addField(FlatBufferBuilder builder, int fieldOffset) { builder.addOffset(0, fieldOffset, 0); }
  public static void addOutputs(FlatBufferBuilder builder, int outputsOffset) { builder.addOffset(1, outputsOffset, 0); }
  /**
   * Takes offsets of strings that already exist, such as the ones FlatbufUtil.toFlatbufArray
   * returns for a String array.
   */
  public static int createOutputsVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startOutputsVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static void addPivot(FlatBufferBuilder builder, int pivotOffset) { builder.addOffset(2, pivotOffset, 0); }
  public static int createPivotVector(FlatBufferBuilder builder, double[] data) { builder.startVector(8, data.length, 8); for (int i = data.length - 1; i >= 0; i--) builder.addDouble(data[i]); return builder.endVector(); }
  public static void startPivotVector(FlatBufferBuilder builder, int numElems) { builder.startVector(8, numElems, 8); }
  /**
   * Expects a finished FBArray64 table, such as the one FlatbufUtil.toFlatbufArray returns for a
   * double[][].
   */
  public static void addBasis(FlatBufferBuilder builder, int basisOffset) { builder.addOffset(3, basisOffset, 0); }
  public static void addStable(FlatBufferBuilder builder, boolean stable) { builder.addBoolean(4, stable, false); }
  public static int endFBBasisExpansion(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
