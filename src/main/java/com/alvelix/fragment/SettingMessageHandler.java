/*
 * Handler kept in SettingFragment.settingHandler. A message with what 1 and a String obj sets the
 * version label; any other message is ignored.
 */
package com.alvelix.fragment;

import android.os.Handler;
import android.os.Message;

	class SettingMessageHandler extends Handler{
		final SettingFragment fragment;

		SettingMessageHandler(SettingFragment fragment){
			this.fragment = fragment;
		}

		//Updates the version text on the UI thread
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg); 
			if(msg.what==1){
				String version = (String)msg.obj;
				fragment.versionView.setText(version);
			}
		}
	}
