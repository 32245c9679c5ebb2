package com.alvelix.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alvelix.R;

class ShareMessageHandler extends Handler
{

	final ArticleFragment fragment;
	ShareMessageHandler(ArticleFragment Fragment)
	{
		super();
		fragment = Fragment;
	}

	public void handleMessage(Message paramMessage)
	{
		super.handleMessage(paramMessage);
		switch (paramMessage.what)
		{
		case 1:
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
