/*
 * Envelope for a reply: its id, an error that may be set, and a result whose type the caller
 * picks.
 */
package com.obtavio.actiplans.mobilecore.network.beans;

public class RpcResponse<ResultType> {
    public int id;
    public RpcError error;
    public ResultType result;
}
