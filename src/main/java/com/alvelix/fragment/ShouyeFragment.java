/*
 * Shows news categories as tabs over a pager. onActivityCreated sets the header, finds the pager,
 * tab indicator, empty view and refresh controls, and binds an adapter to an empty list so paging
 * is wired before data exists. With a network it starts ClassListTask with this fragment. Offline
 * it reads categories from the shared database helper and shows either them or the empty view with
 * a toast. Resume and pause mark the analytics page start and end under one name.
 */
package com.alvelix.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.alvelix.R;
import com.alvelix.YiBo;
import com.alvelix.adapter.ChannelPagerAdapter;
import com.alvelix.util.CommonUtils;
import com.alvelix.util.DbHelper;
import com.alvelix.view.NewsViewPager;
import com.alvelix.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

public class ShouyeFragment extends Fragment{
	
	private View rootView;
	private FragmentActivity activity;
	/**
	 * Instance field, unlike the static contexts of the other fragments; set in onActivityCreated
	 * from getActivity.
	 */
	Context appContext;
	View emptyView;
	ImageView refreshImage;
	private ImageView leftIcon, rightIcon;
	private TextView titleView;
	TabPageIndicator tabIndicator;
	NewsViewPager viewPager;
	ChannelPagerAdapter pagerAdapter;
	/**
	 * Raw list; the offline loads replace it entirely and pass it to the adapter with setItems.
	 */
	ArrayList newsList;
	private ImageButton refreshButton;
	/**
	 * Shared by the empty view, the refresh image and the hidden refresh button.
	 */
	private View.OnClickListener clickListener = new ShouyeRefreshClickListener(this);
	
	//Preferences
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	
	public ShouyeFragment(){}
	
	/*
	 * Ways to instanciate the fragment
	 */
	public static ShouyeFragment newInstance(){
		ShouyeFragment shouye = new ShouyeFragment();
		return shouye;
	}
	
	/**
	 * Needs rootView, so it is called only after getView in onActivityCreated; both header icons
	 * are hidden on this screen.
	 */
	private void initViews(){
		leftIcon = (ImageView)rootView.findViewById(R.id.backButton);
		rightIcon = (ImageView)rootView.findViewById(R.id.musicIndicator);
		titleView = (TextView)rootView.findViewById(R.id.titleView);
		titleView.setText(getResources().getString(R.string.news));
		leftIcon.setVisibility(View.GONE);
		rightIcon.setVisibility(View.GONE);
	}
	
	private void bindListeners(){
		emptyView.setOnClickListener(clickListener);
		refreshImage.setOnClickListener(clickListener);
	}
	

	/*
	 * Fragment life cycle
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.v("NewsFragment", "===========onActivityCreated==============");
		activity = getActivity();
		appContext = getActivity();
		rootView = getView();
		initViews();
		viewPager = (NewsViewPager)rootView.findViewById(R.id.newsPager);
		tabIndicator = (TabPageIndicator)rootView.findViewById(R.id.newsIndicator);
		refreshImage = (ImageView)rootView.findViewById(R.id.refreshIcon);
		emptyView = (View)rootView.findViewById(R.id.empty);
		refreshButton = (ImageButton)rootView.findViewById(R.id.refreshButton);
		refreshButton.setOnClickListener(clickListener);
		// Hidden, though its click listener is still set just above.
		refreshButton.setVisibility(View.GONE);
		//Populate the news fragments and the top names
		prefs = activity.getSharedPreferences("com.yibo", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// The adapter starts with this empty list and gets real items later through setItems.
		newsList = new ArrayList();
		// The database helper lives in a static on YiBo and is created here only when it is still
		// null.
		if(YiBo.dbHelper == null){
			YiBo.dbHelper = new DbHelper(appContext);
		}
		pagerAdapter = new ChannelPagerAdapter(getChildFragmentManager(), appContext, newsList, "news");
		viewPager.setAdapter(pagerAdapter);
		// Bound after the adapter is set on the pager, so the indicator sees that adapter.
		tabIndicator.setViewPager(viewPager);
		
		bindListeners();
		
		if(CommonUtils.getNetworkType(appContext) != 0){
			new ClassListTask(this).execute(new Void[0]);	
		}else{
			// Null and an empty list both count as no cached categories.
			newsList = YiBo.dbHelper.getNewsCats();
			if (newsList != null && newsList.size() > 0) {
				emptyView.setVisibility(View.GONE);
				refreshImage.setVisibility(View.GONE);
				viewPager.setVisibility(View.VISIBLE);
				pagerAdapter.setItems(newsList);
				pagerAdapter.setType("news");
				// Both calls are needed: the adapter rebuilds its pages and the indicator rebuilds
				// its tabs.
				pagerAdapter.notifyDataSetChanged();
				tabIndicator.notifyDataSetChanged();
			}else{
				emptyView.setVisibility(View.VISIBLE);
				refreshImage.setVisibility(View.VISIBLE);
				viewPager.setVisibility(View.GONE);
				// The views are switched first; only the toast waits on isAdded, because getString
				// needs an attached fragment.
				if(!isAdded()){
					return;
				}
				Toast.makeText(appContext, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.index_tabs,container,false);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden){
		super.onHiddenChanged(hidden);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Paired with onPageStart in onResume under the same page name so the analytics calls
		// match.
		MobclickAgent.onPageEnd("NewsFragment");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("NewsFragment");
	}
}
