/*
 * Node that applies one operator to a single numeric operand: logical not under LOGICAL_NOT,
 * arithmetic negation otherwise.
 */
package io.evdavex.predfun.beans;

import com.google.flatbuffers.FlatBufferBuilder;

import io.evdavex.predfun.fb.FBTypeExpression;
import io.evdavex.predfun.fb.FBTypeExpressionUnion;
import io.evdavex.predfun.fb.FBUnary;

import java.util.Map;

class Unary extends TypeExpression
{
	static final String LOGICAL_NOT = "~";
	static final String NEGATIVE = "!";

	public String op;
	public TypeExpression expression;
	
	Unary()
	{
	}
	
	Unary(FBUnary fbUnary)
	{
		this.op = fbUnary.op();
		this.expression = TypeExpression.fromFlatbuf(fbUnary.expression());
	}
	
	public boolean equals (Object other)
	{
 		if ((other != null) && this.getClass().equals(other.getClass()))
 		{
 			Unary o = (Unary)other;
 			return this.op.equals(o.op)
 					&& this.expression.equals(o.expression);
 		}
 		else return false;
	}

	public int toFlatbuf (FlatBufferBuilder fbb)
	{
		// The string and the child are written before createFBUnary because FlatBuffers needs
		// every referenced object finished before the table that points at it is built.
		final int opOffset = fbb.createString(this.op);
		final int expressionOffset = this.expression.toFlatbuf(fbb);
		final int unaryOffset = FBUnary.createFBUnary(fbb, opOffset, expressionOffset);
		return FBTypeExpression.createFBTypeExpression(fbb, FBTypeExpressionUnion.unary, unaryOffset);
	}

	Object eval (Map inputs, String type)
	{
		if (op.equals(LOGICAL_NOT))
		{
			double value = ((Double)expression.eval(inputs, TYPE_NUMBER)).doubleValue();
			// NaN compares unequal to 0.0, so NaN gives 0.0; likewise 3.5 gives 0.0 and 0.0 gives
			// 1.0.
			return value == 0.0 ? 1.0 : 0.0;
		}

		// Every op other than LOGICAL_NOT ends here, NEGATIVE included; for example, 2.0 yields
		// -2.0.
		return -(Double)expression.eval(inputs, TYPE_NUMBER);
	}
}
