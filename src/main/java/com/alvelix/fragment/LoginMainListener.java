/*
 * Opens the registration page by calling showRegisterFragment on the activity held in
 * LoginFragment's static context, whatever view was tapped.
 */
package com.alvelix.fragment;

import android.view.View;

import com.alvelix.activity.TabMainActivity;

class LoginMainListener implements View.OnClickListener {

    final LoginFragment owner;

    LoginMainListener(LoginFragment owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
    	//Switch to register page
		((TabMainActivity)LoginFragment.context).showRegisterFragment();
    }
}
