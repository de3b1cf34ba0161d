/*
 * Keeps a list of text views and, on clearFocus, hides the soft keyboard for each one and removes
 * its focus.
 */
package com.obtavio.actiplans.android.common;

import android.content.Context;
import android.widget.TextView;

import com.obtavio.actiplans.android.util.KeyboardUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*
 * Delegate class for clearing focus from TextView. 
 * When focus is cleared keyboard is hiding.
 */
public class ClearFocusDelegate {
	private Context context;
	List<TextView> textViews;
	
	public ClearFocusDelegate(Context context, TextView... views){
		this.context = context;
		// The list from Arrays.asList is fixed-size, so it is copied into an ArrayList that
		// addView can grow.
		textViews = new ArrayList<TextView>(Arrays.asList(views));
	}
	
	public void clearFocus(){
		for (TextView textView : textViews) {
			KeyboardUtil.hideKeyboard(context, textView.getWindowToken());
			textView.clearFocus();
		}
	}
	
	public void addView(TextView view){
		textViews.add(view);
	}
}
