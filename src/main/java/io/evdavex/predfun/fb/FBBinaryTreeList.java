/*
 * Reads and builds a FlatBuffers table holding a targets string in slot 0 and a vector of
 * FBBinaryTree tables in slot 1. Reading starts at getRootAsFBBinaryTreeList or at __assign from a
 * parent table, and each accessor finds its slot through __offset, which gives 0 when the field
 * was not stored. Building needs the string and tree tables created first, then createTreesVector,
 * then createFBBinaryTreeList, all in one builder.
 */
package io.evdavex.predfun.fb;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class FBBinaryTreeList extends Table {
  public static FBBinaryTreeList getRootAsFBBinaryTreeList(ByteBuffer _bb) { return getRootAsFBBinaryTreeList(_bb, new FBBinaryTreeList()); }
  /**
   * The four bytes at the buffer's position hold the root table's relative offset; adding the
   * position gives its absolute index.
   */
  public static FBBinaryTreeList getRootAsFBBinaryTreeList(ByteBuffer _bb, FBBinaryTreeList obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  public FBBinaryTreeList __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public String targets() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer targetsAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  public ByteBuffer targetsInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 4, 1); }
  public FBBinaryTree trees(int j) { return trees(new FBBinaryTree(), j); }
  /**
   * The vector stores 4-byte relative offsets, so element j sits at the vector start plus j*4 and
   * __indirect follows it; j must stay below treesLength, and the given obj is repointed instead
   * of allocating a new one.
   */
  public FBBinaryTree trees(FBBinaryTree obj, int j) { int o = __offset(6); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
  public int treesLength() { int o = __offset(6); return o != 0 ? __vector_len(o) : 0; }

  public static int createFBBinaryTreeList(FlatBufferBuilder builder,
      int targetsOffset,
      int treesOffset) {
    builder.startObject(2);
    FBBinaryTreeList.addTrees(builder, treesOffset);
    FBBinaryTreeList.addTargets(builder, targetsOffset);
    return FBBinaryTreeList.endFBBinaryTreeList(builder);
  }

  public static void startFBBinaryTreeList(FlatBufferBuilder builder) { builder.startObject(2); }
  public static void addTargets(FlatBufferBuilder builder, int targetsOffset) { builder.addOffset(0, targetsOffset, 0); }
  public static void addTrees(FlatBufferBuilder builder, int treesOffset) { builder.addOffset(1, treesOffset, 0); }
  /**
   * The builder writes back to front, so adding from the last element makes data[0] come out first
   * when read.
   */
  public static int createTreesVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startTreesVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static int endFBBinaryTreeList(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
