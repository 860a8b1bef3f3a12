/*
 * Turns one input field into a piecewise-constant encoding. For each named output, it finds the
 * first pivot greater than the field's value and writes the basis entry at that position into the
 * same map. The stable flag decides whether the comparison runs in float or double precision.
 * Instances are read from, and written back to, an FBBasisExpansion table wrapped in an
 * FBTransform union, and equals compares every field.
 */
package io.evdavex.predfun.beans;

import com.google.flatbuffers.FlatBufferBuilder;

import io.evdavex.predfun.fb.FBBasisExpansion;
import io.evdavex.predfun.fb.FBTransform;
import io.evdavex.predfun.fb.FBTransformUnion;

import java.util.Arrays;
import java.util.Map;

public class BasisExpansion extends Transform {
    // Need to be very careful changing this. Use private if you can.
    public String field;
    /**
     * outputs[i] is paired with basis[i]. Each basis row needs at least pivots.length + 1 entries,
     * because the search index can reach pivots.length.
     */
    public String[] outputs;

    public double[] pivots;
    /**
     * One row per output, one column per pivot interval.
     */
    public double[][] basis;
    /**
     * When true, both the input and the pivots are narrowed to float before they are compared.
     */
    public boolean stable = false;

    @Override
    public Map apply(Map inputs) {
        // Writes into and returns the caller's own map, so an output whose name already exists as
        // a key overwrites that entry.
        for (int i = 0; i < outputs.length; i++) {
            inputs.put(outputs[i], basisExpansion(pivots, basis[i], inputs.get(field)));
        }
        return inputs;
    }

    private Double basisExpansion(double[] pivots, double[] basis, Object input) {
        if (stable) {
            // The cast to float selects the float overload below.
            return basisExpansion(pivots, basis, (float) Utils.floatify(input));
        }
        else {
            return basisExpansion(pivots, basis, Utils.floatify(input));
        }
    }


    private Double basisExpansion(double[] pivots, double[] basis, double input) {
        // A NaN value yields 0 rather than any basis entry.
        if (Double.isNaN(input)) {
            return new Double(0);
        }
        int index = -1;
        // The linear scan stops at the first pivot strictly above the input, or leaves index at
        // pivots.length when there is none. For example, with pivots {1.0, 5.0}: input 0.5 gives
        // index 0, input 3 gives 1, and input 5.0 gives 2, because equality does not stop the
        // scan.
        for (index = 0; index < pivots.length; ++index) {
            if (input < pivots[index]) {
                break;
            }
        }
        assert (index >= 0);
        assert (index < basis.length);
        return new Double(basis[index]);

    }
    private Double basisExpansion(double[] pivots, double[] basis, float input) {
        if (Float.isNaN(input)) {
            return new Double(0);
        }
        int index = -1;
        // Each pivot is narrowed to float too, so an input equal to a pivot compares equal.
        for (index = 0; index < pivots.length; ++index) {
            if (input < (float) pivots[index]) {
                break;
            }
        }
        assert (index >= 0);
        assert (index < basis.length);
        return new Double(basis[index]);

    }

    BasisExpansion() {
    }

    /**
     * Each string and pivot is copied one element at a time from the buffer. The nested basis
     * table goes through FlatbufUtil.to2Array.
     */
    BasisExpansion(FBBasisExpansion fbBasisExpansion) {
        field = fbBasisExpansion.field();
        outputs = new String[fbBasisExpansion.outputsLength()];
        for (int i = 0; i < fbBasisExpansion.outputsLength(); i++) {
            outputs[i] = fbBasisExpansion.outputs(i);
        }
        pivots = new double[fbBasisExpansion.pivotLength()];
        for (int i = 0; i < fbBasisExpansion.pivotLength(); i++) {
            pivots[i] = fbBasisExpansion.pivot(i);
        }

        basis = FlatbufUtil.to2Array(fbBasisExpansion.basis());
        stable = fbBasisExpansion.stable();
    }

    @Override
    public boolean equals(Object other){
        // Requires the exact same class, so a BasisExpansionExplanation never equals a plain
        // BasisExpansion, even when their fields match.
        if (other == null || !this.getClass().equals(other.getClass())){
            return false;
        }
        BasisExpansion o = (BasisExpansion) other;
        return this.field.equals(o.field)
                && Arrays.deepEquals(this.outputs, o.outputs)
                && Arrays.equals(this.pivots, o.pivots)
                && Arrays.deepEquals(this.basis, o.basis)
                && (this.stable == o.stable);
    }

    @Override
    public int toFlatbuf(FlatBufferBuilder builder){
        // FlatBuffers needs strings and vectors built before the table that references them. So
        // the child offsets come first, then the FBBasisExpansion table, then the FBTransform
        // wrapper whose offset is returned.
        int fieldOffset = builder.createString(field);
        int[] outputOffsets = FlatbufUtil.toFlatbufArray(builder, outputs);
        int outputOffset = FBBasisExpansion.createOutputsVector(builder, outputOffsets);
        int pivotOffset = FBBasisExpansion.createPivotVector(builder, pivots);
        int basisOffset = FlatbufUtil.toFlatbufArray(builder, basis);
        int beOffset = FBBasisExpansion.createFBBasisExpansion (builder, fieldOffset, outputOffset, pivotOffset, basisOffset, stable);
        int transOffset = FBTransform.createFBTransform(builder, FBTransformUnion.FBBasisExpansion, beOffset);
        return transOffset;
    }
}
