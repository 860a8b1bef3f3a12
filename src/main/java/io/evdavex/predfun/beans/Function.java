/*
 * Evaluates a named math function over argument subexpressions, each evaluated as a number. eval
 * dispatches on fn by comparing it with the FN_ constants in turn and recurses into args. Unknown
 * names throw IllegalArgumentException. The requested result type is not consulted: every branch
 * returns a Double, and isnan returns 1.0 or 0.0. Serialization writes the name and every argument
 * before the function table and its FBTypeExpression union wrapper.
 */
package io.evdavex.predfun.beans;

import com.google.flatbuffers.FlatBufferBuilder;

import io.evdavex.predfun.fb.FBFunction;
import io.evdavex.predfun.fb.FBTypeExpression;
import io.evdavex.predfun.fb.FBTypeExpressionUnion;

import java.util.Arrays;
import java.util.Map;

class Function extends TypeExpression {
    /**
     * fn must equal one of these names exactly, case included, or eval throws.
     */
    static final String FN_NAN    = "isnan";

    static final String FN_MAX    = "max";
    static final String FN_MIN    = "min";
    static final String FN_ABS    = "abs";
    static final String FN_CLIP   = "clip";

    static final String FN_LOG    = "log";
    static final String FN_LOG2   = "log2";
    static final String FN_LOG10  = "log10";
    static final String FN_EXP    = "exp";

    static final String FN_SQRT   = "sqrt";
    static final String FN_SQR    = "sqr";
    static final String FN_CBRT   = "cbrt";
    static final String FN_POW    = "pow";

    static final String FN_MOD    = "mod";

    static final String FN_SIN    = "sin";
    static final String FN_COS    = "cos";
    static final String FN_TAN    = "tan";
    static final String FN_ARCSIN = "arcsin";
    static final String FN_ARCCOS = "arccos";
    static final String FN_ARCTAN = "arctan";

    static final String FN_TANH   = "tanh";
    static final String FN_ARCTANH= "arctanh";

    static final String FN_FLOOR  = "floor";
    static final String FN_CEIL   = "ceil";
    static final String FN_FIX    = "fix";

    public String fn;
    public TypeExpression[] args;

    Object eval(Map inputs, String type) {
        // The assert only runs with assertions enabled. max, min, pow and mod read args[1] and
        // clip reads args[2], so fewer arguments throw ArrayIndexOutOfBoundsException. Each
        // argument is cast to Double.
        assert args != null && args.length >= 1;

        // clip takes (value, low, high) as args[0..2] and computes max(low, min(high, value)), so
        // clip(12, 0, 10) gives 10.0. log2 is ln(x)/ln(2). mod is Java %, whose sign follows the
        // dividend, so mod(-7, 3) gives -1.0.
        if (fn.equals(FN_NAN))
            return ((Double) args[0].eval(inputs, TYPE_NUMBER)).isNaN() ? 1.0 : 0.0;

        else if (fn.equals(FN_MAX))
            return Math.max(((Double)args[0].eval(inputs, TYPE_NUMBER)).doubleValue()
                            , ((Double)args[1].eval(inputs, TYPE_NUMBER)).doubleValue());

        else if (fn.equals(FN_MIN))
                return Math.min(((Double)args[0].eval(inputs, TYPE_NUMBER)).doubleValue()
                                , ((Double)args[1].eval(inputs, TYPE_NUMBER)).doubleValue());

        else if (fn.equals(FN_ABS))
                return Math.abs(((Double)args[0].eval(inputs, TYPE_NUMBER)).doubleValue());

        else if (fn.equals(FN_CLIP))
            return Math.max(((Double)args[1].eval(inputs, TYPE_NUMBER)).doubleValue()
                            , Math.min(((Double)args[2].eval(inputs, TYPE_NUMBER)).doubleValue()
                                       , ((Double)args[0].eval(inputs, TYPE_NUMBER)).doubleValue()));

        else if (fn.equals(FN_LOG))
            return Math.log((Double) args[0].eval(inputs, TYPE_NUMBER));
        else if (fn.equals(FN_LOG2))
            return Math.log((Double) args[0].eval(inputs, TYPE_NUMBER)) / Math.log(2.0);
        else if (fn.equals(FN_LOG10))
            return Math.log10((Double) args[0].eval(inputs, TYPE_NUMBER));
        else if (fn.equals(FN_EXP))
            return Math.exp((Double) args[0].eval(inputs, TYPE_NUMBER));

        else if (fn.equals(FN_SQRT))
            return Math.sqrt((Double) args[0].eval(inputs, TYPE_NUMBER));
        else if (fn.equals(FN_SQR)) {
            // The argument is evaluated once and then multiplied by itself.
            Double val = (Double) args[0].eval(inputs, TYPE_NUMBER);
            return val * val;
        }
        else if (fn.equals(FN_CBRT))
            return Math.cbrt((Double) args[0].eval(inputs, TYPE_NUMBER));
        else if (fn.equals(FN_POW))
            return Math.pow((Double) args[0].eval(inputs, TYPE_NUMBER)
                            , (Double) args[1].eval(inputs, TYPE_NUMBER));

        else if (fn.equals(FN_MOD))
            return (Double) args[0].eval(inputs, TYPE_NUMBER)
                % (Double) args[1].eval(inputs, TYPE_NUMBER);

        else if (fn.equals(FN_SIN))
            return Math.sin((Double) args[0].eval(inputs, TYPE_NUMBER));
        else if (fn.equals(FN_COS))
            return Math.cos((Double) args[0].eval(inputs, TYPE_NUMBER));
        else if (fn.equals(FN_TAN))
            return Math.tan((Double) args[0].eval(inputs, TYPE_NUMBER));
        else if (fn.equals(FN_ARCSIN))
            return Math.asin((Double) args[0].eval(inputs, TYPE_NUMBER));
        else if (fn.equals(FN_ARCCOS))
            return Math.acos((Double) args[0].eval(inputs, TYPE_NUMBER));
        else if (fn.equals(FN_ARCTAN))
            return Math.atan((Double) args[0].eval(inputs, TYPE_NUMBER));

        else if (fn.equals(FN_TANH))
            return Math.tanh((Double) args[0].eval(inputs, TYPE_NUMBER));
        else if (fn.equals(FN_ARCTANH)) {
            Double val = (Double) args[0].eval(inputs, TYPE_NUMBER);
            // arctanh is computed as 0.5 * ln((1 + x) / (1 - x)), so x = 0.5 gives 0.5 * ln 3 ≈
            // 0.5493. x = 1 divides by zero and gives Infinity. x = -1 gives -Infinity. |x| > 1
            // makes the ratio negative, whose log is NaN.
            return 0.5 * Math.log((1 + val) / (1 - val));
        }

        else if (fn.equals(FN_FLOOR))
            return Math.floor((Double) args[0].eval(inputs, TYPE_NUMBER));
        else if (fn.equals(FN_CEIL))
            return Math.ceil((Double) args[0].eval(inputs, TYPE_NUMBER));
        else if (fn.equals(FN_FIX)) {
            Double val = (Double) args[0].eval(inputs, TYPE_NUMBER);
            // fix truncates toward zero: -2.7 gives -2.0 and 2.7 gives 2.0. NaN fails the < 0 test
            // and goes to floor, which returns NaN.
            return val < 0 ? Math.ceil(val) : Math.floor(val);
        }
        else
            throw new IllegalArgumentException("Invalid function");
    }

    Function() { };

    Function(FBFunction fbFunction) {
        // Arguments are rebuilt recursively in their stored order, keeping positional meanings
        // such as clip's (value, low, high).
        TypeExpression[] typeExpressions = new TypeExpression[fbFunction.argsLength()];
        for (int i = 0; i < fbFunction.argsLength() ; i++) {
            typeExpressions[i] = TypeExpression.fromFlatbuf(fbFunction.args(i));
        }
        fn = fbFunction.fn();
        args = typeExpressions;
    }

    @Override
    public boolean equals(Object other) {
        if (other == null || !this.getClass().equals(other.getClass()))
            return false;
        Function o = (Function)other;
        // Arrays.deepEquals compares arguments with their own equals, so whole subtrees must match
        // position by position.
        return fn.equals(o.fn)
            && Arrays.deepEquals(args, o.args);
    }

    public int toFlatbuf(FlatBufferBuilder builder) {
        int fnOffset = builder.createString(fn);
        // Argument subtrees are written first, in order, because the args vector can only hold
        // offsets of finished tables.
        int[] argsOffsets = new int[args.length];
        for (int i = 0 ; i < argsOffsets.length ; i++) {
            argsOffsets[i] = args[i].toFlatbuf(builder);
        }
        int argsOffset = FBFunction.createArgsVector(builder, argsOffsets);

        int functionOffset = FBFunction.createFBFunction(builder
                                                         , fnOffset
                                                         , argsOffset);
        int typeExOffset = FBTypeExpression.createFBTypeExpression(builder
                                                                   , FBTypeExpressionUnion.function
                                                                   , functionOffset);
        return typeExOffset;
    }
}
