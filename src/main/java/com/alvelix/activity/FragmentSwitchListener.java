package com.alvelix.activity;

import android.view.View;

import com.alvelix.fragment.ItemClickCallback;

/**
 * Tab switch handler; relies on TabMainActivity.fragments having been filled by showTab.
 */
class FragmentSwitchListener implements ItemClickCallback {
	final TabMainActivity activity;

	FragmentSwitchListener(TabMainActivity tabMainActivity) {
		this.activity = tabMainActivity;
	}

	@Override
	public void onItemClick(View view, int index) {
		// index must be 0..4. Every fragment is hidden before the chosen one is shown.
		activity.getSupportFragmentManager().beginTransaction()
				.hide(TabMainActivity.fragments[0])
				.hide(TabMainActivity.fragments[1])
				.hide(TabMainActivity.fragments[2])
				.hide(TabMainActivity.fragments[3])
				.hide(TabMainActivity.fragments[4])
				.show(TabMainActivity.fragments[index]).commit();

	}
}
