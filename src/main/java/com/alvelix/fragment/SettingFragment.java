/*
 * Runs the settings screen. onActivityCreated calls initViews, loadSettings and bindListeners in
 * that order. Views and three top-aligned dialogs are found first, then preferences fill in
 * weather, cache size, version and login state, and then most clickable views are routed to one
 * SettingClickListener. submitFeedback and checkUpdate start the feedback upload and the update
 * check, whose helpers write back into the package-visible fields here. The static appContext and
 * settingHandler hold whatever the latest newInstance call or onActivityCreated stored.
 */
package com.alvelix.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.alvelix.R;
import com.alvelix.activity.TabMainActivity;
import com.alvelix.service.MusicService;
import com.alvelix.util.CommonUtils;
import com.alvelix.util.CacheUtils;

public class SettingFragment extends Fragment{

	private View rootView;
	FragmentActivity activity;
	private TextView titleView, cityView, weatherView;
	TextView cacheSizeView, versionView;
	private TextView aboutEntry, feedbackEntry, updateEntry;
	private ImageView musicIndicator;
	private ImageView backButton, weatherIcon;
	Button logoutButton;
	private View cacheRow, clearCacheRow, placeholderView;
	EditText feedbackInput;
	private EditText contactInput;
	TextView accountNameView;
	/**
	 * Static and replaced on each onActivityCreated; a message sent to it can change versionView
	 * through SettingMessageHandler.
	 */
	public static Handler settingHandler;
	private boolean loggedIn;
	/**
	 * Static and set only by newInstance; CacheClearTask, FeedbackTask and SettingUpdateListener
	 * read it directly, so newInstance must run before the view is set up.
	 */
	static Context appContext;
	
	/**
	 * Package-visible so the async tasks can dismiss them when they finish.
	 */
	Dialog loginDialog, cacheDialog, feedbackDialog;
	private ImageButton cacheDialogCloseButton, feedbackDialogCloseButton,loginDialogCloseButton;
	private Button cacheDialogOkButton, cacheDialogCancelButton, feedbackSubmitButton, loginDialogButton;
	
	
	//Preferences
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	
	public SettingFragment(){}
	
	/*
	 * Utility functions
	 */
	private Dialog createDialog(Dialog dialog, int resId){
		// Each call builds a new dialog on appContext, with no title bar and the given layout as
		// content.
		dialog = new Dialog(appContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View contentView = LayoutInflater.from(appContext).inflate(resId, null);
		dialog.setContentView(contentView);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// With the top-left gravity set below, this places the dialog 38 dp, converted to pixels,
		// below the top edge instead of centred.
		lp.y=CommonUtils.dpToPx(appContext, 38.0F);
		window.setAttributes(lp); 
		window.setGravity(Gravity.TOP | Gravity.LEFT);
		
		return dialog;
	}
	
	public static SettingFragment newInstance(int num, Context context){
		SettingFragment setting = new SettingFragment();
		// Written to the static field, so the latest call decides the context that every helper
		// uses.
		appContext = context;
		
		return setting;
	}
	
	/*
	 * Declarations for event handling
	 */
	private View.OnClickListener clickListener = new SettingClickListener(this);
	
	final void submitFeedback(){
		// A network type of 0 is handled as offline and ends in the no-network toast.
		if(CommonUtils.getNetworkType(appContext) != 0){
			// check if user has logged in first
			String message = feedbackInput.getText().toString();
			int userid = prefs.getInt("userid", -1);
			String username = prefs.getString("accountName", "");
			// Login needs all three checks below: the isLogin flag, a user id other than the -1
			// default, and a non-empty account name.
			loggedIn = prefs.getBoolean("isLogin", false);
			if(loggedIn && userid != -1 && !username.equals("")){
				// An empty message is rejected with a toast before any task starts.
				if(message.equals("") || message == ""){
					Toast.makeText(appContext, getString(R.string.noempty), Toast.LENGTH_SHORT).show();
				}else{
					FeedbackTask feedbackTask = new FeedbackTask(this);
					feedbackTask.execute();
				}
			}else{
				// In the not-logged-in branch, the cast below requires appContext to be the
				// TabMainActivity so it can show the login screen; the keyboard opened for the
				// feedback box is then hidden.
				Toast.makeText(appContext, getString(R.string.user_not_login), Toast.LENGTH_SHORT).show();
				((TabMainActivity)appContext).showLoginFragment();
				InputMethodManager imm= (InputMethodManager)appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(feedbackInput.getWindowToken(), 0);
			}
		}else{
			Toast.makeText(appContext, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
		}
	}
	
	final void checkUpdate(){
		ConnectivityManager con = (ConnectivityManager)appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = con.getActiveNetworkInfo();
		// Checks ConnectivityManager directly rather than CommonUtils; a null active network
		// counts as offline.
		if(networkInfo == null || !networkInfo.isAvailable()){
			 if (!isAdded()) {
				 return;
			 }
			 Toast.makeText(appContext, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
		}else{
			// The agent is told not to pop up its own dialog, and results go to
			// SettingUpdateListener, which decides what to show.
			UmengUpdateAgent.update(appContext);
			UmengUpdateAgent.setUpdateAutoPopup(false);
			UmengUpdateAgent.setUpdateListener(new SettingUpdateListener(this));
		}
	}
	
	/**
	 * Must run before loadSettings and bindListeners, which use the views and dialog buttons found
	 * here.
	 */
	private void initViews(View view) {
		backButton = (ImageView)view.findViewById(R.id.backButton);
		backButton.setVisibility(View.VISIBLE);
		logoutButton = (Button)view.findViewById(R.id.logoutButton);
		cacheRow = view.findViewById(R.id.cacheRow);
		weatherView = (TextView)view.findViewById(R.id.weather);
		accountNameView = (TextView)view.findViewById(R.id.accountName);
		aboutEntry = (TextView)view.findViewById(R.id.aboutEntry);
		feedbackEntry = (TextView)view.findViewById(R.id.feedbackEntry);
		updateEntry = (TextView)view.findViewById(R.id.updateEntry);
		placeholderView = (View)view.findViewById(R.id.accountNameHolder);
		cacheSizeView = (TextView)view.findViewById(R.id.cache_size);
		versionView = (TextView)view.findViewById(R.id.version);
		titleView = (TextView)view.findViewById(R.id.titleView);
		titleView.setText(R.string.setting);
		cityView = (TextView)view.findViewById(R.id.city);
		weatherIcon = (ImageView)view.findViewById(R.id.weather_icon);
		clearCacheRow = (View)view.findViewById(R.id.clear_cache_row);
		musicIndicator = (ImageView)view.findViewById(R.id.musicIcon);
		
		//Dialogs
		cacheDialog = createDialog(cacheDialog, R.layout.cache_clear_dialog);
		// Dialog children are looked up on the dialog itself, which works because createDialog
		// already set its content view.
		cacheDialogCloseButton = (ImageButton)cacheDialog.findViewById(R.id.dialog_close);
		cacheDialogOkButton = (Button)cacheDialog.findViewById(R.id.cache_clear_ok);
		cacheDialogCancelButton = (Button)cacheDialog.findViewById(R.id.cache_clear_cancel);
		feedbackDialog = createDialog(feedbackDialog, R.layout.feedback_dialog);
		feedbackDialogCloseButton = (ImageButton)feedbackDialog.findViewById(R.id.feedback_dialog_close);
		feedbackSubmitButton = (Button)feedbackDialog.findViewById(R.id.feedback_submit);
		feedbackInput = (EditText)feedbackDialog.findViewById(R.id.feedback_input);
		contactInput = (EditText)feedbackDialog.findViewById(R.id.feedback_contact_input);
		loginDialog = createDialog(loginDialog, R.layout.dialog_login);
		loginDialogCloseButton = (ImageButton)loginDialog.findViewById(R.id.dialog_login_close);
		loginDialogButton = (Button)loginDialog.findViewById(R.id.dialog_login_btn);
		
		//Music indicator
		 if(MusicService.videoView != null && MusicService.videoView.isPlaying()){
			 // Same check as the about screen: an animated indicator while the service's video
			 // view plays, a static one otherwise.
			 musicIndicator.setImageResource(R.drawable.indicator_anime);
			AnimationDrawable frameAnimation = (AnimationDrawable) musicIndicator.getDrawable();
			frameAnimation.start();
		 }else{
			 musicIndicator.setImageResource(R.drawable.ic_indicator_no);
		 }
	}
	
	private void loadSettings() {
		// prefs is first assigned here, and submitFeedback and FeedbackTask read it, so both
		// depend on this having run.
		prefs = appContext.getSharedPreferences("com.yibo", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		//Populate the weather
		String city = prefs.getString("lastCity", "");
		String weather = prefs.getString("lastWeather", "");
		// -1 means no icon was stored, and the layout's own image is kept.
		int imgId = prefs.getInt("img_title1", -1);
		cityView.setText(city); 
		weatherView.setText(weather);
		if (imgId != -1) {
			weatherIcon.setImageResource(imgId);
		}
		//Fill the cache size
		String cache = CacheUtils.getCacheSize(appContext);
		cacheSizeView.setText(cache);
		
		// This label can later be replaced by SettingMessageHandler when it receives a message
		// with what 1.
		String version = CommonUtils.getNetworkName(appContext);
		versionView.setText(version);
		
		//Try to initialize the account name and login button
		boolean isLogin = prefs.getBoolean("isLogin", false);
		// When logged in, the logout button and the stored name are shown. Otherwise the button is
		// GONE and takes no space, and the name view keeps its layout text.
		if(isLogin){
			String accountName = prefs.getString("accountName", "");
			logoutButton.setVisibility(View.VISIBLE);
			accountNameView.setText(accountName);
		}else{
			logoutButton.setVisibility(View.GONE);
		}
		
	}
	
	private void bindListeners() {
		// Runs after initViews, so this hides the back button that initViews made visible; its
		// listener is still attached.
		backButton.setVisibility(View.GONE);
		backButton.setOnClickListener(clickListener);
		aboutEntry.setOnClickListener(clickListener);
		accountNameView.setOnClickListener(clickListener);
		logoutButton.setOnClickListener(clickListener);
		cacheRow.setOnClickListener(clickListener);
		aboutEntry.setOnClickListener(clickListener);
		updateEntry.setOnClickListener(clickListener);
		clearCacheRow.setOnClickListener(clickListener);
		cacheDialogOkButton.setOnClickListener(clickListener);
		cacheDialogCancelButton.setOnClickListener(clickListener);
		cacheDialogCloseButton.setOnClickListener(clickListener);
		feedbackDialogCloseButton.setOnClickListener(clickListener);
		feedbackSubmitButton.setOnClickListener(clickListener);
		feedbackEntry.setOnClickListener(clickListener);
		loginDialogCloseButton.setOnClickListener(clickListener);
		loginDialogButton.setOnClickListener(clickListener);
		// The name placeholder is made non-clickable, so taps on it are not handled.
		placeholderView.setClickable(false);
	}

	/*
	 * Fragment life cycle 
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		// getView is non-null here because onCreateView returned the inflated menu_list layout.
		rootView = getView();
		// Prepare the view components
		initViews(rootView);
		// Load preferences
		loadSettings();
		// Bind listeners
		bindListeners();
		// Initialize handler
		settingHandler = new SettingMessageHandler(this);
		// Listener for the music indicator
		musicIndicator.setOnClickListener(new SettingEmptyClickListener(this));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.menu_list, container,false);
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
