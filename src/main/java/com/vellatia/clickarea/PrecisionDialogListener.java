/*
 * Dialog list handler that turns the chosen option label into a decimal pattern with the same
 * number of digits after the point. It stores that pattern in MainActivity's static ansPrecision,
 * plays the unlock sound and saves the activity's preferences.
 */
package com.vellatia.clickarea;

import android.content.DialogInterface;

final class PrecisionDialogListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	final String[] options;

	PrecisionDialogListener(MainActivity activity, String[] options) {
		this.activity = activity;
		this.options = options;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The index which is looked up in options, so options must hold the labels in the order
		// the dialog lists them; for example, the label "0.000" selects "#.###", three fractional
		// digits.
		switch (options[which]) {
		case "0.0":
			MainActivity.playSound(MainActivity.SOUND_UNLOCK);
			MainActivity.ansPrecision = "#.#";
			break;
		case "0.00":
			MainActivity.playSound(MainActivity.SOUND_UNLOCK);
			MainActivity.ansPrecision = "#.##";
			break;
		case "0.000":
			MainActivity.playSound(MainActivity.SOUND_UNLOCK);
			MainActivity.ansPrecision = "#.###";
			break;
		case "0.0000":
			MainActivity.playSound(MainActivity.SOUND_UNLOCK);
			MainActivity.ansPrecision = "#.####";
			break;
		case "0.00000":
			MainActivity.playSound(MainActivity.SOUND_UNLOCK);
			MainActivity.ansPrecision = "#.#####";
			break;
		case "0.000000":
			MainActivity.playSound(MainActivity.SOUND_UNLOCK);
			MainActivity.ansPrecision = "#.######";
			break;
		case "0.0000000":
			MainActivity.playSound(MainActivity.SOUND_UNLOCK);
			MainActivity.ansPrecision = "#.#######";
			break;
		case "0.00000000":
			MainActivity.playSound(MainActivity.SOUND_UNLOCK);
			MainActivity.ansPrecision = "#.########";
			break;
		case "0.000000000":
			MainActivity.playSound(MainActivity.SOUND_UNLOCK);
			MainActivity.ansPrecision = "#.#########";
			break;
		case "0.0000000000":
			MainActivity.playSound(MainActivity.SOUND_UNLOCK);
			MainActivity.ansPrecision = "#.##########";
			break;
		// An unknown label leaves ansPrecision unchanged and plays no sound, but preferences are
		// still saved below.
		default:
			break;
		}
		activity.savePreferences();
		System.gc();
	}
}
