/*
 * Pauses the player held in MusicService.videoView when a call starts ringing during playback, and
 * calls doPause again when the phone returns to idle, but only if that ring had paused it. The
 * receiver's callState string carries that flag between the two events and is reset afterwards.
 */
package com.alvelix.service;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

// 来电状态监听器
	class CallStateListener extends PhoneStateListener {
		final PhoneBroadcastReceiver receiver;
		CallStateListener(PhoneBroadcastReceiver receiver) {
			super();
			this.receiver = receiver;
		}
		// 当电话的状态发生改变的时候调用的函数
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// Read again on every event so the latest static player is used.
			receiver.videoView = MusicService.videoView;

			if (state == TelephonyManager.CALL_STATE_RINGING // 当有电话拨入时
					&& receiver.videoView != null // 当音乐存在时
					&& receiver.videoView.isPlaying() 
					&& receiver.videoView.canPause()) {// 当音乐正在播放时
				receiver.videoView.doPause();
				receiver.callState = "CALL_STATE_RINGING";
			}

			// 当电话的状态发生改变并且电话的状态是空闲的情况
			if (state == TelephonyManager.CALL_STATE_IDLE // 当电话恢复时
					&& receiver.callState.equals("CALL_STATE_RINGING")) {// 在电话恢复前，是有音乐并在播放过的
				receiver.videoView.doPause();
				receiver.callState = "";// 初始化变量
			}

			super.onCallStateChanged(state, incomingNumber);
		}
	}
