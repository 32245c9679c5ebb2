package com.alvelix.fragment;

import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.alvelix.fragment.R;
import com.alvelix.activity.TabMainActivity;

class SettingClickListener implements View.OnClickListener {
		final SettingFragment settingFragment;

		SettingClickListener(SettingFragment settingFragment) {
			this.settingFragment = settingFragment;
		}

		@Override
		public void onClick(View view) {
			Display display = settingFragment.activity.getWindowManager().getDefaultDisplay();
			WindowManager.LayoutParams lp;
			switch (view.getId()) {
			case R.id.close:
				settingFragment.cacheDialog.dismiss();
				break;
			case R.id.clear:
				new CacheClearTask(settingFragment).execute();
				break;
			case R.id.cancel:
				settingFragment.cacheDialog.dismiss();
				break;
			case R.id.cancelFeedback:
				settingFragment.feedbackDialog.dismiss();
				InputMethodManager imm = (InputMethodManager) SettingFragment.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(settingFragment.feedbackInput.getWindowToken(), 0);
				break;
			case R.id.cancelLogin:
				settingFragment.loginDialog.dismiss();
				break;
			case R.id.logoutButton:
				settingFragment.loginDialog.dismiss();
				settingFragment.accountNameView.setText(R.string.hint_login);
				settingFragment.prefsEditor.putBoolean("isLogin", false);
				settingFragment.prefsEditor.commit();
				settingFragment.logoutButton.setVisibility(View.GONE);
				break;
			case R.id.headIcon:
				((TabMainActivity) SettingFragment.appContext).popFragment();
				((TabMainActivity) SettingFragment.appContext).popFragment();
				break;
			case R.id.back:
				((TabMainActivity) SettingFragment.appContext).showHistoryFragment();
				break;
			case R.id.feedback:
				settingFragment.feedbackDialog.show();
				lp = settingFragment.feedbackDialog.getWindow().getAttributes();
				lp.width = display.getWidth();
				settingFragment.feedbackDialog.getWindow().setAttributes(lp);
				break;
			case R.id.submit:
				settingFragment.submitFeedback();
				break;
			case R.id.cache:
				settingFragment.cacheDialog.show();
				lp = settingFragment.cacheDialog.getWindow().getAttributes();
				lp.width = display.getWidth();
				settingFragment.cacheDialog.getWindow().setAttributes(lp);
				break;
			case R.id.versionUpdate:
				settingFragment.checkUpdate();
				break;
			case R.id.registerAccount:
				if(settingFragment.prefs.getBoolean("isLogin", false)) return;
				((TabMainActivity) SettingFragment.appContext).showMenuFragment();
				break;
			case R.id.login:
				settingFragment.loginDialog.show();
				lp = settingFragment.cacheDialog.getWindow().getAttributes();
				lp.width = display.getWidth();
				settingFragment.loginDialog.getWindow().setAttributes(lp);
				break;
			}
		}
	}
