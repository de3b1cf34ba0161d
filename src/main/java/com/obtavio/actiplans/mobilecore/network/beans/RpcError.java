/*
 * Holds an error's numeric code, its message and a trace string. RpcResponse and RpcException
 * carry it, and toString renders all three for RpcException.getMessage.
 */
package com.obtavio.actiplans.mobilecore.network.beans;

public class RpcError {
    public int code;
    public String msg;
    public String trace;

    @Override
    public String toString() {
        return "RpcError{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", trace='" + trace + '\'' +
                '}';
    }
}
