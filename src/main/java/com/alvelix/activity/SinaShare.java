/*
 * Sina Weibo share composer: it reads a title, link and image URL from the launching intent,
 * prefills the edit box with the bracketed title, keeps a GBK-based remaining-character count, and
 * lets the user attach or drop a preview of the image at YiBo.imagePath. On send it builds
 * ShareParams from the text plus link, adds the image URL only while the preview is visible, hands
 * them to the Sina Weibo platform and finishes at once. Results come back later through
 * ShareActionListener on the static messageHandler. onCreate must run initViews before
 * bindListeners and initContent, which both use the views.
 */
package com.alvelix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.alvelix.R;
import com.alvelix.YiBo;
import com.alvelix.util.BitmapCompressor;
import com.alvelix.util.CommonUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class SinaShare extends Activity implements View.OnClickListener {
	private EditText contentEditText;
	TextView wordCountText;
	private ImageButton removeImageButton;
	private ImageButton addImageButton;
	private ImageView imagePreview;
	private TextView titleText;
	private ImageButton extraButton;
	private ImageView shareButton;
	private ImageView closeImage;
	private ImageView closeButton;
	private String url;
	private String title;
	/**
	 * Static so ShareActionListener can post to it; send finishes this activity right away, so
	 * results can arrive after it is gone. Each onCreate replaces it.
	 */
	public static Handler messageHandler;
	private SharedPreferences.Editor prefsEditor;
	/**
	 * Holds the decoded preview; whether an image is sent depends on imagePreview being shown, not
	 * on this field.
	 */
	private Bitmap sharedBitmap = null;
	public static final String yiboDir = Environment
			.getExternalStorageDirectory() + "/YiBo";
	private SharedPreferences prefs;
	private SharedPreferences appPrefs = null;
	private String imageUrl = "";
	/**
	 * Package-private so ShareTextWatcher can store the latest edit text here.
	 */
	String content = "";
	private PlatformActionListener actionListener = new ShareActionListener(
			this);

	/**
	 * Needs the views from initViews and prefs from onCreate.
	 */
	private void initContent() {
		this.imageUrl = getIntent().getStringExtra("image");
		this.url = getIntent().getStringExtra("url");
		if (this.url != null) {
			Log.e("mUrlLink", this.url);
		}
		this.title = getIntent().getStringExtra("title");
		// The watcher is already bound, so this setText also fills content and the counter; the
		// count below sets the same value again.
		this.contentEditText.setText("【" + this.title + "】");
		String str = this.contentEditText.getText().toString() + "  "
				+ getString(R.string.share_hint);
		try {
			// Same formula as ShareTextWatcher: 130 minus half the GBK byte length of text plus
			// two spaces plus hint.
			int i = 130 - str.getBytes("gbk").length / 2;
			this.wordCountText.setText(String.valueOf(i));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// onCreate writes false under showimage just before this runs, so here it reads false and
		// the visible-preview branch below is taken.
		boolean showImage = this.prefs.getBoolean("showimage", false);
		// Three cases hide all image controls and pad the text box 8 dp on each side: no image
		// URL, no mounted SD card, or no file at YiBo.imagePath. Only a URL together with an
		// existing local file gets a preview.
		if (!CommonUtils.isBlank(this.imageUrl)) {

			if (!CommonUtils.isSdCardMounted()) {
				this.addImageButton.setVisibility(View.GONE);
				this.imagePreview.setVisibility(View.GONE);
				this.removeImageButton.setVisibility(View.GONE);
				int i = CommonUtils.dpToPx(this, 8.0F);
				this.contentEditText.setPadding(i, i, i, i);
			} else if (new File(YiBo.imagePath).exists()) {
				this.sharedBitmap = BitmapCompressor
						.decodeSampledBitmap(YiBo.imagePath);
				this.imagePreview.setImageBitmap(this.sharedBitmap);
				this.addImageButton.setImageBitmap(this.sharedBitmap);
				if (!showImage) {
					this.imagePreview.setVisibility(View.VISIBLE);
					this.removeImageButton.setVisibility(View.VISIBLE);
					this.addImageButton.setVisibility(View.GONE);
				} else {
					this.addImageButton.setVisibility(View.VISIBLE);
					this.imagePreview.setVisibility(View.GONE);
					this.removeImageButton.setVisibility(View.GONE);
				}
			} else {
				this.addImageButton.setVisibility(View.GONE);
				this.imagePreview.setVisibility(View.GONE);
				this.removeImageButton.setVisibility(View.GONE);
				int i = CommonUtils.dpToPx(this, 8.0F);
				this.contentEditText.setPadding(i, i, i, i);
			}
		} else {
			this.addImageButton.setVisibility(View.GONE);
			this.imagePreview.setVisibility(View.GONE);
			this.removeImageButton.setVisibility(View.GONE);
			int i = CommonUtils.dpToPx(this, 8.0F);
			this.contentEditText.setPadding(i, i, i, i);
		}
	}

	private void initViews() {
		this.closeButton = ((ImageView) findViewById(R.id.iv_wb_back));
		this.shareButton = ((ImageView) findViewById(R.id.iv_wb_send));
		this.shareButton.setImageResource(R.drawable.icn_titlebar_btn_send);
		this.shareButton.setVisibility(View.VISIBLE);
		this.contentEditText = ((EditText) findViewById(R.id.edit));
		this.imagePreview = ((ImageView) findViewById(R.id.iv_image_preview));
		this.removeImageButton = ((ImageButton) findViewById(R.id.ib_remove_image));
		// items_image acts as the re-add button: it is visible only while the preview is hidden.
		this.addImageButton = ((ImageButton) findViewById(R.id.items_image)); 
		this.wordCountText = ((TextView) findViewById(R.id.tv_word_count));
		this.titleText = ((TextView) findViewById(R.id.titlebar_title));
		// Same id as closeButton, so both fields hold one view and it receives this activity as
		// listener twice.
		this.closeImage = ((ImageView) findViewById(R.id.iv_wb_back));
		this.extraButton = ((ImageButton) findViewById(R.id.ib_extra));
		this.titleText.setVisibility(View.VISIBLE);
		this.titleText.setText(R.string.share_title);
	}

	/**
	 * Each clickable view routes to onClick below, which branches on the view id.
	 */
	private void bindListeners() {
		this.closeButton.setOnClickListener(this);
		this.shareButton.setOnClickListener(this);
		this.closeImage.setOnClickListener(this);
		this.extraButton.setOnClickListener(this);
		this.contentEditText.addTextChangedListener(new ShareTextWatcher(this));
		this.removeImageButton.setOnClickListener(this);
		this.addImageButton.setOnClickListener(this);
	}

	public void onClick(View view) {
		InputMethodManager imm=(InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		switch (view.getId()) {
		// With the preview hidden, send leaves out the image URL.
		case R.id.ib_remove_image:
			this.imagePreview.setVisibility(View.GONE);
			this.removeImageButton.setVisibility(View.GONE);
			this.addImageButton.setVisibility(View.VISIBLE);
			this.sharedBitmap = null;
			break;
		case R.id.iv_wb_back:
			imm.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);
			finish();
			break;
		case R.id.iv_wb_send:
			Platform.ShareParams shareParams = new Platform.ShareParams();
			// The link is appended directly with no separator; a null url adds nothing.
			shareParams.setText(this.contentEditText.getText().toString()
					+ (this.url == null ? "" : this.url));
			// isShown needs the view and all its ancestors visible; the image goes only with both
			// a URL and an on-screen preview.
			if ((!CommonUtils.isBlank(this.imageUrl))
					&& (this.imagePreview.isShown())) {
				shareParams.setImageUrl(this.imageUrl);
			}
			Platform platform = ShareSDK.getPlatform(SinaWeibo.NAME);
			platform.setPlatformActionListener(this.actionListener);
			platform.share(shareParams);
			// Finishes without waiting for the share result.
			finish();
			imm.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);
			break;
		// sharedBitmap is not reloaded here; the preview keeps the bitmap it already displays,
		// even after a removal cleared the field.
		case R.id.items_image:			 
			imagePreview.setVisibility(View.VISIBLE);
			removeImageButton.setVisibility(View.VISIBLE);
			addImageButton.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Order matters: views, then preferences read by initContent, then listeners, then content, so
	 * the watcher sees the initial text.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v("PublishActivity", "===========onCreate==============");
		setContentView(R.layout.publish_activity);
		initViews();
		this.prefs = getSharedPreferences("com.yibo", Context.MODE_PRIVATE);
		this.prefsEditor = this.prefs.edit();
		this.prefsEditor.putBoolean("showimage", false);
		this.prefsEditor.commit();
		bindListeners();
		initContent();
		// Replaces any handler left by an earlier instance.
		messageHandler = new ShareHandler(this);
	}

	protected void onResume() {
		super.onResume();
		Log.v("PublishActivity", "===========onResume==============");
	}
}
