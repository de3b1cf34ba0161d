package com.obtavio.actiplans.android.common;

/**
 * Receives the notifications posted through ObservingService.
 */
public interface Observer {
    void handleNotification(String notificationName, Object data);
}
