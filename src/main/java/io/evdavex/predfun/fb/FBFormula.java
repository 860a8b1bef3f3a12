/*
 * Reads and builds a FlatBuffers table describing a formula: three strings, field, expression and
 * type, in slots 0 to 2, and a nested FBTypeExpression table in slot 3. String getters decode on
 * every call, while parsedExpression repoints an FBTypeExpression view at the nested table inside
 * the same buffer. Building needs all four children created in one builder before createFBFormula,
 * or before startFBFormula and its add calls.
 */
package io.evdavex.predfun.fb;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class FBFormula extends Table {
  public static FBFormula getRootAsFBFormula(ByteBuffer _bb) { return getRootAsFBFormula(_bb, new FBFormula()); }
  public static FBFormula getRootAsFBFormula(ByteBuffer _bb, FBFormula obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  public FBFormula __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public String field() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer fieldAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  public ByteBuffer fieldInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 4, 1); }
  /**
   * Each call decodes the stored UTF-8 bytes into a new String, so a value read often is worth
   * keeping.
   */
  public String expression() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer expressionAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }
  public ByteBuffer expressionInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 6, 1); }
  public String type() { int o = __offset(8); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer typeAsByteBuffer() { return __vector_as_bytebuffer(8, 1); }
  public ByteBuffer typeInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 8, 1); }
  public FBTypeExpression parsedExpression() { return parsedExpression(new FBTypeExpression()); }
  /**
   * Vtable offset 10 is slot 3; the nested table is found by following the relative offset stored
   * there, and null comes back when none was added.
   */
  public FBTypeExpression parsedExpression(FBTypeExpression obj) { int o = __offset(10); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }

  public static int createFBFormula(FlatBufferBuilder builder,
      int fieldOffset,
      int expressionOffset,
      int typeOffset,
      int parsedExpressionOffset) {
    // The table reserves four slots and the children are added from the last slot to the first,
    // which changes only the byte layout, since readers find each field through the vtable.
    builder.startObject(4);
    FBFormula.addParsedExpression(builder, parsedExpressionOffset);
    FBFormula.addType(builder, typeOffset);
    FBFormula.addExpression(builder, expressionOffset);
    FBFormula.addField(builder, fieldOffset);
    return FBFormula.endFBFormula(builder);
  }

  public static void startFBFormula(FlatBufferBuilder builder) { builder.startObject(4); }
  public static void addField(FlatBufferBuilder builder, int fieldOffset) { builder.addOffset(0, fieldOffset, 0); }
  public static void addExpression(FlatBufferBuilder builder, int expressionOffset) { builder.addOffset(1, expressionOffset, 0); }
  public static void addType(FlatBufferBuilder builder, int typeOffset) { builder.addOffset(2, typeOffset, 0); }
  public static void addParsedExpression(FlatBufferBuilder builder, int parsedExpressionOffset) { builder.addOffset(3, parsedExpressionOffset, 0); }
  public static int endFBFormula(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
