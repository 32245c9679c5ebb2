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
ShareCallback(ArticleFragment Fragment)
{
	super();
	fragment = Fragment;
}

public void onCancel(Platform paramPlatform, int paramInt)
{
	ArticleFragment.shareHandler.sendEmptyMessage(5);
}

public void onComplete(Platform plat, int paramInt, HashMap paramHashMap)
{
	if (plat.getName().equals(SinaWeibo.NAME))
		ArticleFragment.shareHandler.sendEmptyMessage(1);
	else if (plat.getName().equals(Wechat.NAME))
		ArticleFragment.shareHandler.sendEmptyMessage(2);
	else if (plat.getName().equals(WechatMoments.NAME))
		ArticleFragment.shareHandler.sendEmptyMessage(3);
	else if (plat.getName().equals(QQ.NAME))
		ArticleFragment.shareHandler.sendEmptyMessage(4);
}

public void onError(Platform paramPlatform, int paramInt, Throwable paramThrowable)
{
	paramThrowable.printStackTrace();
	Message msg = new Message();
	msg.what = 6;
	msg.obj = paramThrowable.getMessage();
	ArticleFragment.shareHandler.sendMessage(msg);
}
}
