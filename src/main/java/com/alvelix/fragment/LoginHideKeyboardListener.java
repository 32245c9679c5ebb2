/*
 * Handles the login page's back button by closing the soft keyboard for both the account and
 * password fields, then popping the fragment from TabMainActivity; both fields are handled because
 * either may hold focus.
 */
package com.alvelix.fragment;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alvelix.activity.TabMainActivity;

class LoginHideKeyboardListener implements View.OnClickListener {

    final LoginFragment owner;

    LoginHideKeyboardListener(LoginFragment owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
    	
		InputMethodManager imm = (InputMethodManager) LoginFragment.context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(owner.accountInput.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(owner.passwordInput.getWindowToken(), 0);
		
		((TabMainActivity)LoginFragment.context).popFragment();
    }
}
