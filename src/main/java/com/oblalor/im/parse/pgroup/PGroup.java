package com.oblalor.im.parse.pgroup;

/**
 * 群：编号、名称、头像、等级、人数、位置、介绍、类型、验证方式，以及当前用户在群里的权限和消息设置
 */
public class PGroup {
	private String groupId;
	private String name;
	private String avatar;
	private int level;
	private int currentCount;
	/**
	 * Nothing here checks currentCount against maxCount, so currentCount may exceed it.
	 */
	private int maxCount;
	/**
	 * Latitude and longitude default to 0.0, so an unset location looks like 0,0.
	 */
	private double latitude;
	private double longitude;
	private String introduction;
	private int type;
	private String typeName;
	private int authType;
	private int show;
	/**
	 * authority and msgSetting describe the current user in this group, not the group.
	 */
	private int authority;
	private int msgSetting;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getCurrentCount() {
		return currentCount;
	}

	public void setCurrentCount(int currentCount) {
		this.currentCount = currentCount;
	}

	public int getMaxCount() {
		return maxCount;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public int getAuthType() {
		return authType;
	}

	public void setAuthType(int authType) {
		this.authType = authType;
	}

	public int getShow() {
		return show;
	}

	public void setShow(int show) {
		this.show = show;
	}

	public int getAuthority() {
		return authority;
	}

	public void setAuthority(int authority) {
		this.authority = authority;
	}

	public int getMsgSetting() {
		return msgSetting;
	}

	public void setMsgSetting(int msgSetting) {
		this.msgSetting = msgSetting;
	}

	@Override
	public String toString() {
		// Debug text only: values are unquoted and null prints "null", so this is not JSON.
		return "{groupId:" + groupId + ",name:" + name + ",avatar:" + avatar + ",level:" + level + ",currentCount:" + currentCount + ",maxCount:" + maxCount + ",latitude:" + latitude + ",longitude:" + longitude + ",introduction:" + introduction + ",type:" + type + ",typeName:" + typeName + ",authType:" + authType + ",show:" + show + ",authority:" + authority + ",msgSetting:" + msgSetting + "}";
	}
}
