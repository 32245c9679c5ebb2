/*
 * Background service that owns the audio player and its controller, plays an item's mp3 and moves
 * to the previous or next item of the play list. onCreate builds the VideoView and MediaController
 * when the application already has a player view. onStart reads them back from the application,
 * sets the play type and starts the chosen item unless it is already the playing one. Next,
 * previous and completion events start a ContentLoadTask, which calls loadPage off the UI thread
 * and then startPlayback. The playing id, play type, history and collection sets live in the
 * 'com.yibo' shared preferences.
 */
package com.alvelix.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alvelix.R;
import com.alvelix.YiBo;
import com.alvelix.util.ApiClient;
import com.alvelix.util.CommonUtils;
import com.alvelix.util.DbHelper;
import com.alvelix.fragment.ArticleFragment;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.MediaPlayer.OnCompletionListener;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.MediaController.CollectionListener;
import io.vov.vitamio.widget.MediaController.NextPreControl;
import io.vov.vitamio.widget.MediaController.ShareListener;
import io.vov.vitamio.widget.VideoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;

public class MusicService extends Service implements OnCompletionListener,
		CollectionListener, NextPreControl, ShareListener {
	/**
	 * Static so CallStateListener and ContentLoadTask can reach the current player; onStart
	 * replaces it with the one held by the application.
	 */
	public static VideoView videoView;
	/**
	 * 播放配置等信息管理
	 */
	SharedPreferences prefs;

	private SharedPreferences.Editor prefsEditor;

	/**
	 * controller
	 */
	public MediaController mediaController;

	/**
	 * 播放内容id
	 */

	public static String currentId;
	private String articleId;

	/**
	 * mp3 地址
	 */
	private String mp3Path;

	/**
	 * 播放控制view
	 */
	private View playerView;

	/**
	 * 前台组件共享信息
	 */
	YiBo app;

	/**
	 * 播放html内容
	 */
	private String htmlContent;

	/**
	 * 播放类型。这里是前台服务音频播放的类型。
	 */
	private int playType;

	/**
	 * 文章/听歌标题id的标头
	 */
	private String idPrefix;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * 查找列表中 playId 对应的位置，找不到时返回最后一项的位置
	 */
	@SuppressWarnings("unchecked")
	private int indexOfPlayId(ArrayList data, String curId) {
		// Returns the index of the first map whose playId equals curId. When none matches, the
		// last loop pass leaves the last index (2 for a three-item list), and an empty list gives
		// 0.
		int index = 0;
		int counts = data.size();
		for (int i = 0; i < counts; i++) {
			HashMap<String, String> map = (HashMap<String, String>) data.get(i);
			String idInList = map.get("playId");
			if (idInList != null && idInList.equals(curId)) {
				index = i;
				break;
			}
			index = i;
		}
		return index;
	}

	/**
	 * An empty isPlayingId makes getAdjacentId return "", so next and previous find nothing until
	 * an item is played again. It also makes onStart treat any item as not yet playing.
	 */
	private void clearPlayingId() {
		if (prefsEditor != null) {
			prefsEditor.putString("isPlayingId", "");
			prefsEditor.commit();
		}
	}

	/**
	 * curId is a four-character prefix plus the item id, such as "news15". Only for play type 0 is
	 * it stored as the playing id, with the bare "15" handed to the application. A history row is
	 * written only when the id is not yet in the 'history' set and the application has a current
	 * item; the id is then added to the set.
	 */
	void startPlayback(String mp3Path, String curId) {
		Log.e("attachment", mp3Path);
		videoView.setVideoPath(mp3Path);
		if (this.playType == 0) {// 记录正在播放的id并写入历史记录
			String playIdSub = curId.substring(4, curId.length());
			currentId = curId;
			app.setPlayingId(playIdSub);
			prefsEditor.putString("isPlayingId", currentId);
			prefsEditor.commit();

			Set<String> hisSet = CommonUtils.getStringSet(prefs, "history",
					new HashSet<String>());// 获取最新历史记录修改记录段
			if (!hisSet.contains(currentId)) {
				HashMap<String, Object> hisMap = app.getCurrentItem();
				if (hisMap != null) {
					if (YiBo.dbHelper == null) {
						YiBo.dbHelper = new DbHelper(MusicService.this);
					}
					YiBo.dbHelper.insertHistory(hisMap);// 写历史记录数据库
					hisSet.add(currentId);// 将历史记录添加到已存在set列表并保存
					CommonUtils.putStringSet(prefsEditor, "history", hisSet);
					prefsEditor.commit();
				}
			}
		}
	}

	/**
	 * Called from ContentLoadTask's background work. The adjacent id picks a map from the
	 * application's play list, and that map's type decides the request: 0 fetches portal content
	 * by aid, any other value fetches a fbook page by pid. Both use the id without its prefix. The
	 * result always gets html, nextid and tag; when nothing was loaded, nextid is "" and html
	 * keeps the last fetched content.
	 */
	public HashMap loadPage(String action) {
		HashMap curLoadedMap = new HashMap<String, Object>();
		String loadingId = getAdjacentId(action);
		if (loadingId.length() > 1) {
			ArrayList layoutlist = app.getPlayList();
			if (layoutlist != null) {
				int index = indexOfPlayId(layoutlist, loadingId);
				// indexOfPlayId falls back to the last entry, so an id missing from the list loads
				// the last item.
				curLoadedMap = (HashMap) layoutlist.get(index);
			} else {// service 可能从前台进程拿不到ArrayList数据，那么这里就要清除正在播放的id记录项，避免造成播放混乱
				clearPlayingId();
				loadingId = "";
			}
			if (loadingId.length() > 1) { // no play list: no page to load, so nextid is "" below
			int type = (Integer) curLoadedMap.get("type");// 获取内容类型，决定下面加载何种详细页面
			if (type == 0) {
				List<BasicNameValuePair> paraList = new ArrayList<BasicNameValuePair>();
				paraList.add(new BasicNameValuePair("mod", "portal"));
				paraList.add(new BasicNameValuePair("ac", "content"));
				paraList.add(new BasicNameValuePair("aid", ""
						+ loadingId.substring(4, loadingId.length())));
				htmlContent = new ApiClient().request(
						"http://demo.service.example/webservice.php", paraList,
						"utf-8");
			} else {
				List<BasicNameValuePair> paraList = new ArrayList<BasicNameValuePair>();
				paraList.add(new BasicNameValuePair("mod", "fbook"));
				paraList.add(new BasicNameValuePair("ac", "viewbook"));
				paraList.add(new BasicNameValuePair("pid", ""
						+ loadingId.substring(4, loadingId.length())));
				htmlContent = new ApiClient().request(
						"http://demo.service.example/webservice.php", paraList,
						"utf-8");
			}
			}
		}
		curLoadedMap.put("html", htmlContent);
		curLoadedMap.put("nextid", loadingId);
		curLoadedMap.put("tag", action);
		return curLoadedMap;
	}

	/**
	 * 获取当前播放文章的前一篇或后一篇的id
	 */
	private String getAdjacentId(String type) {
		// playListIds holds ids each followed by a comma, so the last character is dropped before
		// splitting: "news1,news2,news3," gives three ids. With news2 playing, 'next' returns
		// news3 and any other type returns news1. At either end, with no playing id or with no
		// list, the result is "". If the playing id is not in the list, indexOf gives -1, so
		// 'next' returns the first id.
		String playId = "";
		String curAId = this.prefs.getString("isPlayingId", "");
		if (curAId.length() > 1) {
			String playIdList = this.prefs.getString("playListIds", "");// 获取遍历列表
			if (playIdList.length() > 1) {
				List<String> playList = Arrays.asList(playIdList.substring(0,
						playIdList.length() - 1).split(","));
				int cIndex = playList.indexOf(curAId + "");
				int nextIndex = cIndex + 1;
				int preIndex = cIndex - 1;
				if (type.equals("next")) {
					if (nextIndex < playList.size()) {
						playId = playList.get(nextIndex);
					}
				} else {
					if (preIndex >= 0) {
						playId = playList.get(preIndex);
					}
				}
			}
		}
		return playId;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Moves to the next item when a track ends, but only when getNetworkType reports a nonzero
		// type; otherwise nothing follows.
		int netType = CommonUtils.getNetworkType(MusicService.this);
		if (netType != 0) {
			ContentLoadTask nextClickTask = new ContentLoadTask(this);
			nextClickTask.execute(new String[] { "next" });
		}
	}

	@Override
	public void onCollection() {
		Set<String> collectSet = CommonUtils.getStringSet(prefs, "collected",
				new HashSet<String>());
		if (YiBo.dbHelper == null) {
			YiBo.dbHelper = new DbHelper(MusicService.this);
		}
		// Toggles the collection state. An id already in 'collected' is deleted from the database
		// (using the item's type, default 0) and from the set. Otherwise the current item is
		// inserted with currentId and the last fetched html added. The preference set and the
		// button state are updated in both branches.
		if (collectSet != null && collectSet.contains(currentId)) {// 取消收藏
			HashMap curCollectionItem = app.getCurrentItem();
			int type = 0;
			if (curCollectionItem.containsKey("type")) {
				type = (Integer) curCollectionItem.get("type");
			}
			YiBo.dbHelper.deleteCollection(currentId, type);// 修改收藏数据库
			collectSet.remove(currentId);
			CommonUtils.putStringSet(prefsEditor, "collected", collectSet);
			prefsEditor.commit();// 记录当前文章已取消收藏
			mediaController.setCollectionButtonState(false);
		} else {// 收藏该文章
			HashMap<String, Object> hisMap = app.getCurrentItem();
			hisMap.put("id", currentId);
			hisMap.put("html", htmlContent);
			YiBo.dbHelper.insertCollection(hisMap);// 修改收藏数据库
			collectSet.add(currentId);
			CommonUtils.putStringSet(prefsEditor, "collected", collectSet);
			prefsEditor.commit();// 记录当前文章已被收藏
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("type", currentId);
			mediaController.setCollectionButtonState(true);
		}
	}

	@Override
	public void onShare() {
		int netType = CommonUtils.getNetworkType(MusicService.this);
		if (netType != 0) {
			// Message 2 asks ArticleFragment's handler to share; without a network only a toast is
			// shown.
			Message msg2 = new Message();
			msg2.what = 2;// 通知播放界面进行分享
			ArticleFragment.shareHandler.sendMessage(msg2);
		} else {
			Toast toast = Toast.makeText(MusicService.this,
					getString(R.string.netConnectError), Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.v("MusicService", "---------------------onCreate");
		app = (YiBo) getApplicationContext();
		prefs = getSharedPreferences("com.yibo", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		videoView = new VideoView(MusicService.this);
		playerView = app.getPlayerView();
		// The player and controller are built only when the application already holds a player
		// view. Otherwise mediaController stays null, and onStart calls onCreate again.
		if (playerView != null) {
			mediaController = new MediaController(MusicService.this, playerView);
			videoView.setAnchorView((View) playerView.getParent());
			videoView.setMediaController(mediaController);
			mediaController.setLayout(playerView, 0);
			videoView.setVideoQuality(16);
			videoView.setOnCompletionListener(MusicService.this);
			mediaController.setOnCollectionListener(MusicService.this);
			mediaController.setOnShareListener(MusicService.this);
			mediaController.setOnNextPreClickListener(MusicService.this);
			videoView.setVideoPath(null);
			app.setVideoView(videoView);
			app.setMediaController(mediaController);
		}
	}

	@Override
	public void onDestroy() {
		Log.v("MusicService", "---------------------onDestroy");
		super.onDestroy();
		// Clearing the playing id means a later start of the same item plays it again instead of
		// treating it as already playing.
		if (videoView != null) {
			videoView.stopPlayback();
		}
		clearPlayingId();
	}

	@Override
	public void onNextClicked() {
		int netType = CommonUtils.getNetworkType(MusicService.this);
		if (netType != 0) {
			ContentLoadTask nextClickTask = new ContentLoadTask(this);
			nextClickTask.execute(new String[] { "next" });
		} else {
			Toast.makeText(this, getString(R.string.netConnectError),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onPreClicked() {
		int netType = CommonUtils.getNetworkType(MusicService.this);
		if (netType != 0) {
			ContentLoadTask preClickTask = new ContentLoadTask(this);
			preClickTask.execute(new String[] { "pre" });
		} else {
			Toast.makeText(this, getString(R.string.netConnectError),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.v("MusicService", "-------------------------onStart");
		if (app.getMediaController() == null) onCreate(); // created before the app had a player view: set the player up now
		articleId = app.getArticleId();
		videoView = app.getVideoView();
		mediaController = app.getMediaController();
		// playerView is set only in onCreate; while it is null, the player setup and playback
		// start below are skipped.
		if (playerView != null) {
			videoView.setMediaController(mediaController);
			playerView = app.getPlayerView();
			this.playType = intent.getIntExtra("playtype", 0);
			mediaController.setLayout(playerView, this.playType);
			mediaController.setProgress();
			videoView.setVideoQuality(16);
			videoView.setOnCompletionListener(MusicService.this);
			mediaController.setOnNextPreClickListener(MusicService.this);
			videoView.setPlayType(this.playType);// 向videoView传递播放类型，并储存到sp

			prefsEditor.putInt("playtype", this.playType);
			prefsEditor.commit();

			idPrefix = app.getPlayType();// 更新文章/听歌id前缀
			if (!idPrefix.equals("title")) {
				HashMap curMap = app.getCurrentItem();
				if (curMap != null) {
					mp3Path = (String) curMap.get("ismp3");
				}
				String curId = this.prefs.getString("isPlayingId", "");

				String newId = idPrefix + articleId;

				if (!CommonUtils.isBlank(mp3Path)) {
					// startPlayback runs only when the stored playing id differs from prefix plus
					// articleId. With "news15" stored, prefix "news" and articleId 15, the running
					// item is left alone.
					if (curId == "" || !curId.equals(newId)) {
						startPlayback(mp3Path, newId);
					}
				}
			}// 避免播放标题时startPlayBack
		}
		Set<String> collectSet = CommonUtils.getStringSet(prefs, "collected",
				new HashSet<String>());// 检验该文章是否被收藏，并进行收藏按钮显示
		// Uses the same currentId rule as ContentLoadTask (type 0 gives news plus aid, type 1
		// gives ting plus aid), and the button then shows whether that id is collected.
		HashMap curMap = app.getCurrentItem();// 更新收藏id
		if (curMap != null && curMap.containsKey("type")) {
			int aid = (Integer) curMap.get("aid");
			int type = (Integer) curMap.get("type");
			if (type == 0) {
				currentId = "news" + aid;
			} else if (type == 1) {
				currentId = "ting" + aid;
			}
			if (collectSet != null) {
				if (collectSet.contains(currentId)) {
					mediaController.setCollectionButtonState(true);
				} else {
					mediaController.setCollectionButtonState(false);
				}
			}
		}
	}
}
