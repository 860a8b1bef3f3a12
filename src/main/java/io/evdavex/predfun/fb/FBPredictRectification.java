/*
 * Wraps a two-field FlatBuffers table: one nested FBTransform and an inline vector of doubles.
 * Readers get null for a missing transform and 0 or length 0 for a missing vector. Writers build
 * the transform and the double vector before createFBPredictRectification or the start/add/end
 * sequence.
 */
package io.evdavex.predfun.fb;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Prediction rectification: the underlying basis expansion as a nested FBTransform and an
 * optional vector of cumulative probabilities.
 */
@SuppressWarnings("unused")
public final class FBPredictRectification extends Table {
  public static FBPredictRectification getRootAsFBPredictRectification(ByteBuffer _bb) { return getRootAsFBPredictRectification(_bb, new FBPredictRectification()); }
  public static FBPredictRectification getRootAsFBPredictRectification(ByteBuffer _bb, FBPredictRectification obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  public FBPredictRectification __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public FBTransform basisExp() { return basisExp(new FBTransform()); }
  /**
   * A single table field: __indirect follows the offset stored at o + bb_pos, and obj is repointed
   * and returned.
   */
  public FBTransform basisExp(FBTransform obj) { int o = __offset(4); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  /**
   * Reads inline doubles with an 8-byte stride, so j = 3 reads at vector start + 24. An absent
   * vector returns 0, so check cdfLength to tell it apart from a stored 0.0.
   */
  public double cdf(int j) { int o = __offset(6); return o != 0 ? bb.getDouble(__vector(o) + j * 8) : 0; }
  public int cdfLength() { int o = __offset(6); return o != 0 ? __vector_len(o) : 0; }
  /**
   * Gives a view over the raw little-endian doubles, or null when cdf is absent.
   */
  public ByteBuffer cdfAsByteBuffer() { return __vector_as_bytebuffer(6, 8); }

  public static int createFBPredictRectification(FlatBufferBuilder builder,
      int basisExpOffset,
      int cdfOffset) {
    builder.startObject(2);
    // cdf (field 1) goes in before basisExp (field 0); both are offsets, so reads are unaffected.
    FBPredictRectification.addCdf(builder, cdfOffset);
    FBPredictRectification.addBasisExp(builder, basisExpOffset);
    return FBPredictRectification.endFBPredictRectification(builder);
  }

  public static void startFBPredictRectification(FlatBufferBuilder builder) { builder.startObject(2); }
  public static void addBasisExp(FlatBufferBuilder builder, int basisExpOffset) { builder.addOffset(0, basisExpOffset, 0); }
  public static void addCdf(FlatBufferBuilder builder, int cdfOffset) { builder.addOffset(1, cdfOffset, 0); }
  /**
   * Written inline with 8-byte size and alignment and reversed, so data[0] reads as cdf(0).
   */
  public static int createCdfVector(FlatBufferBuilder builder, double[] data) { builder.startVector(8, data.length, 8); for (int i = data.length - 1; i >= 0; i--) builder.addDouble(data[i]); return builder.endVector(); }
  public static void startCdfVector(FlatBufferBuilder builder, int numElems) { builder.startVector(8, numElems, 8); }
  public static int endFBPredictRectification(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
