/*
 * Shows the live channel categories from the local database as pager tabs and may start
 * MusicService with playtype 1. onActivityCreated sets up the header and builds the adapter over
 * an empty list. It then swaps in getZhiboCats, selects the static position and decides whether to
 * start playback. ZhiboPageListener reads dataList and app, so both are set before it is
 * registered.
 */
package com.alvelix.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvelix.R;
import com.alvelix.YiBo;
import com.alvelix.adapter.ChannelPagerAdapter;
import com.alvelix.service.MusicService;
import com.alvelix.util.DbHelper;
import com.alvelix.view.NewsViewPager;
import com.alvelix.viewpagerindicator.TabPageIndicator;

import io.vov.vitamio.widget.VideoView;

import java.util.ArrayList;

public class ZhiboItemFragment extends Fragment {
	
	private View rootView;
    private ImageView btnBack;
    private ImageView btnPlay;
    private TextView titleView;
    private FragmentActivity activity;
    private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private TabPageIndicator tabIndicator;
	private NewsViewPager viewPager;
	private ChannelPagerAdapter pagerAdapter;
	YiBo app;
	ArrayList dataList;
	/**
	 * Static and shared with the listener classes; newInstance sets it, and onActivityCreated
	 * overwrites it with the activity.
	 */
	static Context context;
	private VideoView videoView;
	private String playType;
	
	/**
	 * Static, so the tab requested by the latest newInstance call is the one selected, whichever
	 * instance shows it.
	 */
	private static int position;

	public static ZhiboItemFragment newInstance(int position, Context c) {
		ZhiboItemFragment f = new ZhiboItemFragment();
		context = c;
		ZhiboItemFragment.position = position;
		return f;
	}

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.v("ZhiboItemFragment", "===========onActivityCreated==============");
		activity = getActivity();
		context = activity; // the current activity, also after a recreate
		rootView = getView();
		viewPager = (NewsViewPager) rootView.findViewById(R.id.newsviewpager);
		tabIndicator = (TabPageIndicator) rootView.findViewById(R.id.newsindicator);
		
		btnBack = (ImageView) rootView.findViewById(R.id.menu_left_edge);
		btnPlay = (ImageView) rootView.findViewById(R.id.menu_right_edge);
		View musicBar = rootView.findViewById(R.id.music_bar);
		
		btnPlay.setVisibility(View.GONE);
		
		titleView = (TextView) rootView.findViewById(R.id.TxtViewHeaderTitle);
		titleView.setText(R.string.tabbar_menu_zhibo);
		
		prefs = activity.getSharedPreferences("com.yibo", Context.MODE_PRIVATE);
    	prefsEditor = prefs.edit();
    	
    	dataList = new ArrayList();
    	
    	// The database helper is created here when it does not exist yet.
    	if(YiBo.dbHelper == null){
    		YiBo.dbHelper = new DbHelper(context);
    	}
    	
    	// The adapter starts on an empty list; the field is later replaced by the database list,
    	// so the adapter and the field hold different lists until setItems runs.
    	pagerAdapter = new ChannelPagerAdapter(getChildFragmentManager(), context, dataList, "duan");
    	viewPager.setAdapter(pagerAdapter);
		tabIndicator.setViewPager(viewPager);
		btnBack.setOnClickListener(backListener);
		
		app = (YiBo) context.getApplicationContext();
		
		app.setPlayerView(musicBar);
		videoView = app.getVideoView();
		playType = app.getPlayType();
		
		dataList = YiBo.dbHelper.getZhiboCats();
		
		// A null or empty category list hides the pager and tabs and shows the no-network toast,
		// but only while the fragment is attached.
		if (dataList != null && dataList.size() > 0){
			viewPager.setVisibility(View.VISIBLE);
			tabIndicator.setVisibility(View.VISIBLE);
			pagerAdapter.setItems(dataList);
			pagerAdapter.setType("duan");
			pagerAdapter.notifyDataSetChanged();
			tabIndicator.notifyDataSetChanged();
		}else{
			viewPager.setVisibility(View.GONE);
			tabIndicator.setVisibility(View.GONE);
			if(isAdded()){
				Toast.makeText(context, getString(R.string.msg_notnet), Toast.LENGTH_SHORT).show();
			}
		}

		// Runs in both branches, even when the pager is hidden.
		viewPager.setCurrentItem(position);
		
		// Playback starts unless the type is "title" and no player exists; "title" with a player,
		// or any other type, starts the service, while "title" with no player only clears
		// "isPlayingId".
		if (!playType.equals("title") || videoView != null) {
    		Intent intent = new Intent(context, MusicService.class);
    		intent.putExtra("playtype", 1);
    		context.startService(intent);
    	}else if (playType.equals("title") && videoView == null){
    		prefsEditor.putString("isPlayingId", "");
			prefsEditor.commit();
    	}
		
		// Registered last, so dataList already holds the database list when a page is selected.
		tabIndicator.setOnPageChangeListener(new ZhiboPageListener(this));
	}
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.apphotnet_fragment, container, false);
	}
    
    @Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}
    
    private View.OnClickListener backListener = new ZhiboBackListener(this);
	
}
