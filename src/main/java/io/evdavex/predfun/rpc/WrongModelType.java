package io.evdavex.predfun.rpc;

/**
 * Error type for a prediction asked of a model of the other type.
 */
@SuppressWarnings("serial")
public class WrongModelType extends GenericRpcException {

    /**
     * The message goes unchanged to GenericRpcException.
     */
    public WrongModelType(String message) {
        super(message);
    }
}
