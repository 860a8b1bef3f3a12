/*
 * Message-only checked exception extending GenericRpcException, with no extra state.
 */
package io.evdavex.predfun.rpc;

@SuppressWarnings("serial")
public class MissingInput extends GenericRpcException {

    public MissingInput(String message) {
        super(message);
    }

}
