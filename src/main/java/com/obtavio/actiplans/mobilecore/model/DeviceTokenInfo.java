package com.obtavio.actiplans.mobilecore.model;

/**
 * The push token the server has accepted; no stored object means none is registered.
 */
public class DeviceTokenInfo {
    public String deviceToken;
}
