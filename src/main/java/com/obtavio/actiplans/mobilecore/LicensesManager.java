/*
 * Fetches licensing info from the server on a new thread, stores it and reports to the listener on
 * the main thread. When stored licenses differ from the fetched ones, the purchased flag in
 * license management data is cleared; a NoRightToManageLicensesException clears the can-manage
 * flag instead. Success also reports how many active users exceed the user count of the first
 * license.
 */
package com.obtavio.actiplans.mobilecore;

import com.obtavio.actiplans.mobilecore.model.LicensesManagementInfo;
import com.obtavio.actiplans.mobilecore.model.LicensingInfo;
import com.obtavio.actiplans.mobilecore.network.InternetUtil;
import com.obtavio.actiplans.mobilecore.network.ServerFacade;
import com.obtavio.actiplans.mobilecore.network.exceptions.NoInternetConnectionException;
import com.obtavio.actiplans.mobilecore.network.exceptions.NoRightToManageLicensesException;

public class LicensesManager {

    public static interface RequestInfoListener {
        void onSuccess(LicensingInfo licensingInfo, int accountsExcess);
        void onError(Exception exception);
    }

    public static void requestLicensingInfo(final RequestInfoListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Fails fast without calling the server; the exception goes through the same
                    // catch and reaches onError.
                    if (Core.getInternetUtil().checkNetworkAccess() == InternetUtil.ConnectionType.NONE) {
                        throw new NoInternetConnectionException();
                    }

                    ServerFacade facade = new ServerFacade();
                    final LicensingInfo licensingInfo = facade.getLicensingInfo(Core.getStorage().getAccountSettingsStorage().getObject());
                    // Compared only when earlier info is stored, so the first fetch leaves the
                    // purchased flag as it is.
                    if (Core.getStorage().getLicensingInfoStorage().getObject() != null &&
                            !licensingInfo.licenses.equals(Core.getStorage().getLicensingInfoStorage().getObject().licenses)) {
                        LicensesManagementInfo licensesManagementInfo = Core.getStorage().getLicensesManagementStorage().getObject();
                        licensesManagementInfo.licensePurchased = false;
                        Core.getStorage().getLicensesManagementStorage().saveObject(licensesManagementInfo);
                    }
                    Core.getStorage().getLicensingInfoStorage().saveObject(licensingInfo);

                    // Only the first license counts: 12 active users and a count of 10 give an
                    // excess of 2, 8 active users give -2, and a null count gives 0. An empty
                    // license list throws here and is reported through onError.
                    final Integer allowedAccountNumber= licensingInfo.licenses.get(0).usersCount;
                    final int accountsExcess = allowedAccountNumber == null ? 0 : licensingInfo.activeUsersCount - allowedAccountNumber;
                    Core.getThreadsManager().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(licensingInfo, accountsExcess);
                        }
                    });

                } catch (final Exception exception) {
                    if (exception instanceof NoRightToManageLicensesException) {
                        LicensesManagementInfo licensesManagementInfo = Core.getStorage().getLicensesManagementStorage().getObject();
                        licensesManagementInfo.canManageLicenses = false;
                        Core.getStorage().getLicensesManagementStorage().saveObject(licensesManagementInfo);
                    }
                    Core.getThreadsManager().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(exception);
                        }
                    });
                }
            }
        }).start();
    }
}
