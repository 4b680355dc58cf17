/*
 * Dialog button handler that sets the "dontshowagain" flag in the preferences editor it was given,
 * shows a short toast and then closes the dialog.
 */
package com.vellatia.clickarea;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.vellatia.R;

public final class DontShowAgainListener implements
		DialogInterface.OnClickListener {
	final SharedPreferences.Editor editor;
	final Context context;

	public DontShowAgainListener(SharedPreferences.Editor editor,
			Context context) {
		this.editor = editor;
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// A null editor only skips saving the flag; the toast and the dismiss still happen.
		if (editor != null) {
			editor.putBoolean("dontshowagain", true);
			editor.commit();
		}

		Toast.makeText(context, context.getString(R.string.Oh_So_sad), Toast.LENGTH_SHORT)
				.show();

		dialog.dismiss();
	}
}
