/*
 * Base for every call: joins a service prefix and a method name into "Service.method" and keeps
 * the varargs as the positional params array.
 */
package com.obtavio.actiplans.mobilecore.network.beans;

public class RpcRequest {
    private static int lastId = 0;

    /**
     * The static counter is shared by every subclass, so request ids run 1, 2, 3 across all
     * request types in creation order.
     */
    public int id = ++lastId;
    public String method;
    public Object[] params;

    public RpcRequest(String serviceName, String methodName, Object... params) {
        this.method = serviceName + "." + methodName;
        this.params = params;
    }
}
