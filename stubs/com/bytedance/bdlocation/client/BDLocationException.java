/*
 * Stand-in for the location SDK's BDLocationException (com.bytedance.bdlocation, not served by a registry): a
 * failed lookup, handed to BDLocationClient.Callback.onError.
 */
package com.bytedance.bdlocation.client;

public class BDLocationException extends Exception {
    public BDLocationException(String message) {
        super(message);
    }

    public BDLocationException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }

    /** A copy handed to a caller, so each caller gets its own. */
    public BDLocationException(BDLocationException other) {
        super(other.getMessage(), other.getCause());
    }
}
