/*
 * Lays out a multistage model in a seven-slot FlatBuffers table: four string vectors, a vector of
 * MapArray tables, a vector of FBTransform tables and an inline double. Accessors index these
 * vectors in place in the buffer and return null or 0 for any slot left unset. Every child string,
 * MapArray and FBTransform, and every vector holding them, has to be ended before
 * startFBMultistage or createFBMultistage opens the table. Once all seven slots are added,
 * endFBMultistage returns the offset a parent or finish call uses.
 */
package io.evdavex.predfun.fb;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Multistage model: target, per-stage target and feature names, one threshold MapArray and one
 * FBTransform model per stage, the binary target threshold, and the input names that carry stage
 * predictions.
 */
@SuppressWarnings("unused")
public final class FBMultistage extends Table {
  public static FBMultistage getRootAsFBMultistage(ByteBuffer _bb) { return getRootAsFBMultistage(_bb, new FBMultistage()); }
  public static FBMultistage getRootAsFBMultistage(ByteBuffer _bb, FBMultistage obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  public FBMultistage __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * target holds a vector of strings, read like the other name lists: element j is the string
   * whose offset sits at vector start + 4 * j, and targetLength() bounds j.
   */
  public String target(int j) { int o = __offset(4); return o != 0 ? __string(__vector(o) + j * 4) : null; }
  public int targetLength() { int o = __offset(4); return o != 0 ? __vector_len(o) : 0; }
  public String stageTargets(int j) { int o = __offset(6); return o != 0 ? __string(__vector(o) + j * 4) : null; }
  public int stageTargetsLength() { int o = __offset(6); return o != 0 ? __vector_len(o) : 0; }
  public String features(int j) { int o = __offset(8); return o != 0 ? __string(__vector(o) + j * 4) : null; }
  public int featuresLength() { int o = __offset(8); return o != 0 ? __vector_len(o) : 0; }
  public MapArray thrs(int j) { return thrs(new MapArray(), j); }
  /**
   * Each element of the thrs vector is an offset to its own MapArray table, resolved by
   * __indirect. For j = 2 the offset is read at vector start + 8. The passed MapArray is
   * repositioned rather than copied.
   */
  public MapArray thrs(MapArray obj, int j) { int o = __offset(10); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
  public int thrsLength() { int o = __offset(10); return o != 0 ? __vector_len(o) : 0; }
  public FBTransform models(int j) { return models(new FBTransform(), j); }
  /**
   * models works the same way over FBTransform tables in slot 12. Without that slot it returns
   * null rather than an empty model, and modelsLength() is 0.
   */
  public FBTransform models(FBTransform obj, int j) { int o = __offset(12); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
  public int modelsLength() { int o = __offset(12); return o != 0 ? __vector_len(o) : 0; }
  /**
   * Slot 14 stores the double inline at bb_pos plus its offset; when absent the threshold reads as
   * 0.0.
   */
  public double binaryTargetThr() { int o = __offset(14); return o != 0 ? bb.getDouble(o + bb_pos) : 0.0; }
  public String intermediatePredictionFields(int j) { int o = __offset(16); return o != 0 ? __string(__vector(o) + j * 4) : null; }
  /**
   * Slot 16 is the last of the seven fields, matching 4 + 2 * 6.
   */
  public int intermediatePredictionFieldsLength() { int o = __offset(16); return o != 0 ? __vector_len(o) : 0; }

  public static int createFBMultistage(FlatBufferBuilder builder,
      int targetOffset,
      int stage_targetsOffset,
      int featuresOffset,
      int thrsOffset,
      int modelsOffset,
      double binary_target_thr,
      int intermediate_prediction_fieldsOffset) {
    // The double goes in first, then the offsets from slot 6 down to slot 0. The slot number in
    // each add call, not this order, decides which accessor reads each value.
    builder.startObject(7);
    FBMultistage.addBinaryTargetThr(builder, binary_target_thr);
    FBMultistage.addIntermediatePredictionFields(builder, intermediate_prediction_fieldsOffset);
    FBMultistage.addModels(builder, modelsOffset);
    FBMultistage.addThrs(builder, thrsOffset);
    FBMultistage.addFeatures(builder, featuresOffset);
    FBMultistage.addStageTargets(builder, stage_targetsOffset);
    FBMultistage.addTarget(builder, targetOffset);
    return FBMultistage.endFBMultistage(builder);
  }

  public static void startFBMultistage(FlatBufferBuilder builder) { builder.startObject(7); }
  public static void addTarget(FlatBufferBuilder builder, int targetOffset) { builder.addOffset(0, targetOffset, 0); }
  public static int createTargetVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startTargetVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static void addStageTargets(FlatBufferBuilder builder, int stageTargetsOffset) { builder.addOffset(1, stageTargetsOffset, 0); }
  public static int createStageTargetsVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startStageTargetsVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static void addFeatures(FlatBufferBuilder builder, int featuresOffset) { builder.addOffset(2, featuresOffset, 0); }
  public static int createFeaturesVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startFeaturesVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static void addThrs(FlatBufferBuilder builder, int thrsOffset) { builder.addOffset(3, thrsOffset, 0); }
  /**
   * Pushes MapArray offsets from last to first so that data[0] becomes thrs(0). Each offset must
   * come from a MapArray already ended on this same builder.
   */
  public static int createThrsVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startThrsVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static void addModels(FlatBufferBuilder builder, int modelsOffset) { builder.addOffset(4, modelsOffset, 0); }
  /**
   * Same reverse push for FBTransform offsets, so models(j) returns the table whose offset was
   * data[j].
   */
  public static int createModelsVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startModelsVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  /**
   * A binaryTargetThr of 0.0 matches the default and is dropped unless the builder forces
   * defaults, yet it still reads back as 0.0.
   */
  public static void addBinaryTargetThr(FlatBufferBuilder builder, double binaryTargetThr) { builder.addDouble(5, binaryTargetThr, 0.0); }
  public static void addIntermediatePredictionFields(FlatBufferBuilder builder, int intermediatePredictionFieldsOffset) { builder.addOffset(6, intermediatePredictionFieldsOffset, 0); }
  public static int createIntermediatePredictionFieldsVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  /**
   * Use this when offsets arrive one at a time: add each with addOffset in reverse order, then
   * close the vector with endVector on the builder before starting the table.
   */
  public static void startIntermediatePredictionFieldsVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static int endFBMultistage(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
