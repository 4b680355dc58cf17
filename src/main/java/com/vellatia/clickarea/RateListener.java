/*
 * Dialog button handler that, when MainActivity reports a network, marks the rate prompt as done
 * in preferences and opens the app's store page. It tries the market scheme first and falls back
 * to the web store page when no activity can handle that scheme. Either way it shows a toast and
 * closes the dialog.
 */
package com.vellatia.clickarea;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import com.vellatia.R;

public final class RateListener implements DialogInterface.OnClickListener {
	final SharedPreferences.Editor editor;
	final Context context;

	public RateListener(SharedPreferences.Editor editor, Context context) {
		this.editor = editor;
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (MainActivity.isNetworkAvailable()) {
			try {
				editor.putBoolean("dontshowagain", true);
				editor.commit();
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=com.vellatia")));

				Toast.makeText(context, ":)", Toast.LENGTH_SHORT).show();
			} catch (ActivityNotFoundException anfe) {
				editor.putBoolean("dontshowagain", true);
				editor.commit();
				context.startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id=com.vellatia")));

				Toast.makeText(context, ":)", Toast.LENGTH_SHORT).show();
			}
			
			dialog.dismiss();
		} else {
			Toast.makeText(
					context,
					context.getString(R.string.No_connection_please_check_your_connection_and_try_again),
					Toast.LENGTH_SHORT).show();
		}
	}
}
