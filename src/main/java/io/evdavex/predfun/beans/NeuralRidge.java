/*
 * Pairs targets[i] with models[i]: each nested Transform runs on the same inputs, and only the
 * value stored under its paired target is copied into outputs. The constructor and toFlatbuf keep
 * both arrays in the same order, and that order is what preserves the pairing.
 */
package io.evdavex.predfun.beans;

import com.google.flatbuffers.FlatBufferBuilder;

import io.evdavex.predfun.fb.FBNeuralRidge;
import io.evdavex.predfun.fb.FBTransform;
import io.evdavex.predfun.fb.FBTransformUnion;

import java.util.Arrays;
import java.util.Map;

/**
 * Runs one model per target and collects each model's prediction for its target.
 */
class NeuralRidge extends Model {

    /**
     * Index-aligned with models; models must not be longer than targets or apply fails with an
     * index error.
     */
    public String[] targets;

    public Transform[] models;

    @Override
    protected Map apply(Map inputs, Map outputs) {
        // Every model gets the same inputs map object, so writes a model makes to it
        // (Normalize.apply writes in place) are seen by later models.
        for (int i = 0; i < models.length; i++) {
            // Any other keys in a model's result are dropped; a missing target yields a null
            // value.
            outputs.put(targets[i], models[i].apply(inputs).get(targets[i]));
        }

        return outputs;
    }

    NeuralRidge() {}
    NeuralRidge(FBNeuralRidge fbNeuralRidge) {
        targets = new String[fbNeuralRidge.targetsLength()];
        int i;
        for (i = 0; i < fbNeuralRidge.targetsLength(); i++) {
            targets[i] = fbNeuralRidge.targets(i);
        }

        models = new Transform[fbNeuralRidge.modelsLength()];
        for (i = 0; i < fbNeuralRidge.modelsLength(); i++) {
            // Transform.fromFlatbuf picks the concrete subclass from each union entry.
            models[i] = Transform.fromFlatbuf(fbNeuralRidge.models(i));
        }
    }

    @Override
    public boolean equals(Object other) {
        if (other == null || !getClass().equals(other.getClass())) {
            return false;
        }

        NeuralRidge o = (NeuralRidge) other;
        // Order-sensitive, and comparing models relies on each Transform's own equals.
        return Arrays.deepEquals(targets, o.targets) && Arrays.deepEquals(models, o.models);
    }

    @Override
    public int toFlatbuf(FlatBufferBuilder builder) {
        int[] targetsOffsets = FlatbufUtil.toFlatbufArray(builder, targets);
        int targetOffset = FBNeuralRidge.createTargetsVector(builder, targetsOffsets);
        int[] modelsOffsets = FlatbufUtil.toFlatbufArray(builder, models);
        int modelsOffset = FBNeuralRidge.createModelsVector(builder, modelsOffsets);

        int neuralRidgeOffset = FBNeuralRidge.createFBNeuralRidge(builder, targetOffset, modelsOffset);
        int transOffset = FBTransform.createFBTransform(builder, FBTransformUnion.FBNeuralRidge, neuralRidgeOffset);
        return transOffset;
    }
}
