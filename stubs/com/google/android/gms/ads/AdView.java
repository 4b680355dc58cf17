/*
 * Stand-in for the ad service's banner view. Ad services are not rebuilt here: it is a plain
 * placeholder that shows "Ad" once a request is loaded, and never calls out.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.LTGRAY);
		setTextColor(Color.BLACK);
	}

	/** Loads the request: shows the placeholder. A null request (no network) loads nothing. */
	public void loadAd(AdRequest request) {
		setText(request != null ? "Ad" : "");
	}

	/** Destroys the banner. */
	public void destroy() {
		setText("");
	}

	public void setAdListener(Object listener) {
	}
}
