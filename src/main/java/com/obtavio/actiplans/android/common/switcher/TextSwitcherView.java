/*
 * A frame layout holding a title text, previous and next image buttons, and a clickable title
 * container. All of them are looked up by id once inflation finishes. The title string is also
 * kept in a field, so it can be saved and restored independently of the text view. Saved state is
 * a Bundle that nests the framework's own state under VIEW_STATE beside the title, and subclasses
 * cast the state to Bundle relying on that shape.
 */
package com.obtavio.actiplans.android.common.switcher;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obtavio.actiplans.android.R;

public class TextSwitcherView extends FrameLayout {
    public static final String TITLE = "title";
    public static final String VIEW_STATE = "view_state";

    /**
     * Kept separately from the text view, so setText before inflation still records the value for
     * saving.
     */
    protected String mText;
    protected TextView mTitleTextView;
    protected ImageButton mPrevious;
    protected ImageButton mNext;
    private ViewGroup mTitleContainer;

    public TextSwitcherView(Context context) {
        this(context, null);
    }

    public TextSwitcherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitleTextView = (TextView) findViewById(R.id.switcher_title);
        mPrevious = (ImageButton) findViewById(R.id.switcher_previous);
        mNext = (ImageButton) findViewById(R.id.switcher_next);
        // Container that receives title clicks; it stays null until inflation completes.
        mTitleContainer = (ViewGroup) findViewById(R.id.title);
    }

    public void setText(String text) {
        mText = text;

        if (mTitleTextView != null) {
            mTitleTextView.setText(text);
        }
    }

    public ImageButton getPrevious() {
        return mPrevious;
    }

    public ImageButton getNext() {
        return mNext;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Wrapping the framework state lets subclasses add their own keys to the same Bundle.
        Bundle bundle = new Bundle();
        bundle.putParcelable(VIEW_STATE, super.onSaveInstanceState());
        bundle.putString(TITLE, mText);
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Assumes the state was produced by onSaveInstanceState above; any other Parcelable type
        // fails this cast.
        Bundle bundle = (Bundle) state;
        Parcelable viewState = bundle.getParcelable(VIEW_STATE);
        super.onRestoreInstanceState(viewState);
        String title = bundle.getString(TITLE);
        setText(title);
    }

    /**
     * Must be called after onFinishInflate, because mTitleContainer is only assigned there.
     */
    public void setTitleOnClickListener(View.OnClickListener listener) {
        mTitleContainer.setOnClickListener(listener);
    }
}
