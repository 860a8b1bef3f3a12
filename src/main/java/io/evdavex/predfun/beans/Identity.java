/*
 * Pass-through transform whose apply hands back the very map it received. The fields list only
 * takes part in equality and in FlatBuffers serialization. It is read from an FBIdentity table and
 * written back into one, wrapped in an FBTransform union entry.
 */
package io.evdavex.predfun.beans;

import com.google.flatbuffers.FlatBufferBuilder;

import io.evdavex.predfun.fb.FBIdentity;
import io.evdavex.predfun.fb.FBTransform;
import io.evdavex.predfun.fb.FBTransformUnion;

import java.util.Arrays;
import java.util.Map;

class Identity extends Transform {

    public Map apply(Map inputs)
    {
        /* returns the input map itself, without copying */
        return inputs;
    }

    public String[] fields;

    Identity() {}

    /**
     * Copies the field names out of the buffer; an empty vector yields an empty array.
     */
    Identity(FBIdentity fbIdentity) {
        fields = new String[fbIdentity.fieldsLength()];
        for (int i = 0; i < fbIdentity.fieldsLength(); i++) {
            fields[i] = fbIdentity.fields(i);
        }
    }

    /**
     * Two instances are equal only when they have the same class and element-wise equal field
     * arrays.
     */
    @Override
    public boolean equals(Object other) {
        if (other == null || !this.getClass().equals(other.getClass())) {
            return false;
        }
        Identity o = (Identity)other;
        return Arrays.deepEquals(fields, o.fields);
    }

    /**
     * The name strings and their vector are built before the FBIdentity table. The returned offset
     * points at the enclosing FBTransform.
     */
    public int toFlatbuf(FlatBufferBuilder builder)
    {
        int[] fieldOffsets = FlatbufUtil.toFlatbufArray(builder, fields);
        int fieldOffset = FBIdentity.createFieldsVector(builder, fieldOffsets);
        int identityOffset = FBIdentity.createFBIdentity(builder, fieldOffset);
        int transOffset = FBTransform.createFBTransform(builder,
                FBTransformUnion.FBIdentity, identityOffset);
        return transOffset;
    }
}
