/*
 * Fetches the channel list in the background, replaces the stored channels with it, then fills
 * ShouyeFragment's pager from the database. doInBackground only writes to YiBo.dbHelper, and
 * onPostExecute reads back through getNewsCats, so the pager shows whatever is stored even when
 * the request fails.
 */
package com.alvelix.fragment;

import android.os.AsyncTask;
import android.view.View;

import com.alvelix.YiBo;
import com.alvelix.util.ApiClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * From remote server, get articles class list
 * 
 */
class ClassListTask extends AsyncTask<Void, Void, JSONObject> {		
		
		final ShouyeFragment fragment;

		ClassListTask(ShouyeFragment f) {
			fragment = f;
		}
	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			String url = "http://www.news.example/webapi/api.php";
			
			// 创建参数队列
			List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
			paramsList.add(new BasicNameValuePair("action", "getclassname"));
			JSONObject json = new ApiClient().request(url, "GET", paramsList, "utf-8");

			// Channels are cleared only when the response has code 200, so a null or failed
			// response leaves the previous list in place.
			if (json != null) {
				try {
					if (json.getInt("code") == 200) {
						JSONArray data = json.getJSONArray("data");
						//Clear channel id list
						YiBo.dbHelper.clearChannels();
						
						for (int i = 0; i < data.length(); i++){
							// Each entry needs an integer "moduleid" and a "name"; a missing key
							// throws JSONException, which ends the loop with the channels saved so
							// far and still returns the object.
							int classId = data.getJSONObject(i).getInt("moduleid");
							String name = data.getJSONObject(i).getString("name");
							
							//Save channel id list
							YiBo.dbHelper.saveChannel(classId, name, 1);
							//Close DB
			        		YiBo.dbHelper.close();
						}
						
						return json;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject jsonData) {
			super.onPostExecute(jsonData);

			fragment.newsList = YiBo.dbHelper.getNewsCats();
			
			// Only a null list skips this; an empty list still shows the pager and hides the empty
			// view and refresh image.
			if (fragment.newsList != null) {
				fragment.emptyView.setVisibility(View.GONE);
				fragment.refreshImage.setVisibility(View.GONE);
				fragment.viewPager.setVisibility(View.VISIBLE);
				
				fragment.pagerAdapter.setItems(fragment.newsList);
				fragment.pagerAdapter.setType("news");
				fragment.pagerAdapter.notifyDataSetChanged();
				
				fragment.tabIndicator.notifyDataSetChanged();
			}	
		}

	}
