/*
 * WebViewClient that loads every followed link in the same WebView, returning true so the system
 * does not open it elsewhere.
 */
package com.alvelix.fragment;

import android.webkit.WebView;
import android.webkit.WebViewClient;

	class ShitingUrlClient extends WebViewClient {
		final ShitingFragment fragment;

		ShitingUrlClient(ShitingFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
