/*
 * Fetches operations items from the server and opens a chosen item in an in-app web view, the
 * HTML5 activity, the system browser or the app market. loadActions queues the request on the
 * shared RequestQueue, with an ActionLoadCallback wrapping the caller's listener set as the
 * request's listener. openAction dispatches on the item's type, and the two web-view types may
 * append the encoded wap session id as an ssid parameter. recordAdClosed saves when an
 * advertisement was closed in shared preferences.
 */
package com.oblalor.android.action;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.common.ApiRequestFactory;
import com.oblalor.android.common.GJActivity;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.data.district.City;
import com.oblalor.android.dingdong.control.WebViewActivity;
import com.oblalor.android.html5.Html5Activity;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.lib.login.LoginHelper;

import java.net.URLEncoder;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * 拉运营数据
 */
public final class ActionHelper {
	/**
	 * Static JSON text holding a data.top array of item objects (url, imgurl, title, sign,
	 * ext_info and others) plus errormsg and errorno fields.
	 */
	public static String defaultJson = "{\"data\":"
			+ "{\"top\":[{\"url\":\"http://wap.portal.example\",\"imgurl\":\"http://image.portal.example/mobile/3/20121214/baobaobibei.jpg\",\"title\":\"全职工作首页运营\",\"adverid\":\"1\",\"login\":\"0\",\"loop_time\":\"3\",\"sign\":\"3\",\"browser\":\"0\",\"wap_login\":\"1\",\"positionid\":\"10000000000001\"},"
			+ "{\"url\":\"1002\",\"imgurl\":\"http://image.portal.example/mobile/3/20121214/anjialuohu.jpg\",\"title\":\"招聘列表页运营\",\"adverid\":\"1\",\"login\":\"0\",\"loop_time\":\"3\",\"sign\":\"5\",\"browser\":\"0\",\"positionid\":\"10000000000001\",\"ext_info\":\"{\\\"categoryId\\\":2,\\\"majorCategoryScriptIndex\\\":-1000,\\\"andKeywords\\\":a,\\\"price\\\":4,\\\"tag_info\\\":1,\\\"tag\\\":541}\"},"
			+ "{\"url\":\"14\",\"imgurl\":\"http://image.portal.example/mobile/20111107/1234/20111118-001.png\",\"title\":\"二手首页运营\",\"adverid\":\"1\",\"login\":\"0\",\"loop_time\":\"3\",\"sign\":\"5\",\"browser\":\"0\",\"positionid\":\"10000000000001\"},"
			+ "{\"url\":\"1014\",\"imgurl\":\"http://image.portal.example/mobile/20111107/1234/20111118-002.png\",\"title\":\"二手列表页运营\",\"adverid\":\"1\",\"login\":\"0\",\"loop_time\":\"3\",\"sign\":\"5\",\"browser\":\"0\",\"positionid\":\"10000000000001\",\"ext_info\":\"{\\\"categoryId\\\":14,\\\"id\\\":b16,\\\"level\\\":2,\\\"name\\\":HTC,\\\"parentId\\\":b96,\\\"andKeywords\\\":HTC,\\\"price\\\":4}\"},"
			+ "]},\"errormsg\":\"\",\"errorno\":0}";

	public static void loadActions(int cityId, int categoryId, int pageType,
			ActionDataListener listener) {
		ActionLoadCallback callback = new ActionLoadCallback(listener);

		try {
			GJApplication app = GJApplication.getInstance();

			City city = AppDataManager.loadCityInfo(GJApplication.getInstance());

			// The query takes the form cityId=<city.cityIdText>&pageType=2&categoryId=5; a
			// categoryId of -1 leaves the category part out.
			StringBuilder builder = new StringBuilder();
			builder.append("cityId=" + city.cityIdText);
			builder.append("&pageType=" + 2);
			if (categoryId != -1) {
				builder.append("&categoryId=" + categoryId);
			}

			String params = builder.toString();
			HttpUriRequest request = ApiRequestFactory.buildHttpRequest(app,
					ApiRequestFactory.baseDataShareUrl, params,
					"json2", "CommonOperateList", true);

			NetRequest netRequest = new NetRequest(0, request);

			netRequest.setListener(callback);
			RequestQueue.getInstance().add(netRequest);
		} catch (Exception e) {
			listener.onDataReady(null);
		}

	}

	public static void openAction(GJActivity activity, ActionItem item) {

		// Items with no activity or no url are ignored, so every branch below can rely on a
		// non-empty url.
		if (activity == null || item == null
				|| TextUtils.isEmpty(item.url)) {
			return;
		}

		switch (item.type) {

		// 直接打开浏览器
		case 4: {
			openExternalUrl(activity, item.url);
		}
			break;
		case 2:
		case 3:
			Intent intent = new Intent();
			if (item.title != null && item.title.length() > 0) {
				intent.putExtra("title", item.title);
			}

			String ssid = URLEncoder.encode(LoginHelper
					.getWapSessionId(activity));
			// The session id is appended only when it is non-empty and ssidFlag is 1. A url ending
			// in "&ssid=" gets just the encoded id, so "...?a=1&ssid=" becomes "...?a=1&ssid=ID",
			// and any other url gets "&ssid=ID" added.
			if (!TextUtils.isEmpty(ssid) && item.ssidFlag == 1) {
				String openUrl = "";
				if (!TextUtils.isEmpty(item.url)) {
					if (item.url.endsWith("&ssid=")) {
						// 不多次添加ssid
						openUrl = item.url + ssid;
					} else {
						openUrl = item.url + "&ssid=" + ssid;
					}
				}
				intent.putExtra("URL", openUrl);
			} else {
				intent.putExtra("URL", item.url);
			}

			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(activity, WebViewActivity.class);
			activity.startActivity(intent);
			break;
		// 直接打开应用市场
		case 6: {
			openMarketOrUrl(activity, item);
		}
			break;
		
		// 运营活动界面,采用webView的方式加载
		case 7: {
				// Uses the same ssid rule as types 2 and 3, but launches Html5Activity with the
				// extra_title and extra_url keys, and supplies a default title when the item has
				// none.
				String title = TextUtils.isEmpty(item.title) ? "优选活动":item.title;
				String url = item.url;
				String ssid1 = URLEncoder.encode(LoginHelper
						.getWapSessionId(activity));
				if (!TextUtils.isEmpty(ssid1) && item.ssidFlag == 1) {
					if (!TextUtils.isEmpty(item.url)) {
						if (item.url.endsWith("&ssid=")) {
							// 不多次添加ssid
							url = item.url + ssid1;
						} else {
							url = item.url + "&ssid=" + ssid1;
						}
					}
				}

				Intent tempIntent = new Intent(activity,
						Html5Activity.class);
				tempIntent.putExtra("extra_title", title);
				tempIntent.putExtra("extra_url", url);
				activity.startActivity(tempIntent);
			}
			
			break;
		default:
			break;

		}

	}

	public static void openWebPage(GJActivity activity, String url) {
		Intent intent = new Intent();
		intent.putExtra("URL", url);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(activity, WebViewActivity.class);
		activity.startActivity(intent);
	}

	public static void openExternalUrl(GJActivity activity, String targetUrl) {
		try {
			Uri uri = Uri.parse(targetUrl);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(uri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		} catch (Exception e) {
			activity.showToast("请安装浏览器");
		}
	}

	private static void openMarketOrUrl(GJActivity activity, ActionItem action) {
		if (!TextUtils.isEmpty(action.url)) {
			String[] data = action.url.split("#");
			if (data != null && data.length > 1) {
				// The market link is tried only when isFromMarket is true; if starting it throws,
				// a toast is shown and the fallback url is opened instead.
				if (GJApplication.isFromMarket()) {
					String packageName = data[0];
					try {
						String appPackageName = packageName;
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri
								.parse("market://details?id="
										+ appPackageName));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
					} catch (Exception e) {
						AppDataManager.showToast(activity, activity.getString(R.string.myinfor_send_mark_no));
						openExternalUrl(activity, data[1]);
					}
				} else {
					openExternalUrl(activity, data[1]);
				}
			}
		}
	}
	
	public static void recordAdClosed() {
		SharedPreferences sp = GJApplication.getInstance()
				.getSharedPreferences("close_advertisement", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Stores the close moment as epoch milliseconds under close_time; commit writes
		// synchronously.
		editor.putLong("close_time", System.currentTimeMillis());
		editor.commit();
	}

}
