// Stand-in for ShareSDK (cn.sharesdk), written for this app: the platform's name only.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
	public static final String NAME = "WechatMoments";
}
