/*
 * Holds a group list with an update time string, and is the body of the recommendation response.
 * toString renders both as brace-delimited text.
 */
package com.oblalor.im.parse.pgroup;

import java.util.List;

public class PGroupsData {

	private List<PGroup> groupList;

	private String updateTime;

	public List<PGroup> getGroupList() {
		return groupList;
	}

	public void setGroupList(List<PGroup> groupList) {
		this.groupList = groupList;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	@Override
	public String toString() {
		// The update time is written even when null, so an unset object gives
		// {updateTime:null,groupList:[]}.
		String val = "{updateTime:" + updateTime + ",groupList:[";
		if (groupList != null && !groupList.isEmpty()) {
			val += groupList.get(0).toString();
			for (int i = 1; i < groupList.size(); i++) {
				val += "," + groupList.get(i).toString();
			}
		}
		val += "]}";
		return val;
	}
}
