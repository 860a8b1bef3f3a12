/*
 * Chains transforms. apply passes the map through each element of transforms in array order,
 * feeding each one the map the previous one returned. An empty array returns the input unchanged.
 * equals compares the elements pairwise, so their order matters.
 */
package io.evdavex.predfun.beans;

import com.google.flatbuffers.FlatBufferBuilder;

import io.evdavex.predfun.fb.FBSet;
import io.evdavex.predfun.fb.FBTransform;
import io.evdavex.predfun.fb.FBTransformUnion;

import java.util.Arrays;
import java.util.Map;

class Set extends Transform 
{
	public Transform[] transforms;
	
	// Public Functions -------------------------------------------------------------//
	@Override
	public Map apply(Map inputs) {
		for (int i=0; i<this.transforms.length; i++) {
			inputs = transforms[i].apply(inputs);
		}
		return inputs;
	}

	Set() {
	}


	Set(FBSet fbSet) {
		int cnt = fbSet.transformsLength();
		this.transforms = new Transform[cnt];
		for (int i=0; i< cnt; i++) {
			// Each child is rebuilt with Transform.fromFlatbuf, keeping the serialized order.
			this.transforms[i] = Transform.fromFlatbuf(fbSet.transforms(i));
		}
	}

	@Override
	public boolean equals(Object other) {
		if  ( (other == null) || (!(getClass().equals(other.getClass())))) {
			return false;
		}
		Set o = (Set) other;
		return Arrays.deepEquals(this.transforms,o.transforms);
	}

	@Override
	public int toFlatbuf(FlatBufferBuilder builder) {

		int[] trans = FlatbufUtil.toFlatbufArray(builder, transforms);

		int transOffset = 0;
		// If the helper returns null, offset 0 is passed and the transforms vector is left out of
		// the table.
		if (trans != null)
			transOffset = FBSet.createTransformsVector(builder, trans); 

		int setOffset = FBSet.createFBSet(builder, transOffset);
		int fbTransOffset = FBTransform.createFBTransform(builder, FBTransformUnion.FBSet, setOffset);
		return fbTransOffset;
	}
}
