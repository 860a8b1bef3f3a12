/*
 * Reads and builds a FlatBuffers table that holds one union: a one-byte type tag in field 0 and an
 * offset to the member table in field 1. Readers find the table with getRootAsFBTypeExpression,
 * check typeexpressionType against FBTypeExpressionUnion, then pass a table object of that kind to
 * typeexpression. Writers must finish the member table first and hand its offset to
 * createFBTypeExpression.
 */
package io.evdavex.predfun.fb;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class FBTypeExpression extends Table {
  public static FBTypeExpression getRootAsFBTypeExpression(ByteBuffer _bb) { return getRootAsFBTypeExpression(_bb, new FBTypeExpression()); }
  /**
   * The root offset is a little-endian int at the buffer's position and is relative to it, so a
   * stored 12 at position 4 puts the table at 16.
   */
  public static FBTypeExpression getRootAsFBTypeExpression(ByteBuffer _bb, FBTypeExpression obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  public FBTypeExpression __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public byte typeexpressionType() { int o = __offset(4); return o != 0 ? bb.get(o + bb_pos) : 0; }
  public Table typeexpression(Table obj) { int o = __offset(6); return o != 0 ? __union(obj, o) : null; }

  public static int createFBTypeExpression(FlatBufferBuilder builder,
      byte typeexpression_type,
      int typeexpressionOffset) {
    builder.startObject(2);
    FBTypeExpression.addTypeexpression(builder, typeexpressionOffset);
    FBTypeExpression.addTypeexpressionType(builder, typeexpression_type);
    return FBTypeExpression.endFBTypeExpression(builder);
  }

  public static void startFBTypeExpression(FlatBufferBuilder builder) { builder.startObject(2); }
  public static void addTypeexpressionType(FlatBufferBuilder builder, byte typeexpressionType) { builder.addByte(0, typeexpressionType, 0); }
  public static void addTypeexpression(FlatBufferBuilder builder, int typeexpressionOffset) { builder.addOffset(1, typeexpressionOffset, 0); }
  public static int endFBTypeExpression(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
