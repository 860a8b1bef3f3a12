/*
 * Holds one vector of MapTransform tables in a single-slot FlatBuffers table. A writer ends each
 * MapTransform, collects their offsets with createTgexplanationVector and passes the vector to
 * createFBMultitargetExp. A reader indexes entries with tgexplanation(j) up to
 * tgexplanationLength().
 */
package io.evdavex.predfun.fb;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Multitarget explanation: a vector of MapTransform entries, one explanation transform per target.
 */
@SuppressWarnings("unused")
public final class FBMultitargetExp extends Table {
  public static FBMultitargetExp getRootAsFBMultitargetExp(ByteBuffer _bb) { return getRootAsFBMultitargetExp(_bb, new FBMultitargetExp()); }
  public static FBMultitargetExp getRootAsFBMultitargetExp(ByteBuffer _bb, FBMultitargetExp obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  public FBMultitargetExp __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public MapTransform tgexplanation(int j) { return tgexplanation(new MapTransform(), j); }
  /**
   * Element j is a 4-byte offset at vector start + 4 * j that leads to its own MapTransform table.
   * Passing an existing obj lets a loop over tgexplanationLength() reuse one wrapper.
   */
  public MapTransform tgexplanation(MapTransform obj, int j) { int o = __offset(4); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
  /**
   * Returns 0 when slot 4 is unset, so callers can loop without first checking for null.
   */
  public int tgexplanationLength() { int o = __offset(4); return o != 0 ? __vector_len(o) : 0; }

  public static int createFBMultitargetExp(FlatBufferBuilder builder,
      int tgexplanationOffset) {
    // startObject(1) reserves one vtable slot, matching the single tgexplanation field at index 0.
    builder.startObject(1);
    FBMultitargetExp.addTgexplanation(builder, tgexplanationOffset);
    return FBMultitargetExp.endFBMultitargetExp(builder);
  }

  public static void startFBMultitargetExp(FlatBufferBuilder builder) { builder.startObject(1); }
  public static void addTgexplanation(FlatBufferBuilder builder, int tgexplanationOffset) { builder.addOffset(0, tgexplanationOffset, 0); }
  /**
   * Offsets go in reverse so that data[0] becomes tgexplanation(0). Each must be a MapTransform
   * already ended on this builder.
   */
  public static int createTgexplanationVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startTgexplanationVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static int endFBMultitargetExp(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
