/*
 * Shows the about screen. onActivityCreated finds the header views and sets a fixed title. It
 * shows an animated or static music indicator depending on whether MusicService's video view is
 * playing, and gives the back button and indicator listener objects built with this fragment. It
 * then prepares a transparent, JavaScript-enabled WebView. When CommonUtils reports a network it
 * hands loading to an HtmlLoadTask holding this fragment; otherwise it shows a no-network toast.
 * The static appContext is shared through the class, so it must hold a context before the view is
 * set up.
 */
package com.alvelix.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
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
import com.alvelix.service.MusicService;
import com.alvelix.util.CommonUtils;

public class AboutFragment extends Fragment{

	private View rootView;
	private FragmentActivity activity;
	private TextView titleView,headerTextView;
	private ImageView musicIcon;
	private ImageView backButton;
	/**
	 * Static, so every instance shares one value; it is written by newInstance and again in
	 * onActivityCreated.
	 */
	static Context appContext;
	SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	WebView webView;
	
	public AboutFragment(){
	}
	
	/* 
	 * Back button listener
	 */
	private View.OnClickListener backClickListener = new ChannelBackListener(this);
	
	/**
	 * Stores the context in the static appContext, which replaces the value any earlier instance
	 * was using.
	 */
	public static AboutFragment newInstance(int num, Context context){
		AboutFragment about = new AboutFragment();
		appContext = context;
		
		return about;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		appContext = activity; // also after a restore or recreate, when newInstance did not run
		rootView = getView();
		titleView = (TextView)rootView.findViewById(R.id.subTitle);
		backButton = (ImageView)rootView.findViewById(R.id.backButton);
		musicIcon = (ImageView)rootView.findViewById(R.id.musicIcon);
		headerTextView = (TextView)rootView.findViewById(R.id.titleView);
		headerTextView.setText("关于");
		// The same preferences file name is opened by the settings, listening and news fragments,
		// so they all read one store.
		prefs = appContext.getSharedPreferences("com.yibo", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		
		//Show the music indicator state
		if(MusicService.videoView != null && MusicService.videoView.isPlaying()){
			// The AnimationDrawable cast below holds only because indicator_anime is a frame
			// animation; it runs while the service's video view is playing.
			musicIcon.setImageResource(R.drawable.indicator_anime);
			AnimationDrawable frameAnimation = (AnimationDrawable) musicIcon.getDrawable();
			frameAnimation.start();
		}else{
			musicIcon.setImageResource(R.drawable.ic_indicator_no);
		}
		
		//Bind listeners
		backButton.setOnClickListener(backClickListener);
		musicIcon.setOnClickListener(new ChannelPlayListener(this));
		
		webView = (WebView)rootView.findViewById(R.id.webPlayer);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		
		// A network type of 0 is handled as offline, so the load task starts only when some
		// connection is reported.
		if(CommonUtils.getNetworkType(appContext) != 0){
			HtmlLoadTask loadAbout = new HtmlLoadTask(this);
			loadAbout.execute(new Void[0]);
		}else{
			// getString needs the fragment attached to its activity, so a detached fragment skips
			// the toast instead of failing.
			if(!isAdded()){
				return;
			}
			Toast.makeText(appContext, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.about,container,false);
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
