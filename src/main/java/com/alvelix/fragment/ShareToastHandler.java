/*
 * Handler that shows a share-completed toast through ArticleDetailFragment.context for message
 * codes 1 to 4; codes 5 and 6, and any other code, show nothing.
 */
package com.alvelix.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alvelix.R;

class ShareToastHandler extends Handler{
	final ArticleDetailFragment owner;
	
	ShareToastHandler(ArticleDetailFragment parent){
		super();
		owner = parent;
	}
	
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch(msg.what) {
		  case 1:
		  case 2:
		  case 3:
		  case 4:  Toast.makeText(ArticleDetailFragment.context, ArticleDetailFragment.context.getString(R.string.share_completed), Toast.LENGTH_SHORT).show();            break;
		  case 5:
			     break;
		  case 6:
				 break;
		}
	}
}
