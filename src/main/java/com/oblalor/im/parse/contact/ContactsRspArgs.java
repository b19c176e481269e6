package com.oblalor.im.parse.contact;

import com.oblalor.im.parse.BaseHeadData;

/**
 * Friend list response: the BaseHeadData fields plus the friends payload.
 */
public class ContactsRspArgs extends BaseHeadData {
	/**
	 * Null until set. The head fields come from BaseHeadData.
	 */
	private ContactsData data;

	public ContactsData getData() {
		return data;
	}

	public void setData(ContactsData data) {
		this.data = data;
	}
}
