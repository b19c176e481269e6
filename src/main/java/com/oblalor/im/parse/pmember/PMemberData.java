/*
 * Holds a member list and its update time. Here the time is a primitive long, so a value that was
 * never set reads as 0.
 */
package com.oblalor.im.parse.pmember;

import java.util.List;

public class PMemberData {

	private List<PMember> memberList;

	private long updateTime;

	public List<PMember> getMemberList() {
		return memberList;
	}

	public void setMemberList(List<PMember> memberList) {
		this.memberList = memberList;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
}
