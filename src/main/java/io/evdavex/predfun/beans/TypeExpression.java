/*
 * Base for the nodes of an expression tree that is evaluated against a Map of inputs and stored as
 * a FBTypeExpression union. Each node evaluates to a value for a requested type. fromFlatbuf
 * rebuilds a node by its tag, and composite nodes such as Unary rebuild their children through
 * this same method, so one call on the root restores the whole tree.
 */
package io.evdavex.predfun.beans;

import com.google.flatbuffers.FlatBufferBuilder;

import io.evdavex.predfun.fb.FBBinary;
import io.evdavex.predfun.fb.FBBinaryExact;
import io.evdavex.predfun.fb.FBField;
import io.evdavex.predfun.fb.FBFunction;
import io.evdavex.predfun.fb.FBNumberConstant;
import io.evdavex.predfun.fb.FBStringConstant;
import io.evdavex.predfun.fb.FBTernaryIf;
import io.evdavex.predfun.fb.FBTypeExpression;
import io.evdavex.predfun.fb.FBTypeExpressionUnion;
import io.evdavex.predfun.fb.FBUnary;

import java.util.Map;

abstract class TypeExpression
{
	/**
	 * These are the values passed as the type argument of eval; Unary, for one, always requests
	 * TYPE_NUMBER from its operand and reads the result as a Double.
	 */
	static final String TYPE_STRING = "string";
	static final String TYPE_NUMBER = "number";

	/**
	 * Package-private, so evaluation is driven only from inside this package, while serialization
	 * and equality are public.
	 */
	abstract Object eval (Map inputs, String type);
	abstract public boolean equals (Object other);
	abstract public int toFlatbuf (FlatBufferBuilder fbb);

	/**
	 * The tags here must match both the expression union in the schema and the byte each node
	 * writes in toFlatbuf; for example, Unary writes FBTypeExpressionUnion.unary and is read back
	 * by that case.
	 */
	public static TypeExpression fromFlatbuf (FBTypeExpression fbTypeExpression)
	{
		// Dispatch on the flatbuffer union type tag
		switch (fbTypeExpression.typeexpressionType())
		{
			case FBTypeExpressionUnion.numberConstant:
				{
					FBNumberConstant fbNumberConstant = (FBNumberConstant)fbTypeExpression.typeexpression(new FBNumberConstant());
					return new NumberConstant(fbNumberConstant);
				}

			case FBTypeExpressionUnion.stringConstant:
				{
					FBStringConstant fbStringConstant = (FBStringConstant)fbTypeExpression
							.typeexpression(new FBStringConstant());
					return new StringConstant(fbStringConstant);
				}

			case FBTypeExpressionUnion.field:
				{
					FBField fbField = (FBField)fbTypeExpression.typeexpression(new FBField());
					return new Field(fbField);
				}

			case FBTypeExpressionUnion.unary:
				{
					FBUnary fbUnary = (FBUnary)fbTypeExpression.typeexpression(new FBUnary());
					return new Unary(fbUnary);
				}

			case FBTypeExpressionUnion.binary:
				{
					FBBinary fbBinary = (FBBinary)fbTypeExpression.typeexpression(new FBBinary());
					return new Binary(fbBinary);
				}

            case FBTypeExpressionUnion.binaryExact:
                {
                    FBBinaryExact fbBinaryExact = (FBBinaryExact)fbTypeExpression.typeexpression(new FBBinaryExact());
                    return new BinaryExact(fbBinaryExact);
                }

			case FBTypeExpressionUnion.ternaryIf:
				{
					FBTernaryIf fbTernaryIf = (FBTernaryIf)fbTypeExpression.typeexpression(new FBTernaryIf());
					return new TernaryIf(fbTernaryIf);
				}

			case FBTypeExpressionUnion.function:
				{
					FBFunction fbFunction = (FBFunction)fbTypeExpression.typeexpression(new FBFunction());
					return new Function(fbFunction);
				}

			// Unknown tags yield null rather than an exception, so a parent node built from such a
			// tag holds a null child.
			default: return null;
        }
    }
}
