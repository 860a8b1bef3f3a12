/*
 * Reads and writes a table of two vectors: operator strings at field 0 and offsets to
 * FBTypeExpression tables at field 1. Nothing here ties the two lengths together, so readers use
 * opsLength() and expressionsLength() separately.
 */
package io.evdavex.predfun.fb;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A left-to-right chain of binary operators: ops holds the operator strings and expressions the
 * operand FBTypeExpression tables.
 */
@SuppressWarnings("unused")
public final class FBBinary extends Table {
  public static FBBinary getRootAsFBBinary(ByteBuffer _bb) { return getRootAsFBBinary(_bb, new FBBinary()); }
  public static FBBinary getRootAsFBBinary(ByteBuffer _bb, FBBinary obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  public FBBinary __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * Each slot is an offset to a string, and the string is decoded on every call; j must be below
   * opsLength().
   */
  public String ops(int j) { int o = __offset(4); return o != 0 ? __string(__vector(o) + j * 4) : null; }
  public int opsLength() { int o = __offset(4); return o != 0 ? __vector_len(o) : 0; }
  public FBTypeExpression expressions(int j) { return expressions(new FBTypeExpression(), j); }
  /**
   * Resolves slot j to a child table and reuses obj. It returns null only when the whole vector is
   * absent.
   */
  public FBTypeExpression expressions(FBTypeExpression obj, int j) { int o = __offset(6); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
  public int expressionsLength() { int o = __offset(6); return o != 0 ? __vector_len(o) : 0; }

  public static int createFBBinary(FlatBufferBuilder builder,
      int opsOffset,
      int expressionsOffset) {
    // Both vectors must be finished in this builder before the table opens. Passing an offset of 0
    // leaves that vector out.
    builder.startObject(2);
    FBBinary.addExpressions(builder, expressionsOffset);
    FBBinary.addOps(builder, opsOffset);
    return FBBinary.endFBBinary(builder);
  }

  public static void startFBBinary(FlatBufferBuilder builder) { builder.startObject(2); }
  public static void addOps(FlatBufferBuilder builder, int opsOffset) { builder.addOffset(0, opsOffset, 0); }
  /**
   * Elements are pushed from last to first, so they read back in the order given.
   */
  public static int createOpsVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startOpsVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static void addExpressions(FlatBufferBuilder builder, int expressionsOffset) { builder.addOffset(1, expressionsOffset, 0); }
  public static int createExpressionsVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startExpressionsVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static int endFBBinary(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
