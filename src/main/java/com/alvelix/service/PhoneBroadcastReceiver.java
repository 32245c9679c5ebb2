/*
 * Reacts to two broadcast actions. A 'test' action registers a CallStateListener tied to this
 * receiver for call-state changes. A connectivity change compares the current network name with
 * the one kept on the application. When they differ, the name is sent as message 1 to the settings
 * handler if one exists, DialogActivity is opened with it, and it is stored, so a repeat of the
 * same network does nothing.
 */
package com.alvelix.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.alvelix.YiBo;
import com.alvelix.activity.DialogActivity;
import com.alvelix.util.CommonUtils;
import com.alvelix.fragment.SettingFragment;

import io.vov.vitamio.widget.VideoView;

public class PhoneBroadcastReceiver extends BroadcastReceiver 
{

	VideoView videoView;

	/**
	 * Empty until a ringing call pauses playback; CallStateListener sets it and clears it.
	 */
	String callState = "";

	@Override
	public void onReceive(Context context, Intent intent) { 
		if (intent.getAction().equals("test")) {
			TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Each 'test' broadcast registers another listener bound to this receiver instance.
			telManager.listen(new CallStateListener(this),	PhoneStateListener.LISTEN_CALL_STATE);
		}
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			String networkName = CommonUtils.getNetworkName(context);
			YiBo app = (YiBo) context.getApplicationContext();
			if (!networkName.equals(app.networkName)) {
				if (SettingFragment.settingHandler != null) {
					Message msg2 = new Message();
					msg2.what = 1;// 传递网络状态描述
					msg2.obj = networkName;
					SettingFragment.settingHandler.sendMessage(msg2);
				}
				Intent dialogIntent = new Intent();
				dialogIntent.setClass(context, DialogActivity.class);
				dialogIntent.putExtra("net", networkName);
				dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 从receiver启动activity需要新task
				context.startActivity(dialogIntent);
				app.networkName = networkName;
			}
		}
	}
}
