/*
 * Wraps one transform as a FlatBuffers union: a byte tag from FBTransformUnion plus an offset to
 * the chosen table. Building goes in order: build the inner table, then record its tag and offset
 * here, then optionally finish the buffer with this table as root. Reading checks transformType()
 * first and then passes a matching empty table object to transform().
 */
package io.evdavex.predfun.fb;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class FBTransform extends Table {
  public static FBTransform getRootAsFBTransform(ByteBuffer _bb) { return getRootAsFBTransform(_bb, new FBTransform()); }
  public static FBTransform getRootAsFBTransform(ByteBuffer _bb, FBTransform obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  public FBTransform __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * Tag 0 is NONE, which is also the default. A missing tag and an explicit NONE therefore read
   * back the same.
   */
  public byte transformType() { int o = __offset(4); return o != 0 ? bb.get(o + bb_pos) : 0; }
  /**
   * A pointer to the table implementing one of the FBTransforms.  See
   * FBTransformUnion.
   */
  public Table transform(Table obj) { int o = __offset(6); return o != 0 ? __union(obj, o) : null; }

  /**
   * transform_type must match the table kind behind transformOffset. For example, pass tag 16
   * together with an FBNormalize offset, because readers use the tag to decide which class to hand
   * to transform().
   */
  public static int createFBTransform(FlatBufferBuilder builder,
      byte transform_type,
      int transformOffset) {
    builder.startObject(2);
    FBTransform.addTransform(builder, transformOffset);
    FBTransform.addTransformType(builder, transform_type);
    return FBTransform.endFBTransform(builder);
  }

  public static void startFBTransform(FlatBufferBuilder builder) { builder.startObject(2); }
  public static void addTransformType(FlatBufferBuilder builder, byte transformType) { builder.addByte(0, transformType, 0); }
  public static void addTransform(FlatBufferBuilder builder, int transformOffset) { builder.addOffset(1, transformOffset, 0); }
  public static int endFBTransform(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
  /**
   * finish writes the root offset so that getRootAsFBTransform can locate this table. The
   * size-prefixed variant adds a 4-byte length ahead of that offset, which a reader has to skip
   * before calling getRootAsFBTransform.
   */
  public static void finishFBTransformBuffer(FlatBufferBuilder builder, int offset) { builder.finish(offset); }
  public static void finishSizePrefixedFBTransformBuffer(FlatBufferBuilder builder, int offset) { builder.finishSizePrefixed(offset); }
}
