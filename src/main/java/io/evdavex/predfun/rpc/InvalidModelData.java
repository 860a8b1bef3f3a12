/*
 * Checked exception subtype of GenericRpcException that carries only a message.
 */
package io.evdavex.predfun.rpc;

@SuppressWarnings("serial")
public class InvalidModelData extends GenericRpcException {

    public InvalidModelData(String message) {
        super(message);
    }

}
