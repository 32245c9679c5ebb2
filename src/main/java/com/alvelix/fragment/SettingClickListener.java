/*
 * Handles clicks on the settings screen and its cache, feedback and login dialogs through one
 * switch on the view id. It reads the dialogs, views and preferences held by SettingFragment. For
 * navigation it calls back into TabMainActivity through the static appContext.
 */
package com.alvelix.fragment;

import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.alvelix.R;
import com.alvelix.activity.TabMainActivity;

class SettingClickListener implements View.OnClickListener {
		final SettingFragment settingFragment;

		SettingClickListener(SettingFragment settingFragment) {
			this.settingFragment = settingFragment;
		}

		@Override
		public void onClick(View view) {
			// Fetched up front because three branches widen their dialog to the display width.
			Display display = settingFragment.activity.getWindowManager().getDefaultDisplay();
			WindowManager.LayoutParams lp;
			switch (view.getId()) {
			case R.id.dialog_close:
				settingFragment.cacheDialog.dismiss();
				break;
			case R.id.cache_clear_ok:
				// Starts clearing the cache in the background; this branch does not dismiss the
				// dialog.
				new CacheClearTask(settingFragment).execute();
				break;
			case R.id.cache_clear_cancel:
				settingFragment.cacheDialog.dismiss();
				break;
			case R.id.feedback_dialog_close:
				settingFragment.feedbackDialog.dismiss();
				// The soft keyboard opened for the feedback field is hidden along with the dialog.
				InputMethodManager imm = (InputMethodManager) SettingFragment.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(settingFragment.feedbackInput.getWindowToken(), 0);
				break;
			case R.id.dialog_login_close:
				settingFragment.loginDialog.dismiss();
				break;
			// Confirms logout: isLogin is set to false and committed, the account label goes back
			// to the login hint, and the logout button is hidden.
			case R.id.dialog_login_btn:
				settingFragment.loginDialog.dismiss();
				settingFragment.accountNameView.setText(R.string.hint_login);
				settingFragment.prefsEditor.putBoolean("isLogin", false);
				settingFragment.prefsEditor.commit();
				settingFragment.logoutButton.setVisibility(View.GONE);
				break;
			// Two pops leave the settings screen, matching the close handling on the register
			// screen.
			case R.id.backButton:
				((TabMainActivity) SettingFragment.appContext).popFragment();
				((TabMainActivity) SettingFragment.appContext).popFragment();
				break;
			case R.id.aboutEntry:
				((TabMainActivity) SettingFragment.appContext).showAboutFragment();
				break;
			case R.id.feedbackEntry:
				settingFragment.feedbackDialog.show();
				lp = settingFragment.feedbackDialog.getWindow().getAttributes();
				// The shown dialog's window is widened to the full display width.
				lp.width = display.getWidth();
				settingFragment.feedbackDialog.getWindow().setAttributes(lp);
				break;
			case R.id.feedback_submit:
				settingFragment.submitFeedback();
				break;
			case R.id.clear_cache_row:
				settingFragment.cacheDialog.show();
				lp = settingFragment.cacheDialog.getWindow().getAttributes();
				lp.width = display.getWidth();
				settingFragment.cacheDialog.getWindow().setAttributes(lp);
				break;
			case R.id.updateEntry:
				settingFragment.checkUpdate();
				break;
			case R.id.accountName:
				// Tapping the account name opens the login screen only while isLogin is false.
				if(settingFragment.prefs.getBoolean("isLogin", false)) return;
				((TabMainActivity) SettingFragment.appContext).showLoginFragment();
				break;
			case R.id.logoutButton:
				settingFragment.loginDialog.show();
				lp = settingFragment.loginDialog.getWindow().getAttributes();
				lp.width = display.getWidth();
				settingFragment.loginDialog.getWindow().setAttributes(lp);
				break;
			}
		}
	}
