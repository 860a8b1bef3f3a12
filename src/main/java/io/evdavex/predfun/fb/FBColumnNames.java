/*
 * Reads and writes the FlatBuffers table for a column rename, a vector of offsets to MapString
 * tables plus a boolean keep flag. A reader iterates mapping(j) up to mappingLength() and reads
 * keep(), which is false when unset. A writer creates every MapString table and then the vector
 * before opening this table.
 */
package io.evdavex.predfun.fb;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Column rename transform: a vector of MapString entries from old to new name, and a keep flag.
 */
@SuppressWarnings("unused")
public final class FBColumnNames extends Table {
  public static FBColumnNames getRootAsFBColumnNames(ByteBuffer _bb) { return getRootAsFBColumnNames(_bb, new FBColumnNames()); }
  public static FBColumnNames getRootAsFBColumnNames(ByteBuffer _bb, FBColumnNames obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  public FBColumnNames __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public MapString mapping(int j) { return mapping(new MapString(), j); }
  /**
   * __indirect follows the j-th stored offset to a MapString table and obj is repointed there;
   * nothing checks j against mappingLength().
   */
  public MapString mapping(MapString obj, int j) { int o = __offset(4); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
  public int mappingLength() { int o = __offset(4); return o != 0 ? __vector_len(o) : 0; }
  /**
   * A missing slot reads false, as does a stored zero byte.
   */
  public boolean keep() { int o = __offset(6); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }

  public static int createFBColumnNames(FlatBufferBuilder builder,
      int mappingOffset,
      boolean keep) {
    // The 4-byte mapping offset is added before the 1-byte flag so the larger value is placed
    // first and padding stays small.
    builder.startObject(2);
    FBColumnNames.addMapping(builder, mappingOffset);
    FBColumnNames.addKeep(builder, keep);
    return FBColumnNames.endFBColumnNames(builder);
  }

  public static void startFBColumnNames(FlatBufferBuilder builder) { builder.startObject(2); }
  public static void addMapping(FlatBufferBuilder builder, int mappingOffset) { builder.addOffset(0, mappingOffset, 0); }
  public static int createMappingVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startMappingVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  /**
   * false equals the default, so it is only written when the builder forces defaults; keep() still
   * returns false either way.
   */
  public static void addKeep(FlatBufferBuilder builder, boolean keep) { builder.addBoolean(1, keep, false); }
  public static int endFBColumnNames(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
