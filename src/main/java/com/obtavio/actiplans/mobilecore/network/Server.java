/*
 * Exposes the server's RPC endpoint as typed Java calls through a Retrofit 1 proxy. login and
 * getLicensingInfo first request a challenge, which gives the session id stored in sessionId and
 * the value used to hash the password. The other calls reuse that id in the URL path, so they
 * depend on one of these having run. setSyncService chooses the service name placed in data
 * requests. Each call unwraps its RpcResponse and throws RpcException on a server error; some
 * calls map known server trace prefixes to specific exceptions.
 */
package com.obtavio.actiplans.mobilecore.network;

import com.obtavio.actiplans.mobilecore.Core;
import com.obtavio.actiplans.mobilecore.model.LeaveStatus;
import com.obtavio.actiplans.mobilecore.model.LeaveTrack;
import com.obtavio.actiplans.mobilecore.model.LicensingInfo;
import com.obtavio.actiplans.mobilecore.network.beans.Challenge;
import com.obtavio.actiplans.mobilecore.network.beans.ChallengeRequest;
import com.obtavio.actiplans.mobilecore.network.beans.DailyData;
import com.obtavio.actiplans.mobilecore.network.beans.DayDataRequest;
import com.obtavio.actiplans.mobilecore.network.beans.LicensingInfoRequest;
import com.obtavio.actiplans.mobilecore.network.beans.LoginRequest;
import com.obtavio.actiplans.mobilecore.network.beans.LoginResult;
import com.obtavio.actiplans.mobilecore.network.beans.LogoutRequest;
import com.obtavio.actiplans.mobilecore.network.beans.RpcResponse;
import com.obtavio.actiplans.mobilecore.network.beans.SaveFCMTokenRequest;
import com.obtavio.actiplans.mobilecore.network.beans.Services;
import com.obtavio.actiplans.mobilecore.network.beans.SubmitLeaveRequest;
import com.obtavio.actiplans.mobilecore.network.beans.SubmitResult;
import com.obtavio.actiplans.mobilecore.network.beans.UserScheduleRequest;
import com.obtavio.actiplans.mobilecore.network.exceptions.LeaveSubmitException;
import com.obtavio.actiplans.mobilecore.network.exceptions.LoginException;
import com.obtavio.actiplans.mobilecore.network.exceptions.NoRightToManageLicensesException;
import com.obtavio.actiplans.mobilecore.network.exceptions.RpcException;

import java.util.List;
import java.util.Locale;

import org.joda.time.LocalDate;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

public class Server
  {
    /**
     * Every procedure POSTs to the same /rpc path, so only the request bean differs between them.
     * All but getChallenge add the session as a ;jsessionid= path parameter.
     */
    private interface RemoteProcedures
      {
        String SESSION = "sessionId";
        String PATH = "/rpc";
        String PATH_WITH_SESSION = PATH + ";jsessionid={sessionId}";

        @POST(PATH)
        RpcResponse<Challenge> getChallenge(@Body ChallengeRequest request);

        @POST(PATH_WITH_SESSION)
        RpcResponse<LoginResult> login(@Path(SESSION) String sessionId, @Body LoginRequest request);

        @POST(PATH_WITH_SESSION)
        RpcResponse<Void> logout(@Path(SESSION) String sessionId, @Body LogoutRequest request);

        @POST(PATH_WITH_SESSION)
        RpcResponse<DailyData> getData(@Path(SESSION) String sessionId, @Body DayDataRequest request);

        @POST(PATH_WITH_SESSION)
        RpcResponse<SubmitResult> submitLeave(@Path(SESSION) String sessionId, @Body SubmitLeaveRequest request);

        @POST(PATH_WITH_SESSION)
        RpcResponse<List<Integer>> getUserSchedule(@Path(SESSION) String sessionId, @Body UserScheduleRequest request);

        @POST(PATH_WITH_SESSION)
        RpcResponse<LicensingInfo> getLicensingInfo(@Path(SESSION) String sessionId, @Body LicensingInfoRequest request);

        @POST(PATH_WITH_SESSION)
        RpcResponse<Void> savePushNotificationDeviceToken(@Path(SESSION) String sessionId, @Body SaveFCMTokenRequest request);
      }

    /**
     * Stays at the oldest mobile service until setSyncService is called, as ServerFacade does
     * after login.
     */
    private String syncService = Services.AP_MOBILE_V1;
    /**
     * Set only by startSessionAndEncodePassword, after a challenge succeeds.
     */
    private String sessionId;
    private RemoteProcedures remoteProcedures;
    /**
     * Kept so that createRemoteProcedures can rebuild the proxy for a new endpoint after a
     * redirect, while every other adapter setting stays the same.
     */
    private RestAdapter.Builder builder;

    public Server(String serverAddress)
      {
        RequestInterceptor requestInterceptor = new RequestInterceptor()
          {
            @Override
            public void intercept(RequestFacade request)
              {
                request.addHeader("User-Agent", Core.getUserAgentString());
              }
          };

        // Logs full HTTP traffic only in debug builds. Uses Core's shared Gson for JSON and the
        // HTTP client supplied by InternetUtil.
        builder = new RestAdapter.Builder()
          .setRequestInterceptor(requestInterceptor)
          .setLog(Core.getLogger())
          .setLogLevel(Core.isDebugBuild()
            ? RestAdapter.LogLevel.FULL
            : RestAdapter.LogLevel.NONE)
          .setConverter(new GsonConverter(Core.getGson()))
          .setClient(Core.getInternetUtil().getHttpClient());

        createRemoteProcedures(serverAddress);
      }

    public void setSyncService(String syncService)
      {
        this.syncService = syncService;
      }

    public LoginResult login(String username, String password) throws RpcException
      {
        // Must run first, because it sets the sessionId that the login request below sends.
        String md5Password = startSessionAndEncodePassword(username, password);

        return getResultOrThrow(
          remoteProcedures.login(sessionId, new LoginRequest(username, md5Password)));
      }

    public void logout() throws RpcException
      {
        // Uses the sessionId from the last challenge; only an error result matters here.
        getResultOrThrow(remoteProcedures.logout(sessionId, new LogoutRequest()));
      }

    public DailyData getData(LocalDate date, Integer timesheetOffsetInHours) throws RpcException
      {
        return getResultOrThrow(
          remoteProcedures.getData(sessionId, new DayDataRequest(syncService, date, timesheetOffsetInHours)));
      }

    public SubmitResult submitLeave(LocalDate date, LeaveStatus leaveStatus, LeaveTrack leaveTrack, String comment,
                                    LocalDate requestDate, boolean allowToDelete) throws RpcException, LeaveSubmitException.TooEarlyDate
      {
        RpcResponse<SubmitResult> rpcResponse = remoteProcedures.submitLeave(sessionId,
          new SubmitLeaveRequest(syncService, date, leaveStatus, leaveTrack, comment,
            requestDate, allowToDelete, null, null));

        try
          {
            return getResultOrThrow(rpcResponse);
          }
        catch (RpcException e)
          {
            // A server TooEarlyDateException is recognized by the start of the returned trace
            // string and rethrown as LeaveSubmitException.TooEarlyDate, for which
            // InteractionErrorDescription has a dedicated message. Any other RPC error is rethrown
            // unchanged.
            if (e.getError().trace != null &&
              e.getError().trace.startsWith("com.obtavio.actiplans.services.TooEarlyDateException"))
              {
                throw new LeaveSubmitException.TooEarlyDate(e);
              }

            throw e;
          }
      }

    public List<Integer> getUserSchedule(LocalDate userScheduleStartDate, LocalDate userScheduleEndDate) throws RpcException
      {
        return getResultOrThrow(
          remoteProcedures.getUserSchedule(sessionId, new UserScheduleRequest(syncService, userScheduleStartDate, userScheduleEndDate)));
      }

    public LicensingInfo getLicensingInfo(String username, String password) throws RpcException, LoginException.AuthenticationFailed, LoginException.AccountDisabled, NoRightToManageLicensesException
      {
        // Opens its own session exactly as login does, but never calls login; the licensing
        // request carries the username and the hashed password itself.
        String md5Password = startSessionAndEncodePassword(username, password);
        RpcResponse<LicensingInfo> rpcResponse = remoteProcedures.getLicensingInfo(sessionId,
          new LicensingInfoRequest(username, md5Password));

        try
          {
            return getResultOrThrow(rpcResponse);
          }
        catch (RpcException e)
          {
            // Three known server exception traces map to typed exceptions. An error with no trace,
            // or with any other prefix, is rethrown as the original RpcException.
            if (e.getError().trace != null)
              {
                if (e.getError().trace.startsWith(
                  "com.obtavio.actitime.services.LoginService$LicensingInfo$AuthenticationFailedException"))
                  {
                    throw new LoginException.AuthenticationFailed(e);
                  }
                else if (e.getError().trace.startsWith(
                  "com.obtavio.actitime.services.LoginService$LicensingInfo$UserAccountDisabledException"))
                  {
                    throw new LoginException.AccountDisabled(e);
                  }
                else if (e.getError().trace.startsWith(
                  "com.obtavio.actitime.services.LoginService$LicensingInfo$NoRightToManageLicensesException"))
                  {
                    throw new NoRightToManageLicensesException(e);
                  }
              }

            throw e;
          }
      }

    public void savePushNotificationDeviceToken(String fcmToken) throws RpcException
      {
        getResultOrThrow(
          remoteProcedures.savePushNotificationDeviceToken(sessionId,
            new SaveFCMTokenRequest(syncService, fcmToken)));
      }

    /**
     * Replaces the proxy, so every later call goes to the new endpoint; sessionId is left as it
     * was.
     */
    private void createRemoteProcedures(String serverAddress)
      {
        builder.setEndpoint(serverAddress);
        remoteProcedures = builder.build().create(RemoteProcedures.class);
      }

    /**
     * Matches header names exactly and case-sensitively, returning the first match's value, or
     * null if none matches.
     */
    private String getHeader(Response response, String name)
      {
        for (Header header : response.getHeaders())
          {
            if (header.getName() != null && header.getName().equals(name))
              {
                return header.getValue();
              }
          }

        return null;
      }

    /**
     * An error takes precedence. Otherwise the result is returned as is, which is null for the
     * Void procedures.
     */
    private <ResultType> ResultType getResultOrThrow(RpcResponse<ResultType> response) throws RpcException
      {
        if (response.error != null)
          {
            throw new RpcException(response.error);
          }
        return response.result;
      }

    // return md5Password
    private String startSessionAndEncodePassword(String username, String password) throws RpcException
      {
        RpcResponse<Challenge> challengeResponse;

        try
          {
            challengeResponse = remoteProcedures.getChallenge(new ChallengeRequest());
          }
        catch (RetrofitError e)
          {
            // A 301 or 302 from the challenge request is followed once by hand: the endpoint is
            // rebuilt from the Location header and the challenge is sent again. A second redirect,
            // or any other Retrofit error, propagates.
            if (e.getKind() == RetrofitError.Kind.HTTP &&
              (e.getResponse().getStatus() == 301 || e.getResponse().getStatus() == 302))
              {
                final String LOCATION = "Location";
                String redirectLocation = getHeader(e.getResponse(), LOCATION);

                // A redirect without a Location header cannot be followed, so the original error
                // is rethrown.
                if (redirectLocation != null)
                  {
                    // Cuts out the "/rpc" at the end of the url.
                    createRemoteProcedures(redirectLocation.substring(0,
                      redirectLocation.length() - RemoteProcedures.PATH.length()));
                    challengeResponse = remoteProcedures.getChallenge(new ChallengeRequest());
                  }
                else
                  {
                    throw e;
                  }
              }
            else
              {
                throw e;
              }
          }

        // A challenge error becomes an RpcException before sessionId is assigned, so a failed
        // challenge leaves the previous id in place.
        Challenge challenge = getResultOrThrow(challengeResponse);
        sessionId = challenge.sessionId;

        // The hash is MD5(MD5(password) + challenge value + lowercased username), so the plain
        // password is not sent. For example, password "pw", challenge "c1" and user "Ann" give
        // MD5(MD5("pw") + "c1" + "ann"). Locale.ROOT keeps the lowercasing the same on every
        // device locale.
        String md5Password = MD5.calc(MD5.calc(password) + challengeResponse.result.challengeValue + username.toLowerCase(Locale.ROOT));
        return md5Password;
      }
  }
