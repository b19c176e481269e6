/*
 * Parses the server's JSON reply envelope, which holds requestTime, responseTime, errorCode,
 * errorMsg and data.statusText. Each parse method reads the whole stream into a string and builds
 * a ResponseStatus from it. Most of them report that status to an optional callback and extract
 * their payload only when errorCode is 0. They return null when the content is empty, when the
 * JSON is invalid, or when the status is a failure.
 */
package com.oblalor.im.network;

import android.text.TextUtils;

import com.oblalor.android.lib.util.Logger;
import com.oblalor.im.constant.RecentTalkLogic;
import com.oblalor.im.data.StreamUtils;
import com.oblalor.model.GroupInfo;
import com.oblalor.model.UserProfile;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseParser {

	public interface ResponseCallback {
		void onResponse(ResponseStatus response);
	}

	/**
	 * Fields missing from the JSON keep their opt defaults: 0 for numbers and "" for strings.
	 */
	public static final class ResponseStatus {
		public long requestTime;
		public long responseTime;
		public int errorCode;
		public String errorMsg;
		public String statusText;
		
		
		public final void parse(JSONObject jsonObject){
			if(null != jsonObject){
				requestTime = jsonObject.optLong("requestTime");
				responseTime = jsonObject.optLong("responseTime");
				// A reply without errorCode reads as 0, so {"data":{}} counts as a success.
				errorCode = jsonObject.optInt("errorCode");
				errorMsg = jsonObject.optString("errorMsg");
				JSONObject data = jsonObject.optJSONObject("data");
				if(null != data){
					statusText = data.optString("statusText");
				}
			}
		}
		
		public final boolean isSuccess(){
			return errorCode == 0;
		}
	}

	/**
	 * Returns only the envelope and does not check for success. It returns null for empty content
	 * or invalid JSON.
	 */
	public static ResponseStatus parse(InputStream inputStream) {
		String content = StreamUtils.readStream(inputStream);
		if(!TextUtils.isEmpty(content)) {
			try {
				JSONObject jsonObject = new JSONObject(content);
				ResponseStatus responseStatus = new ResponseStatus();
				responseStatus.parse(jsonObject);
				return responseStatus;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	public static GroupInfo parseProduct(InputStream inputStream, ResponseCallback callback) {
		String content = StreamUtils.readStream(inputStream);
		if(!TextUtils.isEmpty(content)) {
			try {
				JSONObject jsonObject = new JSONObject(content);
				ResponseStatus responseStatus = new ResponseStatus();
				responseStatus.parse(jsonObject);
				if(null != callback){
					// The callback runs before the success check, so it also sees failure
					// statuses.
					callback.onResponse(responseStatus);
				}
				if(responseStatus.isSuccess()){
					// The whole response string, not just data, is handed to
					// GroupInfo.fromJsonString.
					return GroupInfo.fromJsonString(content);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static UserProfile parseServiceResult(InputStream inputStream, ResponseCallback callback) {
		String content = StreamUtils.readStream(inputStream);
		if(!TextUtils.isEmpty(content)) {
			try {
				JSONObject jsonObject = new JSONObject(content);
				ResponseStatus responseStatus = new ResponseStatus();
				responseStatus.parse(jsonObject);
				if(null != callback){
					callback.onResponse(responseStatus);
				}
				if(responseStatus.isSuccess()){
					// The whole response string is handed to UserProfile.fromJsonString.
					return UserProfile.fromJsonString(content);
				}
			} catch (JSONException e) {
				Logger.logException("kkk", e);
			}
		}
		return null;
	}

	public static long[] parseMessageIds(InputStream inputStream, ResponseCallback callback) {
		String content = StreamUtils.readStream(inputStream);
		long[] msgIds = null;
		if(!TextUtils.isEmpty(content)) {
			try {
				JSONObject jsonObject = new JSONObject(content);
				ResponseStatus responseStatus = new ResponseStatus();
				responseStatus.parse(jsonObject);
				if(null != callback){
					callback.onResponse(responseStatus);
				}
				if(responseStatus.isSuccess()){
					JSONArray dataArray = jsonObject.optJSONArray("data");
					if(null != dataArray){
						// Sized to the data array. Elements that are not objects, or that lack
						// msgid, stay 0. For example, data [{"msgid":5},"x"] yields {5, 0}.
						msgIds = new long[dataArray.length()];
						for(int i=0; i<dataArray.length(); i++){

							JSONObject messageJson = dataArray.optJSONObject(i);
							if(null != messageJson){
								msgIds[i] = messageJson.optLong("msgid");
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return msgIds;
	}
	
	public static Map<String, Object> parseRecentTalkUsers(InputStream inputStream, ResponseCallback callback) {
		String content = StreamUtils.readStream(inputStream);
		if(!TextUtils.isEmpty(content)) {
			try {
				JSONObject jsonObject = new JSONObject(content);
				ResponseStatus responseStatus = new ResponseStatus();
				responseStatus.parse(jsonObject);
				// This method never invokes the callback.
				if(responseStatus.isSuccess()){
					JSONObject data = jsonObject.optJSONObject("data");
					// Logs data before the null check, so a missing data object is logged as null.
					Logger.debug("TalkLogic", "getRecentTalkUsers.serverVersion:" + data);
					if (data != null) {
						Map<String, Object> result = new HashMap<String, Object>();
						JSONArray talks = data.optJSONArray("recentTalk");
						// talks is null when recentTalk is absent. The value is whatever
						// RecentTalkLogic.parseTalks returns for it.
						result.put("recentTalk", RecentTalkLogic.parseTalks(talks));
						long talkupdatetime = data.optLong("talkupdatetime", 0L);
						// Stored boxed as a Long, and defaults to 0 when the server omits it.
						result.put("talkupdatetime", talkupdatetime);
						return result;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
