/*
 * Passes the listed target fields from inputs to outputs unchanged. On the FlatBuffers side it is
 * only a vector of target names, wrapped in the FBTransform union.
 */
package io.evdavex.predfun.beans;

import com.google.flatbuffers.FlatBufferBuilder;

import io.evdavex.predfun.fb.FBNoOp;
import io.evdavex.predfun.fb.FBTransform;
import io.evdavex.predfun.fb.FBTransformUnion;

import java.util.Arrays;
import java.util.Map;

public class NoOp extends Model {

	public String[] targets;

	@Override
	protected Map apply(Map inputs, Map outputs) {
		// A target missing from inputs yields null from Map.get, and the key is still written to
		// outputs with that null.
		for (String field : targets) {
			outputs.put(field, inputs.get(field));
		}
		return outputs;
	}

    NoOp() {}
    NoOp(FBNoOp fbNoOp) {
        targets = new String[fbNoOp.targetsLength()];
        for (int i = 0; i < fbNoOp.targetsLength(); i++) {
            targets[i] = fbNoOp.targets(i);
        }
    }

    @Override
    public boolean equals(Object other) {
        if (other == null || !getClass().equals(other.getClass())) {
            return false;
        }

        NoOp o = (NoOp) other;
        // Order-sensitive, so the same names in a different order are not equal.
        return Arrays.deepEquals(targets, o.targets);
    }

    @Override
    public int toFlatbuf(FlatBufferBuilder builder) {
        // The string vector must be built before createFBNoOp starts the table.
        int targetsOffset;
        int[] targetsOffsets = FlatbufUtil.toFlatbufArray(builder, targets);
        targetsOffset = FBNoOp.createTargetsVector(builder, targetsOffsets);

        int noOpOffset = FBNoOp.createFBNoOp(builder, targetsOffset);
        int transOffset = FBTransform.createFBTransform(builder, FBTransformUnion.FBNoOp, noOpOffset);
        return transOffset;
    }
}
