/*
 * Dismisses the share dialog when its container is tapped, reaching the dialog through the article
 * listener's owning fragment.
 */
package com.alvelix.fragment;

import android.view.View;

class SharePopupClickListener implements View.OnClickListener {

    final ArticleClickListener2 owner;

    SharePopupClickListener(ArticleClickListener2 owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
  	   //dismiss dialog
    	owner.owner.sharePopup.dismiss();
    }
}
