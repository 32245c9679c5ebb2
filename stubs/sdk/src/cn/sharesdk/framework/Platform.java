// Stand-in for ShareSDK (cn.sharesdk), written for this app: only the members the app calls.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
	private final String name;
	private PlatformActionListener listener;
	private ShareParams lastShareParams;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Nothing is sent anywhere: the params are kept and success is reported on the main looper. */
	public void share(ShareParams params) {
		lastShareParams = params;
		final PlatformActionListener l = listener;
		if (l == null)
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				l.onComplete(Platform.this, 9, new HashMap<String, Object>());
			}
		});
	}

	/** The params of the last share() call, or null. */
	public ShareParams getLastShareParams() {
		return lastShareParams;
	}

	public static class ShareParams extends HashMap<String, Object> {
		public void setTitle(String title) {
			put("title", title);
		}

		public void setText(String text) {
			put("text", text);
		}

		public void setImageUrl(String imageUrl) {
			put("imageUrl", imageUrl);
		}

		public void setTitleUrl(String titleUrl) {
			put("titleUrl", titleUrl);
		}

		public void setUrl(String url) {
			put("url", url);
		}

		public void setShareType(int shareType) {
			put("shareType", shareType);
		}
	}
}
