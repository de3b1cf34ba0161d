/*
 * Builds the LoginService_v3.getLicensingInfo call, sending the user name first and the password
 * second as positional params.
 */
package com.obtavio.actiplans.mobilecore.network.beans;

public class LicensingInfoRequest extends RpcRequest {
    public LicensingInfoRequest(String userName, String password) {
        super(Services.LOGIN, "getLicensingInfo", userName, password);
    }
}
