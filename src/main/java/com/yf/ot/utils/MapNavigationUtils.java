package com.yf.ot.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.yf.ot.R;

public class MapNavigationUtils {

	/**
	 * 构造百度地图路线规划地址
	 * @param originLat
	 * @param originLng
	 * @param originName
	 * @param destLat
	 * @param destLng
	 * @param destName
	 * @param region
	 * @param srcName
	 * @return
     */
	public static String buildRouteUrl(String originLat, String originLng, String originName,
			String destLat, String destLng, String destName, String region, String srcName) {
		return String.format("http://api.map.baidu.com/direction?origin=latlng:%1$s,%2$s|name:%3$s" //起点的经纬度、名称
				+ "&destination=latlng:%4$s,%5$s|name:%6$s" //终点的经纬度、名称
				+ "&mode=driving&region=%7$s&output=html&src=%8$s", //模式、区域、源
				originLat, originLng, Uri.encode(originName), destLat, destLng, Uri.encode(destName), region, srcName);
	}

	/**
	 * 显示百度地图导航
	 * @param context 上下文
	 * @param originLat
	 * @param originLng
	 * @param originName
	 * @param destLat 终点纬度
	 * @param destLng 终点经度
	 * @param destName 终点名称
	 * @param region 区域
	 */
	public static void openNavigation(Context context, double originLat, double originLng, String originName,
									  double destLat, double destLng, String destName, String region) {
		final String srcName = context.getString(R.string.app_name);
		Uri uri = Uri.parse(buildRouteUrl(String.valueOf(originLat), String.valueOf(originLng), originName,
				String.valueOf(destLat), String.valueOf(destLng), destName, region, srcName));
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(intent);
	}

}
