/*
 * Checked RPC exception carrying only a message, subtype of GenericRpcException.
 */
package io.evdavex.predfun.rpc;

@SuppressWarnings("serial")
public class DuplicateModelId extends GenericRpcException {

    public DuplicateModelId(String message) {
        super(message);
    }

}
