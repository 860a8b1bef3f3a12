/*
 * Describes a model in a FlatBuffers table: its type, its target, two strings read through grade()
 * and score(), and string vectors of inputs and classes. The writer must first create every string
 * and both vectors with the FlatBufferBuilder, because an object under construction cannot contain
 * another one being built. It then passes their offsets to createFBMetadata or to the
 * start/add/end sequence. A reader wraps the buffer through getRootAsFBMetadata, and each accessor
 * decodes straight from it.
 */
package io.evdavex.predfun.fb;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class FBMetadata extends Table {
  public static FBMetadata getRootAsFBMetadata(ByteBuffer _bb) { return getRootAsFBMetadata(_bb, new FBMetadata()); }
  /**
   * Passing a reused obj avoids an allocation when many buffers are read. The wrapped table stays
   * valid only while the caller leaves the buffer's contents unchanged.
   */
  public static FBMetadata getRootAsFBMetadata(ByteBuffer _bb, FBMetadata obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  public FBMetadata __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public String modelType() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer modelTypeAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  public ByteBuffer modelTypeInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 4, 1); }
  /**
   * Vector slot 6 holds 4-byte offsets to strings, so element j is found at j * 4 past the vector
   * start. A missing vector gives null here and 0 from inputsLength().
   */
  public String inputs(int j) { int o = __offset(6); return o != 0 ? __string(__vector(o) + j * 4) : null; }
  public int inputsLength() { int o = __offset(6); return o != 0 ? __vector_len(o) : 0; }
  public String target() { int o = __offset(8); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer targetAsByteBuffer() { return __vector_as_bytebuffer(8, 1); }
  public ByteBuffer targetInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 8, 1); }
  public String grade() { int o = __offset(10); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer gradeAsByteBuffer() { return __vector_as_bytebuffer(10, 1); }
  public ByteBuffer gradeInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 10, 1); }
  public String score() { int o = __offset(12); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer scoreAsByteBuffer() { return __vector_as_bytebuffer(12, 1); }
  public ByteBuffer scoreInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 12, 1); }
  public String classes(int j) { int o = __offset(14); return o != 0 ? __string(__vector(o) + j * 4) : null; }
  public int classesLength() { int o = __offset(14); return o != 0 ? __vector_len(o) : 0; }

  public static int createFBMetadata(FlatBufferBuilder builder,
      int model_typeOffset,
      int inputsOffset,
      int targetOffset,
      int gradeOffset,
      int scoreOffset,
      int classesOffset) {
    // The slot count of 6 must cover the highest field id used (classes is id 5). All six values
    // are offsets, so the add order only sets their layout and never their ids.
    builder.startObject(6);
    FBMetadata.addClasses(builder, classesOffset);
    FBMetadata.addScore(builder, scoreOffset);
    FBMetadata.addGrade(builder, gradeOffset);
    FBMetadata.addTarget(builder, targetOffset);
    FBMetadata.addInputs(builder, inputsOffset);
    FBMetadata.addModelType(builder, model_typeOffset);
    return FBMetadata.endFBMetadata(builder);
  }

  public static void startFBMetadata(FlatBufferBuilder builder) { builder.startObject(6); }
  public static void addModelType(FlatBufferBuilder builder, int modelTypeOffset) { builder.addOffset(0, modelTypeOffset, 0); }
  public static void addInputs(FlatBufferBuilder builder, int inputsOffset) { builder.addOffset(1, inputsOffset, 0); }
  /**
   * Strings must already be created and their offsets listed in data. The loop adds them in
   * reverse because the builder grows downward, which keeps inputs(0) equal to data[0].
   */
  public static int createInputsVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startInputsVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static void addTarget(FlatBufferBuilder builder, int targetOffset) { builder.addOffset(2, targetOffset, 0); }
  public static void addGrade(FlatBufferBuilder builder, int gradeOffset) { builder.addOffset(3, gradeOffset, 0); }
  public static void addScore(FlatBufferBuilder builder, int scoreOffset) { builder.addOffset(4, scoreOffset, 0); }
  public static void addClasses(FlatBufferBuilder builder, int classesOffset) { builder.addOffset(5, classesOffset, 0); }
  public static int createClassesVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startClassesVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  /**
   * endObject writes the vtable and returns the table offset. That offset is what a parent table
   * or builder.finish expects.
   */
  public static int endFBMetadata(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
