/*
 * Shows a paged, pull-to-refresh list of album and item entries for module 21. loadData starts an
 * AlbumListTask when a network is available, and the task calls parseList to turn each JSON page
 * into HashMap rows. The list's refresh and load-more callbacks post RefreshRunnable or
 * LoadMoreRunnable on a shared Handler after two seconds. Those runnables set page, loadingMore,
 * forceRefresh and noMoreData before calling loadData again. appContext, adapter, forceRefresh and
 * handler are static, so every instance shares them.
 */
package com.alvelix.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alvelix.R;
import com.alvelix.adapter.ImageCache;
import com.alvelix.service.MusicService;
import com.alvelix.util.CommonUtils;
import com.alvelix.view.NewsListView;
import com.alvelix.view.RefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProgramFragment extends Fragment implements RefreshListener {
	private View rootView;
	FragmentActivity activity;
	NewsListView listView;
	/**
	 * Set by newInstance and used for network checks, files and toasts; it must be assigned before
	 * onActivityCreated calls loadData.
	 */
	static Context appContext;
	public static ImageCache adapter;
	SharedPreferences preferences;
	SharedPreferences.Editor preferencesEditor;
	SimpleDateFormat dateFormat;
	/**
	 * Rows of HashMap entries built by parseList; one list instance is kept and mutated across
	 * pages and refreshes.
	 */
	ArrayList newsItems;
	int scrollPosition;
	int scrollOffset;
	private TextView titleView;
	ImageView emptyImage;
	public static ImageView nextIcon;
	public static ImageView prevIcon;
	public static ImageView musicIcon;
	View emptyView;
	public static View headerView;
	private static Handler handler;
	ProgressBar loadingBar;
	int moduleId = 21;
	boolean loadingMore = false;
	private int pageCounter = 0;
	/**
	 * Zero-based page number sent to the API. Only page 0 is cached, and a refresh resets the
	 * number to 0.
	 */
	int page = 0;
	/**
	 * Set when a list response has an empty data array; it stops adapter rebuilds until a refresh
	 * clears it.
	 */
	boolean noMoreData = false;
	public static boolean forceRefresh = false;
	private View.OnClickListener clickListener = new ProgramClickListener(this);
	private AbsListView.OnScrollListener scrollListener = new ProgramScrollListener(this);

	public static ProgramFragment newInstance(int num, Context context) {
		ProgramFragment fragment = new ProgramFragment();
		appContext = context;
		return fragment;
	}

	/**
	 * 加载数据
	 */
	final void loadData() {
		// Offline, the task is not started at all, so the cached file is not shown; the empty
		// image and a toast appear instead.
		int networkType = CommonUtils.getNetworkType(appContext);
		if (networkType != 0) {
			new AlbumListTask(this).execute();
		} else {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			emptyImage.setVisibility(View.VISIBLE);
			loadingBar.setVisibility(View.GONE);
			if (isAdded())
				Toast.makeText(appContext,
						getString(R.string.toast_network_error),
						Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		nextIcon = (ImageView) rootView.findViewById(R.id.headIcon);
		prevIcon = (ImageView) rootView.findViewById(R.id.prevIcon);
		headerView = rootView.findViewById(R.id.headerView);
		musicIcon = (ImageView) rootView.findViewById(R.id.music);
		titleView = (TextView) rootView.findViewById(R.id.titleView);
		titleView.setText(R.string.hint_programs);
		nextIcon.setOnClickListener(clickListener);
		prevIcon.setOnClickListener(clickListener);
		musicIcon.setOnClickListener(clickListener);
		musicIcon.setVisibility(View.GONE);
		prevIcon.setVisibility(View.GONE);
		nextIcon.setVisibility(View.GONE);

		if (MusicService.videoView != null
				&& MusicService.videoView.isPlaying()) {
			musicIcon.setImageResource(R.drawable.music_anim);
			AnimationDrawable animationDrawable = (AnimationDrawable) musicIcon
					.getDrawable();
			animationDrawable.start();
		} else {
			musicIcon.setImageResource(R.drawable.music);
		}
	}

	/**
	 * Reads data.code and data.data. A code other than 200 leaves resultItems untouched, and any
	 * exception is logged and the list is returned as built so far. Entries with aid take their
	 * picture from thumb or image_src and their link from image_url. Entries with itemid get a
	 * mobile page link built from moduleId and the id. All other entries keep empty strings and id
	 * 0.
	 */
	public ArrayList parseList(String type, JSONObject data,
			ArrayList resultItems) {
		try {
			if (data.getInt("code") == 200) {
				JSONArray jsonArray = data.getJSONArray("data");
				if (jsonArray.length() > 0) {

					for (int i = 0; i < jsonArray.length(); i++) {
						String heading = jsonArray.getJSONObject(i).optString(
								"title");
						String albumUrl = "";
						String pic = "";
						String linkType = "";
						int aid;
						if (jsonArray.getJSONObject(i).has("aid")) {
							if (jsonArray.getJSONObject(i).has("thumb")) {
								pic = jsonArray.getJSONObject(i)
										.optString("thumb");
							} else {
								pic = jsonArray.getJSONObject(i).optString(
										"image_src");
								// Relative image paths get the site prefix; any value that
								// contains http anywhere is kept as it is.
								if (!pic.contains("http")) {
									pic = "http://www.newsportal.example/"
											+ pic;
								}
							}
							linkType = "aid";
							aid = jsonArray.getJSONObject(i).optInt("aid");
							albumUrl = jsonArray.getJSONObject(i).optString(
									"image_url");

							if (!albumUrl.contains("http"))
								albumUrl = "http://" + albumUrl;

						} else if (jsonArray.getJSONObject(i).has("itemid")) {
							linkType = "itemid";
							pic = jsonArray.getJSONObject(i).optString("thumb");
							aid = jsonArray.getJSONObject(i).optInt("itemid");
							albumUrl = "http://www.newsportal.example/mobile/index.php?moduleid="
									+ moduleId + "&itemid=" + aid;
						}

						else {
							aid = 0;
						}
						String dateline = jsonArray.getJSONObject(i)
								.optString("addtime");

						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("aid", aid);
						map.put("title", heading);
						map.put("pic", pic);
						map.put("dateline", dateline);
						map.put("page", "progrom");
						map.put("type", 0);
						map.put("playId", "news" + aid);
						map.put("catid", moduleId);
						map.put("linktype", linkType);
						map.put("html", albumUrl);
						// On a forced refresh, replace existing entries in place; the rest are dropped below
						if (forceRefresh == true && resultItems.size() > 0) {
							if (i < resultItems.size()) {
								resultItems.remove(i);
							}

							resultItems.add(i, map);
						} else {
							resultItems.add(map);
						}
					}
					while (forceRefresh && resultItems.size() > jsonArray.length())
						resultItems.remove(resultItems.size() - 1);

				} else {
					if (type.equals("list")) {
						noMoreData = true;
					}
				}
			}
		} catch (Exception e) {
			Log.e("Exception", e.getMessage().toString());
		}

		return resultItems;
	}

	@Override
	public void onRefresh() {

		// While a refresh is pending or running, forceRefresh is true and further pull gestures
		// are ignored; AlbumListTask clears the flag when it finishes.
		if (forceRefresh == false) {
			handler.postDelayed(new RefreshRunnable(this), 2000);
		}
	}

	@Override
	public void onLoadMore() {

		if (loadingMore == false) {
			handler.postDelayed(new LoadMoreRunnable(this), 2000);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		rootView = getView();
		initViews();
		// These views must be found before loadData, because AlbumListTask touches them in
		// onPreExecute.
		listView = (NewsListView) rootView.findViewById(R.id.recommend);
		emptyImage = (ImageView) rootView.findViewById(R.id.emptyImage);
		emptyView = rootView.findViewById(R.id.emptyView);
		loadingBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		preferences = activity.getSharedPreferences("com.yibo",
				Context.MODE_PRIVATE);
		preferencesEditor = preferences.edit();
		newsItems = new ArrayList();
		listView.setLoadMoreEnabled(true);
		listView.setRefreshListener(this);
		listView.setOnScrollListener(scrollListener);
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// The static handler is created here, so the refresh and load-more callbacks rely on
		// onActivityCreated having run.
		handler = new Handler();
		listView.setOnItemClickListener(null);
		emptyView.setOnClickListener(clickListener);
		emptyImage.setOnClickListener(clickListener);
		loadData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.program, container, false);
	}
}
