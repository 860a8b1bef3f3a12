/*
 * Reads and writes one FlatBuffers table holding five fields: a vector of score field names, an
 * output name, a vector of class keys, a separator string and a vector of double weights. Reading
 * starts from getRootAsFBPredictToClass on a buffer. Each accessor then finds its field through
 * the table's vtable and returns null, 0 or a length of 0 when that field was never written.
 * Writing needs every string and vector built first. Then call createFBPredictToClass, or the
 * start, add and end methods in turn, and keep the offset that end returns for a parent field or
 * for finish().
 */
package io.evdavex.predfun.fb;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Prediction to classification: the score field names, output name, class keys parallel to
 * the fields, the separator, and optional per-field weights.
 */
@SuppressWarnings("unused")
public final class FBPredictToClass extends Table {
  public static FBPredictToClass getRootAsFBPredictToClass(ByteBuffer _bb) { return getRootAsFBPredictToClass(_bb, new FBPredictToClass()); }
  /**
   * Reads the 4-byte root offset stored at the buffer's current position and adds that position to
   * locate the table. It also switches the caller's buffer to little-endian order, and that change
   * stays on the buffer after the call.
   */
  public static FBPredictToClass getRootAsFBPredictToClass(ByteBuffer _bb, FBPredictToClass obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  public FBPredictToClass __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * Vtable offset 4 is slot 0, and slot n lives at 4 + 2n, so weights in slot 4 uses 12. Each
   * vector entry is a 4-byte string offset, so entry j sits at j*4. The index is not checked, so
   * callers keep 0 <= j < fieldsLength().
   */
  public String fields(int j) { int o = __offset(4); return o != 0 ? __string(__vector(o) + j * 4) : null; }
  public int fieldsLength() { int o = __offset(4); return o != 0 ? __vector_len(o) : 0; }
  public String output() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
  /**
   * Gives a view over the raw UTF-8 bytes of output without building a String, or null when the
   * field is absent.
   */
  public ByteBuffer outputAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }
  public ByteBuffer outputInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 6, 1); }
  public String keys(int j) { int o = __offset(8); return o != 0 ? __string(__vector(o) + j * 4) : null; }
  public int keysLength() { int o = __offset(8); return o != 0 ? __vector_len(o) : 0; }
  public String separator() { int o = __offset(10); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer separatorAsByteBuffer() { return __vector_as_bytebuffer(10, 1); }
  public ByteBuffer separatorInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 10, 1); }
  /**
   * Doubles take 8 bytes, so weight j is read at the vector start plus j*8; for example, j = 3
   * reads bytes 24 to 31. An absent vector makes every index return 0, and only weightsLength() ==
   * 0 tells that apart from a stored zero.
   */
  public double weights(int j) { int o = __offset(12); return o != 0 ? bb.getDouble(__vector(o) + j * 8) : 0; }
  public int weightsLength() { int o = __offset(12); return o != 0 ? __vector_len(o) : 0; }
  public ByteBuffer weightsAsByteBuffer() { return __vector_as_bytebuffer(12, 8); }

  public static int createFBPredictToClass(FlatBufferBuilder builder,
      int fieldsOffset,
      int outputOffset,
      int keysOffset,
      int separatorOffset,
      int weightsOffset) {
    // All five offsets must already exist in the builder, because startObject refuses nesting and
    // creating a string or vector after it fails. Fields are added from slot 4 down to slot 0. The
    // vtable records where each one lands, so readers do not depend on this order.
    builder.startObject(5);
    // With a default of 0, an offset of 0 is skipped, which leaves weights absent so
    // weightsLength() reads 0; the same holds for every add call here.
    FBPredictToClass.addWeights(builder, weightsOffset);
    FBPredictToClass.addSeparator(builder, separatorOffset);
    FBPredictToClass.addKeys(builder, keysOffset);
    FBPredictToClass.addOutput(builder, outputOffset);
    FBPredictToClass.addFields(builder, fieldsOffset);
    return FBPredictToClass.endFBPredictToClass(builder);
  }

  public static void startFBPredictToClass(FlatBufferBuilder builder) { builder.startObject(5); }
  public static void addFields(FlatBufferBuilder builder, int fieldsOffset) { builder.addOffset(0, fieldsOffset, 0); }
  /**
   * The builder writes from the back toward the front, so elements go in from last to first. For
   * data {a, b, c} the finished vector reads a, b, c. Each entry must be a string offset made
   * earlier in this builder.
   */
  public static int createFieldsVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startFieldsVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static void addOutput(FlatBufferBuilder builder, int outputOffset) { builder.addOffset(1, outputOffset, 0); }
  public static void addKeys(FlatBufferBuilder builder, int keysOffset) { builder.addOffset(2, keysOffset, 0); }
  public static int createKeysVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startKeysVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static void addSeparator(FlatBufferBuilder builder, int separatorOffset) { builder.addOffset(3, separatorOffset, 0); }
  public static void addWeights(FlatBufferBuilder builder, int weightsOffset) { builder.addOffset(4, weightsOffset, 0); }
  /**
   * Uses the same reversed fill with 8-byte doubles aligned to 8, so weights(0) returns data[0].
   */
  public static int createWeightsVector(FlatBufferBuilder builder, double[] data) { builder.startVector(8, data.length, 8); for (int i = data.length - 1; i >= 0; i--) builder.addDouble(data[i]); return builder.endVector(); }
  public static void startWeightsVector(FlatBufferBuilder builder, int numElems) { builder.startVector(8, numElems, 8); }
  public static int endFBPredictToClass(FlatBufferBuilder builder) {
    // endObject writes the vtable and returns the table's offset, which is the value a parent
    // table's add method or the builder's finish call takes.
    int o = builder.endObject();
    return o;
  }
}
