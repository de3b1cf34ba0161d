/*
 * Builds the parameterless LoginService_v3.logout call.
 */
package com.obtavio.actiplans.mobilecore.network.beans;

public class LogoutRequest extends RpcRequest {
    public LogoutRequest() {
        super(Services.LOGIN, "logout");
    }
}
