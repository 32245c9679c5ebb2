// Stand-in for ShareSDK (cn.sharesdk), written for this app: the platform's name only.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
	public static final String NAME = "SinaWeibo";
}
