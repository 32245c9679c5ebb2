/*
 * Tab-selection callback for TabMainActivity: a tap on tab index hides all five tab fragments
 * cached in TabMainActivity.fragments and shows the one at index. A second transaction then shows
 * the current occupant of the chosen tab's container and hides the others. index must be 0 to 4,
 * and showTab must already have filled the array.
 */
package com.alvelix.activity;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.alvelix.R;
import com.alvelix.fragment.ItemClickCallback;

class FragmentSwitchListener implements ItemClickCallback {
	final TabMainActivity activity;

	FragmentSwitchListener(TabMainActivity tabMainActivity) {
		this.activity = tabMainActivity;
	}

	/**
	 * The view argument is never read, which lets showChannelFragment pass null.
	 */
	@Override
	public void onItemClick(View view, int index) {
		activity.getSupportFragmentManager().beginTransaction()
				.hide(TabMainActivity.fragments[0])
				.hide(TabMainActivity.fragments[1])
				.hide(TabMainActivity.fragments[2])
				.hide(TabMainActivity.fragments[3])
				.hide(TabMainActivity.fragments[4])
				.show(TabMainActivity.fragments[index]).commit();
		// A page that replaced a tab's fragment sits in that tab's container: only the chosen tab's shows.
		int[] containers = { R.id.fragment_index_news, R.id.fragment_index_duan, R.id.fragment_index_live,
				R.id.fragment_index_huati, R.id.fragment_content };
		FragmentTransaction pages = activity.getSupportFragmentManager().beginTransaction();
		// Example: index 2 shows whatever now sits in fragment_index_live, such as a
		// ZhiboItemFragment put there by showChannelFragment, and hides the current fragment of
		// each other container.
		for (int i = 0; i < containers.length; i++)
			if (i == index) pages.show(activity.getSupportFragmentManager().findFragmentById(containers[i]));
			else pages.hide(activity.getSupportFragmentManager().findFragmentById(containers[i]));
		pages.commit();

	}
}
