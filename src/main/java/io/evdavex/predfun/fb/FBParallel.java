/*
 * Wraps a one-field FlatBuffers table holding a vector of FBTransform tables. Reading goes through
 * estimators(j) up to estimatorsLength(), both of which treat an absent field as empty. Writers
 * must build every FBTransform and the offset vector before starting this table.
 */
package io.evdavex.predfun.fb;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A group of estimators run in parallel, held as a vector of FBTransform tables.
 */
@SuppressWarnings("unused")
public final class FBParallel extends Table {
  public static FBParallel getRootAsFBParallel(ByteBuffer _bb) { return getRootAsFBParallel(_bb, new FBParallel()); }
  public static FBParallel getRootAsFBParallel(ByteBuffer _bb, FBParallel obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  public FBParallel __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public FBTransform estimators(int j) { return estimators(new FBTransform(), j); }
  /**
   * Element j is the 4-byte offset at vector start + 4j, followed by __indirect. The passed obj is
   * overwritten, so a reused obj holds only the latest estimator.
   */
  public FBTransform estimators(FBTransform obj, int j) { int o = __offset(4); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
  public int estimatorsLength() { int o = __offset(4); return o != 0 ? __vector_len(o) : 0; }

  public static int createFBParallel(FlatBufferBuilder builder,
      int estimatorsOffset) {
    // One slot; an estimatorsOffset of 0 leaves the vector out, and estimatorsLength() then
    // returns 0.
    builder.startObject(1);
    FBParallel.addEstimators(builder, estimatorsOffset);
    return FBParallel.endFBParallel(builder);
  }

  public static void startFBParallel(FlatBufferBuilder builder) { builder.startObject(1); }
  public static void addEstimators(FlatBufferBuilder builder, int estimatorsOffset) { builder.addOffset(0, estimatorsOffset, 0); }
  /**
   * Offsets must be FBTransform tables already ended in this builder; they are pushed in reverse
   * so data[0] is estimator 0.
   */
  public static int createEstimatorsVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startEstimatorsVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static int endFBParallel(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
