/*
 * A sort-order toggle: a white title with an arrow laid out to its right, where the arrow shows
 * only while activated and its image follows the descending flag. The title comes from the
 * OrderButton title attribute or setTitle. setActivated(boolean) flips the direction when an
 * already activated button is activated again, while the two-argument form sets both directly. The
 * direction survives state saving through a Bundle that also carries the superclass state.
 */
package com.obtavio.actiplans.android.dayinfo;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtavio.actiplans.android.R;

public class OrderButton extends RelativeLayout {

    private static final String SAVED_STATE_VIEW_STATE = "view_state";
    private static final String SAVED_STATE_IS_DESCENDING = "is_descending";

    private TextView mTitle;
    private ImageView mArrow;

    private boolean mDescending;

    public OrderButton(Context context){
       this(context, null);
    }

    public OrderButton(Context context, AttributeSet attrs){
        super(context, attrs);

        // Only the title attribute is read; iterating getIndexCount visits only attributes
        // actually set, so a missing title leaves the empty string.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OrderButton);
        String title = "";

        for (int i = 0; i < a.getIndexCount(); ++i) {
            int attr = a.getIndex(i);
            switch (attr)
            {
                // title attribute
                case R.styleable.OrderButton_title:
                    title = a.getString(attr);
                    break;
            }

        }
        a.recycle();

        mTitle = new TextView(context);
        mTitle.setId(R.id.order_btn_title);
        mTitle.setText(title);
        mTitle.setTextColor(Color.WHITE);
        // Unit is PX because getDimensionPixelSize has already converted the dimension to pixels.
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.font_size_3));
        mTitle.setTypeface(Typeface.create(context.getString(R.string.font_light), Typeface.NORMAL));
        LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        mTitle.setLayoutParams(titleLp);
        addView(mTitle);

        mArrow = new ImageView(context);
        mArrow.setId(R.id.order_btn_arrow);
        mArrow.setImageResource(R.drawable.sort_down);
        LayoutParams arrowLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        arrowLp.setMargins(context.getResources().getDimensionPixelSize(R.dimen.margin_order_button), 0, 0, 0);
        // RIGHT_OF refers to the title by id, which is why the title's id is set before it is
        // added.
        arrowLp.addRule(RelativeLayout.RIGHT_OF, R.id.order_btn_title);
        arrowLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        mArrow.setLayoutParams(arrowLp);
        addView(mArrow);
    }

    public void setTitle(String title){
        mTitle.setText(title);
    }

    public boolean isDescending(){
        return mDescending;
    }

    public void setActivated(boolean activated, boolean descending){
        this.mDescending = descending;

        super.setActivated(activated);

        // The image is updated even when deactivating, so it is already right when the arrow is
        // shown again.
        setArrow();

        if(activated) {
            mArrow.setVisibility(View.VISIBLE);
        } else{
            // INVISIBLE rather than GONE keeps the arrow's space in the layout.
            mArrow.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Example: an inactive ascending button activated once stays ascending and shows sort_down;
     * activated again it becomes descending and shows sort_up.
     */
    @Override
    public void setActivated(boolean activated) {
        // activating an already activated button toggles the order, otherwise the order is kept
        setActivated(activated, (activated && isActivated() ? !mDescending : mDescending));
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The superclass state is nested under its own key; onRestoreInstanceState casts the
        // incoming state to Bundle, so it expects exactly this structure.
        bundle.putParcelable(SAVED_STATE_VIEW_STATE, super.onSaveInstanceState());
        bundle.putBoolean(SAVED_STATE_IS_DESCENDING, mDescending);
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = (Bundle)state;
        super.onRestoreInstanceState(bundle.getParcelable(SAVED_STATE_VIEW_STATE));
        // Falls back to ascending when the key is absent; only the arrow image is refreshed, and
        // visibility is left unchanged.
        mDescending = bundle.getBoolean(SAVED_STATE_IS_DESCENDING, false);
        setArrow();
    }

    private void setArrow(){
        // Descending shows sort_up and ascending shows sort_down.
        if(mDescending){
            mArrow.setImageResource(R.drawable.sort_up);
        } else{
            mArrow.setImageResource(R.drawable.sort_down);
        }
    }

}
