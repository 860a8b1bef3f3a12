/*
 * Runs a sequence of transforms over one input map, each step receiving the map the previous step
 * returned. It also converts that sequence to and from a FlatBuffers chain. Reading builds each
 * element through Transform.fromFlatbuf. Writing serializes every element first, then the vector,
 * then the chain and its FBTransform union wrapper.
 */
package io.evdavex.predfun.beans;

import com.google.flatbuffers.FlatBufferBuilder;

import io.evdavex.predfun.fb.FBChain;
import io.evdavex.predfun.fb.FBTransform;
import io.evdavex.predfun.fb.FBTransformUnion;

import java.util.Arrays;
import java.util.Map;

class Chain extends Transform {
    public Transform[] transforms;

    /**
     * Order matters: a later transform sees the fields that earlier ones added, renamed or
     * overwrote. With an empty array, the input map comes back unchanged.
     */
    public Map apply(Map inputs) {
        for (int i = 0 ; i < transforms.length; i++) {
            inputs = transforms[i].apply(inputs);
        }
        return inputs;
    }

    Chain() { };

    Chain(FBChain fbChain) {
        int cnt = fbChain.transformsLength();
        transforms = new Transform[cnt];
        for (int i = 0 ; i < cnt ; i++) {
            FBTransform t = fbChain.transforms(i);
            transforms[i] = Transform.fromFlatbuf(t);
        }
    }

    @Override
    public boolean equals(Object other) {
        if (other == null || !this.getClass().equals(other.getClass()))
            return false;
        Chain o = (Chain)other;
        // Arrays.deepEquals compares the steps position by position, using each transform's own
        // equals.
        return Arrays.deepEquals(transforms, o.transforms);
    }

    /**
     * FlatBuffers needs child objects finished before the tables that reference them. So element
     * offsets come first, and the returned offset is the outer FBTransform wrapper's.
     */
    public int toFlatbuf(FlatBufferBuilder builder) {
        int[] transOffsets = FlatbufUtil.toFlatbufArray(builder, transforms);
        int ctransOffset = FBChain.createTransformsVector(builder, transOffsets);
        int chainOffset = FBChain.createFBChain(builder, ctransOffset);
        int transOffset = FBTransform.createFBTransform(builder
                                                        , FBTransformUnion.FBChain
                                                        , chainOffset);
        return transOffset;
    }
}
