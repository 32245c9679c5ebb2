// Stand-in for Vitamio's MediaController (io.vov.vitamio.widget), written for this app: it adds
// five plain buttons (tags play, previous, next, collect, share) to the player view. No art.
package io.vov.vitamio.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;

/**
 * Not a View, unlike Vitamio's MediaController, which is a FrameLayout; here nothing is drawn but
 * the buttons that setLayout adds to the player view it is given.
 */
public class MediaController implements View.OnClickListener {
	public interface CollectionListener {
		void onCollection();
	}

	public interface ShareListener {
		void onShare();
	}

	public interface NextPreControl {
		void onNextClicked();

		void onPreClicked();
	}

	private VideoView videoView;
	private CollectionListener collectionListener;
	private ShareListener shareListener;
	private NextPreControl nextPreListener;
	private final ArrayList<Button> buttons = new ArrayList<Button>();
	private ViewGroup parent;
	private boolean collected;

	public MediaController(Context context, View playerView) {
	}

	/** Called by VideoView.setMediaController. */
	void attach(VideoView view) {
		videoView = view;
	}

	public void setOnCollectionListener(CollectionListener listener) {
		collectionListener = listener;
	}

	public void setOnShareListener(ShareListener listener) {
		shareListener = listener;
	}

	public void setOnNextPreClickListener(NextPreControl listener) {
		nextPreListener = listener;
	}

	/** Replaces the buttons added before with new ones in playerView (a ViewGroup). */
	public void setLayout(View playerView, int playType) {
		if (parent != null) {
			for (Button b : buttons)
				parent.removeView(b);
		}
		buttons.clear();
		parent = null;
		if (!(playerView instanceof ViewGroup))
			return;
		parent = (ViewGroup) playerView;
		String[] tags = { "play", "previous", "next", "collect", "share" };
		String[] labels = { "播放", "上一个", "下一个", "收藏", "分享" };
		for (int i = 0; i < tags.length; i++) {
			Button b = new Button(playerView.getContext());
			b.setTag(tags[i]);
			b.setText(labels[i]);
			b.setOnClickListener(this);
			parent.addView(b);
			buttons.add(b);
		}
		setCollectionButtonState(collected);
	}

	/** The collect button shows the state: selected and 已收藏 when collected. */
	public void setCollectionButtonState(boolean isCollected) {
		collected = isCollected;
		for (Button b : buttons) {
			if ("collect".equals(b.getTag())) {
				b.setSelected(isCollected);
				b.setText(isCollected ? "已收藏" : "收藏");
			}
		}
	}

	public void setProgress() {
	}

	public void onClick(View v) {
		Object tag = v.getTag();
		if ("play".equals(tag)) {
			if (videoView != null && videoView.canPause())
				videoView.doPause();
		} else if ("previous".equals(tag)) {
			if (nextPreListener != null)
				nextPreListener.onPreClicked();
		} else if ("next".equals(tag)) {
			if (nextPreListener != null)
				nextPreListener.onNextClicked();
		} else if ("collect".equals(tag)) {
			if (collectionListener != null)
				collectionListener.onCollection();
		} else if ("share".equals(tag)) {
			if (shareListener != null)
				shareListener.onShare();
		}
	}
}
