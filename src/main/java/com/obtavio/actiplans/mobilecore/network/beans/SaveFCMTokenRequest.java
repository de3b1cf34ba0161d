/*
 * Builds the saveDeviceToken call on whichever service prefix the caller passes, with the token as
 * its only param.
 */
package com.obtavio.actiplans.mobilecore.network.beans;

public class SaveFCMTokenRequest extends RpcRequest {
    public SaveFCMTokenRequest(String apMobileService, String token) {
        super(apMobileService, "saveDeviceToken", token);
    }
}
