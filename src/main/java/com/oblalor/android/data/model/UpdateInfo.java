package com.oblalor.android.data.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 版本检查的返回：状态（1 可选升级，2 强制升级，其它为最新）、新版本和下载地址，及客户端的几项设置。
 */
public final class UpdateInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int status;
	private String version = "";
	private String url;
	private String description;
	private long upgradeInterval;
	/**
	 * Never read from the reply. parse leaves it at 0 until setLastCheckTime is called.
	 */
	private long lastCheckTime;
	private String clientLogCount;
	private int anonymousUserId;
	private String messagePhone;
	private String messageCode;
	public boolean agencyFlag;

	/**
	 * Returns null when the body is not a JSON object.
	 */
	public static UpdateInfo parse(String json) {
		// Any exception while reading gives null. Missing keys do not, since every read is an opt
		// call.
		try {
			JSONObject o = new JSONObject(json);
			UpdateInfo info = new UpdateInfo();
			info.status = o.optInt("status");
			// A missing version, url or message becomes "", while a missing clientLogCount,
			// messagePhone or messageCode becomes null.
			info.version = o.optString("version");
			info.url = o.optString("url");
			info.description = o.optString("message");
			info.upgradeInterval = o.optLong("upgradeInterval");
			info.clientLogCount = o.optString("clientLogCount", null);
			info.anonymousUserId = o.optInt("anonymousUserId");
			info.messagePhone = o.optString("messagePhone", null);
			info.messageCode = o.optString("messageCode", null);
			// True only for exactly 1; any other value or a missing key gives false.
			info.agencyFlag = o.optInt("agencyFlag") == 1;
			return info;
		} catch (Exception e) {
			return null;
		}
	}

	public int getStatus() {
		return status;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Returns the same field as getVersion.
	 */
	public String getVersionName() {
		return version;
	}

	public String getUrl() {
		return url;
	}

	public String getDescription() {
		return description;
	}

	public long getUpgradeInterval() {
		return upgradeInterval;
	}

	public void setUpgradeInterval(long upgradeInterval) {
		this.upgradeInterval = upgradeInterval;
	}

	public long getLastCheckTime() {
		return lastCheckTime;
	}

	public void setLastCheckTime(long lastCheckTime) {
		this.lastCheckTime = lastCheckTime;
	}

	public String getClientLogCount() {
		return clientLogCount;
	}

	public int getAnonymousUserId() {
		return anonymousUserId;
	}

	public String getMessagePhone() {
		return messagePhone;
	}

	public String getMessageCode() {
		return messageCode;
	}
}
