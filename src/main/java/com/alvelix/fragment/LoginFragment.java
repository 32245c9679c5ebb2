/*
 * Shows the login form and wires its buttons to listener classes that read and write this
 * fragment's package-private fields. onActivityCreated stores the activity in the static context,
 * sets the header, and picks an animated or still play icon from MusicService's player. It also
 * loads the saved account from "com.yibo" preferences. Submission goes through LoginSubmitListener
 * and LoginTask, which use accountName, password and the inputs and commit their results through
 * prefsEditor.
 */
package com.alvelix.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvelix.R;
import com.alvelix.service.MusicService;

import io.vov.vitamio.widget.VideoView;

public class LoginFragment extends Fragment {
	
	private View rootView;
    private ImageView btnBack;
    private ImageView btnPlay;
	private FragmentActivity activity;
	String accountName;
	private boolean isLoggedIn;
	String password;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	EditText accountInput;
	private Button btnLogin;
	private Button btnRegister;
	private TextView titleView;
	EditText passwordInput;
	/**
	 * Static, so the listeners and LoginTask reach the activity without a fragment reference; it
	 * holds the activity of the most recently created instance.
	 */
	static Context context;

	public static LoginFragment newInstance() {
		LoginFragment f = new LoginFragment();

		return f;
	}

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		activity = getActivity();
		rootView = getView();
		context = getActivity();
		btnBack = (ImageView) rootView.findViewById(R.id.menu_left_edge);
		btnBack.setVisibility(View.VISIBLE);
		titleView = (TextView) rootView.findViewById(R.id.TxtViewHeaderTitle);
		titleView.setText(R.string.reg_userlogin);
		btnPlay = (ImageView) rootView.findViewById(R.id.menu_right_edge);
		VideoView videoView = MusicService.videoView;
		
		// A null or stopped player both give the still icon; the animation runs only while the
		// player is playing.
		if (videoView != null && videoView.isPlaying()){
			btnPlay.setImageResource(R.drawable.aphotnet_menulist_play_gif);
			// The cast relies on aphotnet_menulist_play_gif being an AnimationDrawable resource.
			AnimationDrawable frameAnima = (AnimationDrawable)btnPlay.getDrawable();  
           	frameAnima.start();
		}else{
			btnPlay.setImageResource(R.drawable.play_music);
		}
		
		
		prefs = context.getSharedPreferences("com.yibo", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		accountName = prefs.getString("accountName", "");
		isLoggedIn = prefs.getBoolean("isLogin", false);
		
		btnLogin = (Button) rootView.findViewById(R.id.reg_fast_btn);
		btnRegister = (Button) rootView.findViewById(R.id.reg_main_btn);
		accountInput = (EditText) rootView.findViewById(R.id.uName);
		passwordInput = (EditText) rootView.findViewById(R.id.uPwd);
		
		// accountName stays saved after a failed login, but is filled in only while "isLogin" is
		// true.
		if (isLoggedIn) {
			accountInput.setText(accountName);
		}	
		
		btnBack.setOnClickListener(new LoginHideKeyboardListener(this));
		btnLogin.setOnClickListener(new LoginSubmitListener(this));
		btnRegister.setOnClickListener(new LoginMainListener(this));
		btnPlay.setOnClickListener(new LoginPlayListener(this));
	}
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.login, container, false);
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
