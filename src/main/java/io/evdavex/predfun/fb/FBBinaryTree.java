/*
 * Reads and writes one tree as five parallel vectors indexed by node: left child ints, right child
 * ints, feature ints, threshold doubles and value doubles. Each vector has its own length
 * accessor, and nothing here checks that the lengths match. Readers index straight into the
 * buffer, so a node index must stay below the length of the vector being read.
 */
package io.evdavex.predfun.fb;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * One decision tree as parallel per-node arrays: left and right child ids (-1 for none), split
 * feature index, split threshold and node value.
 */
@SuppressWarnings("unused")
public final class FBBinaryTree extends Table {
  public static FBBinaryTree getRootAsFBBinaryTree(ByteBuffer _bb) { return getRootAsFBBinaryTree(_bb, new FBBinaryTree()); }
  public static FBBinaryTree getRootAsFBBinaryTree(ByteBuffer _bb, FBBinaryTree obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  public FBBinaryTree __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * An absent vector reads as 0 for every j, and 0 is also an ordinary node index. Use
   * leftChildrenLength() to tell an absent vector from real data.
   */
  public int leftChildren(int j) { int o = __offset(4); return o != 0 ? bb.getInt(__vector(o) + j * 4) : 0; }
  public int leftChildrenLength() { int o = __offset(4); return o != 0 ? __vector_len(o) : 0; }
  public ByteBuffer leftChildrenAsByteBuffer() { return __vector_as_bytebuffer(4, 4); }
  public int rightChildren(int j) { int o = __offset(6); return o != 0 ? bb.getInt(__vector(o) + j * 4) : 0; }
  public int rightChildrenLength() { int o = __offset(6); return o != 0 ? __vector_len(o) : 0; }
  public ByteBuffer rightChildrenAsByteBuffer() { return __vector_as_bytebuffer(6, 4); }
  /**
   * Uses the same 4-byte layout as the child vectors, read at 4*j.
   */
  public int feature(int j) { int o = __offset(8); return o != 0 ? bb.getInt(__vector(o) + j * 4) : 0; }
  public int featureLength() { int o = __offset(8); return o != 0 ? __vector_len(o) : 0; }
  public ByteBuffer featureAsByteBuffer() { return __vector_as_bytebuffer(8, 4); }
  /**
   * Doubles are 8 bytes wide, so element j is at 8*j.
   */
  public double thresholds(int j) { int o = __offset(10); return o != 0 ? bb.getDouble(__vector(o) + j * 8) : 0; }
  public int thresholdsLength() { int o = __offset(10); return o != 0 ? __vector_len(o) : 0; }
  public ByteBuffer thresholdsAsByteBuffer() { return __vector_as_bytebuffer(10, 8); }
  public double values(int j) { int o = __offset(12); return o != 0 ? bb.getDouble(__vector(o) + j * 8) : 0; }
  public int valuesLength() { int o = __offset(12); return o != 0 ? __vector_len(o) : 0; }
  public ByteBuffer valuesAsByteBuffer() { return __vector_as_bytebuffer(12, 8); }

  public static int createFBBinaryTree(FlatBufferBuilder builder,
      int left_childrenOffset,
      int right_childrenOffset,
      int featureOffset,
      int thresholdsOffset,
      int valuesOffset) {
    // Fields are added from id 4 down to id 0. Each add names its own slot, so the order does not
    // change how they read. Field id n sits at vtable offset 4 + 2n, which gives 4 for
    // leftChildren and 12 for values.
    builder.startObject(5);
    FBBinaryTree.addValues(builder, valuesOffset);
    FBBinaryTree.addThresholds(builder, thresholdsOffset);
    FBBinaryTree.addFeature(builder, featureOffset);
    FBBinaryTree.addRightChildren(builder, right_childrenOffset);
    FBBinaryTree.addLeftChildren(builder, left_childrenOffset);
    return FBBinaryTree.endFBBinaryTree(builder);
  }

  public static void startFBBinaryTree(FlatBufferBuilder builder) { builder.startObject(5); }
  public static void addLeftChildren(FlatBufferBuilder builder, int leftChildrenOffset) { builder.addOffset(0, leftChildrenOffset, 0); }
  /**
   * Ints are pushed from last to first, so data {3, -1, 5} is added as 5, -1, 3 and reads back as
   * 3, -1, 5.
   */
  public static int createLeftChildrenVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addInt(data[i]); return builder.endVector(); }
  public static void startLeftChildrenVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static void addRightChildren(FlatBufferBuilder builder, int rightChildrenOffset) { builder.addOffset(1, rightChildrenOffset, 0); }
  public static int createRightChildrenVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addInt(data[i]); return builder.endVector(); }
  public static void startRightChildrenVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static void addFeature(FlatBufferBuilder builder, int featureOffset) { builder.addOffset(2, featureOffset, 0); }
  public static int createFeatureVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addInt(data[i]); return builder.endVector(); }
  public static void startFeatureVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static void addThresholds(FlatBufferBuilder builder, int thresholdsOffset) { builder.addOffset(3, thresholdsOffset, 0); }
  /**
   * An element size and alignment of 8 keep each threshold on an 8-byte boundary.
   */
  public static int createThresholdsVector(FlatBufferBuilder builder, double[] data) { builder.startVector(8, data.length, 8); for (int i = data.length - 1; i >= 0; i--) builder.addDouble(data[i]); return builder.endVector(); }
  public static void startThresholdsVector(FlatBufferBuilder builder, int numElems) { builder.startVector(8, numElems, 8); }
  public static void addValues(FlatBufferBuilder builder, int valuesOffset) { builder.addOffset(4, valuesOffset, 0); }
  public static int createValuesVector(FlatBufferBuilder builder, double[] data) { builder.startVector(8, data.length, 8); for (int i = data.length - 1; i >= 0; i--) builder.addDouble(data[i]); return builder.endVector(); }
  public static void startValuesVector(FlatBufferBuilder builder, int numElems) { builder.startVector(8, numElems, 8); }
  /**
   * endObject writes the vtable and returns the table's offset, which a parent table or vector
   * records in order to reach this tree.
   */
  public static int endFBBinaryTree(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
