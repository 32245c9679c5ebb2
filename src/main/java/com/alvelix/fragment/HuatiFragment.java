/*
 * Loads a fixed mobile page of the site into a WebView under a header showing the program title.
 * newInstance only stores the context statically. onActivityCreated finds the views, opens
 * preferences and loads the page when a network is present, and otherwise shows a no-internet
 * toast.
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

public class HuatiFragment extends Fragment
{

	private View rootView;
	static Context appContext;
	private FragmentActivity activity;
	private TextView titleView;
	private TextView subtitleView;
	private ImageView backButton;
	private ImageView shareButton;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private WebView webView;
	/**
	 * The context is kept in a static field; onActivityCreated uses it for preferences, the
	 * network check and the toast.
	 */
	public static HuatiFragment newInstance(int num, Context context)
	{
		HuatiFragment huatifragment = new HuatiFragment();
		appContext = context;
		return huatifragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();		
		rootView = getView();
		titleView = (TextView) rootView.findViewById(R.id.channel_title);
		backButton = (ImageView) rootView.findViewById(R.id.back_button);
		shareButton = (ImageView) rootView.findViewById(R.id.share_button);
		subtitleView = (TextView) rootView.findViewById(R.id.page_title);
		subtitleView.setText(this.getString(R.string.program_title));

		prefs = appContext.getSharedPreferences("com.yibo", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		
		webView = (WebView) rootView.findViewById(R.id.content_view);
		// Transparent so the layout's background shows behind the page.
		webView.setBackgroundColor(Color.TRANSPARENT);
		
		// Settings and loading are skipped entirely when offline, so the WebView stays blank.
		if (CommonUtils.getNetworkType(appContext) != 0) {
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);		 
			// Single-column layout reflows the page to the screen width.
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  
			webView.loadUrl("http://www.newsapp.example/mobile/index.php?moduleid=30");
			webView.setWebViewClient(new UrlLoadingWebClient(this));	 
			webView.setWebViewClient(new PageWebViewClient(this));		
	
	
		} else {
			// isAdded is checked because getString needs an attached fragment.
			if(this.isAdded()){
				Toast.makeText(appContext,	getString(R.string.no_internet),Toast.LENGTH_SHORT).show();
			}
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment manager attaches the returned view to
		// container itself.
		View v = inflater.inflate(R.layout.fragment_program, container, false);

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
	
	private View.OnClickListener clickListener = new TabBackClickListener(this);


}
