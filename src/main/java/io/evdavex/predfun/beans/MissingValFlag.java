/*
 * Writes a 0/1 indicator for whether one input field is missing into another field of the same
 * map. It serializes itself as an FBMissingValFlag wrapped in an FBTransform union.
 */
package io.evdavex.predfun.beans;

import com.google.flatbuffers.FlatBufferBuilder;

import io.evdavex.predfun.fb.FBMissingValFlag;
import io.evdavex.predfun.fb.FBTransform;
import io.evdavex.predfun.fb.FBTransformUnion;

import java.util.Map;

class MissingValFlag extends Transform {

	public String field;
	public String output;

	@Override
	public Map apply(Map inputs){
		// Mutates and returns the caller's map. An absent key, a null value or a NaN Double gives
		// 1.0; any other value, even a non-numeric one, gives 0.0.
		inputs.put(output,missingValFlag(inputs.get(field)));
		return inputs;
	}

	private Double missingValFlag(Object input){
        // Missing if null or a NaN double
        return input == null || (input instanceof Double && ((Double)input).isNaN()) ? 
            new Double(1.0) : new Double(0.0);
	}
	
	MissingValFlag()
	{

	}	
	MissingValFlag(FBMissingValFlag fbMissingValFlag)
	{
		field = fbMissingValFlag.field();
		output = fbMissingValFlag.output();
	}
    @Override
    public boolean equals(Object other) {
        // Requires an exact class match, so a MissingValFlagExplanation never equals a plain flag
        // with the same fields.
        if(other == null || !(getClass().equals(other.getClass()))) {
            return false;
        }
        else {
            MissingValFlag o = (MissingValFlag)other;
            return (field.equals(o.field) && output.equals(o.output));
        }
    }

	@Override
	public int toFlatbuf(FlatBufferBuilder builder) {

		int fieldOffset=builder.createString(field);
        int outputOffset=builder.createString(output);

        int missingValFlagOffset = FBMissingValFlag.createFBMissingValFlag(builder, fieldOffset, outputOffset);

        int transOffset = FBTransform.createFBTransform(builder, FBTransformUnion.FBMissingValFlag, missingValFlagOffset);
        return transOffset;
	}
}
