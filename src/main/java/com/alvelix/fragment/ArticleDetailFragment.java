/*
 * Shows one article in a WebView and may start its voice playback, driven by the application's
 * current item. newInstance stores the context, share title and image in static fields, so every
 * instance shares them and the last call wins. onActivityCreated binds the views, then
 * initPlayback reads the current item, decides whether the audio bar shows, loads the article and
 * may start MusicService. loadUrlOrError switches between the WebView and the error image, and the
 * click listener calls it again to retry.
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.PlatformActionListener;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.alvelix.R;
import com.alvelix.YiBo;
import com.alvelix.activity.ShareDialog;
import com.alvelix.service.MusicService;
import com.alvelix.util.CommonUtils;
import com.alvelix.util.UserHeadLoader;

import io.vov.vitamio.widget.VideoView;

import java.util.HashMap;

public class ArticleDetailFragment extends Fragment {
	
	private View rootView;
    private ImageView backButton;
    private ImageView playButton;
    private TextView titleView;
	private FragmentActivity activity;
	private WebView webView;
	ProgressBar progressBar;
	YiBo app;
	private View musicBar;
	private boolean isMp3;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	/**
	 * Static and set only in newInstance; the listener classes and the toasts read it through the
	 * class name.
	 */
	static Context context;
	ImageView errorView;
	private VideoView videoView;
	private IWXAPI wxApi;
	ShareDialog sharePopup;
	/**
	 * Static and reassigned on each onActivityCreated, so it holds the handler of the latest
	 * instance created.
	 */
	public static Handler handler;
	String htmlContent;
	static String shareTitle;
	static String shareImageUrl;

	/**
	 * The index argument is not stored; only the context, title and image URL are kept.
	 */
	public static ArticleDetailFragment newInstance(int index, Context c, String title, String imageUrl) {
		ArticleDetailFragment f = new ArticleDetailFragment();
		context = c;
		shareTitle = title;
		shareImageUrl = imageUrl;

		return f;
	}
	
	/**
	 * Loads only when getNetworkType reports non-zero and the URL is not blank; otherwise the
	 * error image replaces the WebView, and the toast appears only while the fragment is attached,
	 * since getString needs that.
	 */
	void loadUrlOrError(String url){
		if (CommonUtils.getNetworkType(context)!=0 && !CommonUtils.isBlank(url)) {
			errorView.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			webView.loadUrl(url);
			// A new ArticleWebViewClient is installed on each successful call, after the load has
			// been requested.
			webView.setWebViewClient(new ArticleWebViewClient(this));
			
		}else{
			errorView.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			if(isAdded()){
				Toast.makeText(context, getString(R.string.msg_notnet), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private void loadArticle(HashMap item){
		if (item == null) return; // no current item, so no page to load
		//Get user head portrait url
		String userHead = (String) item.get("pic");
		// The head picture is fetched on a separate UserHeadLoader into YiBo.imageDir, only when
		// the item has a non-blank "pic" value; the page load does not wait for it.
		if (!CommonUtils.isBlank(userHead)) {
			UserHeadLoader doLoad = new UserHeadLoader(userHead, YiBo.imageDir);
			doLoad.start();
		}
		
		// The item's "html" value is loaded as a URL, not as markup, and is also kept in
		// htmlContent.
		htmlContent = (String)item.get("html");
		loadUrlOrError(htmlContent);
	}

	/**
	 * Must run after rootView is set, since every lookup goes through it; one clickListener serves
	 * the back, share and error views and tells them apart by id.
	 */
	private void bindViews(){
		errorView = (ImageView) rootView.findViewById(R.id.imgViewError);
		errorView.setVisibility(View.GONE);
		titleView = (TextView) rootView.findViewById(R.id.TxtViewHeaderTitle);
		backButton = (ImageView) rootView.findViewById(R.id.menu_left_edge);
		playButton = (ImageView) rootView.findViewById(R.id.menu_right_edge);
		playButton.setImageResource(R.drawable.wxreader_share);
		webView = (WebView) rootView.findViewById(R.id.webView);
		progressBar = (ProgressBar) rootView.findViewById(R.id.pb);
		musicBar = rootView.findViewById(R.id.mp3_panel);
		
		WebSettings wbs = webView.getSettings();
		wbs.setJavaScriptEnabled(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        //支持缩放
        wbs.setSupportZoom(true);
		
		//过大的图片使webview自动缩小，以及设置wrap_content图片的大小为屏幕大小
        wbs.setUseWideViewPort(true);
        wbs.setLoadWithOverviewMode(true);
        wbs.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		
		titleView.setText(R.string.tabbar_menu_caiqing);
		backButton.setOnClickListener(clickListener);
		playButton.setOnClickListener(clickListener);
		errorView.setOnClickListener(clickListener);
		playButton.setVisibility(View.VISIBLE);
	}
	
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		activity = getActivity();
		rootView = getView();
		
		// The WeChat API object is built from the static context, so newInstance must have run
		// before this.
		wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID");// 微信开放平台申请的AppID
		
		bindViews();
		initPlayback();
		
		handler = new ShareToastHandler(this);
	}
    
	/**
	 * 处理播放相关
	 */
	private void initPlayback(){
		// Reads the shared "com.yibo" preferences; in this class the editor is used only to clear
		// "isPlayingId".
		prefs = context.getSharedPreferences("com.yibo", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        
		app = (YiBo) context.getApplicationContext();
		
		View playerBar = rootView.findViewById(R.id.music_bar);
		app.setPlayerView(playerBar);
		videoView = app.getVideoView();
		HashMap item = app.getCurrentItem();
		
		// With no current item, the audio bar keeps its layout visibility and isMp3 keeps its
		// value, which is false on a new fragment.
		if(item != null){
			String isMp3 = (String) item.get("ismp3");
			
			//判断是否有语音
			if (CommonUtils.isBlank(isMp3)) {
				this.isMp3 = false;
				musicBar.setVisibility(View.GONE);
			}else{
				this.isMp3 = true;
				musicBar.setVisibility(View.VISIBLE);
			}
		}

		// playType must not be null, since equals is called on it. For "title" with a player, or
		// any other type, the article loads and audio may start; for "title" with no player, only
		// "isPlayingId" is cleared and no article loads.
		String playType = app.getPlayType();
		
		//如果在播放文章标题语音
		if (playType.equals("title") && videoView != null) {
			//加载文章内容
			loadArticle(item);

			if (isMp3) {
				startMusicService();
			}
			
		}else if (!playType.equals("title")){//如果在播放文章正文语音
            //加载文章内容
            loadArticle(item);
            
            if (isMp3) {
            	startMusicService();
            }
        }else if (playType.equals("title") && videoView == null){
        	prefsEditor.putString("isPlayingId", "");
			prefsEditor.commit();
        }
	}
    
    /**
     * 加载语音
     */
    private void startMusicService(){
    	if(getActivity() != null){
    		// Skipped when the fragment is detached, because getActivity then returns null; this
    		// page sends playtype 0, while ZhiboItemFragment sends 1.
    		Intent intent = new Intent(getActivity(), MusicService.class);
        	intent.putExtra("playtype", 0);
        	getActivity().startService(intent);
    	}
    }
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.article_fragment, container, false);
	}
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    }
	
    @Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}
	
	/**
	 * Field initialisers run at construction, before onActivityCreated, so the listener exists
	 * when bindViews attaches it.
	 */
	private View.OnClickListener clickListener = new ArticleClickListener2(this);
	
	PlatformActionListener shareListener = new SharePlatformListener(this);

}
