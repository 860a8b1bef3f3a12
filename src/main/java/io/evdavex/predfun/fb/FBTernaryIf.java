/*
 * Encodes a conditional expression as a FlatBuffers table with three FBTypeExpression sub-tables:
 * a condition, a true branch and a false branch. Each getter follows its slot's relative offset to
 * the sub-table, or returns null when the slot is empty. The three sub-expressions must be
 * finished in the builder before createFBTernaryIf opens this table, and the offset it returns is
 * what a parent expression stores.
 */
package io.evdavex.predfun.fb;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A conditional expression: the condition, true branch and false branch FBTypeExpression tables.
 */
@SuppressWarnings("unused")
public final class FBTernaryIf extends Table {
  public static FBTernaryIf getRootAsFBTernaryIf(ByteBuffer _bb) { return getRootAsFBTernaryIf(_bb, new FBTernaryIf()); }
  public static FBTernaryIf getRootAsFBTernaryIf(ByteBuffer _bb, FBTernaryIf obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  public FBTernaryIf __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public FBTypeExpression condition() { return condition(new FBTypeExpression()); }
  /**
   * Slot 0 at vtable offset 4 holds a relative offset, and __indirect turns it into the condition
   * table's position. obj is reassigned and returned, so repeated calls can share one wrapper.
   */
  public FBTypeExpression condition(FBTypeExpression obj) { int o = __offset(4); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  public FBTypeExpression trueBranch() { return trueBranch(new FBTypeExpression()); }
  public FBTypeExpression trueBranch(FBTypeExpression obj) { int o = __offset(6); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  public FBTypeExpression falseBranch() { return falseBranch(new FBTypeExpression()); }
  public FBTypeExpression falseBranch(FBTypeExpression obj) { int o = __offset(8); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }

  public static int createFBTernaryIf(FlatBufferBuilder builder,
      int conditionOffset,
      int trueBranchOffset,
      int falseBranchOffset) {
    // Opens a three-slot table and adds the false branch, then the true branch, then the
    // condition. Placement is recorded in the vtable, so readers are unaffected by this order, and
    // any 0 offset leaves its branch unset.
    builder.startObject(3);
    FBTernaryIf.addFalseBranch(builder, falseBranchOffset);
    FBTernaryIf.addTrueBranch(builder, trueBranchOffset);
    FBTernaryIf.addCondition(builder, conditionOffset);
    return FBTernaryIf.endFBTernaryIf(builder);
  }

  public static void startFBTernaryIf(FlatBufferBuilder builder) { builder.startObject(3); }
  public static void addCondition(FlatBufferBuilder builder, int conditionOffset) { builder.addOffset(0, conditionOffset, 0); }
  public static void addTrueBranch(FlatBufferBuilder builder, int trueBranchOffset) { builder.addOffset(1, trueBranchOffset, 0); }
  public static void addFalseBranch(FlatBufferBuilder builder, int falseBranchOffset) { builder.addOffset(2, falseBranchOffset, 0); }
  public static int endFBTernaryIf(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
