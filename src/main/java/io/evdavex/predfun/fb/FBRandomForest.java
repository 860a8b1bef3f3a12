/*
 * Stores a random forest as a FlatBuffers table with three fields: a vector of feature names, a
 * vector of target names and a vector of FBBinaryTreeList tables. Reading starts from
 * getRootAsFBRandomForest on a little-endian buffer, and trees(j) follows the j-th stored offset
 * to a tree-list table sharing the same buffer. Building needs the name strings, each finished
 * tree list and the three vectors to exist before createFBRandomForest opens the table.
 */
package io.evdavex.predfun.fb;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Random forest: feature and target names, and one FBBinaryTreeList of trees per target.
 */
@SuppressWarnings("unused")
public final class FBRandomForest extends Table {
  public static FBRandomForest getRootAsFBRandomForest(ByteBuffer _bb) { return getRootAsFBRandomForest(_bb, new FBRandomForest()); }
  /**
   * Takes the root table position as the buffer position plus the 4-byte offset stored there, and
   * sets the buffer to little-endian as a side effect.
   */
  public static FBRandomForest getRootAsFBRandomForest(ByteBuffer _bb, FBRandomForest obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  public FBRandomForest __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public String features(int j) { int o = __offset(4); return o != 0 ? __string(__vector(o) + j * 4) : null; }
  public int featuresLength() { int o = __offset(4); return o != 0 ? __vector_len(o) : 0; }
  public String targets(int j) { int o = __offset(6); return o != 0 ? __string(__vector(o) + j * 4) : null; }
  public int targetsLength() { int o = __offset(6); return o != 0 ? __vector_len(o) : 0; }
  public FBBinaryTreeList trees(int j) { return trees(new FBBinaryTreeList(), j); }
  /**
   * Each trees entry is a 4-byte relative offset, and __indirect adds it to the entry's own
   * position to reach the FBBinaryTreeList. Passing obj lets a loop reuse one wrapper instead of
   * allocating one per call. It returns null when the field is absent, and j must stay below
   * treesLength().
   */
  public FBBinaryTreeList trees(FBBinaryTreeList obj, int j) { int o = __offset(8); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
  public int treesLength() { int o = __offset(8); return o != 0 ? __vector_len(o) : 0; }

  public static int createFBRandomForest(FlatBufferBuilder builder,
      int featuresOffset,
      int targetsOffset,
      int treesOffset) {
    // Adds fields from slot 2 down to slot 0. Any offset left at 0 is skipped, so that field then
    // reads as null or as a length of 0.
    builder.startObject(3);
    FBRandomForest.addTrees(builder, treesOffset);
    FBRandomForest.addTargets(builder, targetsOffset);
    FBRandomForest.addFeatures(builder, featuresOffset);
    return FBRandomForest.endFBRandomForest(builder);
  }

  public static void startFBRandomForest(FlatBufferBuilder builder) { builder.startObject(3); }
  public static void addFeatures(FlatBufferBuilder builder, int featuresOffset) { builder.addOffset(0, featuresOffset, 0); }
  public static int createFeaturesVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startFeaturesVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static void addTargets(FlatBufferBuilder builder, int targetsOffset) { builder.addOffset(1, targetsOffset, 0); }
  public static int createTargetsVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startTargetsVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static void addTrees(FlatBufferBuilder builder, int treesOffset) { builder.addOffset(2, treesOffset, 0); }
  /**
   * data holds the offsets returned when each FBBinaryTreeList table was ended. They are added in
   * reverse so that trees(0) returns the list for data[0].
   */
  public static int createTreesVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startTreesVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static int endFBRandomForest(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
