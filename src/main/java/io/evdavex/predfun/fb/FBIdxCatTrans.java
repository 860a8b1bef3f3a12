/*
 * Reads and writes the FlatBuffers table for a category-to-index transform: two strings, a string
 * vector and an int. A reader takes field() and resField(), walks keys(j) below keysLength(), and
 * reads maxCategories(), which is 0 when unset. A writer creates both strings and the keys vector
 * before opening the table, and endFBIdxCatTrans returns its offset.
 */
package io.evdavex.predfun.fb;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Category-to-index transform: source and result field names, the key strings whose positions
 * are the indices, and the maximum number of categories.
 */
@SuppressWarnings("unused")
public final class FBIdxCatTrans extends Table {
  public static FBIdxCatTrans getRootAsFBIdxCatTrans(ByteBuffer _bb) { return getRootAsFBIdxCatTrans(_bb, new FBIdxCatTrans()); }
  public static FBIdxCatTrans getRootAsFBIdxCatTrans(ByteBuffer _bb, FBIdxCatTrans obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  public FBIdxCatTrans __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public String field() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer fieldAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  public ByteBuffer fieldInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 4, 1); }
  /**
   * Slot 1 at vtable offset 6; null when no result field name was written.
   */
  public String resField() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer resFieldAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }
  public ByteBuffer resFieldInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 6, 1); }
  /**
   * Reads the j-th key through its stored offset; j must stay below keysLength(), since nothing
   * here checks it.
   */
  public String keys(int j) { int o = __offset(8); return o != 0 ? __string(__vector(o) + j * 4) : null; }
  public int keysLength() { int o = __offset(8); return o != 0 ? __vector_len(o) : 0; }
  /**
   * Reads a 4-byte int stored inline in the table; a missing slot and a stored 0 both give 0.
   */
  public int maxCategories() { int o = __offset(10); return o != 0 ? bb.getInt(o + bb_pos) : 0; }

  public static int createFBIdxCatTrans(FlatBufferBuilder builder,
      int fieldOffset,
      int resFieldOffset,
      int keysOffset,
      int maxCategories) {
    // The 4-byte int is added first and then the three offsets; only this int is inline, and the
    // vtable lets readers find every slot whatever the order.
    builder.startObject(4);
    FBIdxCatTrans.addMaxCategories(builder, maxCategories);
    FBIdxCatTrans.addKeys(builder, keysOffset);
    FBIdxCatTrans.addResField(builder, resFieldOffset);
    FBIdxCatTrans.addField(builder, fieldOffset);
    return FBIdxCatTrans.endFBIdxCatTrans(builder);
  }

  public static void startFBIdxCatTrans(FlatBufferBuilder builder) { builder.startObject(4); }
  public static void addField(FlatBufferBuilder builder, int fieldOffset) { builder.addOffset(0, fieldOffset, 0); }
  public static void addResField(FlatBufferBuilder builder, int resFieldOffset) { builder.addOffset(1, resFieldOffset, 0); }
  public static void addKeys(FlatBufferBuilder builder, int keysOffset) { builder.addOffset(2, keysOffset, 0); }
  /**
   * Key offsets are pushed last to first so keys(0) returns the string for data[0].
   */
  public static int createKeysVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startKeysVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  /**
   * A maxCategories of 0 equals the default, so it is only written when the builder forces
   * defaults, and maxCategories() returns 0 for the missing slot.
   */
  public static void addMaxCategories(FlatBufferBuilder builder, int maxCategories) { builder.addInt(3, maxCategories, 0); }
  public static int endFBIdxCatTrans(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
