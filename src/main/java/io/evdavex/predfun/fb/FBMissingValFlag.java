/*
 * Stores a FlatBuffers table of two strings, one read by field() and one by output(). The write
 * sequence is: create both strings, then call createFBMissingValFlag (or start, add each, end). An
 * FBTransform can carry the result under tag FBTransformUnion.FBMissingValFlag, and readers fetch
 * the strings back on demand from the wrapped buffer.
 */
package io.evdavex.predfun.fb;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class FBMissingValFlag extends Table {
  public static FBMissingValFlag getRootAsFBMissingValFlag(ByteBuffer _bb) { return getRootAsFBMissingValFlag(_bb, new FBMissingValFlag()); }
  public static FBMissingValFlag getRootAsFBMissingValFlag(ByteBuffer _bb, FBMissingValFlag obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  public FBMissingValFlag __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * Returns null if the string was never added, because zero is the builder's default for the
   * offset.
   */
  public String field() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer fieldAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  public ByteBuffer fieldInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 4, 1); }
  public String output() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer outputAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }
  public ByteBuffer outputInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 6, 1); }

  public static int createFBMissingValFlag(FlatBufferBuilder builder,
      int fieldOffset,
      int outputOffset) {
    // Two slots are reserved, matching the two field ids. The string offsets passed in must have
    // been created before this startObject call.
    builder.startObject(2);
    FBMissingValFlag.addOutput(builder, outputOffset);
    FBMissingValFlag.addField(builder, fieldOffset);
    return FBMissingValFlag.endFBMissingValFlag(builder);
  }

  public static void startFBMissingValFlag(FlatBufferBuilder builder) { builder.startObject(2); }
  public static void addField(FlatBufferBuilder builder, int fieldOffset) { builder.addOffset(0, fieldOffset, 0); }
  public static void addOutput(FlatBufferBuilder builder, int outputOffset) { builder.addOffset(1, outputOffset, 0); }
  public static int endFBMissingValFlag(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
