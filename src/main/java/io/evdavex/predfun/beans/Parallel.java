/*
 * Snapshots the inputs once, then hands each estimator its own shallow copy of that snapshot, so
 * no estimator sees another's writes. Results are merged into outputs with putAll in array order,
 * so a later estimator wins when two produce the same key.
 */
package io.evdavex.predfun.beans;

import com.google.flatbuffers.FlatBufferBuilder;

import io.evdavex.predfun.fb.FBParallel;
import io.evdavex.predfun.fb.FBTransform;
import io.evdavex.predfun.fb.FBTransformUnion;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Applies each estimator to its own copy of the inputs and merges all results into the outputs.
 */
class Parallel extends Model {

    public Transform[] estimators;

    @Override
    public Map apply(Map inputs, Map outputs) {
        // The cast requires a HashMap, and anything else throws ClassCastException; the clone
        // copies the map but shares its values.
        HashMap originalInputs = (HashMap) ((HashMap) inputs).clone();

        for (int i = 0; i < estimators.length; i++) {
            // If an estimator returns the map it was given, as Normalize.apply does, every input
            // key is merged into outputs as well.
            outputs.putAll(estimators[i].apply((HashMap) originalInputs.clone()));
        }
        return outputs;
    }

    Parallel() {}
    Parallel(FBParallel fbParallel) {
        int cnt = fbParallel.estimatorsLength();
        estimators = new Transform[cnt];

        // Array order is kept because it decides which estimator wins on duplicate keys.
        for (int i = 0; i < cnt; i++) {
            estimators[i] = Transform.fromFlatbuf(fbParallel.estimators(i));
        }

    }

    @Override
    public boolean equals(Object other) {
        if (other == null || !getClass().equals(other.getClass())) {
            return false;
        }

        Parallel o = (Parallel) other;
        return Arrays.deepEquals(estimators, o.estimators);
    }

    @Override
    public int toFlatbuf(FlatBufferBuilder builder) {
        int[] transOffsets = FlatbufUtil.toFlatbufArray(builder, estimators);
        int estimatorOffset = FBParallel.createEstimatorsVector(builder, transOffsets);
        int parallelOffset = FBParallel.createFBParallel(builder, estimatorOffset);
        int transOffset = FBTransform.createFBTransform(builder, FBTransformUnion.FBParallel, parallelOffset);
        return transOffset;
    }

}
