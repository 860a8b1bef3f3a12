/*
 * Static helpers that coerce raw input values to double or String, and that move named fields
 * between Maps and primitive arrays in field order.
 */
package io.evdavex.predfun.beans;

import java.util.HashMap;
import java.util.Map;

class Utils
{
	/**
	 * Null and unparsable strings both become NaN, and "2.5" parses to 2.5. A Float widens
	 * exactly, so 0.1f gives 0.10000000149011612. Input of any other type fails the String cast.
	 */
	static double floatify (Object input)
	{
		if (input == null)
		{
			return Double.NaN;
		}
		else if (input instanceof Double)
		{
			return ((Double)input).doubleValue();
		}
		else if (input instanceof Float)
		{
			return ((Float)input).doubleValue();
		}
		else
		{
			try
			{
				return Double.parseDouble((String)input);
			}
			catch (NumberFormatException ex)
			{
				return Double.NaN;
			}
		}
	}

	static String stringify (Object input)
	{
		if (input == null)
		{
			return null;
		}
		else if (input instanceof String)
		{
			return (String)input;
		}
		else
		{
			// Any value that is neither null nor a String must be a Double; for example, 3.0
			// becomes "3.0".
			return ((Double)input).toString();
		}
	}

	static double[] packFieldsToDoubleArray (Map values, String[] fields)
    {
        double[] outputs = new double[fields.length];
        for (int i = 0; i < outputs.length; ++i)
        {
            // Each named field must be present and hold a Double; a missing key unboxes null and
            // throws NullPointerException.
            outputs[i] = ((Double)(values.get(fields[i]))).doubleValue();
        }
        return outputs;
    }

    static float[] packFieldsToFloatArray (Map values, String[] fields)
    {
        float[] outputs = new float[fields.length];
        for (int i = 0; i < outputs.length; ++i)
        {
            outputs[i] = ((Double)(values.get(fields[i]))).floatValue();
        }
        return outputs;
    }

	static Map<String, Double> unpackArray (double[] values, String[] fields)
	{
		// Checked only when assertions are enabled. Otherwise a shorter values array throws
		// ArrayIndexOutOfBoundsException and extra values are ignored; repeated field names keep
		// the last value.
		assert (values.length) == fields.length;

		Map<String, Double> outputs = new HashMap<>();
		for (int i = 0; i < fields.length; ++i)
		{
			outputs.put(fields[i], new Double(values[i]));
		}

		return outputs;
	}

	static Map<String, Double> unpackArray (float[] values, String[] fields)
	{
		assert (values.length) == fields.length;

		Map<String, Double> outputs = new HashMap<>();
		for (int i = 0; i < fields.length; ++i)
		{
			outputs.put(fields[i], new Double(values[i]));
		}

		return outputs;
	}
}
