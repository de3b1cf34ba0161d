/*
 * Wraps an RpcError in a checked exception, keeping the error object for callers and using it as
 * the message.
 */
package com.obtavio.actiplans.mobilecore.network.exceptions;

import com.obtavio.actiplans.mobilecore.network.beans.RpcError;

public class RpcException extends InteractingException {
    private RpcError error;

    public RpcException(RpcError error) {
        this.error = error;
    }

    public RpcError getError() {
        return error;
    }

    /**
     * String.valueOf means a null error gives the message "null" instead of throwing.
     */
    @Override
    public String getMessage() {
        return String.valueOf(error);
    }
}
