/*
 * Holds a list of target explanations as a vector of FBTransform table offsets inside a one-field
 * FlatBuffers table. targetexps(j) returns a wrapper over the j-th transform in the same buffer,
 * and targetexpsLength() reports the count, or 0 when the field is missing. Building means
 * finishing each FBTransform, packing their offsets with createTargetexpsVector, then calling
 * createFBTargetExpList before finishing or nesting the result.
 */
package io.evdavex.predfun.fb;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * List of target explanations, each an FBTransform wrapping an FBTargetExp.
 */
@SuppressWarnings("unused")
public final class FBTargetExpList extends Table {
  public static FBTargetExpList getRootAsFBTargetExpList(ByteBuffer _bb) { return getRootAsFBTargetExpList(_bb, new FBTargetExpList()); }
  public static FBTargetExpList getRootAsFBTargetExpList(ByteBuffer _bb, FBTargetExpList obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  public FBTargetExpList __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public FBTransform targetexps(int j) { return targetexps(new FBTransform(), j); }
  /**
   * Each entry is a 4-byte relative offset at j*4, followed by __indirect to the FBTransform.
   * Reusing obj avoids a new wrapper per index, and null comes back when the vector is absent.
   */
  public FBTransform targetexps(FBTransform obj, int j) { int o = __offset(4); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
  public int targetexpsLength() { int o = __offset(4); return o != 0 ? __vector_len(o) : 0; }

  public static int createFBTargetExpList(FlatBufferBuilder builder,
      int targetexpsOffset) {
    builder.startObject(1);
    FBTargetExpList.addTargetexps(builder, targetexpsOffset);
    return FBTargetExpList.endFBTargetExpList(builder);
  }

  public static void startFBTargetExpList(FlatBufferBuilder builder) { builder.startObject(1); }
  public static void addTargetexps(FlatBufferBuilder builder, int targetexpsOffset) { builder.addOffset(0, targetexpsOffset, 0); }
  /**
   * Offsets go in from the last element to the first, so the finished vector keeps data's order.
   */
  public static int createTargetexpsVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startTargetexpsVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static int endFBTargetExpList(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
