/*
 * Makes each selected live tab the app's current item and starts MusicService with playtype 1 for
 * it; the scroll callbacks do nothing.
 */
package com.alvelix.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.alvelix.service.MusicService;

import java.util.HashMap;

class ZhiboPageListener implements ViewPager.OnPageChangeListener {

	final ZhiboItemFragment owner;

	ZhiboPageListener(ZhiboItemFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		//Save playing info
		HashMap item = (HashMap) owner.dataList.get(position);
		// The page index goes straight into dataList, so the pager's pages must follow that list's
		// order.
		owner.app.setCurrentItem(item);
		
		Intent intent = new Intent(ZhiboItemFragment.context, MusicService.class);
		intent.putExtra("playtype", 1);
		ZhiboItemFragment.context.startService(intent);
	}
}
