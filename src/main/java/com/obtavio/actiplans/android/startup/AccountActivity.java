/*
 * Account settings screen that collects a server address, username and password, validates and
 * stores them, then starts a login data request and closes with a result code when it succeeds.
 * apply runs checkFields, trimServerAddress, saveFieldsToSettings and loadDataFromServer in that
 * order, and checkFields or saveFieldsToSettings stops the chain when it fails. The outcome
 * arrives through ObservingService, which the activity subscribes to in onCreate and leaves in
 * onDestroy. handleNotification compares the settings and server info read at startup with the new
 * ones to pick RESULT_OK or RESULT_USER_OR_SERVER_CHANGED. Subclasses supply the layout, which
 * must contain the view ids looked up in onCreate.
 */
package com.obtavio.actiplans.android.startup;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.obtavio.actiplans.android.AndroidErrorReportCreator;
import com.obtavio.actiplans.android.ErrorReporterAlertCreator;
import com.obtavio.actiplans.android.R;
import com.obtavio.actiplans.android.common.APBaseActivity;
import com.obtavio.actiplans.android.common.CustomEditText;
import com.obtavio.actiplans.android.common.Observer;
import com.obtavio.actiplans.android.common.ObservingService;
import com.obtavio.actiplans.android.fcm.FcmManager;
import com.obtavio.actiplans.android.util.AndroidFieldsChecker;
import com.obtavio.actiplans.android.util.KeyboardUtil;
import com.obtavio.actiplans.android.util.Notifications;
import com.obtavio.actiplans.android.util.ProgressDialogUtil;
import com.obtavio.actiplans.mobilecore.Core;
import com.obtavio.actiplans.mobilecore.DataRequestInfo;
import com.obtavio.actiplans.mobilecore.ErrorReportCreator;
import com.obtavio.actiplans.mobilecore.LeaveManager;
import com.obtavio.actiplans.mobilecore.model.AccountSettingsData;
import com.obtavio.actiplans.mobilecore.model.ServerInfo;
import com.obtavio.actiplans.mobilecore.util.FieldsChecker;
import com.obtavio.actiplans.mobilecore.util.FieldsCheckerData;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public abstract class AccountActivity extends APBaseActivity implements Observer {
    /**
     * Result code for a login that changed the server address, context, username, server user id
     * or server UUID; 1 differs from RESULT_OK (-1) and RESULT_CANCELED (0).
     */
    public static final int RESULT_USER_OR_SERVER_CHANGED = 1; 

    protected CustomEditText mServerAddress;
    protected CustomEditText mUsername;
    protected CustomEditText mPassword;
    protected Button mDoneButton;
    protected AccountSettingsData mSettings;
    /**
     * Server info as stored when the screen opened; compared with the stored info after a
     * successful login.
     */
    protected ServerInfo mOldServerInfo;
    /**
     * Settings as stored when the screen opened, or null on first setup; isContextChanged and the
     * success handler compare it with mSettings.
     */
    protected AccountSettingsData mOldSettings;
    private ProgressDialog mProgressDialog;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with removeObserver in onDestroy so handleNotification stops receiving events
        // once the activity is gone.
        ObservingService.getService().addObserver(this);

        ActionBar bar = getActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setDisplayShowHomeEnabled(false);
        bar.setDisplayShowTitleEnabled(true);
        bar.setDisplayUseLogoEnabled(false);

        this.setContentView(getContentView());

        mServerAddress = (CustomEditText) findViewById(R.id.server_address);
        mServerAddress.init();
        // Default shown when nothing is stored; the stored address replaces it below.
        mServerAddress.setText(Core.getDefaultServerAddress() + "/");
        mUsername = (CustomEditText) findViewById(R.id.username);
        mUsername.init();
        mPassword = (CustomEditText) findViewById(R.id.password);
        mPassword.init();
        mDoneButton = (Button) findViewById(R.id.btn_account);

        RelativeLayout serverAddrLayout =
            (RelativeLayout) findViewById(R.id.server_address_container);
        serverAddrLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mServerAddress.requestFocus();
                KeyboardUtil.showKeyboard(AccountActivity.this, mServerAddress);
            }
        });

        mSettings = Core.getStorage().getAccountSettingsStorage().getObject();
        mOldServerInfo = Core.getStorage().getServerInfoStorage().getObject();
        if (mSettings != null) {
            // Shows the address and context joined by a slash, reversing the split in
            // saveFieldsToSettings; for example, a stored context app appends /app after the
            // scheme, host and port.
            mServerAddress.setText(mSettings.getServerAddress() + "/"
                    + mSettings.getServerContext());
            mServerAddress.setSelection(mServerAddress.getText().length());
            mUsername.setText(mSettings.getUsername());
            mPassword.setText(mSettings.getPassword());
        }

        // Read from storage a second time; the success handler compares it with mSettings to
        // detect a changed server or user.
        mOldSettings = Core.getStorage().getAccountSettingsStorage().getObject();

        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apply();
            }
        });
    }

    @Override
    protected void handleCrashReportComplete() {
        // Not used in this Activity.
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ObservingService.getService().removeObserver(this);
    }

    protected abstract int getContentView();

    /** Returns with <code>resultCode</code> result. */
    protected void backWithDataAndResult(Intent data, int resultCode) {
        if (data != null) {
            setResult(resultCode, data);
        } else {
            setResult(resultCode);
        }

        finish();
    }

    protected String getTrimmedValue(EditText editText) {
        return editText.getText().toString().trim();
    }

    protected void trimServerAddress() {
        String trimmedAddress = getTrimmedValue(mServerAddress);

        // Writes the trimmed text back so the displayed and parsed values match, with the cursor
        // at the end.
        mServerAddress.setText(trimmedAddress);
        mServerAddress.setSelection(trimmedAddress.length());
    }

    protected boolean checkFields() {
        String serverAddr = getTrimmedValue(mServerAddress);

        // Each entry pairs a field's value with a message and a dismiss callback that refocuses
        // that field; the password is passed untrimmed, the other fields trimmed.
        HashMap<String, FieldsCheckerData> fields = new HashMap<String, FieldsCheckerData>();
        fields.put(mPassword.getText().toString(),
                   new FieldsCheckerData(getString(R.string.enter_password),
                                         new FieldsChecker.FieldsCheckerAlertDismissListener() {
            @Override
            public void onDismiss() {
                TextFieldManager.activateField(AccountActivity.this,
                        mPassword);
            }
        }));

        fields.put(getTrimmedValue(mUsername),
                   new FieldsCheckerData(getString(R.string.enter_username),
                                         new FieldsChecker.FieldsCheckerAlertDismissListener() {
            @Override
            public void onDismiss() {
                TextFieldManager.activateField(AccountActivity.this, mUsername);
            }
        }));

        fields.put(serverAddr,
                   new FieldsCheckerData(getString(R.string.enter_server_address),
                                          new FieldsChecker.FieldsCheckerAlertDismissListener() {
            @Override
            public void onDismiss() {
                TextFieldManager.activateField(AccountActivity.this,
                        mServerAddress);
            }
        }));

        return (new AndroidFieldsChecker(this)).checkIsFilled(fields);
    }

    protected boolean saveFieldsToSettings() {
        URL url = null;
        String serverAddress;
        String serverContext;
        try {
            // truncateUrlPath first strips a trailing login or page path, so a pasted page address
            // still parses to the server root and context.
            url = new URL(truncateUrlPath(getTrimmedValue(mServerAddress)));

            // An empty host, a port above 65535 or a protocol other than http and https all lead
            // to the same incorrect-address alert below.
            if (TextUtils.isEmpty(url.getHost()) || url.getPort() > 65535
                    || !(url.getProtocol().equals("http")
                            ||  url.getProtocol().equals("https"))) {
                throw new MalformedURLException();
            }

            // The address is rebuilt from protocol, host and optional port only; getPort is -1
            // when the text gives no port, so none is appended.
            serverAddress = url.getProtocol() + "://" + url.getHost();
            if (url.getPort() != -1) {
                serverAddress += ":" + url.getPort();
            }

            // The context is the path without its leading slash: path /app gives app, while an
            // empty path or a lone / gives an empty context.
            if (url.getPath().length() > 1) {
                serverContext = url.getPath().substring(1);
            } else {
                serverContext = "";
            }
        } catch (MalformedURLException ex) {
            AndroidFieldsChecker checker = new AndroidFieldsChecker(this);
            checker.showAlert(new FieldsCheckerData(getString(R.string.incorrect_server_address),
                    new FieldsChecker.FieldsCheckerAlertDismissListener() {
                @Override
                public void onDismiss() {
                    TextFieldManager.activateField(AccountActivity.this,
                            mServerAddress);
                }
            }));
            // Returning false stops apply before any settings are saved.
            return false;
        }

        // Settings are created on first setup and otherwise updated in place, then written to
        // storage before the login request starts, so they stay saved even if the request fails.
        if (mSettings == null) {
            mSettings = new AccountSettingsData(serverContext, getTrimmedValue(mUsername),
                            mPassword.getText().toString(), serverAddress);
        } else {
            mSettings.setServerContext(serverContext);
            mSettings.setUsername(getTrimmedValue(mUsername));
            mSettings.setPassword(mPassword.getText().toString());
            mSettings.setServerAddress(serverAddress);
        }

        Core.getStorage().getAccountSettingsStorage().saveObject(mSettings);

        return true;
    }

    protected void apply() {
        hideKeyboard();

        if (checkFields()) {
            // Checked on the untrimmed text after checkFields, so the other fields must be filled
            // too; this input opens the diagnostic report alert instead of logging in.
            if (mServerAddress.getText().toString().equals("\\senddiagreport\\")) {
                ErrorReporterAlertCreator.createReporterAlert(this, "",
                        "Send diagnostic report to app vendor?",
                        (new AndroidErrorReportCreator())
                        .createReportForThrowable(new Throwable("fake"),
                        ErrorReportCreator.ReportType.DIAGNOSTIC), null)
                        .show();
                return;
            }

            trimServerAddress();
            if (saveFieldsToSettings()) {
                if (mSettings != null) {
                    loadDataFromServer();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        backWithDataAndResult(null, RESULT_CANCELED);
    }

    /** The action bar's up button goes back. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * True when there were no stored settings or when the address or context differs; mSettings
     * must be non-null here, which apply ensures before loadDataFromServer.
     */
    private boolean isContextChanged() {
       return mOldSettings == null || !(mOldSettings.getServerAddress().equals(mSettings.getServerAddress())
                && mOldSettings.getServerContext().equals(mSettings.getServerContext()));
    }

    private void loadDataFromServer() {
        // An existing dialog is reused with its message reset, so a repeated login does not stack
        // dialogs.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialogUtil.showProgressDialog(this, getString(R.string.logging_in));
        } else {
            mProgressDialog.setMessage(getString(R.string.logging_in));
        }

        LeaveManager.retrieveAndSaveDayData(this, true, isContextChanged(), mSettings);
    }

    @Override
    public void handleNotification(final String event, Object data) {
        final DataRequestInfo requestInfo = ((DataRequestInfo) data);

        // Ignores notifications without request info and those whose request was started by
        // another initiator.
        if (requestInfo == null || this != requestInfo.requestInitiator.get()) {
            return;
        }

        if (this != requestInfo.requestInitiator.get()) {
            return;
        }

        switch (event) {
            case Notifications.REQUEST_SUCCESS:
                // The work is posted to the UI thread because it dismisses a dialog and finishes
                // the activity.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int resultCode = RESULT_OK;
                        // With no startup settings this check is skipped, and only the server info
                        // check below can change the code.
                        if (mOldSettings != null && (isContextChanged()
                                || !mOldSettings.getUsername().equals(mSettings.getUsername()))) {
                            resultCode = RESULT_USER_OR_SERVER_CHANGED;
                        }
                        // Example: the same address and username, but a different server UUID or
                        // user id in the server info now in storage, still gives
                        // RESULT_USER_OR_SERVER_CHANGED.
                        if (resultCode == RESULT_OK && mOldServerInfo != null) {
                            ServerInfo serverInfo = Core.getStorage().getServerInfoStorage().getObject();
                            if (mOldServerInfo.userId != serverInfo.userId
                                    || !mOldServerInfo.serverUUID.equals(serverInfo.serverUUID)) {
                                resultCode = RESULT_USER_OR_SERVER_CHANGED;
                            }
                        }

                        dismissProgressDialog();
                        Core.getStorage().getAccountSettingsStorage().saveObject(mSettings);
                        // The messaging token is regenerated only when Play Services is available.
                        if (FcmManager.checkPlayServices(AccountActivity.this)) {
                            FcmManager.regenerateToken();
                        }
                        backWithDataAndResult(null, resultCode);
                    }
                });

                break;

            case Notifications.REQUEST_FAILED:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure only the dialog closes; the screen stays open with the
                        // entered values.
                        dismissProgressDialog();
                    }
                });

                break;

            default:
                break;
        }
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            try {
                // dismiss throws IllegalArgumentException when the dialog's window is no longer
                // attached; the finally block clears the field either way, so the next login
                // creates a new dialog.
                mProgressDialog.dismiss();
            } catch (IllegalArgumentException ex) {
                if (Core.isDebugBuild()) {
                    Core.log("Can't dismiss detached dialog.");
                }
            } finally {
                mProgressDialog = null;
            }
        }
    }

    private String truncateUrlPath(String originalUrl) {
        // Example paths: /app/login.do?x=1 and /app/leave/list.do both become /app; the second
        // pattern only matches two lowercase or underscore segments before .do.
        return originalUrl.replaceFirst("/login\\.do.*$", "").replaceFirst("/[a-z_]+/[a-z_]+\\.do.*$", "");
    }
}
