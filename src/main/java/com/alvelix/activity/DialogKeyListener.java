/*
 * Back-key handler for DialogActivity's dialog: Back dismisses the dialog and finishes the
 * activity.
 */
package com.alvelix.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener implements DialogInterface.OnKeyListener {
	final DialogActivity activity;

	DialogKeyListener(DialogActivity dialogActivity) {
		this.activity = dialogActivity;
	}

	public boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		// Other keys return false so the dialog handles them normally.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialog.dismiss();
			this.activity.finish();
			// Returning true marks Back as consumed, so the dialog does not also act on it.
			return true;
		}
		return false;
	}
}
