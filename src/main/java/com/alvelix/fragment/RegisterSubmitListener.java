/*
 * Validates the registration form on submit and, if it is valid and a network is available, starts
 * a RegisterTask.
 */
package com.alvelix.fragment;

import android.view.View;
import android.widget.Toast;

import com.alvelix.R;
import com.alvelix.util.CommonUtils;

class RegisterSubmitListener implements View.OnClickListener {
		final RegisterFragment registerFragment;

		RegisterSubmitListener(RegisterFragment registerFragment) {
			this.registerFragment = registerFragment;
		}

		@Override
		public void onClick(View v) {
			// All fields are copied into the fragment before any check, so the task later sends
			// exactly what was validated.
			registerFragment.username = registerFragment.usernameInput.getText().toString();
			registerFragment.password = registerFragment.passwordInput.getText().toString();
			registerFragment.confirmPassword = registerFragment.confirmPasswordInput.getText().toString();
			registerFragment.email = registerFragment.emailInput.getText().toString();
			registerFragment.trueName = registerFragment.trueNameInput.getText().toString();
			registerFragment.mobile = registerFragment.mobileInput.getText().toString();
			
			// Username, password and email are required; real name and mobile may be empty.
			if(registerFragment.username.equals("") || registerFragment.password.equals("") || registerFragment.email.equals("")){
				Toast.makeText(RegisterFragment.appContext, registerFragment.getString(R.string.toast_empty_input), Toast.LENGTH_SHORT).show();
			}else{
				// On a mismatch both password fields are cleared, so the user retypes them
				// together.
				if(!registerFragment.password.equals(registerFragment.confirmPassword)){
					Toast.makeText(RegisterFragment.appContext, registerFragment.getString(R.string.toast_password_wrong), Toast.LENGTH_SHORT).show();
					registerFragment.passwordInput.setText("");
					registerFragment.confirmPasswordInput.setText("");
				}else{
					// A network type of 0 means no connection, as in the other callers of
					// getNetworkType.
					int networkType = CommonUtils.getNetworkType(RegisterFragment.appContext);
					if(networkType != 0){
						new RegisterTask(registerFragment).execute();
					}else{
						if(registerFragment.isAdded()) Toast.makeText(RegisterFragment.appContext, registerFragment.getString(R.string.toast_network_error), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
