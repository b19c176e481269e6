package com.oblalor.android.lib.util;

import android.text.TextUtils;

import java.security.MessageDigest;

/**
 * 图片地址: 按尺寸生成图片地址(原地址去掉扩展名后加 "_宽-高[c]_质量-裁剪" 再加扩展名), 文件名; 以及文本解析小工具
 */
public final class ImageUrlBuilder {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static int parseInt(String s, int defaultValue) {
		if (s == null) {
			return defaultValue;
		}
		try {
			// Surrounding spaces are ignored. Null, empty or non-numeric text gives the default.
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public static int parseIntOrDefault(String s, int defaultValue) {
		return parseInt(s, defaultValue);
	}

	public static int parseCode(String s, int defaultValue) {
		return parseInt(s, defaultValue);
	}

	public static int getCityType(String s, int defaultValue) {
		return parseInt(s, defaultValue);
	}

	public static float parseFloat(String s, float defaultValue) {
		if (s == null) {
			return defaultValue;
		}
		try {
			return Float.parseFloat(s.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * MD5 十六进制串
	 */
	public static String hash(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// OR-ing in 0x100 forces three hex digits, and dropping the first leaves a
				// zero-padded pair: 0x0a gives "10a", then "0a".
				sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
			}
			return sb.toString();
		} catch (Exception e) {
			// If hashing fails, the name falls back to hashCode, which can be negative and is not
			// hex.
			return String.valueOf(s.hashCode());
		}
	}

	public static String hashName(String url) {
		return hash(url);
	}

	/**
	 * 图片地址对应的本地文件名
	 */
	public static String toFileName(String url) {
		return hash(url);
	}

	/**
	 * 保存图片时用的文件名: 地址最后一段
	 */
	public static String getFileName(String url) {
		if (TextUtils.isEmpty(url)) {
			return url;
		}
		// Keeps what follows the last slash and drops any query: "a/b/c.jpg?x=1" gives "c.jpg".
		// Null or empty input comes back unchanged.
		String name = url.substring(url.lastIndexOf('/') + 1);
		int query = name.indexOf('?');
		return query >= 0 ? name.substring(0, query) : name;
	}

	public static String buildSavePath(String url) {
		return getFileName(url);
	}

	/**
	 * 原图地址
	 */
	/**
	 * A month-on-month price change ("-1.5") as shown beside an average price ("-1.50%"); null when
	 * there is none.
	 */
	public static String formatPriceChange(String change) {
		try {
			// The US locale keeps the decimal separator a dot. Null or unparsable input gives
			// null.
			return String.format(java.util.Locale.US, "%.2f%%", Float.parseFloat(change));
		} catch (Exception e) {
			return null;
		}
	}

	public static String buildUrl(String url) {
		return url;
	}

	public static String buildUrl(String url, int width, int height, boolean crop, int quality) {
		if (TextUtils.isEmpty(url)) {
			return url;
		}
		int slash = url.lastIndexOf('/');
		int dot = url.lastIndexOf('.');
		// The extension is split off only when the last dot follows the last slash, so a dot in a
		// directory name is not taken as one.
		String base = dot > slash ? url.substring(0, dot) : url;
		String ext = dot > slash ? url.substring(dot) : "";
		// Example: ("a/b.jpg", 200, 150, true, 6) gives "a/b_200-150c_6-0.jpg".
		return base + "_" + width + "-" + height + (crop ? "c" : "") + "_" + quality + "-0" + ext;
	}

	public static String buildUrl(String url, int width, int height, boolean crop) {
		// The default quality is 6.
		return buildUrl(url, width, height, crop, 6);
	}

	public static String buildUrl(String url, int width, int height) {
		return buildUrl(url, width, height, false, 6);
	}

	public static String build(String url, int width, int height) {
		return buildUrl(url, width, height);
	}

	public static String buildSizedUrl(String url, int width, int height) {
		return buildUrl(url, width, height);
	}

	public static String buildSizedUrl(String url, int width, int height, boolean crop) {
		return buildUrl(url, width, height, crop);
	}

	public static String buildDetailUrl(String url, int width, int height) {
		// Detail images use quality 9 instead of the default 6.
		return buildUrl(url, width, height, false, 9);
	}

	public static String buildThumbUrl(String url, int width, int height, boolean crop, int quality) {
		return buildUrl(url, width, height, crop, quality);
	}

	public static String buildThumbnailUrl(String url) {
		// Thumbnails are 120 by 90, cropped, with quality 6.
		return buildUrl(url, 120, 90, true, 6);
	}
}
