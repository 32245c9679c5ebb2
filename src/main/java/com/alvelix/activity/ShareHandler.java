package com.alvelix.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alvelix.R;

/**
 * Shows the result of a Weibo share sent by SinaShare. Codes come from ShareActionListener.
 */
public class ShareHandler extends Handler {
	final SinaShare shareActivity;

	public ShareHandler(SinaShare activity) {
		super();
		shareActivity = activity;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// SinaShare finishes right after sending, so the toast uses the application context.
		// Cancel (5) and error (6) are consumed silently.
		switch (msg.what) {
		case 1:
			Context context = shareActivity.getApplicationContext();
			Toast.makeText(context, context.getString(R.string.share_completed), Toast.LENGTH_SHORT).show();
			break;
		case 5:
			break;
		case 6:
			break;
		}
	}
}
