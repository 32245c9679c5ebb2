/*
 * Loads one page of a module's news list plus its top rows, from the web API or from cached JSON
 * files, and shows them in the NewsListFragment's list. onPreExecute disables pull-to-refresh and
 * load-more so no second load starts. fetchNews runs off the main thread and fills listItems and
 * the fragment's itemBuffer. applyResult then merges the rows into loadedItems, sets a new
 * ImageCache adapter and re-enables both gestures. The fragment's refreshing, loadingMore,
 * pageIndex and endReached flags steer each step.
 */
package com.alvelix.fragment;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.alvelix.R;
import com.alvelix.adapter.ImageCache;
import com.alvelix.util.ApiClient;
import com.alvelix.util.CommonUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

class NewsLoadTask extends AsyncTask
{

	final NewsListFragment fragment;

	NewsLoadTask(NewsListFragment newslistfragment)
	{
		super();
		fragment = newslistfragment;
	}

	/**
	 * Rows parsed from this task's list reply; filled in the background and read by applyResult.
	 */
	ArrayList listItems = new ArrayList();


	protected JSONObject fetchNews(Void... params)
	{

		JSONObject newsJsonData = null;
		JSONObject topNewsJsonData = new JSONObject();

		// Cache names carry the module id; for example, module 5 uses news5.txt and newsTop5.txt
		// in the app's files directory.
		String newsStorage = "news" + fragment.moduleId + ".txt";
		String topStorage = "newsTop" + fragment.moduleId + ".txt";
		boolean newsSaved = CommonUtils.fileExists(fragment.appContext.getFilesDir() + "/" + newsStorage);
		boolean newsTopSaved = CommonUtils.fileExists(fragment.appContext.getFilesDir() + "/" + topStorage);
		// Load from the server when online and the cache is stale or missing, or a refresh / load-more was requested;
		// otherwise fall back to the cached files
		if (CommonUtils.getNetworkType(fragment.activity) != 0 && (CommonUtils.isExpired(fragment.appContext, fragment.moduleId, "lastrefresh_news") || !newsSaved || fragment.refreshing || fragment.loadingMore))
		{
			List newsParams = new ArrayList();
			newsParams.add(new BasicNameValuePair("action", "articlelist"));
			newsParams.add(new BasicNameValuePair("moduleid", String.valueOf(fragment.moduleId)));
			newsParams.add(new BasicNameValuePair("page", String.valueOf(fragment.pageIndex)));
			newsJsonData = (new ApiClient()).request("http://www.newsapp.example/webapi/api.php", "GET", newsParams, "utf-8");
			if (newsJsonData != null)
			{
				// Only the first page is written to the cache and stamps the refresh times, so the
				// cache holds page 0 and isExpired measures from the last first-page load.
				if (fragment.pageIndex == 0)
				{
					CommonUtils.writeJsonFile(newsJsonData, newsStorage,fragment.appContext);
					String lastRereshTime = fragment.dateFormat.format(new Date());
					fragment.prefsEditor.putString("LastRefreshTime_news" + fragment.moduleId, lastRereshTime);
					fragment.prefsEditor.putLong("lastrefresh_news" + fragment.moduleId, System.currentTimeMillis());
					fragment.prefsEditor.commit();
				}
				listItems = fragment.parseNewsList("list", newsJsonData, listItems);
			}

			// Top rows are requested on first loads and refreshes, but not when loading more
			// pages.
			if (!fragment.loadingMore)
			{
				List newsTopParams = new ArrayList();
				newsTopParams.add(new BasicNameValuePair("action", "ad"));
				topNewsJsonData = (new ApiClient()).request("http://www.newsapp.example/webapi/api.php", "GET", newsTopParams, "utf-8");

				if (topNewsJsonData != null)
				{
					CommonUtils.writeJsonFile(topNewsJsonData, topStorage,fragment.appContext);
					if (!fragment.refreshing) fragment.itemBuffer.clear(); // read again outside a refresh: the new top rows replace the old
					fragment.itemBuffer = fragment.parseNewsList("top", topNewsJsonData, fragment.itemBuffer);
				}
			}
		}
		else
		{
			// When the list cache is missing here, newsJsonData stays null and applyResult shows
			// the retry view.
			if (newsSaved)
			{
				newsJsonData = CommonUtils.readJsonFile(newsStorage,fragment.appContext );
				listItems = fragment.parseNewsList("list", newsJsonData, listItems);
			}
			if (newsTopSaved)
			{
				topNewsJsonData = CommonUtils.readJsonFile(topStorage,fragment.appContext);
				if (!fragment.refreshing) fragment.itemBuffer.clear();
				fragment.itemBuffer = fragment.parseNewsList("top", topNewsJsonData, fragment.itemBuffer);
			}
		}
		// Only the list reply decides success; the top rows may still have loaded when this is
		// null.
		return newsJsonData;
	}

	protected void applyResult(JSONObject newslist)
	{
		super.onPostExecute(newslist);
		if (newslist != null)
		{
			fragment.listView.setVisibility(View.VISIBLE);
			fragment.retryView.setVisibility(View.GONE);
			fragment.retryImage.setVisibility(View.GONE);
			fragment.progressBar.setVisibility(View.GONE);

			// Page 0 replaces loadedItems and later pages append; for example, page 0 with 20 rows
			// and then page 1 with 20 gives 40. A new adapter is built each time.
			if (!fragment.endReached)
			{
				if (fragment.pageIndex == 0)
				{
					fragment.loadedItems.clear();
				}
				int size = listItems.size();
				for (int i = 0; i < size; i++)
				{
					fragment.loadedItems.add((HashMap)listItems.get(i));
				}

				NewsListFragment.imageCache = new ImageCache(fragment.appContext, fragment.loadedItems, fragment.itemBuffer, fragment.loadingMore);
				fragment.listView.setAdapter(NewsListFragment.imageCache);
			}
			else if (fragment.isAdded())
			{
				Toast.makeText(fragment.appContext, fragment.getString(R.string.end_reached), Toast.LENGTH_SHORT).show();
			}

		}
		else
		{
			fragment.listView.setVisibility(View.GONE);
			fragment.retryView.setVisibility(View.VISIBLE);
			fragment.retryImage.setVisibility(View.VISIBLE);
		}
		// After loading more, the list is moved back to the row saved in scrollPosition less one,
		// at scrollOffset, since setting a new adapter would otherwise show it from the top.
		if (fragment.loadingMore)
		{
			fragment.listView.setSelectionFromTop(fragment.scrollPosition - 1, fragment.scrollOffset);
		}
		// Cleared on both success and failure, so the next gesture can start a new load.
		fragment.refreshing = false;
		fragment.loadingMore = false;
		fragment.listView.setLoadMoreEnabled(true);
		fragment.listView.setRefreshEnabled(true);
	}

	@Override
	protected Object doInBackground(Object[] params)
	{
		return fetchNews((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object obj)
	{
		applyResult((JSONObject) obj);
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		fragment.retryView.setVisibility(View.VISIBLE);
		fragment.retryImage.setVisibility(View.GONE);
		fragment.progressBar.setVisibility(View.VISIBLE);

		String lastRefreshTime = fragment.prefs.getString("LastRefreshTime_news" + fragment.moduleId, null);
		fragment.listView.setLastRefreshTime(lastRefreshTime);
		fragment.listView.setLoadMoreEnabled(false);
		fragment.listView.setRefreshEnabled(false);
	}
}
