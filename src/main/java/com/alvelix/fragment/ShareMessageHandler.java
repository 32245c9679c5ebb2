/*
 * Shows a completion toast for the share results that ShareCallback posts; codes 1 to 4, one per
 * platform, all show the same message.
 */
package com.alvelix.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alvelix.R;

class ShareMessageHandler extends Handler
{

	final ArticleFragment fragment;
	ShareMessageHandler(ArticleFragment articleFragment)
	{
		super();
		fragment = articleFragment;
	}

	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		switch (msg.what)
		{
		case 1:
			// Uses the static appContext rather than the fragment, so the toast does not need an
			// attached fragment.
			Toast.makeText(ArticleFragment.appContext, ArticleFragment.appContext.getString(R.string.complete), Toast.LENGTH_SHORT).show();
			break;
		case 2:
			Toast.makeText(ArticleFragment.appContext, ArticleFragment.appContext.getString(R.string.complete), Toast.LENGTH_SHORT).show();
			break;
		case 3:
			Toast.makeText(ArticleFragment.appContext, ArticleFragment.appContext.getString(R.string.complete), Toast.LENGTH_SHORT).show();
			break;
		case 4:
			Toast.makeText(ArticleFragment.appContext, ArticleFragment.appContext.getString(R.string.complete), Toast.LENGTH_SHORT).show();
			break;
		}

	}
}
