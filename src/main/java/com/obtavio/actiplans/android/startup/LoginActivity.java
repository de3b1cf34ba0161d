package com.obtavio.actiplans.android.startup;

import android.content.Intent;

import com.obtavio.actiplans.android.R;

/**
 * The account screen of the first sign-in, started for a result by StartActivity.
 */
public class LoginActivity extends AccountActivity {

    @Override
    protected int getContentView() {
        return R.layout.activity_account;
    }

    /**
     * StartActivity goes on to the tips only on RESULT_OK; a sign-in that changed the stored
     * account is still a successful sign-in there.
     */
    @Override
    protected void backWithDataAndResult(Intent data, int resultCode) {
        super.backWithDataAndResult(data,
                resultCode == RESULT_USER_OR_SERVER_CHANGED ? RESULT_OK : resultCode);
    }
}
