/*
 * Keeps an ordered list of FBTransform tables in a one-field FlatBuffers table. transforms(j)
 * resolves the j-th stored offset to a transform in the same buffer, and transformsLength() gives
 * the count, which is 0 when the field is absent. To build one, finish each FBTransform, pack
 * their offsets with createTransformsVector, then pass that vector to createFBSet.
 */
package io.evdavex.predfun.fb;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A set of transforms, held as a vector of FBTransform tables applied in order.
 */
@SuppressWarnings("unused")
public final class FBSet extends Table {
  public static FBSet getRootAsFBSet(ByteBuffer _bb) { return getRootAsFBSet(_bb, new FBSet()); }
  public static FBSet getRootAsFBSet(ByteBuffer _bb, FBSet obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  public FBSet __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public FBTransform transforms(int j) { return transforms(new FBTransform(), j); }
  /**
   * Follows the 4-byte offset at entry j to the FBTransform table. It returns null when no vector
   * was written, and j must stay below transformsLength().
   */
  public FBTransform transforms(FBTransform obj, int j) { int o = __offset(4); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
  public int transformsLength() { int o = __offset(4); return o != 0 ? __vector_len(o) : 0; }

  public static int createFBSet(FlatBufferBuilder builder,
      int transformsOffset) {
    builder.startObject(1);
    FBSet.addTransforms(builder, transformsOffset);
    return FBSet.endFBSet(builder);
  }

  public static void startFBSet(FlatBufferBuilder builder) { builder.startObject(1); }
  public static void addTransforms(FlatBufferBuilder builder, int transformsOffset) { builder.addOffset(0, transformsOffset, 0); }
  /**
   * Adds offsets from last to first because the builder grows backward, which keeps transforms(j)
   * equal to data[j].
   */
  public static int createTransformsVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startTransformsVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static int endFBSet(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
