/*
 * Message-only checked exception, a subtype of GenericRpcException.
 */
package io.evdavex.predfun.rpc;

@SuppressWarnings("serial")
public class IllegalURIScheme extends GenericRpcException {

    public IllegalURIScheme(String message) {
        super(message);
    }

}
