/*
 * Reads and writes a table with one operator string at field 0 and a vector of offsets to
 * FBTypeExpression tables at field 1. An absent field reads as null or length 0.
 */
package io.evdavex.predfun.fb;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * An exact string comparison: op holds the operator and expressions the two operand
 * FBTypeExpression tables.
 */
@SuppressWarnings("unused")
public final class FBBinaryExact extends Table {
  public static FBBinaryExact getRootAsFBBinaryExact(ByteBuffer _bb) { return getRootAsFBBinaryExact(_bb, new FBBinaryExact()); }
  public static FBBinaryExact getRootAsFBBinaryExact(ByteBuffer _bb, FBBinaryExact obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  public FBBinaryExact __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * The string's offset lives in the table itself, so it is read from o + bb_pos.
   */
  public String op() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  /**
   * Returns the string's raw UTF-8 bytes without decoding them; the 1 is the byte width of each
   * element.
   */
  public ByteBuffer opAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  public ByteBuffer opInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 4, 1); }
  public FBTypeExpression expressions(int j) { return expressions(new FBTypeExpression(), j); }
  /**
   * Slot j holds a relative offset to a child table, and j must be below expressionsLength().
   */
  public FBTypeExpression expressions(FBTypeExpression obj, int j) { int o = __offset(6); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
  public int expressionsLength() { int o = __offset(6); return o != 0 ? __vector_len(o) : 0; }

  public static int createFBBinaryExact(FlatBufferBuilder builder,
      int opOffset,
      int expressionsOffset) {
    // The op string and the expressions vector must be created before this call, because the
    // builder cannot create them while a table is open.
    builder.startObject(2);
    FBBinaryExact.addExpressions(builder, expressionsOffset);
    FBBinaryExact.addOp(builder, opOffset);
    return FBBinaryExact.endFBBinaryExact(builder);
  }

  public static void startFBBinaryExact(FlatBufferBuilder builder) { builder.startObject(2); }
  public static void addOp(FlatBufferBuilder builder, int opOffset) { builder.addOffset(0, opOffset, 0); }
  public static void addExpressions(FlatBufferBuilder builder, int expressionsOffset) { builder.addOffset(1, expressionsOffset, 0); }
  public static int createExpressionsVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startExpressionsVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static int endFBBinaryExact(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
