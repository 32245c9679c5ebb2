/*
 * Builds the registration form. It inflates the layout, finds the six input fields and the
 * buttons, and wires the submit, close, back and music icon clicks to the listener classes. The
 * input views and the string fields are package-visible, so RegisterSubmitListener can copy the
 * typed text into the strings and RegisterTask can read them. The music icon animates only while
 * MusicService.videoView reports it is playing.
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

public class RegisterFragment extends Fragment {
	private View rootView;
	private FragmentActivity activity;
	EditText usernameInput;
	EditText passwordInput;
	EditText confirmPasswordInput;
	EditText emailInput;
	EditText trueNameInput;
	EditText mobileInput;
	private Button submitButton;
	private Button closeButton;
	private  TextView titleView;
	/**
	 * Static and set by newInstance. The close and back listeners cast it to TabMainActivity, so
	 * it must be that activity.
	 */
	static Context appContext;
	private ImageView backImage;
	/**
	 * Snapshot of the inputs taken on submit; RegisterTask reads these strings on its background
	 * thread, not the EditText views.
	 */
	String username;
	String password;
	String confirmPassword;
	String email;
	String trueName;
	String mobile;
	private SharedPreferences preferences;
	private SharedPreferences.Editor preferencesEditor;
	private ImageView musicIcon;
	private String pendingText = "";

	public static RegisterFragment newInstance(int num, Context context) {
		RegisterFragment fragment = new RegisterFragment();
		appContext = context;
		return fragment;
	}



	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		rootView = getView();
		preferences = appContext.getSharedPreferences("com.yibo", Context.MODE_PRIVATE);
		preferencesEditor = preferences.edit();
		usernameInput = (EditText) rootView.findViewById(R.id.usernameInput);
		passwordInput = (EditText) rootView.findViewById(R.id.passwordInput);
		confirmPasswordInput = (EditText) rootView.findViewById(R.id.confirmPasswordInput);
		emailInput = (EditText) rootView.findViewById(R.id.emailInput);
		trueNameInput = (EditText) rootView.findViewById(R.id.truenameInput);
		mobileInput = (EditText) rootView.findViewById(R.id.mobileInput);
		musicIcon = (ImageView)rootView.findViewById(R.id.music);
		if(MusicService.videoView!=null&&MusicService.videoView.isPlaying()){
			// The resource must be set before getDrawable so that the cast below receives the
			// animated drawable, which then has to be started explicitly.
			musicIcon.setImageResource(R.drawable.music_anim);
			AnimationDrawable animationDrawable=(AnimationDrawable) musicIcon.getDrawable();
			animationDrawable.start();
		}else{
			musicIcon.setImageResource(R.drawable.music);
		}
		
		
		
		submitButton = (Button) rootView.findViewById(R.id.submitRegister);
		closeButton = (Button) rootView.findViewById(R.id.closeRegister);
		backImage = (ImageView) rootView.findViewById(R.id.headIcon);
		// The header icon is reused as a back button on this screen.
		backImage.setVisibility(View.VISIBLE);
		titleView = (TextView) rootView.findViewById(R.id.titleView);
		titleView.setText(R.string.hint_register_title);
		// Submit validates and sends the form, while close and back share one listener that leaves
		// the screen.
		submitButton.setOnClickListener(new RegisterSubmitListener(RegisterFragment.this));
		
		closeButton.setOnClickListener(new HideKeyboardClickListener(RegisterFragment.this));
		backImage.setOnClickListener(new HideKeyboardClickListener(RegisterFragment.this));
		musicIcon.setOnClickListener(new EmptyClickListener(RegisterFragment.this));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.register, container, false);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	

}
