/*
 * Maps a categorical value to its position in a fixed key list and stores that position, as a
 * string, under a result key in the same map. Settings come from an FBIdxCatTrans FlatBuffers
 * table and are written back to one as an FBTransform union member. max_categories is carried
 * through construction, equality and serialization only.
 */
package io.evdavex.predfun.beans;

import com.google.flatbuffers.FlatBufferBuilder;

import io.evdavex.predfun.fb.FBIdxCatTrans;
import io.evdavex.predfun.fb.FBTransform;
import io.evdavex.predfun.fb.FBTransformUnion;

import java.util.Arrays;
import java.util.Map;

class IdxCatTransform extends Transform {
    public String field;
    public String res_field;
    public String[] keys;
    public int max_categories;

    /**
     * With keys ["a","b","c"] and input "b", res_field is set to "1". The first matching key wins
     * if keys repeat. A missing value or no match leaves the map untouched and res_field unset.
     */
    public Map apply(Map inputs)
    {
        Object cur_field = inputs.get(field);
        if (cur_field != null) {
            for (int k = 0; k < keys.length; k++) {
                // equals on the input object means a non-String value such as an Integer never
                // matches a String key.
                if (cur_field.equals(keys[k])) {
                    inputs.put(res_field, String.valueOf(k));
                    return inputs;
                }
            }
        }
        return inputs;
    }

    IdxCatTransform() {}

    IdxCatTransform(FBIdxCatTrans fb) {
        field = fb.field();
        res_field = fb.resField();
        keys = new String[fb.keysLength()];
        for (int i = 0; i < fb.keysLength(); i++) {
            keys[i] = fb.keys(i);
        }
        max_categories = fb.maxCategories();
    }

    @Override
    public boolean equals(Object other) {
        if (other == null || !this.getClass().equals(other.getClass())) {
            return false;
        }
        else {
            IdxCatTransform o = (IdxCatTransform)other;
            // Field names are compared with equals on this instance's values, which throws if they
            // are null.
            return this.field.equals(o.field) &&
                    this.res_field.equals(o.res_field) &&
                    Arrays.equals(this.keys, o.keys) &&
                    this.max_categories == o.max_categories;
        }
    }

    /**
     * The strings and key vector are created before the table. The integer max_categories is
     * stored inline.
     */
    public int toFlatbuf(FlatBufferBuilder builder) {
        int fieldOffset = builder.createString(this.field);
        int resFieldOffset = builder.createString(this.res_field);
        int[] keysOffsets = new int[this.keys.length];
        for (int i = 0; i < this.keys.length; i++) {
            keysOffsets[i] = builder.createString(this.keys[i]);
        }
        int keyOffset = FBIdxCatTrans.createKeysVector(builder,
                keysOffsets);
        int idxCatTransOffset = FBIdxCatTrans.createFBIdxCatTrans(builder,
                fieldOffset, resFieldOffset, keyOffset, this.max_categories);
        int transOffset = FBTransform.createFBTransform(builder,
                FBTransformUnion.FBIdxCatTrans, idxCatTransOffset);
        return transOffset;
    }

}
