package com.alvelix.fragment;

import android.view.View;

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

	case 2131099835: // back button
		((TabMainActivity)article.appContext).popFragment();
		break;

	case 2131099836: // share button
		article.sharePopup = new ShareDialog(article.appContext);
		article.sharePopup.setContainerClickListener(new SharePopupDismissListener(this));
		article.sharePopup.setItemClickListener(new ShareItemClickListener(this));
		break;
	}
}
}
