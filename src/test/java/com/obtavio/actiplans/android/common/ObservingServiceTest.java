/*
 * Checks ObservingService's dispatch rules with two observers: one that unregisters itself from
 * inside its handler and one that stays registered. Two notifications are posted in turn, and the
 * recorded calls show who received each one.
 */
package com.obtavio.actiplans.android.common;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ObservingServiceTest {

    /**
     * An observer leaving from inside its handler (as SyncJobService does) neither breaks the
     * dispatch nor stops the others; one added twice is called once.
     */
    @Test
    public void observerMayRemoveItselfWhileNotified() {
        final ObservingService service = ObservingService.getService();
        final List<String> calls = new ArrayList<>();
        Observer leaving = new Observer() {
            @Override
            public void handleNotification(String name, Object data) {
                calls.add("leaving " + name);
                service.removeObserver(this);
            }
        };
        Observer staying = new Observer() {
            @Override
            public void handleNotification(String name, Object data) {
                calls.add("staying " + name);
            }
        };
        service.addObserver(leaving);
        // The second add of the same observer has no effect, because "leaving request_success" is
        // expected only once.
        service.addObserver(leaving);
        service.addObserver(staying);
        try {
            service.postNotification("request_success", null);
            // leaving removed itself during the first dispatch, so only staying records this
            // notification.
            service.postNotification("request_failed", null);
        } finally {
            // Runs even if a post throws, so staying is never left registered with the service
            // that getService returns.
            service.removeObserver(staying);
        }
        assertEquals(Arrays.asList("leaving request_success", "staying request_success",
                "staying request_failed"), calls);
    }
}
