/*
 * Shows one article: its title, a date line, an HTML body in a WebView and, for items flagged as
 * mp3, an audio panel and the music service. newInstance stores the id, context, module and title
 * in static fields, which ArticleDetailTask and the share classes read. onActivityCreated wires
 * the views and reads the current item and play type from the YiBo application. It then fetches
 * the body if a network is present and installs the static share handler that ShareCallback posts
 * to.
 */
package com.alvelix.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.PlatformActionListener;

import com.alvelix.R;
import com.alvelix.YiBo;
import com.alvelix.service.MusicService;
import com.alvelix.util.CommonUtils;
import com.alvelix.util.UserHeadLoader;

import io.vov.vitamio.widget.VideoView;

import java.util.HashMap;

public class ArticleFragment extends Fragment
{

	static int itemId;
	static String moduleId;
	static String shareTitle;
	private View rootView;
	static Context appContext;

	private FragmentActivity activity;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	TextView dateView;
	WebView contentView;
	private TextView titleText;

	private TextView titleView;
	private ImageView backButton;
	private ImageView shareButton;
	/**
	 * Set by ArticleDetailTask from the reply and sent by the share listeners, so they stay null
	 * until the detail load succeeds.
	 */
	String thumbUrl;
	String linkUrl;
	com.alvelix.activity.ShareDialog sharePopup;

	private View mp3Panel;
	private VideoView videoView;
	private boolean hasMp3;

	YiBo app;
	/**
	 * Writes the arguments into static fields rather than into the instance, so the most recent
	 * call sets what every ArticleFragment and its helper classes read.
	 */
	public static ArticleFragment newInstance(int id, Context context, String mid, String title)
	{
		ArticleFragment articlefragment = new ArticleFragment();
		itemId = id;
		appContext = context;
		moduleId = mid;
		shareTitle = title;
		return articlefragment;
	}

	private View.OnClickListener clickListener = new ArticleClickListener(this);
	


	/**
	 * The date line is the dateline value followed by two spaces, the localized from label and the
	 * username; either part is left out when blank. The isAdded checks guard getResources, which
	 * needs an attached fragment.
	 */
	private void showArticle(HashMap article)
	{
		if (article == null) return; // no current item: the page shows what ArticleDetailTask loads
		String title = (String)article.get("title");
		String hits = (String)article.get("viewnum");
		String username = (String)article.get("username");
		String createdAt = (String)article.get("dateline");
		String userId = (String)article.get("pic");

		if (!CommonUtils.isBlank(userId))
		{
			UserHeadLoader userHeadLoader = new UserHeadLoader(userId,YiBo.yiboDir);
			userHeadLoader.start();
		}

		titleText.setText(title);

		String date = "";
		if (!CommonUtils.isBlank(createdAt))
		{
			date = createdAt;
		}

		if (isAdded() && (!CommonUtils.isBlank(username)))
		{
			date = date + "  " + getResources().getString(R.string.from) + username;
		}

		// The view count text is built but not shown
		if (isAdded() && (!CommonUtils.isBlank(hits)))
		{
			(new StringBuilder(String.valueOf(""))).append(getResources().getString(R.string.hits)).append(hits).toString();
		}
		dateView.setText(date);

		String html =(String) article.get("html");
	}

	private void initViews(){
		titleView = (TextView) rootView.findViewById(R.id.page_title);
		backButton = (ImageView) rootView.findViewById(R.id.back_button);
		shareButton = (ImageView) rootView.findViewById(R.id.share_button);
		shareButton.setImageResource(R.drawable.default_icon);
		titleText = (TextView) rootView.findViewById(R.id.content_title);
		dateView = (TextView) rootView.findViewById(R.id.content_date);
		mp3Panel = rootView.findViewById(R.id.mp3_panel);
		contentView = (WebView) rootView.findViewById(R.id.content_view);
		WebSettings webSettings = contentView.getSettings();
		webSettings.setJavaScriptEnabled(false); // the article HTML comes over plain HTTP: no script runs in it
		contentView.setBackgroundColor(Color.TRANSPARENT);

		// Zoom, wide viewport and overview mode let wide article HTML fit the screen width,
		// reflowed into a single column.
		webSettings.setSupportZoom(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		titleView.setText(R.string.main_page_continue);
		backButton.setVisibility(View.VISIBLE);
		shareButton.setVisibility(View.VISIBLE);
		shareButton.setImageResource(R.drawable.bottom_share);

		backButton.setOnClickListener(clickListener);
		shareButton.setOnClickListener(clickListener);

	}
	

	/**
	 * Must run after initViews, because it hides or shows mp3Panel and, through showArticle,
	 * writes to titleText and dateView.
	 */
	private void initData(){
		prefs = appContext.getSharedPreferences("com.yibo", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		app = ((YiBo)appContext.getApplicationContext());
		final View playerView = rootView.findViewById(R.id.player_port_view);
		app.setPlayerView(playerView);
		videoView = app.getVideoView();
		HashMap<String,String> article = app.getCurrentItem();

		// A non-blank ismp3 value marks the item as audio; with no current item, hasMp3 keeps its
		// default false.
		if (article != null)
		{
			if (CommonUtils.isBlank((String)article.get("ismp3")))
			{
				hasMp3 = false;
				mp3Panel.setVisibility(View.GONE);
			}
			else
			{
				hasMp3 = true;
				mp3Panel.setVisibility(View.VISIBLE);
			}
		}

		// There are three cases. Play type title with a video view, or any other play type, shows
		// the item and starts music for mp3 items. Play type title with no video view only clears
		// isPlayingId in preferences.
		String pageType = app.getPlayType();
		if ((pageType.equals("title")) && (videoView != null))
		{
			showArticle(article);
			if (hasMp3)
				startMusicService();
		}
		else if (!pageType.equals("title"))
		{
			showArticle(article);
			if (hasMp3)
				startMusicService();
		}
		else if ((pageType.equals("title")) && (videoView == null))
		{
			prefsEditor.putString("isPlayingId", "");
			prefsEditor.commit();
		}

		// Runs last, so the title given to newInstance replaces the one showArticle set from the
		// item.
		titleText.setText(shareTitle);

	}

	/**
	 * Skipped when the fragment is detached, since getActivity is then null.
	 */
	private void startMusicService()
	{
		if (getActivity() != null)
		{
			Intent intent = new Intent(getActivity(), MusicService.class);
			intent.putExtra("playtype", 0);
			getActivity().startService(intent);
		}
	}

	public static Handler shareHandler;
	PlatformActionListener shareListener = new ShareCallback(this);
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();		
		rootView = getView();
		initViews();
		initData();
		
		// A network type of 0 means no connection: the body is not fetched and, if the fragment is
		// still attached, a toast says so.
		if (CommonUtils.getNetworkType(appContext) != 0) {
			ArticleDetailTask contentTask = new ArticleDetailTask(this);
			contentTask.execute(new Void[0]);
		} else {
			if(this.isAdded()){
				Toast.makeText(appContext,	getString(R.string.no_internet),Toast.LENGTH_SHORT).show();
			}
		}

		// Created here on the main thread, so the messages ShareCallback sends are handled on that
		// thread.
		shareHandler = new ShareMessageHandler(this);

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_article, container, false);
		return v;
	}



	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
	}
	


	
}
