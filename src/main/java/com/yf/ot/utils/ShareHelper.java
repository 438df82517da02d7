/*
 * Builds a plain-text share intent from a ShareItem and shows the system chooser. When the app in
 * WECHAT_PACKAGE is installed, the intent is pinned to it. getInstance keeps one shared instance
 * and rebinds it to the caller's application context on every call, so it never holds an Activity.
 * The chooser is started with FLAG_ACTIVITY_NEW_TASK because that context is not an Activity.
 */
package com.yf.ot.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * 通过系统分享(ACTION_SEND)分享链接, 装有微信时交给微信
 */
public class ShareHelper {
	private static final String WECHAT_PACKAGE = "com.tencent.mm";

	private static ShareHelper instance;

	private Context context;

	public static class ShareItem {
		public String title;
		public String desc;
		public String url;
		public int thumbResId;
	}

	public static synchronized ShareHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ShareHelper();
		}
		// Set on every call, not only when the instance is created, so the latest caller's
		// application context is used.
		instance.context = context.getApplicationContext();
		return instance;
	}

	public ShareItem createShareInfo(String title, String desc, String url, int thumbResId) {
		ShareItem item = new ShareItem();
		item.title = title;
		item.desc = desc;
		item.url = url;
		item.thumbResId = thumbResId;
		return item;
	}

	/**
	 * @param scene 0 微信好友, 1 朋友圈
	 */
	public void share(ShareItem item, int scene) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, item.title);
		// The shared text is the title, description and link, each on its own line.
		intent.putExtra(Intent.EXTRA_TEXT, item.title + "\n" + item.desc + "\n" + item.url);
		if (isWechatInstalled()) {
			intent.setPackage(WECHAT_PACKAGE);
		}
		// scene 1 picks the first chooser title and any other value picks the second. The intent
		// itself is the same for both.
		Intent chooser = Intent.createChooser(intent, scene == 1 ? "分享到朋友圈" : "分享给微信好友");
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}

	private boolean isWechatInstalled() {
		try {
			context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
