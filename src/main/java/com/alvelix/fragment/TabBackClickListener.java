/*
 * Click listener for HuatiFragment: a tap on nav_back casts HuatiFragment.appContext to
 * TabMainActivity and calls its popFragment, and any other id is ignored.
 */
package com.alvelix.fragment;

import android.view.View;
import android.view.View.OnClickListener;

import com.alvelix.R;
import com.alvelix.activity.TabMainActivity;

class TabBackClickListener implements OnClickListener{
	final HuatiFragment owner;
	TabBackClickListener(HuatiFragment hf){
		owner = hf;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_back:
			((TabMainActivity) HuatiFragment.appContext).popFragment();
			break;
		}
	}
	
}
