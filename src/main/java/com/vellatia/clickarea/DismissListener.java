/*
 * Dialog button handler that closes its dialog whichever button was pressed.
 */
package com.vellatia.clickarea;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
