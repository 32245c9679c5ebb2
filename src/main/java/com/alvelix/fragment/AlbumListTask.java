/*
 * Loads one page of album entries for a ProgramFragment on a background thread and fills its list.
 * onPreExecute shows a loading state. doInBackground either fetches the page from the web API or
 * reads the cached first page. onPostExecute then shows the list or the empty image, and in both
 * outcomes it clears loadingMore and forceRefresh, which lets the fragment schedule the next
 * refresh or load-more.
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
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

class AlbumListTask extends AsyncTask<Void, Void, JSONObject> {
		final ProgramFragment fragment;

		AlbumListTask(ProgramFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the time of the last first-page fetch. The key ends with the module id, e.g.
			// LastRefreshTime_album21 for module 21, and reads as null before any such fetch.
			String time = fragment.preferences.getString("LastRefreshTime_album"
					+ fragment.moduleId, null);
			fragment.listView.setLastRefreshTime(time);
			fragment.loadingBar.setVisibility(View.VISIBLE);
			fragment.listView.setVisibility(View.GONE);
			fragment.emptyView.setVisibility(View.VISIBLE);
			fragment.emptyImage.setVisibility(View.GONE);
		}

		@Override
		protected JSONObject doInBackground(Void... arg0) {
			JSONObject data = null;

			// One cache file per module, such as album21.txt; only a page-0 response is written to
			// it.
			String fileName = "album" + fragment.moduleId + ".txt";
			String path = ProgramFragment.appContext.getFilesDir() + "/" + fileName;
			boolean fileExists = CommonUtils.fileExists(path);

			// Fetch from the network when online and the cache is stale, missing or a reload was requested
			if (CommonUtils.getNetworkType(fragment.activity) != 0
					&& (CommonUtils.isExpired(ProgramFragment.appContext,
							fragment.moduleId, "lastrefresh_album")
							|| fileExists == false
							|| ProgramFragment.forceRefresh || fragment.loadingMore)) {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("action", "articlelist"));
				params.add(new BasicNameValuePair("moduleid", fragment.moduleId
						+ ""));
				params.add(new BasicNameValuePair("page", fragment.page + ""));
				String url = "http://www.newsportal.example/webapi/api.php";
				ApiClient client = new ApiClient();
				data = client.request(url, "GET", params, "utf-8");
				if (data != null) {
					// Only the first page is cached and stamped, so the file and the expiry
					// timestamp describe page 0; later pages are fetched but not stored.
					if (fragment.page == 0) {
						CommonUtils.writeJsonFile(data, fileName,
								ProgramFragment.appContext);
						String time = fragment.dateFormat.format(new Date());
						fragment.preferencesEditor.putString(
								"LastRefreshTime_album" + fragment.moduleId,
								time);
						fragment.preferencesEditor.putLong(
								"lastrefresh_album" + fragment.moduleId,
								System.currentTimeMillis());
						fragment.preferencesEditor.commit();
					}

					fragment.newsItems = fragment.parseList("list", data,
							fragment.newsItems);
					return data;
				}
			} else {

				// When the task is started through loadData, which runs it only while online,
				// reaching this branch means the cache is still fresh and no reload or next page
				// was requested. Without the file, data stays null and the empty image is shown.
				if (fileExists) {
					data = CommonUtils.readJsonFile(fileName, ProgramFragment.appContext);
					fragment.newsItems = fragment.parseList("list", data, fragment.newsItems);
				}
			}
			return data;
		}

		@Override
		protected void onPostExecute(JSONObject data) {
			super.onPostExecute(data);
			if (data != null) {

				fragment.listView.setVisibility(View.VISIBLE);
				fragment.emptyView.setVisibility(View.GONE);
				
				fragment.emptyImage.setVisibility(View.GONE);
				fragment.loadingBar.setVisibility(View.GONE);
				// A new adapter over the whole accumulated list replaces the old one. Once a page
				// has come back empty, noMoreData keeps the current adapter and only a toast is
				// shown.
				if (fragment.noMoreData == false) {
					ProgramFragment.adapter = new ImageCache(
							ProgramFragment.appContext, fragment.newsItems, null, false);
					fragment.listView.setAdapter(ProgramFragment.adapter);

				} else {
					if (fragment.isAdded())
						Toast.makeText(
								ProgramFragment.appContext,
								fragment.getString(R.string.toast_no_album_more),
								Toast.LENGTH_SHORT).show();
				}

				// setAdapter resets the scroll position, so a load-more restores the saved row and
				// offset to keep the user where they were.
				if (fragment.loadingMore) {
					fragment.listView.setSelectionFromTop(
							fragment.scrollPosition, fragment.scrollOffset);
				}

				ProgramFragment.forceRefresh = false;
				fragment.loadingMore = false;

			} else {
				fragment.emptyImage.setVisibility(View.VISIBLE);
				fragment.loadingBar.setVisibility(View.GONE);
				ProgramFragment.forceRefresh = false;
				fragment.loadingMore = false;
			}

		}
	}
