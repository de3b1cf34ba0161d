package com.obtavio.actiplans.android.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obtavio.actiplans.android.R;
import com.obtavio.actiplans.android.startup.AccountActivity;
import com.obtavio.actiplans.mobilecore.LicensesManager;
import com.obtavio.actiplans.mobilecore.model.LicensingInfo;
import com.obtavio.actiplans.mobilecore.util.StringUtil;

/**
 * The account screen of a signed-in user, started for a result by MainActivity, with the
 * server's licence info below the account fields.
 */
public class SettingsActivity extends AccountActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final TextView usersView = (TextView) findViewById(R.id.licence_users);
        final TextView excessView = (TextView) findViewById(R.id.licence_excess);
        LicensesManager.requestLicensingInfo(new LicensesManager.RequestInfoListener() {
            @Override
            public void onSuccess(LicensingInfo licensingInfo, int accountsExcess) {
                usersView.setText(StringUtil.numOfUsersString(licensingInfo.licenses.get(0).usersCount));
                usersView.setVisibility(View.VISIBLE);
                if (accountsExcess > 0) {
                    excessView.setText(getString(R.string.accounts_excess, accountsExcess));
                    excessView.setVisibility(View.VISIBLE);
                }
            }

            /** The licence lines stay hidden; LicensesManager has stored what a refusal means. */
            @Override
            public void onError(Exception exception) {
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_settings;
    }
}
