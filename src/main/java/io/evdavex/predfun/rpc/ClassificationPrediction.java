/*
 * Read-only view of a Thrift classification result. The predicted label, per-class probabilities
 * and explanation map are read straight from it, and equality, hashing and text all defer to it,
 * so two wrappers are equal when their Thrift values are.
 */
package io.evdavex.predfun.rpc;

import io.evdavex.predfun.thrift.TClassificationPrediction;

import java.util.Map;

public class ClassificationPrediction {
    TClassificationPrediction tPrediction;

    /**
     * Package-private; Client builds these from server replies.
     */
    ClassificationPrediction(TClassificationPrediction prediction) {
        this.tPrediction = prediction;
    }

    public String getPrediction() {
        return tPrediction.getPrediction();
    }

    public Map<String, Double> getClassProbabilities() {
        return tPrediction.getClassProbabilities();
    }

    public Map<String, Double> getExplanation() {
        return tPrediction.explanation;
    }

    /**
     * Equality delegates to the Thrift structure, and so does hashCode.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ClassificationPrediction) {
            return this.tPrediction.equals(((ClassificationPrediction) obj).tPrediction);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return this.tPrediction.hashCode();
    }

    @Override
    public String toString() {
        return this.tPrediction.toString();
    }

}
