/*
 * A fragment that draws an ordering bar with three order buttons (name, leave type, leave status)
 * and a settings button. On view creation it reads the persisted sort field and direction from
 * interface settings storage and highlights the matching button. A click on an order button sets
 * the field by the button's id, reads the direction back from that button, saves both to storage
 * and only then notifies the ActionListener. The settings button only forwards to
 * ActionSettingsStart. Both listeners are optional and are skipped when unset.
 */
package com.obtavio.actiplans.android.dayinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.obtavio.actiplans.android.R;
import com.obtavio.actiplans.mobilecore.Core;
import com.obtavio.actiplans.mobilecore.LeaveManager;
import com.obtavio.actiplans.mobilecore.model.InterfaceSettingsData;

public class APActionBarFragment extends Fragment {

	private ImageButton mSettings;

	private OrderButton mOrderByName;
	private OrderButton mOrderByType;
	private OrderButton mOrderByStatus;
	/**
	 * Default ordering, used when no interface settings are stored.
	 */
	private LeaveManager.OrderBy mOrderBy = LeaveManager.OrderBy.USER;
	private boolean mDescending = false;
	private ActionListener mActionListener;
	private ActionSettingsStart mActionSettingsStart;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.action_bar_ap_ordering, container, false);
		mSettings = (ImageButton) v.findViewById(R.id.button_settings);
		mOrderByName = (OrderButton)v.findViewById(R.id.button_order_by_name);
		mOrderByType = (OrderButton)v.findViewById(R.id.button_order_by_type);
		mOrderByStatus = (OrderButton)v.findViewById(R.id.button_order_by_status);

		// screenWidthDp is in density-independent pixels. A width of 360 gets the full titles,
		// while 330 or less, for example 320, gets the short titles.
		int screenWidth = getActivity().getResources().getConfiguration().screenWidthDp;
        if (screenWidth > 330) {
            mOrderByName.setTitle(getString(R.string.order_by_name));
            mOrderByType.setTitle(getString(R.string.order_by_type));
            mOrderByStatus.setTitle(getString(R.string.order_by_status));
        } else {
            mOrderByName.setTitle(getString(R.string.order_by_name_short));
            mOrderByType.setTitle(getString(R.string.order_by_type_short));
            mOrderByStatus.setTitle(getString(R.string.order_by_status_short));
        }
		InterfaceSettingsData settings = Core.getStorage().getInterfaceSettingsStorage().getObject();
		// With stored settings, the saved field is highlighted using the saved direction. Without
		// them, the default USER button is highlighted and the direction is taken from the button.
		if (settings != null) {
			mOrderBy = settings.sortType;
			mDescending = settings.isDescending;
			setOrderButtonActivated(mDescending);
		} else {
			setOrderButtonActivated();
		}

		// One listener is shared by all three order buttons; the view id decides which field is
		// selected.
		View.OnClickListener l = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OrderButton b = (OrderButton)v;
				switch (b.getId()) {
					case R.id.button_order_by_name:
						mOrderBy = LeaveManager.OrderBy.USER;
						setButtonNameActivated();
						break;
					case R.id.button_order_by_type:
						mOrderBy = LeaveManager.OrderBy.LEAVE_TYPE;
						setButtonTypeActivated();
						break;
					case R.id.button_order_by_status:
						mOrderBy = LeaveManager.OrderBy.LEAVE_STATUS;
						setButtonStatusActivated();
						break;
					default:
						mOrderBy = LeaveManager.OrderBy.USER;
						break;
				}
				// The direction is read from the clicked button after it has been activated, so
				// the button's own state decides ascending or descending.
				mDescending = b.isDescending();
				// Settings are fetched fresh and both sort fields are overwritten before saving.
				// This happens before dispatch, so a listener that reads storage sees the new
				// order.
				InterfaceSettingsData settings = Core.getStorage().getInterfaceSettingsStorage().getObject();
				settings.sortType = mOrderBy;
				settings.isDescending = mDescending;
				Core.getStorage().getInterfaceSettingsStorage().saveObject(settings);
				dispatchSelectOrder(mOrderBy, mDescending);
			}
		};

		mOrderByName.setOnClickListener(l);
		mOrderByType.setOnClickListener(l);
		mOrderByStatus.setOnClickListener(l);
		mSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionSettingsStart != null) {
                    mActionSettingsStart.settingsStart();
                }
            }
        });
		return v;
	}

	public void setActionListener(ActionListener actionListener) {
		this.mActionListener = actionListener;
	}

	public void setActionSettingsStart(ActionSettingsStart actionSettingsStart) {
		this.mActionSettingsStart = actionSettingsStart;
	}

	/**
	 * Reflects the last stored or clicked ordering, or USER and ascending before any settings
	 * exist.
	 */
	public LeaveManager.OrderBy getOrderBy(){
		return mOrderBy;
	}

	public boolean isDescending(){
		return mDescending;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * This variant is used when nothing is stored. It highlights the button for mOrderBy and
	 * copies that button's direction into mDescending.
	 */
	private void setOrderButtonActivated(){
		switch (mOrderBy){
			case USER:
				setButtonNameActivated();
				mDescending = mOrderByName.isDescending();
				break;
			case LEAVE_TYPE:
				setButtonTypeActivated();
				mDescending = mOrderByType.isDescending();
				break;
			case LEAVE_STATUS:
				setButtonStatusActivated();
				mDescending = mOrderByStatus.isDescending();
				break;
		}
	}

	/**
	 * Passes the stored direction to the button, then reads it back, so mDescending always matches
	 * what the button shows.
	 */
	private void setOrderButtonActivated(boolean descending){
		switch (mOrderBy){
			case USER:
				setButtonNameActivated(descending);
				mDescending = mOrderByName.isDescending();
				break;
			case LEAVE_TYPE:
				setButtonTypeActivated(descending);
				mDescending = mOrderByType.isDescending();
				break;
			case LEAVE_STATUS:
				setButtonStatusActivated(descending);
				mDescending = mOrderByStatus.isDescending();
				break;
		}
	}

	/**
	 * Each activate helper leaves exactly one order button active and turns off the other two.
	 */
	private void setButtonNameActivated(boolean descending) {
		mOrderByName.setActivated(true, descending);
		mOrderByType.setActivated(false);
		mOrderByStatus.setActivated(false);
	}

	private void setButtonTypeActivated(boolean descending) {
		mOrderByType.setActivated(true, descending);
		mOrderByName.setActivated(false);
		mOrderByStatus.setActivated(false);
	}

	private void setButtonStatusActivated(boolean descending) {
		mOrderByStatus.setActivated(true, descending);
		mOrderByName.setActivated(false);
		mOrderByType.setActivated(false);
	}

	/**
	 * These variants pass no direction and leave it to the button's own state.
	 */
	private void setButtonNameActivated() {
		mOrderByName.setActivated(true);
		mOrderByType.setActivated(false);
		mOrderByStatus.setActivated(false);
	}

	private void setButtonTypeActivated() {
		mOrderByType.setActivated(true);
		mOrderByName.setActivated(false);
		mOrderByStatus.setActivated(false);
	}

	private void setButtonStatusActivated() {
		mOrderByStatus.setActivated(true);
		mOrderByName.setActivated(false);
		mOrderByType.setActivated(false);
	}

	/**
	 * Does nothing when no ActionListener has been set.
	 */
	private void dispatchSelectOrder(LeaveManager.OrderBy sortType, boolean isDescending) {
		if (mActionListener != null) {
			mActionListener.onSelectOrder(sortType, isDescending);
		}
	}

	public interface ActionListener {
		void onSelectOrder(LeaveManager.OrderBy sortType, boolean isDescending);
	}

	public interface ActionSettingsStart {
		void settingsStart();
	}
}
