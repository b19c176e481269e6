package com.oblalor.im.parse.contact;

/**
 * 好友：status为好友关系，msgSetting为消息设置
 */
public class Contact {
	private String friendId;
	private String nickName;
	private String avatar;
	private String gender;
	private String birthday;
	/**
	 * status and msgSetting default to 0 when never set.
	 */
	private int status;
	private int msgSetting;

	public String getFriendId() {
		return friendId;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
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

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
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
		return "{friendId:" + friendId + ",nickName:" + nickName + ",avatar:" + avatar + ",gender:" + gender + ",birthday:" + birthday + ",status:" + status + ",msgSetting:" + msgSetting + "}";
	}
}
