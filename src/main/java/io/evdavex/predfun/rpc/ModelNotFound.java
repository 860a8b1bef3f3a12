/*
 * Checked exception subtype of GenericRpcException holding just a message.
 */
package io.evdavex.predfun.rpc;

@SuppressWarnings("serial")
public class ModelNotFound extends GenericRpcException {

    public ModelNotFound(String message) {
        super(message);
    }
}
