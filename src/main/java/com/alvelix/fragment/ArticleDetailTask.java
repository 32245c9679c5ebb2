/*
 * Loads one article's body from the web API in the background and fills the ArticleFragment's
 * views on the main thread. doInBackground builds the request from the fragment's static module
 * and item ids. onPostExecute unpacks the reply and stores the thumbnail and link on the fragment,
 * which the share code later sends.
 */
package com.alvelix.fragment;

import android.os.AsyncTask;

import com.alvelix.YiBo;
import com.alvelix.util.ApiClient;
import com.alvelix.util.CommonUtils;
import com.alvelix.util.UserHeadLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class ArticleDetailTask extends AsyncTask
{

	final ArticleFragment fragment;
	ArticleDetailTask(ArticleFragment articleFragment)
	{
		super();
		fragment = articleFragment;
	}


	/**
	 * Reads the static ids set by ArticleFragment.newInstance and returns whatever ApiClient gives
	 * back; showDetail leaves the page unchanged when that is null.
	 */
	protected JSONObject fetchDetail(Void... params)
	{
		List contentParams = new ArrayList();
		contentParams.add(new BasicNameValuePair("action", "content"));
		contentParams.add(new BasicNameValuePair("moduleid", ArticleFragment.moduleId));
		contentParams.add(new BasicNameValuePair("itemid", String.valueOf(ArticleFragment.itemId)));
		return (new ApiClient()).request("http://www.newsapp.example/webapi/api.php", "GET", contentParams, "utf-8");
	}

	protected void showDetail(JSONObject contentsdata)
	{
		super.onPostExecute(contentsdata);
		
			if (contentsdata != null)
			{
				// getString throws when a key is absent, so one missing field skips every step
				// after it; for example, a missing linkurl means the date, body and thumbnail are
				// never set.
				try{
					if(contentsdata.getInt("code") == 200){
					        
						JSONObject jsonobject = contentsdata.getJSONObject("data");
							
						String contentAuthor = jsonobject.getString("author");
						String contentHtml = jsonobject.getString("content");
						String contentTime = jsonobject.getString("edittime");
						fragment.thumbUrl = jsonobject.getString("thumb");
						fragment.linkUrl = jsonobject.getString("linkurl");
							
						if (contentTime.length() > 0)
						{
							fragment.dateView.setText(CommonUtils.formatTimestamp(contentTime));
						}
						fragment.contentView.loadDataWithBaseURL(null, contentHtml, "text/html", "UTF-8", null);
						if (!CommonUtils.isBlank(fragment.thumbUrl))
						{
							UserHeadLoader userHeadLoader = new UserHeadLoader(fragment.thumbUrl, YiBo.yiboDir);
							userHeadLoader.start();
						}
						
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		
	}

	@Override
	protected Object doInBackground(Object[] params)
	{
		return fetchDetail((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object obj)
	{
		showDetail((JSONObject) obj);
	}
}
