/*
 * Builds on BasisExpansion, which supplies field, outputs, pivots and one basis row per output.
 * For each output the source value is mapped through a piecewise-linear lookup over pivots and
 * written under outputs[i]. When cdf is present, a step lookup into cdf is also written under
 * outputs[i] + "_prob". Serialization nests the BasisExpansion buffer inside
 * FBPredictRectification.
 */
package io.evdavex.predfun.beans;

import com.google.flatbuffers.FlatBufferBuilder;

import io.evdavex.predfun.fb.FBBasisExpansion;
import io.evdavex.predfun.fb.FBPredictRectification;
import io.evdavex.predfun.fb.FBTransform;
import io.evdavex.predfun.fb.FBTransformUnion;

import java.util.Arrays;
import java.util.Map;

public class PredictionRectification extends BasisExpansion {

	/**
	 * Indexed by pivot bucket, so it needs an entry for every bucket below the last pivot; null or
	 * empty means no probability outputs.
	 */
	public double[] cdf;

	@Override
	public Map apply(Map inputs) {
		for (int i = 0; i < outputs.length; i++) {
            double srcInput = Utils.floatify(inputs.get(field));
            inputs.put(outputs[i], predictionRectification(pivots, basis[i], srcInput));
			if (cdf != null && cdf.length > 0) {
				// Depends only on the source value, so every output gets the same probability.
				inputs.put(outputs[i] + "_prob", computeProbability(pivots, cdf, srcInput));
			}
		}
		return inputs;
	}

	private Double predictionRectification(double[] pivots, double[] basis,
			Object input) {
		return	predictionRectification(pivots, basis, Utils.floatify(input));
	}

	private Double predictionRectification(double[] pivots, double[] basis,
			double input) {

        // A NaN input maps to 0.0 instead of being interpolated.
        if (Double.isNaN(input)) {
            return new Double(0.0d);
        }

		int index = -1;
		// Stops at the first pivot greater than input, so index counts the leading pivots at or
		// below it; e.g. pivots {0, 10, 20} and input 15 give index 2.
		for (index = 0; (index < pivots.length) && !(input < pivots[index]); index++) {
		}
		assert (index >= 0);
		assert (index < basis.length);

		// Index 0 means the input is below every pivot, so basis[0] is returned unblended.
		if ((index == 0) || ((index == (basis.length - 1)))) {
			return new Double(basis[index]);
		} else if (index == pivots.length) {
			// Path for clipping on maximum
			return new Double(basis[basis.length-1]);
		} else {

			// Compute interpolation weights
			double below = pivots[index-1];
			// Example with pivots {0, 10, 20} and input 15: below 10, above 20, w_below 0.5,
			// giving 0.5 * basis[2] + 0.5 * basis[3].
			double above = pivots[index];
			double delta = above - below;
			double w_below = (above - input) / delta;
			double w_above = 1.0 - w_below;

			// Sanity check
			assert (w_above <= 1.0 && w_above >= 0.0);
			assert (w_below <= 1.0 && w_below >= 0.0);

			// Return interpolated value
			double basis_below = basis[index];
			// The basis index runs one ahead of the pivot index, so the row must hold index + 1
			// entries.
			double basis_above = basis[index+1];
			return new Double(basis_below * w_below + basis_above * w_above);
		}
	}

	private Double computeProbability(double[] pivots, double[] cdf, Object input) {
		return computeProbability(pivots, cdf, Utils.floatify(input));
	}

	// Essentially the same as above, but different return value manipulation
	private Double computeProbability(double[] pivots, double[] cdf,
			double input) {

        if (Double.isNaN(input)) {
            return new Double(0.0d);
        }

		int index = -1;
		for (index = 0; (index < pivots.length) && !(input < pivots[index]); index++) {
		}

		// An input at or above the last pivot clips to probability 1.0; otherwise cdf[index] is
		// returned as a step, e.g. input 15 with pivots {0, 10, 20} gives cdf[2].
		if (index == pivots.length) {
			// Path for clipping on maximum
			return new Double(1.0);
		} else {
			return new Double(cdf[index]);
		}
	}

    PredictionRectification() {}
    PredictionRectification(FBPredictRectification fbPredictRectification) {
        // basisExp is a union; transform fills a new FBBasisExpansion from it so the superclass
        // constructor can read it.
        super((FBBasisExpansion) fbPredictRectification.basisExp().transform(new FBBasisExpansion()));

        int i;
        // An empty vector leaves cdf null, matching toFlatbuf, which writes offset 0 for null.
        if (fbPredictRectification.cdfLength() != 0) {
            cdf = new double[fbPredictRectification.cdfLength()];
            for (i = 0; i < fbPredictRectification.cdfLength(); i++) {
                cdf[i] = fbPredictRectification.cdf(i);
            }
        }
    }

    @Override
    public boolean equals(Object other) {
        if (other == null || !getClass().equals(other.getClass())) {
            return false;
        }

        PredictionRectification o = (PredictionRectification) other;
        return super.equals(other) && Arrays.equals(cdf, o.cdf);
    }

    @Override
    public int toFlatbuf(FlatBufferBuilder builder) {
        // The nested basis expansion is built first because its offset must exist before the
        // FBPredictRectification table that refers to it.
        int basisExpansionOffset = super.toFlatbuf(builder);
        int cdfOffset;
        if (cdf != null) {
            cdfOffset = FBPredictRectification.createCdfVector(builder, cdf);
        } else {
            cdfOffset = 0;
        }

        int predictRecOffset = FBPredictRectification.createFBPredictRectification(builder, basisExpansionOffset, cdfOffset);
        int transOffset = FBTransform.createFBTransform(builder, FBTransformUnion.FBPredictRectification, predictRecOffset);
        return transOffset;
    }
}
