/*
 * Pops the current fragment from TabMainActivity when the header's left button is tapped, using
 * ZhiboItemFragment's static context; any other id does nothing.
 */
package com.alvelix.fragment;

import android.view.View;

import com.alvelix.R;
import com.alvelix.activity.TabMainActivity;

class ZhiboBackListener implements View.OnClickListener {

    final ZhiboItemFragment owner;

    ZhiboBackListener(ZhiboItemFragment owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
    	switch (v.getId()) {
			case R.id.menu_left_edge:
				((TabMainActivity)ZhiboItemFragment.context).popFragment();
				break;
			default:
				break;
		}
    }
}
