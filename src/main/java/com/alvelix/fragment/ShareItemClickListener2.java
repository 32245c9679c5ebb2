/*
 * Handles a tap in the share menu. When offline it shows a no-network toast; otherwise it reads
 * the tapped item's ItemText and shares the current article to QQ, Weibo, WeChat friends or WeChat
 * Moments. The title and image come from the static ArticleDetailFragment.shareTitle and
 * shareImageUrl, the link comes from owner.owner.htmlContent, and platform results go to
 * owner.owner.shareListener.
 */
package com.alvelix.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

class ShareItemClickListener2 implements OnItemClickListener{
	final ArticleClickListener2 owner;
	
	ShareItemClickListener2( ArticleClickListener2 listener ){
		owner = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (CommonUtils.getNetworkType(ArticleDetailFragment.context)==0)
			Toast.makeText( ArticleDetailFragment.context, owner.owner.getString(R.string.nav_no_network), Toast.LENGTH_LONG).show();
		else{	
			HashMap<String, Object> item = (HashMap<String, Object>) parent.getItemAtPosition(position);
			
		// QQ is matched by the literal text and the other choices by localized strings, so the
		// menu labels must equal those strings exactly.
		if (item.get("ItemText").equals("QQ")) {
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setTitle(owner.owner.getString(R.string.share_string));
			sp.setText(ArticleDetailFragment.shareTitle);
			sp.setImageUrl(ArticleDetailFragment.shareImageUrl);
			// QQ receives the link as the title URL rather than through setUrl.
			sp.setTitleUrl(owner.owner.htmlContent);
			Platform qzone = ShareSDK.getPlatform(QQ.NAME);
			qzone.setPlatformActionListener(owner.owner.shareListener);
			qzone.share(sp);
			
		}else if (item.get("ItemText").equals(owner.owner.getString(R.string.share_weibo))) {
			// Weibo sharing is handled by its own activity
			Intent intent = new Intent();
			// The extras title, url and image carry the same values that the other platforms get
			// in ShareParams.
			intent.putExtra("title", ArticleDetailFragment.shareTitle);
			intent.putExtra("url", owner.owner.htmlContent);
			intent.putExtra("image", ArticleDetailFragment.shareImageUrl);
			intent.setClass( ArticleDetailFragment.context, SinaShare.class);
			
			owner.owner.startActivity(intent);
			
		}else if (item.get("ItemText").equals(owner.owner.getString(R.string.share_friend))) {
			
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setShareType(4);
			sp.setTitle( owner.owner.getString(R.string.share_string));
			// Friends get the title with the link appended in the text, while Moments below get
			// the title alone.
			sp.setText(  ArticleDetailFragment.shareTitle + owner.owner.htmlContent);			
			sp.setImageUrl(ArticleDetailFragment.shareImageUrl );		
			sp.setUrl(owner.owner.htmlContent);
			
			Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
			wechat.setPlatformActionListener(owner.owner.shareListener);
			wechat.share(sp);
			
			
		} else if (item.get("ItemText").equals(owner.owner.getString(R.string.share_circle))) {
			
			
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setShareType(4);
			sp.setTitle( owner.owner.getString(R.string.share_string));
			sp.setText(  ArticleDetailFragment.shareTitle );			
			sp.setImageUrl(ArticleDetailFragment.shareImageUrl);		
			sp.setUrl(owner.owner.htmlContent);
			Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
			wechatMoments.setPlatformActionListener(owner.owner.shareListener);
			wechatMoments.share(sp);
			
			
			
		}
		}
		// Runs outside the branches, so the popup closes even when offline or when no label
		// matches.
		owner.owner.sharePopup.dismiss();	
	}
}
