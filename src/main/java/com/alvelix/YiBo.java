package com.alvelix;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.view.View;

import com.alvelix.util.CommonUtils;
import com.alvelix.util.DbHelper;

import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The application: shared folders and database, the activities to finish on exit, and the
 * playing state that the fragments and MusicService pass through it.
 */
public class YiBo extends Application {

	public static DbHelper dbHelper;
	public static String yiboDir;
	public static String imageDir;
	/**
	 * The last image UserHeadLoader downloaded; SinaShare attaches it.
	 */
	public static String imagePath = "";
	public static String[] cachePaths;
	public String networkName;

	private ArrayList<Activity> activities = new ArrayList<Activity>();
	private HashMap currentItem;
	private ArrayList playList;
	private View playerView;
	private VideoView videoView;
	private MediaController mediaController;
	/**
	 * "title", or the id prefix ("news"/"ting") of the current item.
	 */
	private String playType = "news";
	private String articleId = "";
	private String playingId = "";
	private int livePosition;

	@Override
	public void onCreate() {
		super.onCreate();
		yiboDir = Environment.getExternalStorageDirectory() + "/YiBo";
		imageDir = yiboDir + "/images";
		cachePaths = new String[] { imageDir, getCacheDir().getPath() };
		dbHelper = new DbHelper(this);
		networkName = CommonUtils.getNetworkName(this);
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void exit() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}

	/**
	 * The item becomes current; its "aid" and the prefix of its "playId" give the article id and
	 * the play type, and a live channel's position is kept.
	 */
	public void setCurrentItem(HashMap item) {
		currentItem = item;
		if (item == null) return;
		if (item.get("aid") != null) articleId = String.valueOf(item.get("aid"));
		String playId = (String) item.get("playId");
		if (playId != null && playId.length() > 4) playType = playId.substring(0, 4);
		int live = dbHelper.getZhiboCats().indexOf(item);
		if (live >= 0) livePosition = live;
	}

	public HashMap getCurrentItem() {
		return currentItem;
	}

	public String getArticleId() {
		return articleId;
	}

	public void setPlayList(ArrayList list) {
		playList = list;
	}

	public ArrayList getPlayList() {
		return playList;
	}

	public void setPlayerView(View view) {
		playerView = view;
	}

	public View getPlayerView() {
		return playerView;
	}

	public void setVideoView(VideoView view) {
		videoView = view;
	}

	public VideoView getVideoView() {
		return videoView;
	}

	public void setMediaController(MediaController controller) {
		mediaController = controller;
	}

	public MediaController getMediaController() {
		return mediaController;
	}

	public void setPlayType(String type) {
		playType = type;
	}

	public String getPlayType() {
		return playType;
	}

	/**
	 * Drops the given play type, so the current item's own prefix is used again.
	 */
	public void clearValue(String type) {
		if (type.equals(playType)) {
			playType = "news";
			setCurrentItem(currentItem);
		}
	}

	public void setPlayingId(String id) {
		playingId = id;
	}

	/**
	 * Position among the live channels of the one last made current, 0 before any.
	 */
	public int getPlayingItemId() {
		return livePosition;
	}
}
