/*
 * Routes the one-argument apply to the two-argument form, passing a new empty map for outputs.
 */
package io.evdavex.predfun.beans;

import java.util.HashMap;
import java.util.Map;

public abstract class Model extends Transform {

    @Override
    public Map apply(Map inputs) {
        return apply(inputs,new HashMap());
    }

    protected abstract Map apply(Map inputs, Map outputs);
}
