/*
 * Plain holder for a challenge value with its session id, build and version strings.
 */
package com.obtavio.actiplans.mobilecore.network.beans;

public class Challenge {
    public String build;
    public String challengeValue;
    public String sessionId;
    public String version;
}
