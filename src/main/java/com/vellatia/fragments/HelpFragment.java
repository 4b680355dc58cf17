/*
 * Shows the help page: it inflates the help layout and stores its text views, logo button and ad
 * view in static fields on MainActivity, where the host reads them. Once the activity exists, it
 * asks the host for page 0 and makes the logo button play the unlock sound and select page 1. The
 * host must implement HelpListener, and that host is kept in one static field shared by every
 * instance. On detach the ad view is taken out of the layout, destroyed and cleared from
 * MainActivity.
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
import android.widget.ImageButton;
import android.widget.TextView;

import com.vellatia.R;
import com.vellatia.clickarea.MainActivity;
import com.google.android.gms.ads.AdView;

public final class HelpFragment extends Fragment {

	/**
	 * Root of the most recent inflate, returned to the framework from onCreateView.
	 */
	View helpView;

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// onCreateView has already run, so the logoButton wired below belongs to this fragment's
		// new view.
		listener.selectPage(0);

		// shortcut
		MainActivity.logoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				MainActivity.playSound(MainActivity.SOUND_UNLOCK);
				listener.selectPage(1);
			}
		});
	}

	// Container Activity must implement this interface
	public interface HelpListener {
		public void selectPage(int pos);
	}

	/**
	 * Static, so it holds whichever host attached last; the cast in onAttach makes a host without
	 * HelpListener fail at attach time.
	 */
	static HelpListener listener;

	// API level 22 (and old version)
	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		// On API 23 and above the Context overload sets the listener, so this cast only runs on
		// older releases, where the framework calls just this overload.
		if (Build.VERSION.SDK_INT < 23) {
			try {
				listener = (HelpListener) activity;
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
			listener = (HelpListener) context;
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

		helpView = inflater.inflate(R.layout.help_page, container, false);

		// reobtain
		MainActivity.aboutHeaderView = (TextView) helpView.findViewById(R.id.GratefulTitle);
		MainActivity.aboutBodyView = (TextView) helpView.findViewById(R.id.GratefulWords);
		MainActivity.aboutFooterView = (TextView) helpView.findViewById(R.id.ConceptOfMe);
		MainActivity.logoButton = (ImageButton) helpView.findViewById(R.id.imageButton1);

		//set ad
		MainActivity.adView = (AdView) helpView.findViewById(R.id.adView2);

		MainActivity.aboutBodyView.setSelected(true);

		return helpView;
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
	}

	// release references
	@Override
	public final void onDetach() {
		super.onDetach();
		// The listener is cleared and the view removed from its parent before destroy(), and the
		// static is nulled last. adView must still have a parent at this point.
		MainActivity.adView.setAdListener(null);
		ViewGroup vg = (ViewGroup) MainActivity.adView.getParent();
		vg.removeView(MainActivity.adView);
		MainActivity.adView.destroy();
		MainActivity.adView = null;
		System.gc();
	}

}
