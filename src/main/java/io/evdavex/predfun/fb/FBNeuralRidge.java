/*
 * Gives read and write access to a two-field FlatBuffers table: a vector of target strings and a
 * vector of FBTransform tables. Readers resolve both fields through the vtable, and an absent
 * field reads as null or zero length. Writers create the strings, the transforms and both vectors
 * first, then wrap them with createFBNeuralRidge or the start/add/end calls. Nothing here checks
 * that the two vectors have the same length.
 */
package io.evdavex.predfun.fb;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Neural ridge: target names and one model per target, each held as an FBTransform.
 */
@SuppressWarnings("unused")
public final class FBNeuralRidge extends Table {
  public static FBNeuralRidge getRootAsFBNeuralRidge(ByteBuffer _bb) { return getRootAsFBNeuralRidge(_bb, new FBNeuralRidge()); }
  public static FBNeuralRidge getRootAsFBNeuralRidge(ByteBuffer _bb, FBNeuralRidge obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  public FBNeuralRidge __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public String targets(int j) { int o = __offset(4); return o != 0 ? __string(__vector(o) + j * 4) : null; }
  public int targetsLength() { int o = __offset(4); return o != 0 ? __vector_len(o) : 0; }
  public FBTransform models(int j) { return models(new FBTransform(), j); }
  /**
   * Element j is the offset at vector start + 4j, followed by __indirect; obj is repointed, so
   * reuse it only once the previous transform is no longer needed.
   */
  public FBTransform models(FBTransform obj, int j) { int o = __offset(6); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
  public int modelsLength() { int o = __offset(6); return o != 0 ? __vector_len(o) : 0; }

  public static int createFBNeuralRidge(FlatBufferBuilder builder,
      int targetsOffset,
      int modelsOffset) {
    // Two slots; models (field 1) is added before targets, which affects only the layout.
    builder.startObject(2);
    FBNeuralRidge.addModels(builder, modelsOffset);
    FBNeuralRidge.addTargets(builder, targetsOffset);
    return FBNeuralRidge.endFBNeuralRidge(builder);
  }

  public static void startFBNeuralRidge(FlatBufferBuilder builder) { builder.startObject(2); }
  public static void addTargets(FlatBufferBuilder builder, int targetsOffset) { builder.addOffset(0, targetsOffset, 0); }
  /**
   * Pushed in reverse because the builder writes back to front, so data[0] reads as targets(0).
   */
  public static int createTargetsVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startTargetsVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static void addModels(FlatBufferBuilder builder, int modelsOffset) { builder.addOffset(1, modelsOffset, 0); }
  public static int createModelsVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startModelsVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static int endFBNeuralRidge(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
