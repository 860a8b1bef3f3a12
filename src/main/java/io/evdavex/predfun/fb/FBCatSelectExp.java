/*
 * Reads and writes the FlatBuffers table for a categorical explanation: a nested FBTransform, a
 * vector of doubles, a string vector and two single strings. Accessors map vtable offsets 4 to 12
 * onto slots 0 to 4 and give null, 0 or length 0 for any slot that was not written. Building
 * requires the nested transform, both vectors and both strings to exist before startFBCatSelectExp
 * or createFBCatSelectExp opens the table, and endFBCatSelectExp returns the offset a parent or
 * finish call needs.
 */
package io.evdavex.predfun.fb;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Categorical explanation: a nested FBTransform normalizer, target means parallel to the key
 * strings, and the input field and output names.
 */
@SuppressWarnings("unused")
public final class FBCatSelectExp extends Table {
  public static FBCatSelectExp getRootAsFBCatSelectExp(ByteBuffer _bb) { return getRootAsFBCatSelectExp(_bb, new FBCatSelectExp()); }
  /**
   * Forces little-endian order on the caller's buffer and adds the stored root offset to the
   * current position to find the table.
   */
  public static FBCatSelectExp getRootAsFBCatSelectExp(ByteBuffer _bb, FBCatSelectExp obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  public FBCatSelectExp __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public FBTransform normalizer() { return normalizer(new FBTransform()); }
  /**
   * Follows the stored relative offset with __indirect and repoints obj there, so callers can
   * reuse one FBTransform; no data is copied, and the result reads the same buffer.
   */
  public FBTransform normalizer(FBTransform obj) { int o = __offset(4); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  /**
   * Each element is 8 bytes, so j = 2 reads from 16 bytes past the vector start; when the vector
   * is absent any j gives 0, and j is not checked against targetMeansLength.
   */
  public double targetMeans(int j) { int o = __offset(6); return o != 0 ? bb.getDouble(__vector(o) + j * 8) : 0; }
  public int targetMeansLength() { int o = __offset(6); return o != 0 ? __vector_len(o) : 0; }
  /**
   * Exposes the doubles as a view of the underlying bytes with element size 8, which skips
   * per-element reads; it is null when the vector is absent.
   */
  public ByteBuffer targetMeansAsByteBuffer() { return __vector_as_bytebuffer(6, 8); }
  /**
   * Reads the j-th key through its 4-byte offset slot; the class comment pairs keys with
   * targetMeans by index, but nothing here checks that both lengths agree.
   */
  public String keys(int j) { int o = __offset(8); return o != 0 ? __string(__vector(o) + j * 4) : null; }
  public int keysLength() { int o = __offset(8); return o != 0 ? __vector_len(o) : 0; }
  public String field() { int o = __offset(10); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer fieldAsByteBuffer() { return __vector_as_bytebuffer(10, 1); }
  public ByteBuffer fieldInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 10, 1); }
  public String output() { int o = __offset(12); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer outputAsByteBuffer() { return __vector_as_bytebuffer(12, 1); }
  public ByteBuffer outputInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 12, 1); }

  public static int createFBCatSelectExp(FlatBufferBuilder builder,
      int normalizerOffset,
      int targetMeansOffset,
      int keysOffset,
      int fieldOffset,
      int outputOffset) {
    // Opens a five-slot table; fields are added from slot 4 down to slot 0, and any offset
    // argument left at 0 is skipped by addOffset, so that slot reads as absent.
    builder.startObject(5);
    FBCatSelectExp.addOutput(builder, outputOffset);
    FBCatSelectExp.addField(builder, fieldOffset);
    FBCatSelectExp.addKeys(builder, keysOffset);
    FBCatSelectExp.addTargetMeans(builder, targetMeansOffset);
    FBCatSelectExp.addNormalizer(builder, normalizerOffset);
    return FBCatSelectExp.endFBCatSelectExp(builder);
  }

  public static void startFBCatSelectExp(FlatBufferBuilder builder) { builder.startObject(5); }
  public static void addNormalizer(FlatBufferBuilder builder, int normalizerOffset) { builder.addOffset(0, normalizerOffset, 0); }
  public static void addTargetMeans(FlatBufferBuilder builder, int targetMeansOffset) { builder.addOffset(1, targetMeansOffset, 0); }
  /**
   * Starts an 8-byte, 8-aligned vector and pushes doubles last to first, because the builder grows
   * backward; data[0] ends up at index 0.
   */
  public static int createTargetMeansVector(FlatBufferBuilder builder, double[] data) { builder.startVector(8, data.length, 8); for (int i = data.length - 1; i >= 0; i--) builder.addDouble(data[i]); return builder.endVector(); }
  public static void startTargetMeansVector(FlatBufferBuilder builder, int numElems) { builder.startVector(8, numElems, 8); }
  public static void addKeys(FlatBufferBuilder builder, int keysOffset) { builder.addOffset(2, keysOffset, 0); }
  public static int createKeysVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startKeysVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static void addField(FlatBufferBuilder builder, int fieldOffset) { builder.addOffset(3, fieldOffset, 0); }
  /**
   * Slot 4 is read back at vtable offset 12 (4 + 2 × 4) by output().
   */
  public static void addOutput(FlatBufferBuilder builder, int outputOffset) { builder.addOffset(4, outputOffset, 0); }
  public static int endFBCatSelectExp(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
