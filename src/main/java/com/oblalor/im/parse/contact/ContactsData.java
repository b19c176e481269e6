/*
 * Holds a parsed contacts payload: a friend list and its update time, kept as a string. toString
 * renders both as brace-delimited text.
 */
package com.oblalor.im.parse.contact;

import java.util.List;

public class ContactsData {

	/**
	 * 朋友列表
	 */
	private List<Contact> friendList;

	/**
	 * 朋友更新时间
	 */
	private String friendUpdateTime;

	public List<Contact> getFriendList() {
		return friendList;
	}

	public void setFriendList(List<Contact> friendList) {
		this.friendList = friendList;
	}

	public String getFriendUpdateTime() {
		return friendUpdateTime;
	}

	public void setFriendUpdateTime(String friendUpdateTime) {
		this.friendUpdateTime = friendUpdateTime;
	}

	@Override
	public String toString() {
		String val = "{friendUpdateTime:" + friendUpdateTime + "friendList:[";
		// A null or empty list yields empty brackets. Otherwise the first element is written bare
		// and each later one after a comma, so two contacts give [a,b].
		if (friendList != null && !friendList.isEmpty()) {
			val += friendList.get(0).toString();
			for (int i = 1; i < friendList.size(); i++) {
				val += "," + friendList.get(i).toString();
			}
		}
		val += "]}";
		return val;
	}
}
