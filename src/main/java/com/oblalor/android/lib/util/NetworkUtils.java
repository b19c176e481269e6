package com.oblalor.android.lib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.oblalor.android.GJApplication;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;

/**
 * 网络状态与连接工具
 */
public final class NetworkUtils {

	private static NetworkInfo getActiveNetwork(Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when there is no context, no connectivity service or no active network. Callers
		// treat all three as no network.
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	/**
	 * Available only means a connection is possible. isNetworkConnected also requires a link that
	 * is already established.
	 */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isAvailable();
	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isConnected(Context context) {
		return isNetworkConnected(context);
	}

	public static NetworkType getNetworkType(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		if (info == null || !info.isConnected()) {
			return NetworkType.NONE;
		}
		// Every connected network that is not Wi-Fi is reported as MOBILE.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkType.WIFI : NetworkType.MOBILE;
	}

	/**
	 * 网络类型名称: wifi, 移动网络的子类型名(如 EDGE、LTE), 无网络时为 none
	 */
	public static String getNetworkType() {
		// Uses the application instance, so callers need no context.
		NetworkInfo info = getActiveNetwork(GJApplication.getInstance());
		if (info == null || !info.isConnected()) {
			return "none";
		}
		// Mobile networks report their subtype name, so the value is not limited to wifi and none.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : info.getSubtypeName();
	}

	/**
	 * 网络描述: 类型名与附加信息(如 APN)
	 */
	public static String getNetworkDescription(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		if (info == null) {
			return "none";
		}
		// Unlike getNetworkType, a network that is present but not connected is still described.
		// Missing extra info adds nothing after the last space.
		return info.getTypeName() + " " + info.getSubtypeName() + " " + (info.getExtraInfo() == null ? "" : info.getExtraInfo());
	}

	/**
	 * 网络状态: 1 已连接, 0 未连接
	 */
	public static int getNetworkState() {
		return isNetworkConnected(GJApplication.getInstance()) ? 1 : 0;
	}

	/**
	 * 移动网络下使用系统设定的代理(如 wap 接入点)
	 */
	public static void configureClient(Context context, HttpClient client) {
		NetworkType type = getNetworkType(context);
		String proxyHost = android.net.Proxy.getDefaultHost();
		int proxyPort = android.net.Proxy.getDefaultPort();
		// The proxy is set only on a mobile connection with a configured host and a positive port.
		// Otherwise the client is left unchanged.
		if (type == NetworkType.MOBILE && proxyHost != null && proxyPort > 0) {
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(proxyHost, proxyPort));
		}
	}

	public static HttpURLConnection openConnection(Context context, URL url) throws IOException {
		String proxyHost = android.net.Proxy.getDefaultHost();
		int proxyPort = android.net.Proxy.getDefaultPort();
		// Uses the same proxy rule as configureClient.
		if (getNetworkType(context) == NetworkType.MOBILE && proxyHost != null && proxyPort > 0) {
			java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, new java.net.InetSocketAddress(proxyHost, proxyPort));
			return (HttpURLConnection) url.openConnection(proxy);
		}
		return (HttpURLConnection) url.openConnection();
	}

	public static HttpURLConnection openConnection(Context context, String url) throws IOException {
		// A malformed address throws MalformedURLException, which is an IOException.
		return openConnection(context, new URL(url));
	}
}
