/*
 * WebViewClient that loads each requested URL in the same WebView and returns true, so navigation
 * is not handed to another app; the page-finished callback does nothing.
 */
package com.alvelix.fragment;

import android.webkit.WebView;
import android.webkit.WebViewClient;

	class ShitingPageClient extends WebViewClient {
		final ShitingFragment fragment;

		ShitingPageClient(ShitingFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			
		}
	}
