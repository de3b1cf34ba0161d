/*
 * Runs one unit of server work inside a logged-in session. requestServer checks connectivity,
 * builds a Server for the account's context and logs in. If login fails, it throws the
 * LoginException subtype for the result code. If login succeeds, it picks the newest sync service
 * the server offers and stores the licensing, server and user data from the login result. It then
 * hands the Server to the caller's IRequest and logs out in a finally block. getLicensingInfo is a
 * separate path with its own Server that skips login, storage and logout.
 */
package com.obtavio.actiplans.mobilecore.network;

import com.obtavio.actiplans.mobilecore.Core;
import com.obtavio.actiplans.mobilecore.model.AccountSettingsData;
import com.obtavio.actiplans.mobilecore.model.LicensesManagementInfo;
import com.obtavio.actiplans.mobilecore.model.LicensingInfo;
import com.obtavio.actiplans.mobilecore.model.ServerInfo;
import com.obtavio.actiplans.mobilecore.network.beans.LoginResult;
import com.obtavio.actiplans.mobilecore.network.beans.Services;
import com.obtavio.actiplans.mobilecore.network.exceptions.InteractingException;
import com.obtavio.actiplans.mobilecore.network.exceptions.LoginException;
import com.obtavio.actiplans.mobilecore.network.exceptions.NoInternetConnectionException;
import com.obtavio.actiplans.mobilecore.network.exceptions.NoRightToManageLicensesException;
import com.obtavio.actiplans.mobilecore.network.exceptions.RpcException;
import com.obtavio.actiplans.mobilecore.storage.ServerInfoStorage;

import retrofit.RetrofitError;

public class ServerFacade
  {
    /**
     * A new Server and Retrofit proxy are built on every call, so no session is shared between
     * calls.
     */
    private Server createServer(AccountSettingsData accountSettings)
      {
        return new Server(Core.getServerUrl(accountSettings.getServerContext()));
      }

    /**
     * No network-access check is made here; any connection failure comes from the Server call
     * itself.
     */
    public LicensingInfo getLicensingInfo(AccountSettingsData accountSettings) throws LoginException.AccountDisabled,
      LoginException.AuthenticationFailed, RpcException, NoRightToManageLicensesException
      {
        Server server = createServer(accountSettings);
        return server.getLicensingInfo(accountSettings.getUsername(), accountSettings.getPassword());
      }

    public void requestServer(IRequest request, AccountSettingsData accountSettings) throws InteractingException
      {
        // Fails fast with NoInternetConnectionException, which InteractionErrorDescription maps to
        // a network-settings message.
        if (Core.getInternetUtil().checkNetworkAccess() == InternetUtil.ConnectionType.NONE)
          {
            throw new NoInternetConnectionException();
          }

        Server serverInterface = createServer(accountSettings);
        LoginResult loginResult;

        // An exception from login propagates before any session is in use, so there is nothing to
        // log out.
        loginResult = serverInterface.login(accountSettings.getUsername(), accountSettings.getPassword());

        if (loginResult.resultCode == LoginResult.ResultCode.ok)
          {
            // The try begins only after a successful login, so logout runs whenever a session was
            // opened, even if service selection, storage or the request throws.
            try
              {
                // A server that sends no service list is treated as incompatible. Otherwise the
                // newest of V3, V2 and V1 that it lists is chosen; for example, a list with V1 and
                // V2 selects V2.
                if (loginResult.availableServices == null)
                  {
                    throw new LoginException.IncompatibleServerVersion();
                  }
                else
                  {
                    String syncService = null;

                    if (loginResult.availableServices.contains(Services.AP_MOBILE_V3))
                      {
                        syncService = Services.AP_MOBILE_V3;
                      }
                    else if (loginResult.availableServices.contains(Services.AP_MOBILE_V2))
                      {
                        syncService = Services.AP_MOBILE_V2;
                      }
                    else if (loginResult.availableServices.contains(Services.AP_MOBILE_V1))
                      {
                        syncService = Services.AP_MOBILE_V1;
                      }

                    if (syncService == null)
                      {
                        throw new LoginException.IncompatibleServerVersion();
                      }
                    else
                      {
                        serverInterface.setSyncService(syncService);
                      }
                  }

                // A successful login clears noValidLicense and records whether this user may
                // manage licenses.
                LicensesManagementInfo licensesManagementInfo = Core.getStorage().getLicensesManagementStorage().getObject();
                licensesManagementInfo.canManageLicenses = loginResult.canManageLicenses;
                licensesManagementInfo.noValidLicense = false;
                Core.getStorage().getLicensesManagementStorage().saveObject(licensesManagementInfo);

                ServerInfoStorage serverInfoStorage = Core.getStorage().getServerInfoStorage();

                ServerInfo oldData = serverInfoStorage.getObject();
                // ServerInfo is rebuilt from the login result. Only the two notification-shown
                // flags and the demo-data flag carry over from the stored data.
                ServerInfo newInfo = new ServerInfo();
                newInfo.serverUUID = loginResult.serverUUID;
                newInfo.userId = loginResult.userId;
                newInfo.activeLicenseHash = loginResult.activeLicenseHash;
                newInfo.availableServices = loginResult.availableServices;
                newInfo.trialExpirationDate = loginResult.trialExpirationDate;
                // Becomes true when the server reports a just-loaded demo data name. It is ORed
                // with the stored flag below, so once true it stays true across logins.
                newInfo.reportDemoDataLoaded = !loginResult.justLoadedDemoDataName.isEmpty();

                if (oldData != null)
                  {
                    newInfo.trialExpiresInOneDayNotificationShown = oldData.trialExpiresInOneDayNotificationShown;
                    newInfo.trialExpiresInOneWeekNotificationShown = oldData.trialExpiresInOneWeekNotificationShown;
                    newInfo.reportDemoDataLoaded |= oldData.reportDemoDataLoaded;
                  }

                serverInfoStorage.saveObject(newInfo);

                // The user's id is taken from the login result; when userNameInfo is null, the
                // account is saved with a null user.
                accountSettings.setUser(loginResult.userNameInfo);

                if (accountSettings.getUser() != null)
                  {
                    accountSettings.getUser().id = loginResult.userId;
                  }

                Core.getStorage().getAccountSettingsStorage().saveObject(accountSettings);

                // The caller's work runs after every storage update, using the Server with the
                // chosen sync service.
                request.requestAndHandlingResponse(serverInterface);
              }
            finally
              {
                // Logout errors are only logged, so they cannot replace an exception thrown by the
                // request in the try block.
                try
                  {
                    serverInterface.logout();  // must be used try/finally here!
                  }
                catch (RpcException | RetrofitError e)
                  {
                    Core.log("An exception occured during logout: " + e.getMessage());
                  }
              }
          }
        else
          switch (loginResult.resultCode)
            {
              // Each failure code maps to a LoginException subtype that the caller can pass to
              // InteractionErrorDescription.
              case error_authentication_failed:
                throw new LoginException.AuthenticationFailed();

              case error_account_disabled:
                throw new LoginException.AccountDisabled();

              case error_trial_expired:
                throw new LoginException.TrialExpired();

              case error_no_active_license:
                throw new LoginException.NoActiveLicense();

              case error_license_violation:
                throw new LoginException.LicenseViolated();

              case error_license_validation_failed:
                throw new LoginException.LicenseValidationFailed();

              case error_account_not_activated:
                throw new LoginException.AccountNotActivatedException();

              case error_has_no_password:
                throw new LoginException.HasNoPasswordException();

              case error_too_many_login_failures:
                throw new LoginException.TooManyLoginFailuresException();

              // A result code not listed here fails with an AssertionError instead of a checked
              // exception.
              default:
                throw new AssertionError("Unhandled login result code");
            }
      }

    public interface IRequest
      {
        void requestAndHandlingResponse(Server serverInterface) throws InteractingException;
      }
  }
