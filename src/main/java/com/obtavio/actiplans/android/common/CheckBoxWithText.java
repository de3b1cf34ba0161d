/*
 * Horizontal row of a text label and a check box that acts as one control. Tapping anywhere in the
 * row toggles the box. The label text comes from the text XML attribute or from setText. Only the
 * attribute-set constructor exists, so the view is built by inflating it from a layout.
 */
package com.obtavio.actiplans.android.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtavio.actiplans.android.R;

public class CheckBoxWithText extends LinearLayout {
    private TextView mLabel; 
    private CheckBox mCheckBox;
    
    public CheckBoxWithText(final Context context, AttributeSet attrs) {
        super(context, attrs);
        
        setOrientation(HORIZONTAL);
        
        mLabel = new TextView(context);
        // Width 0 with weight 4 gives the label the space the check box leaves free.
        mLabel.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 4));
        // Both children copy the row's pressed and focused state, so the whole row highlights
        // together.
        mLabel.setDuplicateParentStateEnabled(true);
        // The dimension is already in pixels, so the size is set in px units to avoid scaling it
        // again.
        mLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.font_size_2));
        mLabel.setTypeface(Typeface.create(context.getString(R.string.font_light), Typeface.NORMAL));
        
        mCheckBox = new CheckBox(context);
        mCheckBox.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mCheckBox.setDuplicateParentStateEnabled(true);
        
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.CheckBoxWithText);
        // Only the text attribute is read, as the label text.
        for (int i = 0; i < a.length(); ++i) {
            switch (a.getIndex(i)) {
            case R.styleable.CheckBoxWithText_text:
                mLabel.setText(a.getString(i));
                break;
            }
        }
        // recycle hands the TypedArray back for reuse, so it must not be read after this.
        a.recycle();
        
        // The row takes the clicks, and each click flips the check box.
        setClickable(true);
        setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mCheckBox.toggle();  
            }
        });
        
        addView(mLabel);
        addView(mCheckBox);
    }
    
    public boolean isChecked() {
        return mCheckBox.isChecked();       
    }
    
    public void setChecked(boolean isChecked) {
        mCheckBox.setChecked(isChecked);        
    }
    
    public void setText(String text) {
        mLabel.setText(text);      
    }
}
