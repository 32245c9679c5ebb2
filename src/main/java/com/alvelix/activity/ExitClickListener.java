/*
 * Exit-button handler for ExitDialogActivity: it calls the application's exit and then stops
 * MusicService, using the dialog activity as the Context that builds and sends the stop intent.
 */
package com.alvelix.activity;

import android.content.Intent;
import android.view.View;

import com.alvelix.YiBo;
import com.alvelix.service.MusicService;

class ExitClickListener implements View.OnClickListener {
	final ExitDialogActivity activity;
	private final YiBo app;

	ExitClickListener(ExitDialogActivity exitDialogActivity,
			YiBo application) {
		this.activity = exitDialogActivity;
		this.app = application;
	}

	public void onClick(View view) {
		this.app.exit();
		Intent intent = new Intent(this.activity, MusicService.class);
		this.activity.stopService(intent);
	}
}
