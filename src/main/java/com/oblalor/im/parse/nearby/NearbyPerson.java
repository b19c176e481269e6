package com.oblalor.im.parse.nearby;

/**
 * 附近的人：距离以米计，updateTime为位置更新的秒数
 */
public class NearbyPerson {
	private String friendId;
	private String nickName;
	private String avatar;
	private String gender;
	private String birthday;
	/**
	 * Latitude and longitude default to 0.0, so an unset person cannot be told from one at 0,0.
	 */
	private double latitude;
	private double longitude;
	/**
	 * Whole meters as an int, so no fraction is kept.
	 */
	private int distance;
	/**
	 * Seconds, not milliseconds. Multiply by 1000 before giving it to java.util.Date.
	 */
	private long updateTime;
	private String personDescribe;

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

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public String getPersonDescribe() {
		return personDescribe;
	}

	public void setPersonDescribe(String personDescribe) {
		this.personDescribe = personDescribe;
	}

	@Override
	public String toString() {
		// Debug text only: values are unquoted and null prints "null", so this is not JSON.
		return "{friendId:" + friendId + ",nickName:" + nickName + ",avatar:" + avatar + ",gender:" + gender + ",birthday:" + birthday + ",latitude:" + latitude + ",longitude:" + longitude + ",distance:" + distance + ",updateTime:" + updateTime + ",personDescribe:" + personDescribe + "}";
	}
}
