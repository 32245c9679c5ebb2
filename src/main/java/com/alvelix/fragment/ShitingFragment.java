/*
 * Shows a web page on the listening screen. onActivityCreated finds the header views, wires the
 * back button and sets the title from resources. Only when CommonUtils reports a network does it
 * enable JavaScript and single-column layout and load a fixed mobile page into the transparent
 * WebView, with a client that keeps links inside it. Without a network it shows a toast and the
 * WebView stays empty.
 */
package com.alvelix.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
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

import com.alvelix.R;
import com.alvelix.util.CommonUtils;

public class ShitingFragment extends Fragment{

	private View rootView;
	private FragmentActivity activity;
	private TextView titleView,subtitleView;
	private ImageView musicIcon, backButton;
	/**
	 * Static and set only by newInstance, so that call must come before onActivityCreated and
	 * before any back click, which both read it.
	 */
	static Context appContext;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private WebView webView;

	public ShitingFragment(){
	}
	
	/* 
	 * Back button listener
	 */
	private View.OnClickListener backClickListener = new ShitingBackClickListener(this);

	public static ShitingFragment newInstance(int num, Context context){
		ShitingFragment shiting = new ShitingFragment();
		appContext = context;
		
		return shiting;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		rootView = getView();
		subtitleView = (TextView)rootView.findViewById(R.id.subTitle);
		backButton = (ImageView)rootView.findViewById(R.id.backButton);
		backButton.setOnClickListener(backClickListener);
		musicIcon = (ImageView)rootView.findViewById(R.id.musicIcon);
		titleView = (TextView)rootView.findViewById(R.id.titleView);
		titleView.setText(getString(R.string.tsh));
		prefs = appContext.getSharedPreferences("com.yibo", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		
		webView = (WebView)rootView.findViewById(R.id.webPlayer);
		// The transparent background is set before the network check, so the layout shows through
		// even when no page loads.
		webView.setBackgroundColor(Color.TRANSPARENT);		
		if(CommonUtils.getNetworkType(appContext) != 0){
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			webView.loadUrl("http://www.portal.example/mobile/index.php?moduleid=14");
			webView.setWebViewClient(new ShitingUrlClient(this));
			webView.setWebViewClient(new ShitingPageClient(this));
		}else{
			// Skips the toast when detached, since getString needs an attached fragment.
			if(!isAdded()){
				return;
			}
			Toast.makeText(appContext, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.shiting,container,false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}
	
}
