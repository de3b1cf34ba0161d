/*
 * Builds the parameterless getChallenge call on the LoginService_v3 prefix through RpcRequest's
 * constructor.
 */
package com.obtavio.actiplans.mobilecore.network.beans;

public class ChallengeRequest extends RpcRequest {
    public ChallengeRequest() {
        super(Services.LOGIN, "getChallenge");
    }
}
