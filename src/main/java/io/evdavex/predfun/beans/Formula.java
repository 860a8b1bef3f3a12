/*
 * Stores the result of a parsed expression tree into one field of the input map, evaluated with
 * the declared result type. The expression text is kept alongside the parsed TypeExpression but is
 * only compared and serialized; evaluation uses the parsed tree alone.
 */
package io.evdavex.predfun.beans;

import com.google.flatbuffers.FlatBufferBuilder;

import io.evdavex.predfun.fb.FBFormula;
import io.evdavex.predfun.fb.FBTransform;
import io.evdavex.predfun.fb.FBTransformUnion;

import java.util.Map;

class Formula extends Transform {
    public String field;
    public String expression;
    public String type;
    public TypeExpression parsedExpression;

    public Map apply(Map inputs) {
        // The tree is evaluated before the put, so a Field leaf naming the same field reads the
        // old value.
        inputs.put(field, parsedExpression.eval(inputs, type));
        return inputs;
    }

    @Override
    public boolean equals(Object other) {
        if (other == null || !this.getClass().equals(other.getClass()))
            return false;
        Formula o = (Formula)other;
        // Equality needs both the text and the parsed tree to match, along with field and type.
        return field.equals(o.field)
            && expression.equals(o.expression)
            && type.equals(o.type)
            && parsedExpression.equals(o.parsedExpression);
    }

    Formula() { };

    Formula(FBFormula fbFormula) {
        field = fbFormula.field();
        expression = fbFormula.expression();
        type = fbFormula.type();
        // The tree is rebuilt from its serialized form rather than by parsing expression again.
        parsedExpression = TypeExpression.fromFlatbuf(fbFormula.parsedExpression());
    }

    public int toFlatbuf(FlatBufferBuilder builder) {
        int fieldOffset = builder.createString(field);
        int expressionOffset = builder.createString(expression);
        int typeOffset = builder.createString(type);
        // Every string and the nested expression are built before createFBFormula, because a
        // FlatBuffers table can't have other objects created while it is under construction.
        int parsedExpOffset = parsedExpression.toFlatbuf(builder);
        int formulaOffset = FBFormula.createFBFormula(builder
                                                      , fieldOffset
                                                      , expressionOffset
                                                      , typeOffset
                                                      , parsedExpOffset);
        int transOffset = FBTransform.createFBTransform(builder
                                                        , FBTransformUnion.FBFormula
                                                        , formulaOffset);
        return transOffset;
    }
}
