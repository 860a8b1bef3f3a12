/*
 * Scores each target by averaging the outputs of its list of binary trees. apply packs the named
 * input features into a float array in features order and looks up the tree list for each name in
 * targets. It sums the eval result of each tree, divides by the number of trees and stores the
 * result as a Double in outputs. getInitial, getScale and doNormalize set the starting value, the
 * per-tree scale and whether to average. The constructor and toFlatbuf map the per-target tree
 * lists to and from a flatbuffer vector of FBBinaryTreeList entries.
 */
package io.evdavex.predfun.beans;

import com.google.flatbuffers.FlatBufferBuilder;

import io.evdavex.predfun.fb.FBBinaryTreeList;
import io.evdavex.predfun.fb.FBRandomForest;
import io.evdavex.predfun.fb.FBTransform;
import io.evdavex.predfun.fb.FBTransformUnion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RandomForest extends Model {
	public String[] features;
	public String[] targets;
	public Map<String, List> trees;
	
	// Public Functions -------------------------------------------------------------//
	@Override
	public Map apply(Map inputs, Map outputs)
	{
		float[] inputArr = Utils.packFieldsToFloatArray(inputs, features);
		for (int i=0; i < targets.length; i++) {
			// Every name in targets must have an entry in trees, because the loop uses the
			// looked-up list directly.
			List<BinaryTree> treesForTarget = this.trees.get(targets[i]);
			double result = getInitial(i);
			for(BinaryTree tree : treesForTarget) {
				// Subclasses can override getInitial, getScale and doNormalize to add a starting
				// value and scale, or to sum without averaging.
				result = result + tree.eval(inputArr) * getScale(i);
			}
			// Example with the default hooks: three trees returning 1, 2 and 6 sum to 9, which
			// gives 3 after dividing by 3. A non-zero getInitial is divided together with the sum.
			if (doNormalize())
				result = result / treesForTarget.size();
			outputs.put(targets[i], new Double(result));
		}
		return outputs;
	}

	protected boolean doNormalize() {
		return true;
	}

	protected double getScale(int targetIndex) {
		return 1.0;
	}

	protected double getInitial(int targetIndex) {
		return 0.0;
	}
	
	RandomForest() {
	}

	RandomForest(FBRandomForest fbRandomForest) {
		this.features = new String[fbRandomForest.featuresLength()];
		for (int i=0; i< fbRandomForest.featuresLength(); i++) {
			this.features[i] = fbRandomForest.features(i);
		}
		this.targets = new String[fbRandomForest.targetsLength()];
		for (int i=0; i< fbRandomForest.targetsLength(); i++) {
			this.targets[i] = fbRandomForest.targets(i);
		}
		this.trees = new LinkedHashMap<String, List>();  // Keep order consistent
		for (int i=0; i < fbRandomForest.treesLength(); i++) {
			String key = fbRandomForest.trees(i).targets();
			List<BinaryTree> treesList = new ArrayList<BinaryTree>();
			for (int j=0; j < fbRandomForest.trees(i).treesLength(); j++) {
				treesList.add(new BinaryTree(fbRandomForest.trees(i).trees(j)));
			}
			this.trees.put(key, treesList);
		}
	}

	@Override
	public boolean equals(Object other)
	{
		if  ( (other == null) || (!(getClass().equals(other.getClass())))) {
			return false;
		}
		RandomForest o = (RandomForest) other;
		return Arrays.deepEquals(this.features,o.features) && Arrays.deepEquals(this.targets,o.targets) && this.trees.equals(o.trees);
	}
	
	@Override
	public int toFlatbuf(FlatBufferBuilder builder)
	{
		int[] featuresOffsets = FlatbufUtil.toFlatbufArray(builder, this.features);
		int featuresOffset = FBRandomForest.createFeaturesVector(builder, featuresOffsets); 
		int[] targetsOffsets = FlatbufUtil.toFlatbufArray(builder, this.targets);
		int targetsOffset = FBRandomForest.createTargetsVector(builder, targetsOffsets);

		int[] treesOffsets = new int[this.trees.size()];
		// The iterator is advanced once per index, so the trees.size() bound and the entry order
		// line up. With a LinkedHashMap the lists are written in the order they were read.
		Iterator<Map.Entry<String,List> > entries = trees.entrySet().iterator() ;
		for (int i=0; i< this.trees.size(); i++) {
			Map.Entry<String,List> entry = entries.next();
			int keyOffset = builder.createString(entry.getKey());
			int[] treeOffsets = new int[entry.getValue().size()];
			for (int j=0; j<entry.getValue().size(); j++) {
				// Each tree table is built before the vector that refers to it, since a flatbuffer
				// object must be finished before its offset can be stored.
				treeOffsets[j] = ((BinaryTree)entry.getValue().get(j)).toFlatbuf(builder);
			}
			int valuesOffset = FBBinaryTreeList.createTreesVector(builder, treeOffsets);
			treesOffsets[i] = FBBinaryTreeList.createFBBinaryTreeList(builder, keyOffset, valuesOffset);
		}
		int treesOffset = FBRandomForest.createTreesVector(builder, treesOffsets);
		int randomForestOffset = FBRandomForest.createFBRandomForest(builder, featuresOffset, targetsOffset, treesOffset);
		int transOffset = FBTransform.createFBTransform(builder, FBTransformUnion.FBRandomForest, randomForestOffset);
		return transOffset;
	}
}
