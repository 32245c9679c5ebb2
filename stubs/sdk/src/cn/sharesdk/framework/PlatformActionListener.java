// Stand-in for ShareSDK (cn.sharesdk), written for this app: only the members the app calls.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
	void onComplete(Platform platform, int action, HashMap result);

	void onError(Platform platform, int action, Throwable error);

	void onCancel(Platform platform, int action);
}
