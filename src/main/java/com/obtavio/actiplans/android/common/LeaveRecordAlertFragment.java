package com.obtavio.actiplans.android.common;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obtavio.actiplans.android.util.SizeUtil;

/**
 * Dialog with a title, which may hold HTML bold markup, over the list of a leave-records adapter
 * (BaseLeaveRecordsAdapter). The adapter's own button rows handle the clicks and dismiss the
 * dialog.
 */
public class LeaveRecordAlertFragment extends BaseDialogFragment {
    private SectionAdapter<?> adapter;

    public void setAdapter(SectionAdapter<?> adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    /**
     * Runs once show()'s transaction executes, so a title set just after show() is read here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView titleView = new TextView(context);
        int padding = SizeUtil.dpToPx(16, context);
        titleView.setPadding(padding, padding, padding, padding);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(Html.fromHtml(title));
        layout.addView(titleView);

        // The rows draw their own card backgrounds.
        ListView listView = new ListView(context);
        listView.setDivider(null);
        listView.setAdapter(adapter);
        layout.addView(listView);
        return layout;
    }
}
