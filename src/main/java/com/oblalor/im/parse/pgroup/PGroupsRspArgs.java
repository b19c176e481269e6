package com.oblalor.im.parse.pgroup;

import com.oblalor.im.parse.BaseHeadData;

/**
 * Group list response: the BaseHeadData fields plus the groups payload.
 */
public class PGroupsRspArgs extends BaseHeadData {
	/**
	 * Null until set. The head fields come from BaseHeadData.
	 */
	private PGroupsData data;

	public PGroupsData getData() {
		return data;
	}

	public void setData(PGroupsData data) {
		this.data = data;
	}
}
