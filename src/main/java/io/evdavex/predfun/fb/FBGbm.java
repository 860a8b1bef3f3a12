/*
 * Reads and writes the FlatBuffers table for a boosted model: a nested FBTransform in slot 0 and
 * two double vectors in slots 1 and 2. A reader reaches the nested transform with superClass() and
 * reads means(j) and learningRates(j) by index, each giving 0 when its vector is missing. A writer
 * builds the nested transform and both vectors first, then calls createFBGbm or the start/add/end
 * sequence.
 */
package io.evdavex.predfun.fb;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Gradient boosted model: the random forest it extends, held as an FBTransform in super_class, plus
 * one initial mean and one learning rate per target.
 */
@SuppressWarnings("unused")
public final class FBGbm extends Table {
  public static FBGbm getRootAsFBGbm(ByteBuffer _bb) { return getRootAsFBGbm(_bb, new FBGbm()); }
  public static FBGbm getRootAsFBGbm(ByteBuffer _bb, FBGbm obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  public FBGbm __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public FBTransform superClass() { return superClass(new FBTransform()); }
  /**
   * Follows the stored offset at slot 0 to the nested table and repoints obj there; null when the
   * slot is missing.
   */
  public FBTransform superClass(FBTransform obj) { int o = __offset(4); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  /**
   * Reads 8 bytes at vector start + j × 8, for example 24 bytes in for j = 3; j is not checked
   * against meansLength().
   */
  public double means(int j) { int o = __offset(6); return o != 0 ? bb.getDouble(__vector(o) + j * 8) : 0; }
  public int meansLength() { int o = __offset(6); return o != 0 ? __vector_len(o) : 0; }
  /**
   * Returns the means vector bytes as a view with element size 8, or null when the vector is
   * absent.
   */
  public ByteBuffer meansAsByteBuffer() { return __vector_as_bytebuffer(6, 8); }
  public double learningRates(int j) { int o = __offset(8); return o != 0 ? bb.getDouble(__vector(o) + j * 8) : 0; }
  public int learningRatesLength() { int o = __offset(8); return o != 0 ? __vector_len(o) : 0; }
  public ByteBuffer learningRatesAsByteBuffer() { return __vector_as_bytebuffer(8, 8); }

  public static int createFBGbm(FlatBufferBuilder builder,
      int super_classOffset,
      int meansOffset,
      int learning_ratesOffset) {
    // Adds slots from 2 down to 0; the builder's add* calls skip any 0 offset, so an omitted
    // vector or nested table reads back as absent.
    builder.startObject(3);
    FBGbm.addLearningRates(builder, learning_ratesOffset);
    FBGbm.addMeans(builder, meansOffset);
    FBGbm.addSuperClass(builder, super_classOffset);
    return FBGbm.endFBGbm(builder);
  }

  public static void startFBGbm(FlatBufferBuilder builder) { builder.startObject(3); }
  public static void addSuperClass(FlatBufferBuilder builder, int superClassOffset) { builder.addOffset(0, superClassOffset, 0); }
  public static void addMeans(FlatBufferBuilder builder, int meansOffset) { builder.addOffset(1, meansOffset, 0); }
  /**
   * Pushes doubles last to first into an 8-byte, 8-aligned vector so means(0) returns data[0].
   */
  public static int createMeansVector(FlatBufferBuilder builder, double[] data) { builder.startVector(8, data.length, 8); for (int i = data.length - 1; i >= 0; i--) builder.addDouble(data[i]); return builder.endVector(); }
  public static void startMeansVector(FlatBufferBuilder builder, int numElems) { builder.startVector(8, numElems, 8); }
  public static void addLearningRates(FlatBufferBuilder builder, int learningRatesOffset) { builder.addOffset(2, learningRatesOffset, 0); }
  /**
   * Same layout as createMeansVector; the learning rate vector's length is set by data, with no
   * check that it matches the means vector.
   */
  public static int createLearningRatesVector(FlatBufferBuilder builder, double[] data) { builder.startVector(8, data.length, 8); for (int i = data.length - 1; i >= 0; i--) builder.addDouble(data[i]); return builder.endVector(); }
  public static void startLearningRatesVector(FlatBufferBuilder builder, int numElems) { builder.startVector(8, numElems, 8); }
  public static int endFBGbm(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
