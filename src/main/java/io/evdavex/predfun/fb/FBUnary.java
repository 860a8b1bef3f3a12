/*
 * Represents a unary operation as a FlatBuffers table with an operator string in slot 0 and one
 * FBTypeExpression operand in slot 1. op() decodes the string and expression() follows a relative
 * offset to the operand table. Either one returns null when its slot is absent. The operator
 * string and the operand must be built before createFBUnary opens the table.
 */
package io.evdavex.predfun.fb;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A unary operator string applied to a single operand FBTypeExpression.
 */
@SuppressWarnings("unused")
public final class FBUnary extends Table {
  public static FBUnary getRootAsFBUnary(ByteBuffer _bb) { return getRootAsFBUnary(_bb, new FBUnary()); }
  public static FBUnary getRootAsFBUnary(ByteBuffer _bb, FBUnary obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  public FBUnary __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * Returns null when slot 0 is missing; otherwise the operator text is decoded from UTF-8 at the
   * referenced position.
   */
  public String op() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer opAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  public ByteBuffer opInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 4, 1); }
  public FBTypeExpression expression() { return expression(new FBTypeExpression()); }
  public FBTypeExpression expression(FBTypeExpression obj) { int o = __offset(6); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }

  public static int createFBUnary(FlatBufferBuilder builder,
      int opOffset,
      int expressionOffset) {
    // Adds the operand in slot 1 before the operator in slot 0. A 0 offset for either one leaves
    // that field absent.
    builder.startObject(2);
    FBUnary.addExpression(builder, expressionOffset);
    FBUnary.addOp(builder, opOffset);
    return FBUnary.endFBUnary(builder);
  }

  public static void startFBUnary(FlatBufferBuilder builder) { builder.startObject(2); }
  public static void addOp(FlatBufferBuilder builder, int opOffset) { builder.addOffset(0, opOffset, 0); }
  public static void addExpression(FlatBufferBuilder builder, int expressionOffset) { builder.addOffset(1, expressionOffset, 0); }
  public static int endFBUnary(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
