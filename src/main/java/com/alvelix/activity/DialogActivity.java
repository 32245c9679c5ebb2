/*
 * Shows a no-connection alert whose message is a string resource followed by the "net" intent
 * extra and an exclamation mark. The confirm button and the Back key both go through listeners
 * that dismiss the dialog and finish this activity.
 */
package com.alvelix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.alvelix.R;
import com.alvelix.YiBo;

public class DialogActivity extends Activity {

	private Dialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((YiBo) getApplicationContext()).addActivity(this);
		String str = getIntent().getStringExtra("net");
		this.dialog = new AlertDialog.Builder(this)
				.setMessage(getString(R.string.noconn) + str + "!")
				.setPositiveButton(getString(R.string.confirm),
						new DialogDismissListener(this)).create();
		this.dialog.show();
		this.dialog.setOnKeyListener(new DialogKeyListener(this));
	}

	@Override
	protected void onDestroy() {
		// Dismissing here covers any finish that did not go through either listener.
		this.dialog.dismiss();
		super.onDestroy();
	}
}
