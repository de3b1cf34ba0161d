/*
 * Hosts the tip pager: a ViewPager filled by TipsPagerAdapter, a skip button that opens
 * MainActivity and finishes, and a page listener. On each selected page the listener writes the
 * one-based page number and total into numericIndicatorPage and checks the matching indicator
 * radio button. handleCrashReportComplete is overridden with an empty body.
 */
package com.obtavio.actiplans.android.startup.tips;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obtavio.actiplans.android.MainActivity;
import com.obtavio.actiplans.android.R;
import com.obtavio.actiplans.android.common.APBaseActivity;

public class TipsActivity extends APBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tips);
        Button skip = (Button) findViewById(R.id.skip);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TipsActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // Declared final so the anonymous page listener can update it.
        final TextView numericIndicatorPage = (TextView) findViewById(R.id.numericIndicatorPage);
        ViewPager viewPager = (ViewPager) findViewById(R.id.tips_pager);
        viewPager.setAdapter(new TipsPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int page) {
                // Pages are zero-based, so page 2 is shown as 3 out of COUNT_PAGE_TIPS, which is
                // 4.
                numericIndicatorPage.setText(String.format(getString(R.string.numeric_indicator_page),
                        page + 1, TipsPagerAdapter.COUNT_PAGE_TIPS));
                // The four indicators are looked up again on every page change and not cached.
                RadioButton indicatorButton1 = (RadioButton) findViewById(R.id.indicator1);
                RadioButton indicatorButton2 = (RadioButton) findViewById(R.id.indicator2);
                RadioButton indicatorButton3 = (RadioButton) findViewById(R.id.indicator3);
                RadioButton indicatorButton4 = (RadioButton) findViewById(R.id.indicator4);
                // Cases 0 to 3 match the four adapter pages; any other page checks no indicator.
                switch (page) {
                    case 0:
                        indicatorButton1.setChecked(true);
                        break;
                    case 1:
                        indicatorButton2.setChecked(true);
                        break;
                    case 2:
                        indicatorButton3.setChecked(true);
                        break;
                    case 3:
                        indicatorButton4.setChecked(true);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void handleCrashReportComplete() {

    }
}
