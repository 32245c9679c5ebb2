/*
 * Handles clicks for NewsListFragment: the retry view and the retry image both call loadData
 * again, and nav_back_events clears the app's title value.
 */
package com.alvelix.fragment;

import android.view.View;
import android.view.View.OnClickListener;

import com.alvelix.R;
import com.alvelix.YiBo;
import com.alvelix.activity.TabMainActivity;

class NewsListClickListener implements OnClickListener{
	final NewsListFragment owner;
	
	NewsListClickListener(NewsListFragment nlf){
		owner = nlf;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.retry:
		case R.id.retry_load:
			owner.loadData();
			break;
		case R.id.nav_back_events:
			int playType = owner.prefs.getInt("playtype", 0);
			YiBo app = (YiBo) NewsListFragment.appContext.getApplicationContext();
			app.clearValue("title");
			// A saved playtype of 0, the default, skips the switch; otherwise the host, which must
			// be a TabMainActivity, shows the channel for the playing item.
			if (playType != 0) { 
				int playingItemId = app.getPlayingItemId();
				((TabMainActivity) NewsListFragment.appContext).showChannelFragment(playingItemId);
			}
			break;
		}
	}
}
