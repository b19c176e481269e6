/*
 * Reads key=value lines from two bundled assets to find the channel id (agencyid in agency.txt)
 * and a package tag (tag in gat), caching each in a static field.
 */
package com.oblalor.gatsdk.collector;

import android.content.Context;
import android.text.TextUtils;

import com.oblalor.gatsdk.util.CommonUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 采集应用渠道信息
 *
 */
public class ChannelCollector {

	/** 渠道编号 */
	private static String mChannel = "N/A";

	/**
	 * 用于后台筛选版本
	 */
	public static String mPkgTag = "N/A";

	/**
	 * device identification 暂为空
	 */
	public static String mDid = "N/A";

	public static String getChannel(Context context) {
		String channel = "N/A";
		try {
			InputStream is = context.getAssets().open("agency.txt");

			List<String> keyValues = CommonUtil.loadStringLinesFromStream(is);

			for (String line : keyValues) {
				// Example: "agencyid=1001" gives pos 8, key "agencyid", value "1001"; lines
				// without '=' or starting with it are skipped, and an empty value never replaces
				// the stored one.
				int pos = line.indexOf("=");
				if (pos > 0) {
					String key = line.substring(0, pos);
					String value = pos + 1 < line.length() ? line.substring(pos + 1) : "";
					if (key.equals("agencyid") && !TextUtils.isEmpty(value)) {
						mChannel = value;
					}
				}
			}
			// Returns the cached field, so a value found by an earlier call survives a later read
			// that lacks the key; any exception returns "N/A" instead.
			channel = mChannel;
		} catch (IOException exception) {} catch (Exception exception) {}
		return channel;
	}

	public static String getPkgTag(Context context) {
		String pkgTag = "N/A";
		try {
			InputStream is = context.getAssets().open("gat");

			List<String> keyValues = CommonUtil.loadStringLinesFromStream(is);

			for (String line : keyValues) {
				int pos = line.indexOf("=");
				if (pos > 0) {
					String key = line.substring(0, pos);
					String value = pos + 1 < line.length() ? line.substring(pos + 1) : "";
					if (key.equals("tag") && !TextUtils.isEmpty(value)) {
						mPkgTag = value;
					}
				}
			}
			pkgTag = mPkgTag;
		} catch (IOException exception) {} catch (Exception exception) {}
		return pkgTag;
	}

}
