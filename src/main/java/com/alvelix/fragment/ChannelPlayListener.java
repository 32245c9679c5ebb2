/*
 * On a tap, sets the app's play type to "title" and, when the saved "playtype" preference is
 * non-zero, opens the channel page for the playing item; an unsaved preference reads as 0, so
 * nothing opens.
 */
package com.alvelix.fragment;

import android.view.View;

import com.alvelix.YiBo;
import com.alvelix.activity.TabMainActivity;

class ChannelPlayListener implements View.OnClickListener {

    final AboutFragment owner;

    ChannelPlayListener(AboutFragment owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
    	int playtype = owner.prefs.getInt("playtype", 0);
    	YiBo app = (YiBo) AboutFragment.appContext.getApplicationContext();
    	app.setPlayType("title");//Always play title's voice
    	
		if(playtype != 0){
			int playingItemId = app.getPlayingItemId();
			//Switch to article page
			((TabMainActivity)AboutFragment.appContext).showChannelFragment(playingItemId);
		}
    }
}
