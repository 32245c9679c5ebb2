// Stand-in for Umeng analytics (com.umeng.analytics), written for this app: nothing is recorded.
package com.umeng.analytics;

public class MobclickAgent {
	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}
}
