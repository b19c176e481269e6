package com.oblalor.im.parse.pmember;

/**
 * 群成员：show为0表示已不在群里
 */
public class PMember {
	private String userId;
	private String nickName;
	private String groupId;
	private String avatar;
	private String gender;
	private String birthday;
	private int authority;
	private long joinTime;
	private long updateTime;
	private int activeDegree;
	/**
	 * An unset PMember has show 0, which reads as no longer in the group.
	 */
	private int show;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public int getAuthority() {
		return authority;
	}

	public void setAuthority(int authority) {
		this.authority = authority;
	}

	public long getJoinTime() {
		return joinTime;
	}

	public void setJoinTime(long joinTime) {
		this.joinTime = joinTime;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public int getActiveDegree() {
		return activeDegree;
	}

	public void setActiveDegree(int activeDegree) {
		this.activeDegree = activeDegree;
	}

	public int getShow() {
		return show;
	}

	public void setShow(int show) {
		this.show = show;
	}

	@Override
	public String toString() {
		// Debug text only: values are unquoted and null prints "null", so this is not JSON.
		return "{userId:" + userId + ",nickName:" + nickName + ",groupId:" + groupId + ",avatar:" + avatar + ",gender:" + gender + ",birthday:" + birthday + ",authority:" + authority + ",joinTime:" + joinTime + ",updateTime:" + updateTime + ",activeDegree:" + activeDegree + ",show:" + show + "}";
	}
}
