/*
 * Read-only public view over a Thrift model record, exposing its fields and delegating equality,
 * hashing and text to it.
 */
package io.evdavex.predfun.rpc;

import io.evdavex.predfun.thrift.TModelInfo;

import java.util.List;

public class ModelInfo {
    private TModelInfo tModelInfo;

    /**
     * Package-private, so instances are made from Thrift records only within this package.
     */
    ModelInfo(TModelInfo info) {
        tModelInfo = info;
    }

    public String getId() {
        return tModelInfo.getId();
    }

    /**
     * Converts by constant name from the Thrift type, so both enums must share names; requires the
     * type to be set.
     */
    public ModelType getType() {
        return ModelType.valueOf(tModelInfo.getType().toString());
    }

    public List<String> getInputs() {
        return tModelInfo.getInputs();
    }

    public String getTarget() {
        return tModelInfo.getTarget();
    }

    public boolean isScore() {
        return tModelInfo.isScore();
    }

    public boolean isGrade() {
        return tModelInfo.isGrade();
    }
    
    public List<String> getClasses() {
        return tModelInfo.getClasses();
    }
    
    /**
     * Equality delegates to the Thrift structure, and so does hashCode.
     */
    @Override
    public boolean equals(Object obj) {
        if ( obj instanceof ModelInfo ) {
            return tModelInfo.equals(((ModelInfo)obj).tModelInfo);
        } else return false;        
    }
    
    @Override
    public int hashCode() {
        return tModelInfo.hashCode();
    }

    @Override
    public String toString() {
        return tModelInfo.toString();
    }
}
