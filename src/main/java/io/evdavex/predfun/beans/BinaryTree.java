/*
 * Holds one decision tree as parallel arrays indexed by node id, with node 0 as the root. It is
 * evaluated by recursing from the root toward a leaf over a float feature vector. At each node it
 * compares inputs[feature] with the node's threshold and prefers the left child when the value is
 * at or below it. It is built from, and written to, an FBBinaryTree table, and the offset is
 * returned without a union wrapper.
 */
package io.evdavex.predfun.beans;

import com.google.flatbuffers.FlatBufferBuilder;

import io.evdavex.predfun.fb.FBBinaryTree;

import java.util.Arrays;

public class BinaryTree {
    // Need to be very careful changing this. Use private if you can.
    public int[] leftChildren;
    /**
     * -1 marks a missing child; a node is a leaf when both of its children are -1.
     */
    public int[] rightChildren;
    /**
     * For each node, the index into the inputs array that it tests.
     */
    public int[] feature;
    public double[] thresholds;
    /**
     * The output for leaves, and also for inner nodes whose chosen branch has no child.
     */
    public double[] values;

    double eval(float[] inputs) {
        // Recursion depth equals the length of the path taken.
        return eval(0, inputs);
    }

    private double eval(int nodeId, float[] inputs) {
        if (leftChildren[nodeId] == -1 && rightChildren[nodeId] == -1) {
            return values[nodeId];
        }

        // The float input is widened to double for the comparison. With threshold 2.5, an input of
        // 2.5 goes left and 2.6 goes right. A NaN input fails the test and goes right. If the left
        // child is missing, an input at or below the threshold also falls through to the right
        // child.
        if (inputs[feature[nodeId]] <= thresholds[nodeId] && leftChildren[nodeId] != -1) {
            return eval(leftChildren[nodeId], inputs);
        }

        if (rightChildren[nodeId] != -1) {
            return eval(rightChildren[nodeId], inputs);
        }

        // The branch to follow has no child node, so this node's value is used.
        return values[nodeId];

    }

    BinaryTree() {
    }

    /**
     * Each array is copied element by element; their lengths are not checked against each other.
     */
    BinaryTree(FBBinaryTree trees){
        this.leftChildren = new int[trees.leftChildrenLength()];
        for(int i=0; i < trees.leftChildrenLength(); i++){
            this.leftChildren[i] = trees.leftChildren(i);
        }
        this.rightChildren = new int[trees.rightChildrenLength()];
        for(int i=0; i < trees.rightChildrenLength(); i++){
            this.rightChildren[i] = trees.rightChildren(i);
        }
        this.feature = new int[trees.featureLength()];
        for(int i=0; i < trees.featureLength(); i++){
            this.feature[i] = trees.feature(i);
        }

        this.thresholds = new double[trees.thresholdsLength()];
        for(int i=0; i < trees.thresholdsLength(); i++){
            this.thresholds[i] = trees.thresholds(i);
        }
        this.values = new double[trees.valuesLength()];
        for(int i=0; i < trees.valuesLength(); i++){
            this.values[i] = trees.values(i);
        }
    }

    @Override
    public boolean equals(Object other){
        if (other == null || !this.getClass().equals(other.getClass())){
            return false;
        }
        BinaryTree o = (BinaryTree) other;
        if(Arrays.equals(this.leftChildren, o.leftChildren)
                && Arrays.equals(this.rightChildren, o.rightChildren)
                && Arrays.equals(this.feature, o.feature)
                && Arrays.equals(this.thresholds, o.thresholds)
                && Arrays.equals(this.values, o.values)) {
            return true;
        }
        return false;
    }

    public int toFlatbuf(FlatBufferBuilder builder){
        // All five vectors must exist before the table that references them.
        int leftOffset = FBBinaryTree.createLeftChildrenVector(builder, this.leftChildren);
        int rightOffset = FBBinaryTree.createRightChildrenVector(builder, this.rightChildren);
        int featureOffset = FBBinaryTree.createFeatureVector(builder, this.feature);
        int thresholdsOffset = FBBinaryTree.createThresholdsVector(builder, this.thresholds);
        int valuesOffset = FBBinaryTree.createValuesVector(builder, this.values);
        int binaryOffset = FBBinaryTree.createFBBinaryTree(builder, leftOffset, rightOffset, featureOffset, thresholdsOffset, valuesOffset);
        return binaryOffset;
    }
}
