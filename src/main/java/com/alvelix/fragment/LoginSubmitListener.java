/*
 * Checks the login form and, if both fields are filled and a network is present, starts LoginTask;
 * otherwise it shows a toast.
 */
package com.alvelix.fragment;

import android.view.View;
import android.widget.Toast;

import com.alvelix.R;
import com.alvelix.util.CommonUtils;

class LoginSubmitListener implements View.OnClickListener {

    final LoginFragment owner;

    LoginSubmitListener(LoginFragment owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
    	// The values go onto the fragment before the task starts, because LoginTask reads
    	// owner.accountName and owner.password in the background.
    	owner.accountName = owner.accountInput.getText().toString();
		owner.password = owner.passwordInput.getText().toString();
		
		// If either field is empty the login-fail toast is shown; values made only of spaces pass
		// this check.
		if (owner.accountName.equals("") || owner.password.equals("")){
			Toast.makeText(LoginFragment.context, owner.getString(R.string.msg_login_fail), Toast.LENGTH_SHORT).show();
		}else{
			final boolean networkStatus = CommonUtils.getNetworkType(LoginFragment.context)!=0;
			
			if (networkStatus) {
				new LoginTask(owner).execute();
			}else{
				Toast.makeText(LoginFragment.context, owner.getString(R.string.msg_notnet), Toast.LENGTH_SHORT).show();
			}
		}
    }
}
