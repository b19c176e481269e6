/*
 * Builds GET request URLs for the IM endpoints as a mutable StringBuilder. Each builder starts
 * from ImSocketManager.baseUrl plus an endpoint path ending in "?", then appends the common query
 * parameters, then the endpoint-specific ones. Only the group-join reason is URL-encoded; every
 * other value is appended raw.
 */
package com.oblalor.im.network;

import android.text.TextUtils;

import com.oblalor.android.GJApplication;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.data.district.City;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.im.ImAccount;
import com.oblalor.im.ImSocketManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class ImUrlBuilder {

	/**
	 * appendClientType must come first because it is the only parameter written without a leading
	 * "&". The result looks like "?clientType=C&clientVersion=V&token=T&curCityId=I". The token is
	 * preferred; userId is used only when there is no token, and when both are empty no identity
	 * parameter is added.
	 */
	public static void appendCommonParams(StringBuilder url){
		appendClientType(url);
		appendClientVersion(url);
		if(null != url){
			String token = LoginHelper.getToken(GJApplication.getInstance());
			if(!TextUtils.isEmpty(token)){
				url.append("&token=" + token);
			}else{
				String userId = ImAccount.getUserId(GJApplication.getInstance());
				if(!TextUtils.isEmpty(userId)){
					if(null != url){
						url.append("&userId=" + userId);
					}
				}
			}
		}
		
		appendCityId(url);
	}
	
	public static void appendClientVersion(StringBuilder url){
		if(null != url){
			url.append("&clientVersion=" + GJApplication.versionName);
		}
	}
	
	public static void appendClientType(StringBuilder url){
		if(null != url){
			url.append("clientType=" + GJApplication.customerId);
		}
	}
	
	public static void appendCityId(StringBuilder url){
		if(null != url){
			City city = AppDataManager.loadCityInfo(GJApplication.getInstance());
			if(null != city && !TextUtils.isEmpty(city.cityIdText)){
				url.append("&curCityId=" + city.cityIdText);
			}else{
				// -1 is sent when no city is stored or its id text is empty.
				url.append("&curCityId=-1");
			}
		}
	}
	
	public static StringBuilder recentTalkUrl(long talkVersion) {
		StringBuilder urlBuilder = new StringBuilder(ImSocketManager.baseUrl);
        urlBuilder.append("/message/ImGetRecentTalk?");
        appendCommonParams(urlBuilder);
        urlBuilder.append("&talkupdatetime=" + talkVersion);
        return urlBuilder;
	}
	
	public static StringBuilder historyMsgUrl(String targetId, int tag,
			long lastMsgId, String talkType) {
		StringBuilder urlBuilder = null;
		// Returns null when talkType is null. Any value other than "group" selects the one-to-one
		// history path, the raw talkType is also sent as msgType, and tag is sent as count.
		if(null != talkType){
        	urlBuilder = new StringBuilder(ImSocketManager.baseUrl);
			if("group".equals(talkType)){
				urlBuilder.append("/message/ImGetHistoryGroupMsg?");
			}else{
				urlBuilder.append("/message/ImGetHistoryMsg?");
			}
			appendCommonParams(urlBuilder);
	        urlBuilder.append("&lastMsgId=" + lastMsgId);
	        urlBuilder.append("&toId=" + targetId);
	        urlBuilder.append("&msgType=" + talkType);
	        urlBuilder.append("&count=" + tag);
        }
        return urlBuilder;
	}
	
	public static StringBuilder ackReceiveUrl(String talkType) {
		StringBuilder urlBuilder = new StringBuilder(ImSocketManager.baseUrl);
		// The literal is compared against talkType, so a null talkType safely takes the non-group
		// path.
		if("group".equals(talkType)){
			urlBuilder.append("/message/ImAckRecvGroupMsg?");
			appendCommonParams(urlBuilder);
		}else{
			urlBuilder.append("/message/ImAckRecvMsg?");
			appendCommonParams(urlBuilder);
		}
		return urlBuilder;
	}
	
	public static StringBuilder applyJoinGroupUrl(String targetId, String reason) {
		StringBuilder urlBuilder = new StringBuilder(ImSocketManager.baseUrl);
		urlBuilder.append("/group/ImApplyJoinGroupBySelf?");
		appendCommonParams(urlBuilder);
		urlBuilder.append("&groupId=" + targetId);
			
		// Null or empty reasons add no reason parameter at all. UTF-8 is a charset every Java
		// platform must provide, so the space-stripping fallback is not expected to run.
		if(!TextUtils.isEmpty(reason)){
			urlBuilder.append("&reason=");
			try {
				reason = URLEncoder.encode(reason, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				reason = reason.replaceAll(" ", "");
			}
			urlBuilder.append(reason);
		}
		return urlBuilder;
	}
	
	public static StringBuilder sendMsgUrl(String talkType) {
		StringBuilder urlBuilder = new StringBuilder(ImSocketManager.baseUrl);
		if("group".equals(talkType)){
			urlBuilder.append("/message/ImSendGroupMsg?");
		}else{
			urlBuilder.append("/message/ImSendMsg?");
		}
		appendCommonParams(urlBuilder);
		return urlBuilder;
	}
	
	public static StringBuilder reportUserUrl(String userId) {
		StringBuilder urlBuilder = new StringBuilder(ImSocketManager.baseUrl);
		urlBuilder.append("/friend/ImReportImUser?");
		appendCommonParams(urlBuilder);
		urlBuilder.append("&friendId=" + userId);
		return urlBuilder;
	}
	
	public static StringBuilder reportAndBlackUrl(String userId) {
		StringBuilder urlBuilder = new StringBuilder(ImSocketManager.baseUrl);
		urlBuilder.append("/friend/ImReportAndPullBlackImUser?");
		appendCommonParams(urlBuilder);
		urlBuilder.append("&friendId=" + userId);
		return urlBuilder;
	}
}
