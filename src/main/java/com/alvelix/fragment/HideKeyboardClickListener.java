/*
 * Leaves the register screen by popping two entries from the TabMainActivity back stack, then
 * hides the soft keyboard using the email field's window token. appContext must be that activity
 * or the cast fails.
 */
package com.alvelix.fragment;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alvelix.activity.TabMainActivity;

class HideKeyboardClickListener implements View.OnClickListener {
		final RegisterFragment registerFragment;

		HideKeyboardClickListener(RegisterFragment registerFragment) {
			this.registerFragment = registerFragment;
		}

		@Override
		public void onClick(View view) {
			((TabMainActivity) RegisterFragment.appContext).popFragment();
			((TabMainActivity) RegisterFragment.appContext).popFragment();
			InputMethodManager imm = (InputMethodManager) RegisterFragment.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(registerFragment.emailInput.getWindowToken(), 0);
		}
	}
