package com.obtavio.actiplans.android;

import android.os.Handler;
import android.os.Looper;

import com.obtavio.actiplans.mobilecore.ThreadsManager;

/**
 * Posts to the main looper, the only thread that may update the UI.
 */
public class AndroidThreadsManager implements ThreadsManager {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
