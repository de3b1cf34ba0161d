package com.obtavio.actiplans.mobilecore.model;

/**
 * mustUpdate is set by a push message and cleared by every saved sync.
 */
public class SyncStatusInfo {
    public boolean mustUpdate;
}
