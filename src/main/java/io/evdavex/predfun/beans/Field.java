/*
 * Leaf of the expression tree that reads one named value from the input map, coerced to the
 * requested type. It serializes as an FBField inside an FBTypeExpression union.
 */
package io.evdavex.predfun.beans;

import com.google.flatbuffers.FlatBufferBuilder;

import io.evdavex.predfun.fb.FBField;
import io.evdavex.predfun.fb.FBTypeExpression;
import io.evdavex.predfun.fb.FBTypeExpressionUnion;

import java.util.Map;

class Field extends TypeExpression {

    public String field;

    Object eval(Map inputs, String type) {
        // The assert only fires with assertions enabled; with them off, a null type throws
        // NullPointerException at type.equals.
        assert type != null;
        // TYPE_NUMBER coerces through Utils.floatify and TYPE_STRING through Utils.stringify. Any
        // other type string throws IllegalArgumentException.
        if (type.equals(TYPE_NUMBER))
            return Utils.floatify(inputs.get(field));
        else if (type.equals(TYPE_STRING))
            return Utils.stringify(inputs.get(field));
        else
            throw new IllegalArgumentException("Invalid type");
    }

    Field() { };

    Field(FBField fbField) {
        field = fbField.field();
    }

    @Override
    public boolean equals(Object other) {
        if (other == null || !this.getClass().equals(other.getClass()))
            return false;
        Field o = (Field)other;
        return field.equals(o.field);
    }

    public int toFlatbuf(FlatBufferBuilder builder) {
        int fieldOffset = builder.createString(field);
        int fieldClassOffset = FBField.createFBField(builder, fieldOffset);
        int typeExOffset = FBTypeExpression.createFBTypeExpression(builder
                                                                   , FBTypeExpressionUnion.field
                                                                   , fieldClassOffset);
        return typeExOffset;
    }
}
