/*
 * Closes the article's share dialog when its container is clicked, reaching the dialog through the
 * ArticleClickListener that created it.
 */
package com.alvelix.fragment;

import android.view.View;

class SharePopupDismissListener
implements View.OnClickListener
{


	final ArticleClickListener parent;
	SharePopupDismissListener(ArticleClickListener articleclicklistener)
	{
		super();
		parent = articleclicklistener;
	}

public void onClick(View view)
{
	parent.article.sharePopup.dismiss();
}
}
