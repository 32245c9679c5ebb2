/*
 * Receives ShareSDK results for ArticleDetailFragment and turns them into messages on
 * owner.handler. A completion sends code 1 to 4 depending on the platform, a cancel sends 5, and
 * an error sends 6 with the error's message as obj.
 */
package com.alvelix.fragment;

import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

class SharePlatformListener implements PlatformActionListener{
	final ArticleDetailFragment owner;
	
	SharePlatformListener(ArticleDetailFragment parent){
		owner = parent;
	}
	
	@Override
	public void onCancel(Platform platform, int action) {
		owner.handler.sendEmptyMessage(5);
	}
	
	@Override
	public void onComplete(Platform platform, int action,
			HashMap result) {
		// A completion on any other platform sends no message.
		if (platform.getName().equals(SinaWeibo.NAME)) {
			owner.handler.sendEmptyMessage(1);
		} else if (platform.getName().equals(Wechat.NAME)) {
			owner.handler.sendEmptyMessage(2);
		} else if (platform.getName().equals(WechatMoments.NAME)) {
			owner.handler.sendEmptyMessage(3);
		} else if (platform.getName().equals(QQ.NAME)) {
			owner.handler.sendEmptyMessage(4);
		}
	}

	@Override
	public void onError(Platform platform, int action,
			Throwable error) {
		error.printStackTrace();
		// Builds a Message rather than using sendEmptyMessage so that the error text can travel in
		// obj.
		Message msg = new Message();
		msg.what = 6;
		msg.obj = error.getMessage();
		owner.handler.sendMessage(msg);
	}

}
