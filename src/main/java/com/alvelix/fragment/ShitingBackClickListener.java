/*
 * Back listener for ShitingFragment. A click on backButton pops the current fragment through
 * TabMainActivity, which needs the static appContext to be that activity; other views are ignored.
 */
package com.alvelix.fragment;

import android.view.View;

import com.alvelix.R;
import com.alvelix.activity.TabMainActivity;

	class ShitingBackClickListener implements View.OnClickListener {
		final ShitingFragment fragment;

		ShitingBackClickListener(ShitingFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backButton:
				((TabMainActivity) ShitingFragment.appContext).popFragment();
				break;
			default:
				break;
			}

		}
	}
