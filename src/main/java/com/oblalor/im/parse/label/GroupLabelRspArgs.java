package com.oblalor.im.parse.label;

import com.oblalor.im.parse.BaseHeadData;

import java.util.ArrayList;

/**
 * Group label response: the BaseHeadData fields plus the label names.
 */
public class GroupLabelRspArgs extends BaseHeadData {
	private ArrayList<String> data;

	public ArrayList<String> getData() {
		return data;
	}

	/**
	 * The list is stored as passed, not copied, so later changes to it show here.
	 */
	public void setData(ArrayList<String> data) {
		this.data = data;
	}
}
