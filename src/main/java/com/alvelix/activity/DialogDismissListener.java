/*
 * Confirm-button handler for DialogActivity: it dismisses the dialog, then finishes the activity
 * that owns it.
 */
package com.alvelix.activity;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
	final DialogActivity activity;

	DialogDismissListener(DialogActivity dialogActivity) {
		this.activity = dialogActivity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.activity.finish();
	}
}
