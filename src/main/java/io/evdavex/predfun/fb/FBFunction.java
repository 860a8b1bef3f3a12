/*
 * Reads and writes the FlatBuffers table for a function call: a name string in slot 0 and a vector
 * of offsets to FBTypeExpression tables in slot 1. A reader gets the name with fn() and walks
 * args(j) for j below argsLength(), which is 0 when no argument vector was written. A writer
 * builds the name string, each argument table and then the args vector before opening this table
 * with startFBFunction or createFBFunction.
 */
package io.evdavex.predfun.fb;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A named function call: fn holds the function name and args the argument FBTypeExpression tables.
 */
@SuppressWarnings("unused")
public final class FBFunction extends Table {
  public static FBFunction getRootAsFBFunction(ByteBuffer _bb) { return getRootAsFBFunction(_bb, new FBFunction()); }
  public static FBFunction getRootAsFBFunction(ByteBuffer _bb, FBFunction obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  public FBFunction __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * Decodes the UTF-8 name at slot 0, or returns null when the slot is missing; fnAsByteBuffer
   * gives the same bytes without decoding.
   */
  public String fn() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer fnAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  public ByteBuffer fnInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 4, 1); }
  public FBTypeExpression args(int j) { return args(new FBTypeExpression(), j); }
  /**
   * Repoints the supplied FBTypeExpression at argument j by following its relative offset, so one
   * instance can be reused across a loop.
   */
  public FBTypeExpression args(FBTypeExpression obj, int j) { int o = __offset(6); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
  public int argsLength() { int o = __offset(6); return o != 0 ? __vector_len(o) : 0; }

  public static int createFBFunction(FlatBufferBuilder builder,
      int fnOffset,
      int argsOffset) {
    // Reserves two slots and adds args before fn; both are 4-byte offsets, so the order has no
    // effect on how readers find them.
    builder.startObject(2);
    FBFunction.addArgs(builder, argsOffset);
    FBFunction.addFn(builder, fnOffset);
    return FBFunction.endFBFunction(builder);
  }

  public static void startFBFunction(FlatBufferBuilder builder) { builder.startObject(2); }
  public static void addFn(FlatBufferBuilder builder, int fnOffset) { builder.addOffset(0, fnOffset, 0); }
  public static void addArgs(FlatBufferBuilder builder, int argsOffset) { builder.addOffset(1, argsOffset, 0); }
  /**
   * Argument offsets are pushed last to first so argument 0 stays first in the stored vector.
   */
  public static int createArgsVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startArgsVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static int endFBFunction(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
