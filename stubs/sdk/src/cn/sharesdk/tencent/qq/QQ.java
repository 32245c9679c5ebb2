// Stand-in for ShareSDK (cn.sharesdk), written for this app: the platform's name only.
package cn.sharesdk.tencent.qq;

public class QQ {
	public static final String NAME = "QQ";
}
