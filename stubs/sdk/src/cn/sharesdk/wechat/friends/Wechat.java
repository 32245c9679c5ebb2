// Stand-in for ShareSDK (cn.sharesdk), written for this app: the platform's name only.
package cn.sharesdk.wechat.friends;

public class Wechat {
	public static final String NAME = "Wechat";
}
