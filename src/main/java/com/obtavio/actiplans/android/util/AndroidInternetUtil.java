/*
 * Supplies the network side of InternetUtil. It classifies the active connection from
 * ConnectivityManager and builds the OkHttp-backed Retrofit client that requests are sent through.
 */
package com.obtavio.actiplans.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obtavio.actiplans.android.APApplication;
import com.obtavio.actiplans.mobilecore.Constants;
import com.obtavio.actiplans.mobilecore.network.InternetUtil;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.client.Client;
import retrofit.client.OkClient;

public class AndroidInternetUtil implements InternetUtil {

    @Override
    public ConnectionType checkNetworkAccess() {
        ConnectivityManager connectivityManager = (ConnectivityManager) APApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // With no active network, or one that is not connected, the result is NONE.
        boolean isConnected = networkInfo != null && networkInfo.isConnected();
        if (isConnected) {
            int netType = networkInfo.getType();
            // Any of the five mobile types maps to MOBILE. Any other connected type, such as Wi-Fi
            // or Ethernet, maps to OTHER.
            switch (netType) {
                case ConnectivityManager.TYPE_MOBILE:
                case ConnectivityManager.TYPE_MOBILE_DUN:
                case ConnectivityManager.TYPE_MOBILE_HIPRI:
                case ConnectivityManager.TYPE_MOBILE_MMS:
                case ConnectivityManager.TYPE_MOBILE_SUPL:
                    return ConnectionType.MOBILE;
                default:
                    return ConnectionType.OTHER;
            }
        }
        else {
            return ConnectionType.NONE;
        }
    }

    @Override
    public Client getHttpClient() {
        OkHttpClient okHttpClient = new OkHttpClient();
        // Connect, read and write each get their own TIMEOUT (45 second) limit.
        okHttpClient.setConnectTimeout(Constants.TIMEOUT, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(Constants.TIMEOUT, TimeUnit.SECONDS);
        okHttpClient.setWriteTimeout(Constants.TIMEOUT, TimeUnit.SECONDS);
        // Redirects are not followed, so a 3xx response reaches the Retrofit caller as it is.
        okHttpClient.setFollowRedirects(false);
        return new OkClient(okHttpClient);
    }

}
