package io.evdavex.predfun.rpc;

/**
 * Error type for a connection to the prediction server that could not be made or was lost.
 */
@SuppressWarnings("serial")
public class TransportException extends GenericRpcException {

    /**
     * Keeps the underlying failure as the cause.
     */
    public TransportException(Throwable cause) {
        super(cause);
    }
}
