/*
 * Relays ShareSDK platform callbacks to SinaShare's static messageHandler as message codes: 5 on
 * cancel, 1 on completion, and 6 with the error text in obj on failure. The handler is set in
 * SinaShare.onCreate.
 */
package com.alvelix.activity;

import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;

import java.util.HashMap;

class ShareActionListener implements PlatformActionListener {
	final SinaShare shareActivity;

	ShareActionListener(SinaShare activity) {
		this.shareActivity = activity;
	}

	public void onCancel(Platform platform, int action) {
		SinaShare.messageHandler.sendEmptyMessage(5);
	}

	public void onComplete(Platform platform, int action,
			HashMap result) {
		// Completions reported by any other platform send nothing.
		if (platform.getName().equals(SinaWeibo.NAME))
			SinaShare.messageHandler.sendEmptyMessage(1);
	}

	public void onError(Platform platform, int action,
			Throwable throwable) {
		throwable.printStackTrace();
		Message message = new Message();
		message.what = 6;
		message.obj = throwable.getMessage();
		SinaShare.messageHandler.sendMessage(message);
	}
}
