/*
 * Horizontal row of equal-width tab headers with thin vertical separators, of which exactly one is
 * checked. init builds a header per name, checks the one at selectedPos and routes header clicks
 * into setSelectedItem. That method moves the check mark and reports the index through
 * TabControlListener. init must run before setSelectedItem, and the names list must not be empty.
 */
package com.obtavio.actiplans.android.edit_leave.blocks.tabs_control;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.obtavio.actiplans.android.APApplication;
import com.obtavio.actiplans.android.R;
import com.obtavio.actiplans.android.util.SizeUtil;

import java.util.ArrayList;
import java.util.List;

public class TabsControl extends LinearLayout {

    private List<TabHeader> tabHeaders;
    /**
     * Index of the checked tab; 0 by default, so the first tab is checked when init builds the
     * headers.
     */
    private int selectedPos = 0;
    private TabControlListener listener;

    public TabsControl(Context context) {
        super(context);
    }

    public TabsControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabsControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TabsControl(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void init(List<String> tabsNames, TabControlListener l) {

        listener = l;
        setOrientation(LinearLayout.HORIZONTAL);
        tabHeaders = new ArrayList<>();

        // Each header gets its position as its number, so header clicks map directly onto indices
        // of tabHeaders.
        for (int i = 0; i < tabsNames.size(); i++) {
            TabHeader title = new TabHeader(getContext());
            title.init(i, tabsNames.get(i), new TabHeader.TabHeaderClickListener() {
                @Override
                public void clicked(int number) {
                    setSelectedItem(number);
                }
            });

            // Zero width with weight 1 gives every tab an equal share of the row, whatever its
            // text length.
            LayoutParams titleParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
            title.setLayoutParams(titleParams);

            addView(title);
            tabHeaders.add(title);

            // Separators go only between tabs, so n tabs get n-1 separators, each 1 dp wide with
            // 10 dp trimmed off the top and bottom.
            if (i < tabsNames.size() - 1)  {
                LinearLayout separator;

                LayoutInflater inflater = LayoutInflater.from(getContext());
                separator = (LinearLayout) inflater.inflate(R.layout.separator_vertical, null, false);
                LayoutParams separatorParams = new LayoutParams(SizeUtil.dpToPx(1, getContext()), LayoutParams.MATCH_PARENT);
                separatorParams.setMargins(0, SizeUtil.dpToPx(10, getContext()), 0, SizeUtil.dpToPx(10, getContext()));
                separator.setLayoutParams(separatorParams);
                addView(separator);
            }
        }

        // Throws for an empty list, because index 0 does not exist.
        tabHeaders.get(selectedPos).setChecked(true);
        setBackgroundColor(APApplication.getColorFromResourceId(R.color.white));
    }

    public int getSelectedItem() {
        return selectedPos;
    }

    /**
     * Unchecks the old tab before checking the new one. Choosing the current tab again leaves it
     * checked and still calls pageSelected. pos must be a valid index, and the listener is called
     * without a null check.
     */
    public void setSelectedItem(int pos) {
        tabHeaders.get(selectedPos).setChecked(false);
        tabHeaders.get(pos).setChecked(true);
        selectedPos = pos;

        listener.pageSelected(selectedPos);
    }

    public interface TabControlListener {
        void pageSelected(int number);
    }

}
