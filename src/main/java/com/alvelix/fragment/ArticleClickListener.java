/*
 * Handles the article page's back and share buttons. Share opens a ShareDialog stored on the
 * fragment, and the dialog's dismiss and item listeners reach it through this object.
 */
package com.alvelix.fragment;

import android.view.View;

import com.alvelix.R;
import com.alvelix.activity.ShareDialog;
import com.alvelix.activity.TabMainActivity;

class ArticleClickListener
implements View.OnClickListener
{

final ArticleFragment article;

ArticleClickListener(ArticleFragment articlefragment)
{
	super();
	article = articlefragment;
}



public void onClick(View view)
{
	article.app.getCurrentItem();
	switch (view.getId())
	{
	default:
		break;

	// Back needs the context passed to ArticleFragment.newInstance to be a TabMainActivity, or the
	// cast fails.
	case R.id.back_button:
		((TabMainActivity)article.appContext).popFragment();
		break;

	case R.id.share_button:
		article.sharePopup = new ShareDialog(article.appContext);
		article.sharePopup.setContainerClickListener(new SharePopupDismissListener(this));
		article.sharePopup.setItemClickListener(new ShareItemClickListener(this));
		break;
	}
}
}
