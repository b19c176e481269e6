/*
 * Response type for member lists; it adds a PMemberData body to what BaseHeadData holds.
 */
package com.oblalor.im.parse.pmember;

import com.oblalor.im.parse.BaseHeadData;

public class PMembersRspArgs extends BaseHeadData {

	private PMemberData data;

	public PMemberData getData() {
		return data;
	}

	public void setData(PMemberData data) {
		this.data = data;
	}
}
