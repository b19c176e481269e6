package com.oblalor.im.parse.Poi;

import java.util.List;

/**
 * Place search response for a group's location: status (0 is success), errMessage and the places.
 */
public class GroupPoiRspArgs {
	private int status;
	private String errMessage;
	private PoiData data;

	public int getStatus() {
		return status;
	}

	public String getErrMessage() {
		return errMessage;
	}

	public PoiData getData() {
		return data;
	}

	public static class PoiData {
		/**
		 * There are no setters, so data and postList are null until filled. Check both before
		 * iterating.
		 */
		private List<GroupPoi> postList;

		public List<GroupPoi> getPostList() {
			return postList;
		}
	}
}
