package com.oblalor.im.parse.pgroup;

import com.oblalor.im.parse.BaseHeadData;

/**
 * Find-group response: the BaseHeadData fields plus the found groups.
 */
public class FindGroupsRspArgs extends BaseHeadData {
	/**
	 * Null until set. The head fields come from BaseHeadData.
	 */
	private FindGroupData data;

	public FindGroupData getData() {
		return data;
	}

	public void setData(FindGroupData data) {
		this.data = data;
	}
}
