/*
 * RelativeLayout cell that runs its click listener and then asks an optional ClearFocusDelegate to
 * drop focus and hide the keyboard. It also stores a parent cell for the BaseCell interface.
 */
package com.obtavio.actiplans.android.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class BaseRelativeLayoutClickableCell extends RelativeLayout implements BaseCell{
	private ClearFocusDelegate clearFocusDelegate;
	private View parentCell;
	
	public BaseRelativeLayoutClickableCell(Context context) {
		super(context);
	}

	public BaseRelativeLayoutClickableCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseRelativeLayoutClickableCell(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@TargetApi(21)
	public BaseRelativeLayoutClickableCell(Context context, AttributeSet attrs,
			int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}
	
	
	/**
	 * Optional; without a delegate, clicks only run the listener.
	 */
	public void init(ClearFocusDelegate delegate){
		clearFocusDelegate = delegate;
	}
	
	@Override
	public void setOnClickListener(final View.OnClickListener listener){
		// The wrapper is installed even for a null listener, so the cell stays clickable and still
		// clears focus. The listener always runs before focus is cleared.
		super.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null){
					listener.onClick(v);
				}
					
				if (clearFocusDelegate != null){
					clearFocusDelegate.clearFocus();
				}
			}
		});
	}
	

	@Override
	public void setParentCell(View parentCell){
		this.parentCell = parentCell;
	}

	@Override
	public View getParentCell() {
		return parentCell;
	}
}
