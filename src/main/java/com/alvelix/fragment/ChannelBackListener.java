/*
 * Pops the current fragment from TabMainActivity when AboutFragment's back button is tapped,
 * casting the static AboutFragment.appContext; any other view id is ignored.
 */
package com.alvelix.fragment;

import android.view.View;

import com.alvelix.R;
import com.alvelix.activity.TabMainActivity;

class ChannelBackListener implements View.OnClickListener {

    final AboutFragment owner;

    ChannelBackListener(AboutFragment owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
    	switch (v.getId()) {
			case R.id.backButton:
				((TabMainActivity)AboutFragment.appContext).popFragment();
				break;
			default:
				break;
		}
    }
}
