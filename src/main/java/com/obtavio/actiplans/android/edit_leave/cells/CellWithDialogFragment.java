/*
 * Base for cells that show a title and a value text and edit the value in a dialog. init binds
 * both TextViews and shows the undefined placeholder. Subclasses supply the value text, the empty
 * text, the cancel behaviour and the cancel button label through the abstract hooks.
 */
package com.obtavio.actiplans.android.edit_leave.cells;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obtavio.actiplans.android.APApplication;
import com.obtavio.actiplans.android.R;
import com.obtavio.actiplans.android.common.BaseDialogFragment;
import com.obtavio.actiplans.android.common.BaseRelativeLayoutClickableCell;
import com.obtavio.actiplans.android.common.ClearFocusDelegate;

public abstract class CellWithDialogFragment extends BaseRelativeLayoutClickableCell {
    protected TextView valueText;
    protected TextView title;

    /**
     * Writes only the subclass's empty text; subclasses clear their stored value and call this
     * first. It needs init to have bound valueText.
     */
    public void clear() {
        valueText.setText(getDefaultValueText());
    }

    public CellWithDialogFragment(Context context) {
        super(context);
    }

    public CellWithDialogFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CellWithDialogFragment(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CellWithDialogFragment(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    protected void init(String titleText, ClearFocusDelegate clearFocusDelegate) {
        // The views are looked up in this cell's own layout, so that layout must contain R.id.time
        // and R.id.title.
        super.init(clearFocusDelegate);

        valueText = (TextView) findViewById(R.id.time);
        valueText.setText(APApplication.getContext().getString(R.string.undefined));

        title = (TextView) findViewById(R.id.title);
        title.setText(titleText);
    }

    protected abstract String getValueText();
    protected abstract String getDefaultValueText();

    protected abstract void onCancel();
    protected abstract void setCancelButtonTitle(BaseDialogFragment dialogFragment);
}
