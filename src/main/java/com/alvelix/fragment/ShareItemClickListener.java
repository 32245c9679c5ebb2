/*
 * Runs the share chosen in the article page's ShareDialog, with the tapped row's ItemText picking
 * the target. QQ and both Wechat targets go through ShareSDK with the article's title, thumbnail
 * and link, and report back through ShareCallback. Weibo instead opens the SinaShare activity with
 * the same data as extras.
 */
package com.alvelix.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alvelix.R;
import com.alvelix.activity.SinaShare;
import com.alvelix.util.CommonUtils;

import java.util.HashMap;

class ShareItemClickListener
implements AdapterView.OnItemClickListener
{

final ArticleClickListener parent;
ShareItemClickListener(ArticleClickListener articleclicklistener)
{
	super();
	parent = articleclicklistener;
}

public void onItemClick(AdapterView adapterview, View view, int pos, long id)
{
	// Offline, nothing is shared and a long toast is shown; the dialog is still dismissed below.
	if (CommonUtils.getNetworkType(parent.article.appContext) != 0)
	{
		HashMap item = (HashMap)adapterview.getItemAtPosition(pos);
		// QQ is matched against a fixed string and the other rows against localized strings, so a
		// row whose label matches none of them shares nothing.
		if (item.get("ItemText").equals("QQ"))
		{
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setTitle(parent.article.getString(R.string.share));
			sp.setText(ArticleFragment.shareTitle);
			sp.setImageUrl(parent.article.thumbUrl);
			// QQ takes the link as the title URL rather than through setUrl.
			sp.setTitleUrl(parent.article.linkUrl);
			Platform qq = ShareSDK.getPlatform(QQ.NAME);
			qq.setPlatformActionListener(parent.article.shareListener);

			qq.share(sp);
		}
		else if (item.get("ItemText").equals(parent.article.getString(R.string.share_weibo)))
		{
			Intent shareIntent = new Intent();
			shareIntent.putExtra("title", ArticleFragment.shareTitle);
			shareIntent.putExtra("url", parent.article.linkUrl);
			shareIntent.putExtra("image", parent.article.thumbUrl);
			shareIntent.setClass(parent.article.appContext, SinaShare.class);
			parent.article.startActivity(shareIntent);
		}
		else if (item.get("ItemText").equals(parent.article.getString(R.string.share_weixin_friend)))
		{
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setShareType(4);
			sp.setTitle(parent.article.getString(R.string.share));

			// For Wechat friends the link is appended to the text as well as set as the URL;
			// Moments below sends the title alone as text.
			sp.setText(ArticleFragment.shareTitle + parent.article.linkUrl);
			sp.setImageUrl(parent.article.thumbUrl);
			sp.setUrl(parent.article.linkUrl);
			Platform wexin = ShareSDK.getPlatform(Wechat.NAME);
			wexin.setPlatformActionListener(parent.article.shareListener);

			wexin.share(sp);
		}
		else if (item.get("ItemText").equals(parent.article.getString(R.string.share_weixin_circle)))
		{
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setShareType(4);
			sp.setTitle(parent.article.getString(R.string.share));

			sp.setText(ArticleFragment.shareTitle);
			sp.setImageUrl(parent.article.thumbUrl);
			sp.setUrl(parent.article.linkUrl);
			Platform wexinMoment = ShareSDK.getPlatform(WechatMoments.NAME);
			wexinMoment.setPlatformActionListener(parent.article.shareListener);

			wexinMoment.share(sp);
		}
	}
	else
	{
		Toast.makeText(parent.article.appContext, parent.article.getString(R.string.no_internet), Toast.LENGTH_LONG).show();
	}

	// Runs on every tap, whether or not a share started.
	parent.article.sharePopup.dismiss();

}
}
