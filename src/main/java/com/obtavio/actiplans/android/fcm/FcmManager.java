/*
 * Manages the FCM device token. It checks Play services, and regenerates the token by clearing the
 * stored token info, deleting the old token at Firebase and requesting a new one on a background
 * thread. The new token is then sent to the server on a second thread and stored only after that
 * request returns. A stored DeviceTokenInfo therefore marks a token the server has accepted, and
 * regenerateTokenIfNeeded acts on its absence. Both regeneration and upload stop early when no
 * account settings are stored.
 */
package com.obtavio.actiplans.android.fcm;

import android.app.Activity;
import android.content.Context;

import com.obtavio.actiplans.mobilecore.Core;
import com.obtavio.actiplans.mobilecore.model.AccountSettingsData;
import com.obtavio.actiplans.mobilecore.model.DeviceTokenInfo;
import com.obtavio.actiplans.mobilecore.network.InternetUtil;
import com.obtavio.actiplans.mobilecore.network.ServerFacade;
import com.obtavio.actiplans.mobilecore.network.exceptions.NoInternetConnectionException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;

public class FcmManager {

    /**
     * Request code for the resolution dialog; its result comes back to the calling activity's
     * onActivityResult.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    public static boolean checkPlayServices(Context context) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(context);
        // Any non-success code returns false; a dialog appears only for a resolvable error and an
        // Activity context, otherwise the user sees nothing.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                if(context instanceof Activity) {
                    apiAvailability.getErrorDialog((Activity) context, resultCode,PLAY_SERVICES_RESOLUTION_REQUEST).show();
                }
            } else {
                Core.log("This device is not supported.");
            }
            return false;
        }
        return true;
    }

    /**
     * Regenerates FCM device token.
     */
    public static void regenerateToken(){
        Core.log("FCMManager.regenerateToken");
        asyncRegenerateFCMToken();
    }

    public static void regenerateTokenIfNeeded() {
        Core.log("FCMManager.regenerateTokenIfNeeded");
        DeviceTokenInfo deviceTokenInfo = Core.getStorage().getDeviceTokenInfoStorage().getObject();
        // Null means no token has been stored yet or an earlier regeneration cleared it without
        // finishing.
        if (deviceTokenInfo == null) {
            asyncRegenerateFCMToken();
        } else {
            Core.log("regenerateTokenIfNeeded: not needed");
        }
    }

    /**
     * Deletes FCM device token from Firebase and asynchronously regenerates it and sends to server.
     */
    private static void asyncRegenerateFCMToken(){
        Core.log("FCMManager.asyncRegenerateFCMToken");
        // Cleared before the checks below, so even an aborted regeneration leaves no stored token
        // and a later regenerateTokenIfNeeded tries again.
        Core.getStorage().getDeviceTokenInfoStorage().saveObject(null);
        if(FirebaseApp.getInstance()==null){
            Core.log("asyncRegenerateFCMToken error: FirebaseApp not initialized");
            return;
        }
        final String senderId = FirebaseApp.getInstance().getOptions().getGcmSenderId();


        AccountSettingsData accountSettingsData = Core.getStorage().getAccountSettingsStorage().getObject();
        // Returns before starting the thread, since the upload would find no settings and stop
        // anyway.
        if(accountSettingsData == null){
            Core.log("asyncRegenerateFCMToken error: missing app settings");
            return;
        }
        new Thread(() -> {
                String firebaseScope = "FCM";
                try {
                    // A failed delete is only logged; a token is still requested with the same
                    // sender ID and scope.
                    FirebaseInstanceId.getInstance().deleteToken(senderId, firebaseScope);
                } catch (IOException ex) {
                    Core.log("deleteFCMToken error: " + ex.getLocalizedMessage());
                }

                try {
                    // getToken blocks on the network, which is why this runs off the caller's
                    // thread; the upload then starts its own thread.
                    String  fcmDeviceToken = FirebaseInstanceId.getInstance().getToken(senderId, firebaseScope);
                    asyncSendDeviceTokenToServerAndSave(fcmDeviceToken);
                } catch (IOException ex) {
                    Core.log("getToken error: " + ex.getLocalizedMessage());
                }
            }
        ).start();
    }

    static void asyncSendDeviceTokenToServerAndSave(final String deviceTokenStr){
        // Settings are read on the caller's thread and captured by the lambda for the server
        // request.
        final AccountSettingsData accountSettingsData = Core.getStorage().getAccountSettingsStorage().getObject();
        if(accountSettingsData == null){
            return;
        }
        new Thread(() -> {
            try {
                InternetUtil.ConnectionType connectionType = Core.getInternetUtil().checkNetworkAccess();
                if (connectionType == InternetUtil.ConnectionType.NONE) {
                    // Thrown only to reach the catch below: nothing is stored and no retry is made
                    // here.
                    throw new NoInternetConnectionException();
                }
                new ServerFacade().requestServer(server -> server.savePushNotificationDeviceToken(deviceTokenStr), accountSettingsData);

                DeviceTokenInfo deviceTokenInfo = new DeviceTokenInfo();
                deviceTokenInfo.deviceToken = deviceTokenStr;
                // Reached only when requestServer returns without throwing, so a failed request
                // leaves storage unchanged.
                Core.getStorage().getDeviceTokenInfoStorage().saveObject(deviceTokenInfo);
                Core.log("asyncSendDeviceTokenToServerAndSave success");
            }catch (Exception ex){
                Core.log("asyncSendDeviceTokenToServerAndSave error: " + ex.getLocalizedMessage());
            }
        }).start();
    }


}
