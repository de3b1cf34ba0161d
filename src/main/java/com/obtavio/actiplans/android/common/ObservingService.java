package com.obtavio.actiplans.android.common;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Process-wide notification bus. A notification reaches the observers synchronously on the
 * posting thread; each observer switches threads itself if it needs to.
 */
public class ObservingService {
    private static final ObservingService service = new ObservingService();

    // Iteration works on a snapshot, so observers may add or remove themselves, from any thread,
    // while a notification is being delivered. An observer is held once however often it is added.
    private final Set<Observer> observers = new CopyOnWriteArraySet<Observer>();

    public static ObservingService getService() {
        return service;
    }

    public void addObserver(Observer observer) {
        observers.add(observer);
    }

    public void removeObserver(Observer observer) {
        observers.remove(observer);
    }

    public void postNotification(String notificationName, Object data) {
        for (Observer observer : observers) {
            observer.handleNotification(notificationName, data);
        }
    }
}
