/*
 * A conditional expression. eval computes condition as a number, evaluates only the branch it
 * selects, and passes the requested type through to that branch. toFlatbuf writes the three child
 * expressions first, then the FBTernaryIf table inside an FBTypeExpression tagged ternaryIf.
 */
package io.evdavex.predfun.beans;

import com.google.flatbuffers.FlatBufferBuilder;

import io.evdavex.predfun.fb.FBTernaryIf;
import io.evdavex.predfun.fb.FBTypeExpression;
import io.evdavex.predfun.fb.FBTypeExpressionUnion;

import java.util.Map;

class TernaryIf extends TypeExpression {
	public TypeExpression condition;
	public TypeExpression trueBranch;
	public TypeExpression falseBranch;

	// public functions ------------------------------------------
	@Override
	Object eval(Map inputs, String type) {
		// The condition must yield a Double, and any non-zero value, including NaN, picks
		// trueBranch. Example: 2.5 selects trueBranch, while 0.0 selects falseBranch.
		return (((double)condition.eval(inputs, "number"))!= 0) ? trueBranch.eval(inputs, type) : falseBranch.eval(inputs, type);
	}

	TernaryIf() {
	}

	TernaryIf(FBTernaryIf fbTernaryIf) {
		this.condition = TypeExpression.fromFlatbuf(fbTernaryIf.condition());
		this.trueBranch = TypeExpression.fromFlatbuf(fbTernaryIf.trueBranch());
		this.falseBranch = TypeExpression.fromFlatbuf(fbTernaryIf.falseBranch());
	}

	@Override
	public boolean equals(Object other) {
		if  ( (other == null) || (!(getClass().equals(other.getClass())))) {
			return false;
		}
		TernaryIf o = (TernaryIf) other;
		return condition.equals(o.condition) && (trueBranch.equals(o.trueBranch)) && 
			(falseBranch.equals(o.falseBranch));
	}

	@Override
	public int toFlatbuf(FlatBufferBuilder builder) {
		// Children are serialized before the parent table, because a flatbuffer table can only
		// refer to objects already finished in the builder.
		int conditionOffset = condition.toFlatbuf(builder);
		int trueBranchOffset = trueBranch.toFlatbuf(builder);
		int falseBranchOffset = falseBranch.toFlatbuf(builder);
		int ternaryIfOffset = FBTernaryIf.createFBTernaryIf(builder, conditionOffset, trueBranchOffset, falseBranchOffset);
		int typeExOffset = FBTypeExpression.createFBTypeExpression(builder, FBTypeExpressionUnion.ternaryIf, ternaryIfOffset);
		return typeExOffset;
	}
}
