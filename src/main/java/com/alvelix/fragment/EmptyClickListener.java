/*
 * Click handler for the register screen's music icon; its onClick body is empty, so taps on it do
 * nothing.
 */
package com.alvelix.fragment;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
		final RegisterFragment registerFragment;

		EmptyClickListener(RegisterFragment registerFragment) {
			this.registerFragment = registerFragment;
		}

		@Override
		public void onClick(View view) {
				
		}
	}
