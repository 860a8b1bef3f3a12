/*
 * Checked base exception for the RPC layer, built from either a message or an underlying cause.
 */
package io.evdavex.predfun.rpc;

@SuppressWarnings("serial")
public class GenericRpcException extends Exception {

    public GenericRpcException(Throwable cause) {
        super(cause);
    }

    public GenericRpcException(String message) {
        super(message);
    }
}
