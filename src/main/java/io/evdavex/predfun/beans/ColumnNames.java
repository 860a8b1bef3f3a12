/*
 * Renames fields of the input map in place using a map from old key to new name, optionally
 * keeping the old keys. The mapping round-trips through a FlatBuffers vector of MapString
 * key/value pairs.
 */
package io.evdavex.predfun.beans;

import com.google.flatbuffers.FlatBufferBuilder;

import io.evdavex.predfun.fb.FBColumnNames;
import io.evdavex.predfun.fb.FBTransform;
import io.evdavex.predfun.fb.FBTransformUnion;
import io.evdavex.predfun.fb.MapString;

import java.util.HashMap;
import java.util.Map;

class ColumnNames extends Transform {
    public Map<String, String> mapping;
    public boolean keep;

    public Map apply(Map inputs) {
        // Each entry copies the old key's value under the new name; a missing old key puts null
        // there. Entries run in the mapping's iteration order, so chains or swaps such as a→b with
        // b→a depend on that order.
        for (Map.Entry<String, String> rename : mapping.entrySet()) {
            inputs.put(rename.getValue(), inputs.get(rename.getKey()));
            // The removal happens after the copy, so with keep false a key mapped to itself is
            // deleted from the map.
            if (!keep)
                inputs.remove(rename.getKey());
        }
        return inputs;
    }

    ColumnNames() { };

    /**
     * The table is built with a HashMap, so duplicate keys in the serialized vector collapse and
     * the last one wins.
     */
    ColumnNames(FBColumnNames fbColumnNames) {
        mapping = new HashMap<String, String>();
        for (int i = 0 ; i < fbColumnNames.mappingLength() ; i++) {
            MapString mapString = fbColumnNames.mapping(i);
            String key = mapString.key();
            String value = mapString.value();
            mapping.put(key, value);
        }
        keep = fbColumnNames.keep();
    }

    @Override
    public boolean equals(Object other) {
        if (other == null || !this.getClass().equals(other.getClass()))
            return false;
        ColumnNames o = (ColumnNames)other;
        return mapping.equals(o.mapping)
            && keep == o.keep;
    }

    public int toFlatbuf(FlatBufferBuilder builder) {
        // The pair tables are built first, because the mapping vector can only hold offsets of
        // finished tables.
        int[] mappingOffsets = FlatbufUtil.toFlatbufMapString(builder, mapping);
        int mappingOffset = FBColumnNames.createMappingVector(builder, mappingOffsets);
        int columnNamesOffset = FBColumnNames.createFBColumnNames(builder, mappingOffset, keep);
        int transOffset = FBTransform.createFBTransform(builder
                                                        , FBTransformUnion.FBColumnNames
                                                        , columnNamesOffset);
        return transOffset;
    }
}
