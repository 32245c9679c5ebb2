/*
 * WebViewClient that loads every requested link in the same view and does nothing when a page
 * finishes.
 */
package com.alvelix.fragment;

import android.webkit.WebView;
import android.webkit.WebViewClient;

	// keeps link navigation inside the web view
	class PageWebViewClient extends WebViewClient {
		final HuatiFragment owner;
		
		PageWebViewClient(HuatiFragment hf){
			owner = hf;
		}
		
	  public boolean shouldOverrideUrlLoading(WebView view, String url) {
		  view.loadUrl(url);
		  // Returning true tells the WebView that the load was handled here.
		  return true;
		}
	  
	  public void onPageFinished(WebView view, String url) {
	}
	  
	}
