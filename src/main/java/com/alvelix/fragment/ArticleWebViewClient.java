package com.alvelix.fragment;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

// keeps link navigation inside the article's web view
class ArticleWebViewClient extends WebViewClient {
	final ArticleDetailFragment owner;

	ArticleWebViewClient(ArticleDetailFragment fragment) {
		owner = fragment;
	}

	/**
	 * Returning true marks the URL handled, so only the loadUrl call here opens it.
	 */
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

	// The page is there: the loading indicator goes away.
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (owner.progressBar != null)
			owner.progressBar.setVisibility(View.GONE);
	}
}
