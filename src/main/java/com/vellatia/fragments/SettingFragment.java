/*
 * Shows the settings page. It inflates one of two layouts according to MainActivity.isRightHand
 * and stores the save, cancel and hand buttons and the width and height radio groups in
 * MainActivity statics. Once the activity exists, it tells the host which layout (0 or 1) is shown
 * and restores the stored width and height choices by checking the radio button at each stored
 * index. The width index is mirrored in the second layout. When the view is destroyed, the hand
 * button's drawing cache and background are dropped.
 */
package com.vellatia.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.vellatia.R;
import com.vellatia.clickarea.MainActivity;
import com.vellatia.clickarea.widget.MenuViewItem_UI_btn;

public final class SettingFragment extends Fragment {

	/**
	 * Root of the most recent inflate, returned to the framework.
	 */
	View settingView;

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// change layout
		if (MainActivity.isRightHand) {
			// onCreateView has already assigned both radio groups from this view, so getChildAt
			// below indexes this layout's buttons.
			listener.setLayout(0);
			// -1 means no stored choice, and the group stays as inflated. Otherwise the child at
			// that index must be a RadioButton.
			if (MainActivity.widthSelection != -1) {
				((RadioButton) MainActivity.widthRadioGroup.getChildAt(MainActivity.widthSelection)).setChecked(true);
			}
			if (MainActivity.heightSelection != -1) {
				((RadioButton) MainActivity.heightRadioGroup.getChildAt(MainActivity.heightSelection)).setChecked(true);
			}
		} else {
			listener.setLayout(1);
			if (MainActivity.widthSelection != -1) {
				// In the other layout the width index is mirrored: n becomes 4 − n (1 → 3), so the
				// group needs five buttons. A value outside 0–4 leaves mirroredWidthSelection at
				// its previous value.
				switch (MainActivity.widthSelection) {
				case 0:
					MainActivity.mirroredWidthSelection = 4;
					break;
				case 1:
					MainActivity.mirroredWidthSelection = 3;
					break;
				case 2:
					MainActivity.mirroredWidthSelection = 2;
					break;
				case 3:
					MainActivity.mirroredWidthSelection = 1;
					break;
				case 4:
					MainActivity.mirroredWidthSelection = 0;
					break;
				}
				((RadioButton) MainActivity.widthRadioGroup.getChildAt(MainActivity.mirroredWidthSelection)).setChecked(true);
			}
			// The height index is used unchanged in both layouts; only the width order differs.
			if (MainActivity.heightSelection != -1) {
				((RadioButton) MainActivity.heightRadioGroup.getChildAt(MainActivity.heightSelection)).setChecked(true);
			}
		}
	}

	// Container Activity must implement this interface
	public interface SettingListener {
		public void setLayout(int pos);
	}

	/**
	 * Static, so it holds the host that attached last and is shared by every instance.
	 */
	static SettingListener listener;

	// API level 22 (and old version)
	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		// On API 23 and above the Context overload does this cast, so here it only runs on older
		// releases.
		if (Build.VERSION.SDK_INT < 23) {
			try {
				listener = (SettingListener) activity;
			} catch (ClassCastException e) {
				throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
			}
		}
	}

	// API 23+
	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);
		try {
			listener = (SettingListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " must implement OnHeadlineSelectedListener");
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (MainActivity.isRightHand) {
			// setting goes with isRightHand true and setting2 with false, matching the 0 and 1
			// sent to setLayout.
			settingView = inflater.inflate(R.layout.setting, container, false);
		} else {
			settingView = inflater.inflate(R.layout.setting2, container, false);
		}

		// navigation
		MainActivity.saveBtn = (MenuViewItem_UI_btn) settingView.findViewById(R.id.menu_30);
		MainActivity.cancelBtn = (MenuViewItem_UI_btn) settingView.findViewById(R.id.menu_31);
		MainActivity.handBtn = (MenuViewItem_UI_btn) settingView.findViewById(R.id.menu_37);
		// onActivityCreated reads both groups to restore the checked buttons, so they must be
		// assigned before it runs.
		MainActivity.widthRadioGroup = (RadioGroup) settingView.findViewById(R.id.WidthSetting);
		MainActivity.heightRadioGroup = (RadioGroup) settingView.findViewById(R.id.HeightSetting);

		return settingView;
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		// handBtn still refers to this view's button, because it is reassigned only on the next
		// inflate. Resource 0 removes the background drawable.
		MainActivity.handBtn.destroyDrawingCache();
		MainActivity.handBtn.setBackgroundResource(0);
	}

	// release references
	@Override
	public final void onDetach() {
		super.onDetach();
		// Asks the runtime to collect after detach; the call is only a hint and may be ignored.
		System.gc();
	}

}
