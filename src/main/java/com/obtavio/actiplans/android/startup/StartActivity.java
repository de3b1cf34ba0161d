/*
 * Runs the launch flow: it installs the error receiver, restores the login-transition flag and
 * then waits for handleCrashReportComplete, which alone calls continueStartup. If no account
 * settings object is stored, it shows the start screen, scales the desk image to the screen width
 * and wires the "already user" button to LoginActivity. Otherwise it opens TipsActivity or
 * MainActivity and finishes itself. mTransitionLoginOrRegistration is set when login is launched,
 * cleared by onActivityResult and kept in the saved state, so recreation while login is showing
 * still ends at the tips.
 */
package com.obtavio.actiplans.android.startup;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obtavio.actiplans.android.MainActivity;
import com.obtavio.actiplans.android.R;
import com.obtavio.actiplans.android.common.APBaseActivity;
import com.obtavio.actiplans.android.common.AndroidErrorReceiver;
import com.obtavio.actiplans.android.startup.tips.TipsActivity;
import com.obtavio.actiplans.mobilecore.Core;

/**
 * Initial Activity with that we meet when we start an application.
 */
public class StartActivity extends APBaseActivity {

    /**
     * Request codes for the child screens; onActivityResult clears the transition flag for either
     * of them.
     */
    private static final int REQUEST_LOGIN = 1;
    private static final int REQUEST_REGISTRATION = 2;
    /**
     * Bundle key under which mTransitionLoginOrRegistration survives activity recreation.
     */
    private static final String TRANSITION_LOG_REG_STATE = "transitionLogRegState";

    /**
     * True from launching login until its result arrives; it makes continueStartup choose tips
     * over main once an account exists.
     */
    private boolean mTransitionLoginOrRegistration = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AndroidErrorReceiver.initReceiver();

        // savedInstanceState is null on a fresh launch, so the flag keeps its false default.
        if (savedInstanceState != null) {
            mTransitionLoginOrRegistration = savedInstanceState.getBoolean(TRANSITION_LOG_REG_STATE, false);
        }
        // The flag is restored before super.onCreate, so it already holds its saved value for
        // anything the base class runs during that call.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(TRANSITION_LOG_REG_STATE, mTransitionLoginOrRegistration);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void handleCrashReportComplete() {
        continueStartup();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result from these requests ends the transition, including a cancelled one.
        if (requestCode == REQUEST_LOGIN || requestCode == REQUEST_REGISTRATION) {
            mTransitionLoginOrRegistration = false;
        }
        // Only a successful result moves on to the tips, whichever request produced it.
        if (resultCode == RESULT_OK) {
            startTipsActivity();
        }
    }

    public void onOldUserClicked() {
        startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_LOGIN);
        // The flag is set right after launching, so a save that happens while login is on top
        // stores true.
        mTransitionLoginOrRegistration = true;
    }

    private void continueStartup() {
        // A null settings object sends the user to the start screen; any stored object skips
        // straight to tips or main.
        if (Core.getStorage().getAccountSettingsStorage().getObject() == null) {
            setContentView(R.layout.activity_start);
            final ImageView desk = (ImageView) findViewById(R.id.desk);
            // We need to calculate everything partially in java, as we need to scale the 'desk' to be as wide as 'root',
            // and then we need to make button position relative to the 'desk' size. XML doesn't support relative sizes.
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // The desk size is only known after layout, so the scaling runs in a global layout
            // listener rather than here.
            final View rootView = findViewById(R.id.root);
            // We need full screen width.
            // And we know only 'desk' size. Our 'root' size is empty.
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Worked example: root 1080 px, desk 900x600 gives ratio 1.2 and scale 1.3, so
                    // the desk becomes 1170x780 with a bottom margin of -60. Once the desk is
                    // wider than root this check fails, which keeps later layout passes from
                    // growing it again.
                    if (desk.getWidth() < rootView.getWidth()) {
                        float widthRatio = (float) rootView.getWidth() / desk.getWidth();
                        // This 0.1 is added to the scale factor itself, not applied as 10% of it.
                        double percentScaleIncrease = 0.1;
                        float scale = (float) (widthRatio + percentScaleIncrease);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                (int) (desk.getWidth() * scale), (int)(desk.getHeight() * scale));
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        float percentHeightIncrease = 0.1f;
                        // The negative margin uses the height before scaling and pushes the bottom
                        // tenth of that height below the parent's lower edge.
                        params.setMargins(0, 0, 0, (int) (-desk.getHeight() * percentHeightIncrease));
                        desk.setLayoutParams(params);
                    }
                }
            });
            // init must come after setContentView, because it looks up the button's label child.
            StartScreenButton oldUser = (StartScreenButton) findViewById(R.id.old_user);
            oldUser.init(getString(R.string.already_user));
            oldUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOldUserClicked();
                }
            });
        } else {
            // An account now exists; if it came from a login started here, the tips are shown
            // first.
            if (mTransitionLoginOrRegistration) {
                startTipsActivity();
            } else {
                startMainActivity();
            }
        }
    }

    private void startMainActivity() {
        startActivity(new Intent(StartActivity.this, MainActivity.class));
        // finish removes the start screen, so Back from the next screen does not return to it.
        finish();
    }

    private void startTipsActivity() {
        startActivity(new Intent(StartActivity.this, TipsActivity.class));
        finish();
    }
}
