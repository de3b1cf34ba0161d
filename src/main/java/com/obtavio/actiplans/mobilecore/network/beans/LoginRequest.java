/*
 * Builds the LoginService_v3.login call, with params ordered user name, then password.
 */
package com.obtavio.actiplans.mobilecore.network.beans;

public class LoginRequest extends RpcRequest {
    public LoginRequest(String userName, String password) {
        super(Services.LOGIN, "login", userName, password);
    }
}
