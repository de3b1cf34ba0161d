/*
 * Base fragment for one page of a pager. It inflates the subclass layout and wires the switcher's
 * next and previous arrows to an optional NavigationArrows callback. It tags its root view with
 * the page number given to init, and that number survives recreation through the saved state
 * bundle. While the fragment lives, a global layout listener on the activity content view turns
 * soft keyboard visibility changes into onKeyboardOpen and onKeyboardClose calls. onDestroy
 * removes that listener.
 */
package com.obtavio.actiplans.android.common;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.obtavio.actiplans.android.R;
import com.obtavio.actiplans.android.common.switcher.TextSwitcherView;
import com.obtavio.actiplans.android.static_names.SavedInstanceName;
import com.obtavio.actiplans.android.util.KeyboardUtil;

/*
 * This is base fragment for working with Pager
 */

public abstract class BasePagerFragment extends Fragment {

	/**
	 * Becomes true once a view has been created.
	 */
	protected boolean mInstantiated = false;
	protected TextSwitcherView mSwitcher;
	protected NavigationArrows mNavArrows;
	
	// page number, set as the tag of the fragment's view
	private String tag;
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
	private boolean isKeyboardOpened = false;
	
	protected abstract int getLayout();

	/**
	 * Must run before onViewCreated, or the view is tagged with null.
	 */
	protected void init(int pagePosition) {
		tag = String.format("%d", pagePosition);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInstantiated = true;
		View view = inflater.inflate(getLayout(), container, false);

		// The subclass layout must contain a TextSwitcherView with id switcher, or the listener
		// setup below fails.
		mSwitcher = (TextSwitcherView) view.findViewById(R.id.switcher);
		// link arrows with listeners
		mSwitcher.getNext().setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dispatchNextArrow();
				}
			}
		);
		mSwitcher.getPrevious().setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dispatchPrevArrow();
				}
			}
		);
		return view;
	}

	public void setNavArrows(NavigationArrows navArrows) {
		mNavArrows = navArrows;
	}

	private void dispatchNextArrow() {
		if (mNavArrows != null) {
			mNavArrows.onNext();
		}
	}

	private void dispatchPrevArrow() {
		if (mNavArrows != null) {
			mNavArrows.onPrev();
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.setTag(tag);
		
		//When the soft keyboard is opened or closed we call callbacks - onKeyboardOpen and onKeyboardClose
		layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		     @Override
		     public void onGlobalLayout() {
		    	 if (KeyboardUtil.isSoftKeyboardVisible(getActivity())){
		    		 // Global layout events repeat while the keyboard stays open, so
		    		 // isKeyboardOpened makes each callback fire once per transition; r receives
		    		 // the window's visible frame at that moment.
		    		 if (!isKeyboardOpened){
		    			Rect r = new Rect();
		    			getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
		    							 
		    			onKeyboardOpen(r);
		    			isKeyboardOpened = true;
		    		 }
		    	 } else if (isKeyboardOpened){
		    		 onKeyboardClose();
		    		 isKeyboardOpened = false;
		    	 }
		     }
		};
		getActivity().findViewById(android.R.id.content).getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	}
	
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		if (savedInstanceState != null){
			// A saved tag replaces the value from init, so a recreated fragment keeps its page
			// number on its view.
			tag = savedInstanceState.getString(SavedInstanceName.tag);
		}
		View view = getView();
		
		if (view != null)
			view.setTag(tag);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(SavedInstanceName.tag, tag);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// removeOnGlobalLayoutListener exists from API 16; older versions only have
		// removeGlobalOnLayoutListener.
		if (Build.VERSION.SDK_INT > 15) {
			getActivity().findViewById(android.R.id.content).getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
		} else {
			getActivity().findViewById(android.R.id.content).getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
		}
	}
	
	/**
	 * Empty hooks for subclasses to override.
	 */
	protected void onKeyboardOpen(Rect r){
		
	}
	
	protected void onKeyboardClose(){
		
	}
	
	public static interface NavigationArrows {
		void onNext();
		void onPrev();
	}
}
