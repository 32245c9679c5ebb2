/*
 * Turns ShareSDK results for the article page into messages on ArticleFragment's static
 * shareHandler. Completion sends 1 to 4 for Sina Weibo, Wechat, Wechat Moments and QQ; cancel
 * sends 5; an error sends 6 with its message.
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

class ShareCallback
implements PlatformActionListener
{

final ArticleFragment fragment;
ShareCallback(ArticleFragment articleFragment)
{
	super();
	fragment = articleFragment;
}

public void onCancel(Platform platform, int action)
{
	ArticleFragment.shareHandler.sendEmptyMessage(5);
}

public void onComplete(Platform plat, int action, HashMap result)
{
	// Completion on any other platform sends no message.
	if (plat.getName().equals(SinaWeibo.NAME))
		ArticleFragment.shareHandler.sendEmptyMessage(1);
	else if (plat.getName().equals(Wechat.NAME))
		ArticleFragment.shareHandler.sendEmptyMessage(2);
	else if (plat.getName().equals(WechatMoments.NAME))
		ArticleFragment.shareHandler.sendEmptyMessage(3);
	else if (plat.getName().equals(QQ.NAME))
		ArticleFragment.shareHandler.sendEmptyMessage(4);
}

public void onError(Platform platform, int action, Throwable error)
{
	error.printStackTrace();
	// The error text travels in obj alongside code 6.
	Message msg = new Message();
	msg.what = 6;
	msg.obj = error.getMessage();
	ArticleFragment.shareHandler.sendMessage(msg);
}
}
