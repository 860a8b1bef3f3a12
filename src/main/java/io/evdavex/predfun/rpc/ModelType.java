/*
 * Public model kinds; ModelInfo.getType converts Thrift types by these constant names.
 */
package io.evdavex.predfun.rpc;

public enum ModelType {
    CLASSIFICATION, REGRESSION
}
