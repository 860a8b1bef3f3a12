/*
 * Runs an ordered list of transforms as a pipeline. Each one except the last rewrites the input
 * map in turn, and the last one's result becomes the model output. It is serialized as an
 * FBCascade of nested FBTransform entries, itself wrapped in an FBTransform union.
 */
package io.evdavex.predfun.beans;

import com.google.flatbuffers.FlatBufferBuilder;

import io.evdavex.predfun.fb.FBCascade;
import io.evdavex.predfun.fb.FBTransform;
import io.evdavex.predfun.fb.FBTransformUnion;

import java.util.Arrays;
import java.util.Map;

public class Cascade extends Model {
    // Need to be very careful changing this. Use private if you can.
    public Transform[] estimators;

    Cascade() {
    }

    /**
     * Keeps a reference to the given array rather than a copy.
     */
    Cascade(Transform[] estimators) {
        this.estimators = estimators;
    }


    Cascade(FBCascade fbCascade) {
        int cnt = fbCascade.estimatorsLength();
        this.estimators = new Transform[cnt];
        for (int i = 0; i < cnt; i++) {
            FBTransform t = fbCascade.estimators(i);
            // Transform.fromFlatbuf chooses the concrete transform type from the union.
            this.estimators[i] = Transform.fromFlatbuf(t);
        }
    }

    @Override
    public Map apply(Map inputs, Map outputs) {
        // Each transform receives the map returned by the previous one.
        for (int i = 0; i < this.estimators.length-1; i++) {
            inputs = this.estimators[i].apply(inputs);
        }
        // With no estimators, the outputs argument is returned unchanged; otherwise the map passed
        // in as outputs is replaced.
        if (this.estimators.length > 0) {
            outputs = this.estimators[this.estimators.length-1].apply(inputs);
        }
        return outputs;
    }

    @Override
    public boolean equals(Object other){
        if (other == null || !this.getClass().equals(other.getClass())){
            return false;
        }
        Cascade o = (Cascade) other;
        // deepEquals compares the estimators in order, using each one's own equals.
        return Arrays.deepEquals(this.estimators, o.estimators);
    }

    @Override
    public int toFlatbuf(FlatBufferBuilder builder){
        // Each estimator writes its own FBTransform first; only then can the vector of their
        // offsets be built.
        int[] transOffsets = FlatbufUtil.toFlatbufArray(builder, estimators);
        int estimatorOffset = FBCascade.createEstimatorsVector(builder, transOffsets);
        int cascadeOffset = FBCascade.createFBCascade(builder, estimatorOffset);
        int transOffset = FBTransform.createFBTransform(builder, FBTransformUnion.FBCascade, cascadeOffset);
        return transOffset;
    }
}
