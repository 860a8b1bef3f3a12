/*
 * Drops a fixed list of keys from the input map, changing the map in place and returning the same
 * instance. The key list is read from an FBIgnoreFields FlatBuffers table and written back to one,
 * wrapped as an FBTransform union member.
 */
package io.evdavex.predfun.beans;

import com.google.flatbuffers.FlatBufferBuilder;

import io.evdavex.predfun.fb.FBIgnoreFields;
import io.evdavex.predfun.fb.FBTransform;
import io.evdavex.predfun.fb.FBTransformUnion;

import java.util.Arrays;
import java.util.Map;

class IgnoreFields extends Transform {
    public String[] fields;

    public Map apply(Map inputs)
    {
        // Keys absent from the map are skipped silently, and an empty list returns the map as it
        // came in.
        for (int i = 0; i < fields.length; i++) {
            String key = fields[i];
            inputs.remove(key);
        }
        return inputs;
    }

    IgnoreFields() {}

    /**
     * Copies each field name out of the buffer into a new array of the buffer's length.
     */
    IgnoreFields(FBIgnoreFields fbIgnoreFields) {
        fields = new String[fbIgnoreFields.fieldsLength()];
        for (int i = 0; i < fbIgnoreFields.fieldsLength(); i++) {
            fields[i] = fbIgnoreFields.fields(i);
        }
    }



    /**
     * Requires the exact same class and element-wise equal field arrays.
     */
    @Override
    public boolean equals(Object other) {
        if (other == null || !this.getClass().equals(other.getClass())) {
            return false;
        }
        IgnoreFields o = (IgnoreFields)other;
        return Arrays.deepEquals(fields, o.fields);
    }

    /**
     * The names and their vector go into the builder first, then the FBIgnoreFields table and its
     * FBTransform wrapper, whose offset is returned.
     */
    public int toFlatbuf(FlatBufferBuilder builder)
    {
        int[] fieldOffsets = FlatbufUtil.toFlatbufArray(builder, fields);
        int fieldOffset = FBIgnoreFields.createFieldsVector(builder, fieldOffsets);
        int ignoreFieldsOffset = FBIgnoreFields.createFBIgnoreFields(builder, fieldOffset);
        int transOffset = FBTransform.createFBTransform(builder,
                FBTransformUnion.FBIgnoreFields, ignoreFieldsOffset);
        return transOffset;
    }

}
