package com.obtavio.actiplans.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obtavio.actiplans.mobilecore.Core;
import com.obtavio.actiplans.mobilecore.LeaveManager;
import com.obtavio.actiplans.mobilecore.model.AccountSettingsData;
import com.obtavio.actiplans.stubserver.StubServer;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Shared by the app's tests: the server stand-in, waiting on the app's threads, a signed-in account.
 * A test class that extends it has the stand-in running, in server, for all its tests.
 */
public abstract class TestSupport {
    protected static StubServer server;

    @BeforeClass
    public static void startClassServer() throws Exception {
        server = startServer();
    }

    @AfterClass
    public static void stopClassServer() {
        server.stop();
    }

    public static StubServer startServer() throws Exception {
        return StubServer.start(0, new File("stubs/server-data.json"));
    }

    public static String address(StubServer server) {
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    /** Runs the main looper until the condition holds, giving the app's worker threads time. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idleAfter(10);
        }
        // A worker thread may post its notification just after the state it set is seen.
        idleAfter(100);
    }

    private static void idleAfter(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores an account and syncs through the server, as the account screen does on sign-in. */
    public static void signIn(StubServer server, String user, String password) {
        waitFor(() -> !LeaveManager.isUpdateInProgress());
        AccountSettingsData settings = new AccountSettingsData("", user, password,
                "http://127.0.0.1:" + server.getPort());
        Core.getStorage().getAccountSettingsStorage().saveObject(settings);
        LeaveManager.retrieveAndSaveDayData(new Object(), false, true, settings);
        waitFor(() -> !LeaveManager.isUpdateInProgress());
    }
}
