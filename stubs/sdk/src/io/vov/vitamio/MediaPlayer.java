// Stand-in for Vitamio (io.vov.vitamio), written for this app: nothing is decoded.
package io.vov.vitamio;

public class MediaPlayer {
	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}
}
