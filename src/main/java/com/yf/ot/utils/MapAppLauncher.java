/*
 * Reports whether either of two map apps is installed, and starts driving navigation in one of
 * them through its URI scheme, with the intent pinned to that app's package. navigateWithBaidu
 * passes the coordinates as they are and declares bd09ll. navigateWithGaode converts them first.
 * Neither navigate method catches startActivity, so check the matching is...Installed method
 * first.
 */
package com.yf.ot.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * 调起百度地图 / 高德地图导航, 坐标为百度坐标(bd09ll)
 */
public class MapAppLauncher {
	private static final String BAIDU_PACKAGE = "com.baidu.BaiduMap";
	private static final String GAODE_PACKAGE = "com.autonavi.minimap";

	public static boolean isBaiduMapInstalled(Context context) {
		return isInstalled(context, BAIDU_PACKAGE);
	}

	public static boolean isGaodeMapInstalled(Context context) {
		return isInstalled(context, GAODE_PACKAGE);
	}

	private static boolean isInstalled(Context context, String packageName) {
		try {
			// getPackageInfo throws NameNotFoundException for an absent package, and that
			// exception is the not-installed answer.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void navigateWithBaidu(Context context, double lat, double lng, String address, String region) {
		// The address is URL-encoded because it may hold spaces or non-ASCII characters. The
		// coordinates are appended through Java's double-to-string conversion.
		String uri = "baidumap://map/direction?destination=latlng:" + lat + "," + lng + "|name:" + Uri.encode(address)
				+ "&coord_type=bd09ll&mode=driving&src=" + context.getPackageName();
		// region is added only when it is non-empty.
		if (!StringUtils.isEmpty(region)) {
			uri += "&region=" + Uri.encode(region);
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		intent.setPackage(BAIDU_PACKAGE);
		context.startActivity(intent);
	}

	public static void navigateWithGaode(Context context, double lat, double lng, String address) {
		// 高德使用国测局坐标(gcj02), 由百度坐标换算
		double x = lng - 0.0065, y = lat - 0.006;
		// The input is shifted by fixed offsets, then a small correction is applied to the radius
		// z and the angle theta. The converted latitude is z·sin(theta) and the longitude is
		// z·cos(theta).
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0);
		String uri = "androidamap://navi?sourceApplication=" + context.getPackageName()
				+ "&poiname=" + Uri.encode(address) + "&lat=" + z * Math.sin(theta) + "&lon=" + z * Math.cos(theta)
				+ "&dev=0&style=2";
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setPackage(GAODE_PACKAGE);
		context.startActivity(intent);
	}
}
