/*
 * Response type for nearby-person lookups; it adds a NearbyPersonData body to what BaseHeadData
 * holds.
 */
package com.oblalor.im.parse.nearby;

import com.oblalor.im.parse.BaseHeadData;

public class NearbyPersonRspArgs extends BaseHeadData {

	private NearbyPersonData data;

	public NearbyPersonData getData() {
		return data;
	}

	public void setData(NearbyPersonData data) {
		this.data = data;
	}
}
