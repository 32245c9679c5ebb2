/*
 * Handles taps on the article page's header buttons and error image, reading the app's current
 * item and the fragment's static context. Tapping the error image retries loading the item's
 * "html" URL when a network is present, and otherwise shows a no-network toast. The left button
 * pops the fragment, and the right button builds a share dialog stored on the fragment.
 */
package com.alvelix.fragment;

import android.view.View;
import android.widget.Toast;

import com.alvelix.R;
import com.alvelix.activity.ShareDialog;
import com.alvelix.activity.TabMainActivity;
import com.alvelix.util.CommonUtils;

import java.util.HashMap;

class ArticleClickListener2 implements View.OnClickListener {

    final ArticleDetailFragment owner;

    ArticleClickListener2(ArticleDetailFragment owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
    	HashMap item = owner.app.getCurrentItem();
    	
    	switch (v.getId()) {
			case R.id.imgViewError:
				if (CommonUtils.getNetworkType(ArticleDetailFragment.context)!=0) {
					String url = (String) item.get("html");
					owner.loadUrlOrError(url);
				}else{
					if(owner.isAdded()){
						Toast.makeText(ArticleDetailFragment.context, owner.getString(R.string.msg_notnet), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case R.id.menu_left_edge:
				((TabMainActivity)ArticleDetailFragment.context).popFragment();
				break;
			case R.id.menu_right_edge:
			    owner.sharePopup = new ShareDialog(ArticleDetailFragment.context);
				
			    // The dialog's listeners receive this object rather than the fragment, so they
			    // reach the dialog through owner.owner.sharePopup.
			    owner.sharePopup.setContainerClickListener(new SharePopupClickListener(this));
			    owner.sharePopup.setItemClickListener(new ShareItemClickListener2(this));
				break;
			default:
				break;
		}
    }
}
