/*
 * Holds the group list from a group search and renders it as {groupList:[...]} text.
 */
package com.oblalor.im.parse.pgroup;

import java.util.List;

public class FindGroupData {

	private List<PGroup> groupList;

	public List<PGroup> getGroupList() {
		return groupList;
	}

	public void setGroupList(List<PGroup> groupList) {
		this.groupList = groupList;
	}

	@Override
	public String toString() {
		String val = "{groupList:[";
		if (groupList != null && !groupList.isEmpty()) {
			// This reassigns the same prefix set above, then appends the elements comma-separated.
			// A null or empty list skips this block and gives {groupList:[]}.
			val = "{groupList:[" + groupList.get(0).toString();
			for (int i = 1; i < groupList.size(); i++) {
				val += "," + groupList.get(i).toString();
			}
		}
		val += "]}";
		return val;
	}
}
