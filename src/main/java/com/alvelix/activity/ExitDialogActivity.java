/*
 * Shows the exit layout in an activity registered with the application; its button hands off to
 * ExitClickListener, while other touches close it without exiting.
 */
package com.alvelix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.alvelix.R;
import com.alvelix.YiBo;

public class ExitDialogActivity extends Activity {

	private View exitButton;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_exit);
		YiBo application = (YiBo) getApplicationContext();
		application.addActivity(this);
		this.exitButton = findViewById(R.id.button_dialog_exit);
		this.exitButton.setOnClickListener(new ExitClickListener(this,
				application));
	}

	/**
	 * Activity.onTouchEvent only receives touches that no view consumed, so a tap away from the
	 * button just finishes this screen.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}
}
