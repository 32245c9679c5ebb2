/*
 * WebViewClient that loads each requested link in the same WebView and returns true to mark the
 * load as handled.
 */
package com.alvelix.fragment;

import android.webkit.WebView;
import android.webkit.WebViewClient;

	class UrlLoadingWebClient extends WebViewClient{
		final HuatiFragment owner;
		
		UrlLoadingWebClient(HuatiFragment hf){
			owner = hf;
		}
		
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			  view.loadUrl(url);
			  return true;
			}
	}
