// Stand-in for Vitamio's VideoView (io.vov.vitamio.widget), written for this app: playback state
// only, nothing is fetched or decoded, and it is not a View.
package io.vov.vitamio.widget;

import android.content.Context;
import android.view.View;

import io.vov.vitamio.MediaPlayer;

public class VideoView {
	private String path;
	private boolean playing;
	private boolean paused;
	private int playType;
	private MediaPlayer.OnCompletionListener completionListener;

	public VideoView(Context context) {
	}

	public void setAnchorView(View anchor) {
	}

	public void setMediaController(MediaController controller) {
		if (controller != null)
			controller.attach(this);
	}

	public void setVideoQuality(int quality) {
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		completionListener = listener;
	}

	public void setPlayType(int type) {
		playType = type;
	}

	/** A non-null path starts playing; null stops. */
	public void setVideoPath(String videoPath) {
		path = videoPath;
		playing = videoPath != null;
		paused = false;
	}

	public String getVideoPath() {
		return path;
	}

	public boolean isPlaying() {
		return playing;
	}

	public boolean canPause() {
		return path != null;
	}

	/** Toggles: playing becomes paused, paused becomes playing. */
	public void doPause() {
		if (playing) {
			playing = false;
			paused = true;
		} else if (paused) {
			playing = true;
			paused = false;
		}
	}

	public void stopPlayback() {
		path = null;
		playing = false;
		paused = false;
	}

	/** The end of the track, as the renderer would report it. */
	public void complete() {
		playing = false;
		paused = false;
		if (completionListener != null)
			completionListener.onCompletion(new MediaPlayer());
	}
}
