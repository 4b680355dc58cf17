/*
 * Fragment for the text-setting screen. It inflates its layout, puts its buttons, ad view and
 * preview text views into MainActivity's static fields, and calls the attached activity's onReady
 * once that activity is created. The attached activity must implement TextSettingListener, which
 * is kept in a static field. onDetach tears the ad view down and clears its static reference.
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
import android.widget.EditText;
import android.widget.TextView;

import com.vellatia.R;
import com.vellatia.clickarea.MainActivity;
import com.vellatia.clickarea.widget.MenuViewItem_TV_Ad_frame;
import com.google.android.gms.ads.AdView;

public final class TextSettingFragment extends Fragment {

	View rootView;
	// Container Activity must implement this interface
	public interface TextSettingListener {
		public void onReady();
	}

	/**
	 * Static, so it points at the most recently attached activity; onAttach must set it before
	 * onActivityCreated calls onReady.
	 */
	static TextSettingListener listener = null;

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listener.onReady();
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		// Below API 23 the framework never calls the Context overload, so this one sets listener
		// there; from 23 on, the Context overload does it.
		if (Build.VERSION.SDK_INT < 23) {
			try {
				listener = (TextSettingListener) activity;
			} catch (ClassCastException e) {
				// Rethrows with the activity's description so the failing activity can be
				// identified.
				throw new ClassCastException(activity.toString()
						+ " must implement OnHeadlineSelectedListener");
			}
		}
	}

	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);
		try {
			listener = (TextSettingListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.text_setting, container, false);
		
		// Each call of onCreateView overwrites these static MainActivity fields with views from
		// the newly inflated layout, which the activity reads after onReady.
		MainActivity.textSaveBtn = (MenuViewItem_TV_Ad_frame) rootView.findViewById(R.id.menu_32);
		MainActivity.textCancelBtn = (MenuViewItem_TV_Ad_frame) rootView.findViewById(R.id.menu_33);
		MainActivity.textSizeIncBtn = (MenuViewItem_TV_Ad_frame) rootView
				.findViewById(R.id.menu_34);
		MainActivity.textSizeDecBtn = (MenuViewItem_TV_Ad_frame) rootView
				.findViewById(R.id.menu_35);
		MainActivity.adView = (AdView) rootView.findViewById(R.id.adView2);
		MainActivity.previewInputView = (EditText) rootView
				.findViewById(R.id.editText2);
		MainActivity.previewAngleView = (TextView) rootView.findViewById(R.id.textView6);
		MainActivity.previewLastAnsView = (TextView) rootView.findViewById(R.id.textView7);
		MainActivity.previewResultView = (TextView) rootView.findViewById(R.id.textView8);
		
		return rootView;
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public final void onDetach() {
		super.onDetach();
		// MainActivity.adView must still be set and attached to a parent here, because it is
		// detached from its listener and parent, destroyed and then cleared.
		MainActivity.adView.setAdListener(null);
		((ViewGroup) MainActivity.adView.getParent()).removeView(MainActivity.adView);
		MainActivity.adView.destroy();
		MainActivity.adView = null;

		System.gc();
	}

}
