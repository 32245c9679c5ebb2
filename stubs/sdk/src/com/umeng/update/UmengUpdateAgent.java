// Stand-in for Umeng update (com.umeng.update), written for this app: no update is ever known.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	/** Status passed to the listener when there is no update. */
	public static final int NO_UPDATE = 1;
	private static UmengUpdateListener listener;
	private static boolean autoPopup = true;

	/** Answers on the main looper, after the caller has set its listener. */
	public static void update(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				UmengUpdateListener l = listener;
				if (l != null)
					l.onUpdateReturned(NO_UPDATE, null);
			}
		});
	}

	public static void setUpdateAutoPopup(boolean popup) {
		autoPopup = popup;
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}
}
