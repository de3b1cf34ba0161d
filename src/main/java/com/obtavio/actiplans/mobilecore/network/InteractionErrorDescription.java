/*
 * Turns an exception raised while talking to the server into a user-facing title, a description
 * and a flag saying whether the error should be reported as unexpected. descriptionForException
 * picks a private builder by exception type: one for Retrofit errors, one for login errors and one
 * for leave-submit errors. Each builder looks up localized strings through the application
 * context. Any case a builder does not recognize falls back to the shared unexpected-error
 * description, which is the only path that sets the flag to true. Instances can be created only
 * inside this class and have no setters.
 */
package com.obtavio.actiplans.mobilecore.network;

import android.content.Context;

import com.obtavio.actiplans.android.APApplication;
import com.obtavio.actiplans.android.R;
import com.obtavio.actiplans.mobilecore.network.exceptions.LeaveSubmitException;
import com.obtavio.actiplans.mobilecore.network.exceptions.LoginException;
import com.obtavio.actiplans.mobilecore.network.exceptions.NoInternetConnectionException;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import retrofit.RetrofitError;

@SuppressWarnings({"ThrowableResultOfMethodCallIgnored", "ThrowableInstanceNeverThrown"})
public class InteractionErrorDescription
  {
    // May be null (the leave-submit case) or empty (host and socket failures), so callers must
    // cope with a missing title.
    private String title;
    private String description;
    // True only for the unexpected-error fallback; every specific description sets it to false.
    private boolean reportAsUnexpected;

    private InteractionErrorDescription(String title, String description, boolean reportAsUnexpected)
      {
        this.title = title;
        this.description = description;
        this.reportAsUnexpected = reportAsUnexpected;
      }

    public String getTitle()
      {
        return title;
      }

    public String getDescription()
      {
        return description;
      }

    public boolean isReportAsUnexpected()
      {
        return reportAsUnexpected;
      }

    // Null input gives a null result. serverAddress is used only for Retrofit conversion and HTTP
    // errors. Any exception type not matched below, such as an IllegalStateException, gets the
    // unexpected-error description.
    public static InteractionErrorDescription descriptionForException(Exception e, String serverAddress)
      {
        if (e == null)
          {
            return null;
          }

        if (e instanceof RetrofitError)
          {
            return retrofitErrorDescription((RetrofitError) e, serverAddress);
          }

        if (e instanceof LoginException)
          {
            return loginErrorDescription((LoginException) e);
          }

        if (e instanceof LeaveSubmitException)
          {
            return leaveSubmitErrorDescription((LeaveSubmitException) e);
          }

        // A missing connection is an expected condition, so it is not flagged as unexpected.
        if (e instanceof NoInternetConnectionException)
          {
            return new InteractionErrorDescription(
              APApplication.getContext().getString(R.string.no_network_access),
              APApplication.getContext().getString(R.string.check_net_settings), false);
          }

        return unexpectedErrorDescription();
      }

    private static InteractionErrorDescription leaveSubmitErrorDescription(LeaveSubmitException e)
      {
        // Only the too-early-date subtype has its own message, and it has no title. Other subtypes
        // get the unexpected description.
        if (e instanceof LeaveSubmitException.TooEarlyDate)
          {
            return new InteractionErrorDescription(null,
              APApplication.getContext().getString(R.string.leave_time_cannot_be_reported_for_past_dates), false);
          }

        return unexpectedErrorDescription();
      }

    // Built again on each call from localized strings.
    private static InteractionErrorDescription unexpectedErrorDescription()
      {
        return new InteractionErrorDescription(
          APApplication.getContext().getString(R.string.unexpected_error),
          APApplication.getContext().getString(R.string.unexpected_error_description),
          true);
      }

    private static InteractionErrorDescription loginErrorDescription(LoginException e)
      {
        // The context is fetched once and reused by every branch below.
        Context context = APApplication.getContext();

        // Each known subtype maps to a fixed title and description pair, and several share the
        // login-failed title. Subtypes not listed here, such as LicenseValidationFailed thrown by
        // ServerFacade, fall through to the unexpected description.
        if (e instanceof LoginException.AuthenticationFailed)
          {
            return new InteractionErrorDescription(context.getString(R.string.login_failed),
              context.getString(R.string.login_failed_description), false);
          }

        if (e instanceof LoginException.AccountNotActivatedException)
          {
            return new InteractionErrorDescription(context.getString(R.string.login_failed),
              context.getString(R.string.account_not_activated), false);
          }

        if (e instanceof LoginException.HasNoPasswordException)
          {
            return new InteractionErrorDescription(context.getString(R.string.login_failed),
              context.getString(R.string.has_no_password), false);
          }

        if (e instanceof LoginException.TooManyLoginFailuresException)
          {
            return new InteractionErrorDescription(context.getString(R.string.login_failed),
              context.getString(R.string.too_many_login_failures), false);
          }

        if (e instanceof LoginException.AccountDisabled)
          {
            return new InteractionErrorDescription(context.getString(R.string.access_denied),
              context.getString(R.string.access_denied_description), false);
          }

        if (e instanceof LoginException.TrialExpired)
          {
            return new InteractionErrorDescription(context.getString(R.string.trial_expired),
              context.getString(R.string.trial_expired_description), false);
          }

        // Licensing problems reuse the cannot-connect title with a licensing-specific description.
        if (e instanceof LoginException.NoActiveLicense)
          {
            return new InteractionErrorDescription(context.getString(R.string.cannot_connect_to_server),
              context.getString(R.string.no_active_license_description), false);
          }

        if (e instanceof LoginException.LicenseViolated)
          {
            return new InteractionErrorDescription(context.getString(R.string.cannot_connect_to_server),
              context.getString(R.string.license_violated_description), false);
          }

        if (e instanceof LoginException.IncompatibleServerVersion)
          {
            return new InteractionErrorDescription(context.getString(R.string.incompatible_server_version),
              context.getString(R.string.incompatible_server_version_description), false);
          }

        return unexpectedErrorDescription();
      }

    private static InteractionErrorDescription retrofitErrorDescription(RetrofitError e, String serverAddress)
      {
        // NETWORK errors are classified by their cause. CONVERSION and HTTP errors get a
        // server-specific message only when serverAddress is non-null; otherwise they break out to
        // the unexpected description.
        switch (e.getKind())
          {
            case NETWORK:
              return connectionErrorDescription(e);

            case CONVERSION:
              // A response body that could not be converted is shown as a failure to reach the
              // given server.
              if (serverAddress != null)
                {
                  return contextConnectionErrorDescription(serverAddress);
                }
              break;

            case HTTP:
              if (serverAddress != null && e.getResponse().getStatus() == 404)
                {
                  return contextConnectionErrorDescription(e.getUrl().split("/rpc")[0]);
                }
              break;
          }

        return unexpectedErrorDescription();
      }

    // The localized description is a format string whose placeholder receives the server address.
    private static InteractionErrorDescription contextConnectionErrorDescription(String serverAddress)
      {
        Context context = APApplication.getContext();
        return new InteractionErrorDescription(
          context.getString(R.string.cannot_connect_to_server),
          String.format(context.getString(R.string.cannot_connect_to_server_context_description), serverAddress),
          false);
      }

    private static InteractionErrorDescription connectionErrorDescription(RetrofitError e)
      {
        Context context = APApplication.getContext();

        // A timeout is recognized in four forms: a SocketTimeoutException cause; a
        // ConnectException whose message contains ETIMEDOUT; an InterruptedIOException when the
        // error message is exactly "timeout"; or an SSLException when the message contains "timed
        // out". This check must run before the general SSLException check below, or SSL timeouts
        // would be reported as certificate errors.
        if (e.getCause() instanceof SocketTimeoutException ||
          (e.getCause() instanceof ConnectException && e.getCause().getMessage() != null &&
            e.getCause().getMessage().contains("ETIMEDOUT")) ||
          (e.getCause() instanceof InterruptedIOException && "timeout".equals(e.getMessage())) ||
          (e.getCause() instanceof SSLException && e.getMessage() != null && e.getMessage().contains("timed out")))
          {
            return new InteractionErrorDescription(context.getString(R.string.request_timed_out),
              context.getString(R.string.request_timed_out_description), false);
          }

        // Any SSL failure that is not a timeout is reported as a certificate problem.
        if (e.getCause() instanceof SSLException)
          {
            return new InteractionErrorDescription(context.getString(R.string.cannot_connect_to_server),
              context.getString(R.string.ssl_certificate_error_description), false);
          }

        // ConnectException is a SocketException, so a ConnectException without ETIMEDOUT lands
        // here too, with an empty title and a generic cannot-connect description.
        if (e.getCause() instanceof UnknownHostException ||
          e.getCause() instanceof SocketException)
          {
            return new InteractionErrorDescription("",
              context.getString(R.string.cannot_connect_to_server_description), false);
          }

        // Other network causes, such as a plain IOException, are treated as unexpected.
        return unexpectedErrorDescription();
      }
  }
