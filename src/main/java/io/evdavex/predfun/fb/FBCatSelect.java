/*
 * Reads and writes the FlatBuffers table for a categorical select, with a field string, two string
 * vectors and a vector of MapArrayStr tables. A reader gets an instance from getRootAsFBCatSelect
 * on a finished buffer, or from a parent table through __assign, and each accessor finds its slot
 * in the vtable, giving null or length 0 when the slot was never written. A writer must create the
 * field string, both string vectors and the groups vector before calling createFBCatSelect or the
 * start/add/end sequence, because the builder cannot start one object while another is open.
 */
package io.evdavex.predfun.fb;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * One-hot encoding of a categorical field: the field name, parallel output and key string
 * vectors, and an optional vector of MapArrayStr entries mapping a group name to its members.
 */
@SuppressWarnings("unused")
public final class FBCatSelect extends Table {
  public static FBCatSelect getRootAsFBCatSelect(ByteBuffer _bb) { return getRootAsFBCatSelect(_bb, new FBCatSelect()); }
  /**
   * Sets the caller's buffer to little-endian as a side effect, then reads the 32-bit root offset
   * stored at the current position and adds that position, so a buffer at position 0 whose first
   * int is 12 yields a table at byte 12.
   */
  public static FBCatSelect getRootAsFBCatSelect(ByteBuffer _bb, FBCatSelect obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  public FBCatSelect __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * Vtable offset 4 is slot 0 (4 + 2 × slot), matching addField's slot 0; __offset returns 0 when
   * the slot is missing, and the string is then null.
   */
  public String field() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  /**
   * Gives the raw UTF-8 bytes of field without decoding them, with element size 1, or null when
   * the field is absent; the InByteBuffer form below repositions a buffer the caller supplies
   * instead.
   */
  public ByteBuffer fieldAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  public ByteBuffer fieldInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 4, 1); }
  /**
   * __vector(o) + j * 4 is the slot holding the relative offset to the j-th string, which __string
   * follows; j is not checked against outputsLength, so callers must keep 0 ≤ j < length.
   */
  public String outputs(int j) { int o = __offset(6); return o != 0 ? __string(__vector(o) + j * 4) : null; }
  public int outputsLength() { int o = __offset(6); return o != 0 ? __vector_len(o) : 0; }
  public String keys(int j) { int o = __offset(8); return o != 0 ? __string(__vector(o) + j * 4) : null; }
  public int keysLength() { int o = __offset(8); return o != 0 ? __vector_len(o) : 0; }
  public MapArrayStr groups(int j) { return groups(new MapArrayStr(), j); }
  /**
   * Repoints the supplied obj at the j-th group instead of allocating, so a loop over groupsLength
   * can reuse one MapArrayStr; __indirect turns the stored relative offset into an absolute
   * position.
   */
  public MapArrayStr groups(MapArrayStr obj, int j) { int o = __offset(10); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
  public int groupsLength() { int o = __offset(10); return o != 0 ? __vector_len(o) : 0; }

  public static int createFBCatSelect(FlatBufferBuilder builder,
      int fieldOffset,
      int outputsOffset,
      int keysOffset,
      int groupsOffset) {
    // Reserves four vtable slots; the adds below go from slot 3 down to slot 0, but since every
    // field is a 4-byte offset and the vtable records each slot's position, the order does not
    // change what readers see.
    builder.startObject(4);
    FBCatSelect.addGroups(builder, groupsOffset);
    FBCatSelect.addKeys(builder, keysOffset);
    FBCatSelect.addOutputs(builder, outputsOffset);
    FBCatSelect.addField(builder, fieldOffset);
    return FBCatSelect.endFBCatSelect(builder);
  }

  public static void startFBCatSelect(FlatBufferBuilder builder) { builder.startObject(4); }
  public static void addField(FlatBufferBuilder builder, int fieldOffset) { builder.addOffset(0, fieldOffset, 0); }
  public static void addOutputs(FlatBufferBuilder builder, int outputsOffset) { builder.addOffset(1, outputsOffset, 0); }
  /**
   * The builder fills the buffer from its end toward its start, so elements are pushed last to
   * first to leave data[0] at index 0; each entry must be an offset returned by an earlier
   * createString or table end.
   */
  public static int createOutputsVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  /**
   * After this call the caller adds each element offset itself, last to first, and closes the
   * vector with builder.endVector().
   */
  public static void startOutputsVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static void addKeys(FlatBufferBuilder builder, int keysOffset) { builder.addOffset(2, keysOffset, 0); }
  public static int createKeysVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startKeysVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static void addGroups(FlatBufferBuilder builder, int groupsOffset) { builder.addOffset(3, groupsOffset, 0); }
  public static int createGroupsVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startGroupsVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static int endFBCatSelect(FlatBufferBuilder builder) {
    // Closes the table opened by startObject and returns its offset, which goes to a parent add*
    // call or to builder.finish.
    int o = builder.endObject();
    return o;
  }
}
