/*
 * Click listener set on the settings music indicator; its onClick body is empty, so a tap there
 * has no effect.
 */
package com.alvelix.fragment;

import android.view.View;

	class SettingEmptyClickListener implements View.OnClickListener{
		final SettingFragment fragment;

		SettingEmptyClickListener(SettingFragment fragment){
			this.fragment = fragment;
		}
		
		@Override
		public void onClick(View v) {
			
		}
		
	}
