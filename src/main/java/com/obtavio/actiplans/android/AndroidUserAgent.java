/*
 * Gives UserAgent the app name from resources, a fixed version string and the device build
 * fingerprint; the name lookup needs APApplication's context.
 */
package com.obtavio.actiplans.android;

import android.os.Build;

import com.obtavio.actiplans.mobilecore.network.UserAgent;

public final class AndroidUserAgent extends UserAgent {

    @Override
    protected String appName() {
        return APApplication.getContext().getResources().getString(R.string.app_name);
    }

    @Override
    protected String version() {
        return "1.4.5.350";
    }

    @Override
    protected String systemInfo() {
        return Build.FINGERPRINT;
    }
}
