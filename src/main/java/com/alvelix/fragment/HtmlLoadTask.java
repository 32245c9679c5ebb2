/*
 * Downloads a page body in the background and shows it in AboutFragment's WebView. The request
 * always asks for itemid 1, and the HTML comes from data.content.
 */
package com.alvelix.fragment;

import android.os.AsyncTask;

import com.alvelix.util.ApiClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * From remote server, get the page's HTML content
 * 
 */
class HtmlLoadTask extends AsyncTask<Void, Void, JSONObject> {		
		
		final AboutFragment owner;

		HtmlLoadTask(AboutFragment f) {
			owner = f;
		}
	
		@Override
		protected JSONObject doInBackground(Void... params) {
			String url = "http://www.news.example/webapi/plugs.php";
			
			List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
			paramsList.add(new BasicNameValuePair("itemid", "1"));
			JSONObject json = new ApiClient().request(url, "GET", paramsList, "utf-8");

			return json;
		}

		@Override
		protected void onPostExecute(JSONObject jsonData) {
			super.onPostExecute(jsonData);

			if(jsonData != null){
				try {
					// A null reply, another code, or a missing key (whose JSONException is only
					// printed) leaves the WebView unchanged.
					if(jsonData.getInt("code") == 200){
						String html =  jsonData.getJSONObject("data").getString("content");
						
						owner.webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
					}						
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}	
		}
	}
