/*
 * Gradient-boosted variant of RandomForest that overrides three of its hooks. doNormalize returns
 * false, getScale returns the target's learning rate and getInitial returns the target's mean.
 * Deserialization reads the embedded forest through FBGbm's superClass union, then copies both
 * arrays. Serialization writes the forest first and nests its offset in the FBGbm table.
 */
package io.evdavex.predfun.beans;

import com.google.flatbuffers.FlatBufferBuilder;

import io.evdavex.predfun.fb.FBGbm;
import io.evdavex.predfun.fb.FBRandomForest;
import io.evdavex.predfun.fb.FBTransform;
import io.evdavex.predfun.fb.FBTransformUnion;

import java.util.Arrays;

public class Gbm extends RandomForest {
    public double[] means;
    public double[] learningRates;

    @Override
    protected boolean doNormalize() { return false; }

    @Override
    protected double getScale(int targetIndex) { return learningRates[targetIndex]; }

    @Override
    protected double getInitial(int targetIndex) { return means[targetIndex]; }

    Gbm() { };

    Gbm(FBGbm fbGbm) {
        // The union accessor fills the supplied FBRandomForest and returns it as a generic table,
        // hence the cast back before the parent constructor reads it.
        super((FBRandomForest) fbGbm.superClass().transform(new FBRandomForest()));
        means = new double[fbGbm.meansLength()];
        for (int i = 0 ; i < fbGbm.meansLength(); i++)
            means[i] = fbGbm.means(i);

        learningRates = new double[fbGbm.learningRatesLength()];
        for (int i = 0 ; i < fbGbm.learningRatesLength(); i++)
            learningRates[i] = fbGbm.learningRates(i);
    }

    @Override
    public boolean equals(Object other) {
        if (other == null || !this.getClass().equals(other.getClass()))
            return false;
        Gbm o = (Gbm)other;
        // The forest part is compared by RandomForest.equals, then both arrays element by element.
        return super.equals(other)
            && Arrays.equals(means, o.means)
            && Arrays.equals(learningRates, o.learningRates);
    }

    public int toFlatbuf(FlatBufferBuilder builder) {
        // The forest and both vectors are finished before createFBGbm, since the table can only
        // refer to completed objects.
        int forestOffset = super.toFlatbuf(builder);
        int meansOffset = FBGbm.createMeansVector(builder, means);
        int learningOffset = FBGbm.createLearningRatesVector(builder, learningRates);
        int gbmOffset = FBGbm.createFBGbm(builder, forestOffset, meansOffset, learningOffset);
        int transOffset = FBTransform.createFBTransform(builder
                                                        , FBTransformUnion.FBGbm
                                                        , gbmOffset);
        return transOffset;
    }
}
