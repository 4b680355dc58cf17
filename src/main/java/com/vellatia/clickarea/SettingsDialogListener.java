/*
 * Dialog button handler that, whichever button is pressed, asks the owning MainActivity to show
 * its settings dialog.
 */
package com.vellatia.clickarea;

import android.content.DialogInterface;

final class SettingsDialogListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	SettingsDialogListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.showSettingsDialog();
	}
}
