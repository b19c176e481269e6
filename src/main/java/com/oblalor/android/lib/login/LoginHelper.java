/*
 * Keeps the signed-in user's identity in the "userinfo" preferences and sends the account requests
 * through the shared RequestQueue. A login response goes to handleLoginResponse. It checks the
 * returned login id, login name and the session and token headers, commits the session and token,
 * and then calls fetchUserInfo, whose URL reads that stored session id. The SaveUserInfoCallback
 * it passes carries the parsed values onward. isLoggedIn and the getters read the same preference
 * keys that the save methods write, and clearUserInfo wipes them and broadcasts the change.
 */
package com.oblalor.android.lib.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.oblalor.android.GJApplication;
import com.oblalor.android.common.ApiRequestFactory;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.data.IndexHolder;
import com.oblalor.android.data.constants.BroadcastActions;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.lib.util.StreamUtils;
import com.oblalor.android.lib.util.TimedCache;
import com.oblalor.android.xiaomi.XiaoMiPushReceiver;

import java.io.File;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public final class LoginHelper {
	public static boolean loginInProgress = false;

	/**
	 * Does nothing, and never calls the callback, unless isLoggedIn finds all four stored values.
	 * Otherwise the stored login id goes in a header and the response is handled by
	 * HttpLoginCallback with keepSession and the callback.
	 */
	public static void autoLogin(Context context, LoginResultCallback callback, boolean keepSession) {
		if (!isLoggedIn(context))
			return;

		HttpListener listener = new HttpLoginCallback(keepSession, callback);

		String loginId = getLoginId();
		HttpUriRequest request = ApiRequestFactory.buildHttpRequest(
				context, ApiRequestFactory.usersUrl, "", null, "autoLogin", false);

		request.addHeader("GjData-Version", "1.0");
		request.addHeader("ReferUIID", "22");
		request.addHeader("UIID", "20");
		request.addHeader("loginid", URLEncoder.encode(loginId));
		// The push registration id is added only when known, so a device without one still sends
		// the request, just without a deviceId header.
		String regId = XiaoMiPushReceiver.getRegId();
		if (!TextUtils.isEmpty(regId)) {
			request.addHeader("deviceId", regId);
		}

		NetRequest netRequest = new NetRequest(0, request);
		netRequest.setListener(listener);
		RequestQueue.getInstance().add(netRequest);
	}
	
	/**
	 * Builds GetUserInfo/<encoded login id>?session_id=<encoded stored session id>. The session id
	 * comes from preferences, not from the caller, so it must already be committed; if none is
	 * stored, the query ends in an empty session_id.
	 */
	public static void fetchUserInfo(String loginId, LoginResultCallback callback) {
		GJApplication app = GJApplication.getInstance();
		HttpListener listener = new UserInfoCallback(callback);
		
		String url = ApiRequestFactory.usersUrl + "GetUserInfo/" + URLEncoder.encode(loginId);
		url += "?session_id=" + URLEncoder.encode(getSessionId(app));
		HttpUriRequest request = ApiRequestFactory.buildHttpRequest(app, url, "", null, null, false);
		request.addHeader("GjData-Version", "1.0");
		NetRequest netRequest = new NetRequest(0, request);
		netRequest.setListener(listener);
		RequestQueue.getInstance().add(netRequest);
	}
	
	/**
	 * Reports failure through the callback when the request or body is null, the body is empty,
	 * parsing throws, or any of login id, login name, SessionId header or Token header is missing.
	 * On success the callback is not called here; it is handed on to SaveUserInfoCallback for the
	 * user-info reply.
	 */
	public static void handleLoginResponse(NetRequest request, String thirdLoginName, boolean keepSession, LoginResultCallback callback) {
		boolean success = false;
		if (request != null && request.body != null) {
			try {
				String content = StreamUtils
						.readString((InputStream) request.body);
				if (!TextUtils.isEmpty(content)) {
					JSONObject data = new JSONObject(content);
					String loginId = data.optString("LoginId");
					String loginName = data.optString("LoginName");
					String sessionId;
					// getLastHeader returns null for an absent header, so a missing SessionId or
					// Token becomes an empty string and fails the check below instead of throwing.
					if(request.response.getLastHeader("SessionId") == null){
						sessionId = "";
					} else{
						sessionId = request.response.getLastHeader("SessionId").getValue();
					}
					String token;
					if(request.response.getLastHeader("Token") == null){
						token = "";
					} else{
						token = request.response.getLastHeader("Token").getValue();
					}
					String wapSessionId = data.optString("wapSessionId");

					// A missing extUserInfo or bang object leaves all four counts at zero; for
					// example, bang {"wanted":3} gives first=3 and the other three 0.
					JSONObject ext = data.optJSONObject("extUserInfo");
					JSONObject bang = ext == null ? null : ext
							.optJSONObject("bang");
					int wanted = bang == null ? 0 : bang.optInt("wanted", 0);
					int ershouche = bang == null ? 0 : bang.optInt(
							"ershouche", 0);
					int servicestore = bang == null ? 0 : bang.optInt(
							"servicestore", 0);
					int fang = bang == null ? 0 : bang
							.optInt("fang", 0);
					IndexHolder bangCounts = new IndexHolder();
					bangCounts.first = wanted;
					bangCounts.second = ershouche;
					bangCounts.third = servicestore;
					bangCounts.fourth = fang;
					// check if user token is obtained
					if (TextUtils.isEmpty(loginId) || loginId.equals("null")
							|| TextUtils.isEmpty(loginName)
							|| TextUtils.isEmpty(sessionId)
							|| TextUtils.isEmpty(token)) {
						success = false;
					} else {
						// Reached only when all four values are non-empty and the id is not the
						// literal text null, which optString yields for a JSON null.
						success = true;
						SharedPreferences sp = GJApplication.getInstance().getSharedPreferences("userinfo", 0);
						SharedPreferences.Editor editor = sp.edit();
						if (token != null && token.length() > 0) {
							editor.putString("Token", token);
						}
						editor.putString("sessionId", sessionId);
						
						// commit writes synchronously, so the stored session id is already visible
						// when fetchUserInfo reads it on the next line.
						editor.commit();
						
						// Login id and name are not stored yet; they travel inside
						// SaveUserInfoCallback, with the wap session id, keepSession and bang
						// counts, until the user-info reply arrives.
						fetchUserInfo(loginId, new SaveUserInfoCallback(thirdLoginName, loginId, loginName,
								sessionId, token, wapSessionId, keepSession, bangCounts, callback));
					}
				}
			} catch (Exception e) {
				// Any parse or header failure is logged and falls through with success still
				// false, so the callback receives false.
				Logger.logException("LoginHelper", e);
			}
		}

		if (!success && callback != null) {
			callback.onResult(false, request);
		}
	}

	/**
	 * Stores the username and nickname under LOGININFO and removes any stored password, so
	 * getSavedCredentials later returns an empty password.
	 */
	public static void saveLoginCredentials(String username, String password,
			String thirdNickName) {
		Context context = GJApplication.getInstance();
		SharedPreferences sp = context.getSharedPreferences("LOGININFO", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("username", username);
		editor.remove("password");
		editor.putString("thirdNickName", thirdNickName);
		editor.commit();
	}

	/**
	 * Returns true and writes the profile only when login id, login name and token are all
	 * non-empty. Within that branch, session id, wap session id, phone flag and pay URL are
	 * written only when present, while the numeric fields are always written, defaulting to 0.
	 */
	public static boolean saveUserInfo(NetRequest request, JSONObject data, String thirdLoginName,
			boolean keepSession) {
		boolean success = false;
		if (request != null && request.body != null) {
			String loginId = null;
			String loginName = null;
			String sessionId = null;
			String token = null;
			String wapSessionId = null;
			String hasPhone = null;
			float balance = 0.0F;
			int remainResumeNum = 0;
			int interviewUnreadCount = 0;
			String payUrl = null;
			int housingBack = 0;
			int fuwuDian = 0;
			// Headers are read in order, so a missing SessionId header throws before the token is
			// read. That leaves token null and the result false, even when a Token header exists.
			try {
				loginId = data.optString("LoginId");
				loginName = data.optString("LoginName");
				sessionId = request.response.getLastHeader("SessionId").getValue();
				token = request.response.getLastHeader("Token").getValue();
				wapSessionId = data.optString("wapSessionId");
				hasPhone = data.optString("IsPhone");
				JSONObject ext = data.optJSONObject("extUserInfo");
				if (ext != null) {
					// optDouble yields NaN when account is absent, and the cast keeps it as a
					// float NaN.
					balance = (float) ext.optDouble("account");
					remainResumeNum = ext.optInt("remainResumeNum");
					interviewUnreadCount = ext.optInt("interviewUnreadCount");
					payUrl = ext.optString("payUrl");
					JSONObject bizInfo = ext.optJSONObject("bizInfo");
					if (bizInfo != null) {
						housingBack = bizInfo.optInt("housingBack");
						fuwuDian = bizInfo.optInt("fuwuDian");
					}
				}
			} catch (Exception e) {
				// missing headers or fields keep the values read so far
			}
			if (!TextUtils.isEmpty(loginId) && !TextUtils.isEmpty(loginName)
					&& !TextUtils.isEmpty(token)) {
				success = true;
				if (!TextUtils.isEmpty(null)) {
					saveThirdLoginName(GJApplication.getInstance(), null);
				}
				SharedPreferences.Editor editor = GJApplication.getInstance()
						.getSharedPreferences("userinfo", 0).edit();
				if (!TextUtils.isEmpty(loginId)) {
					editor.putString("loginId", loginId);
				}
				if (!TextUtils.isEmpty(loginName)) {
					editor.putString("loginName", loginName);
				}
				if (!TextUtils.isEmpty(sessionId)) {
					editor.putString("sessionId", sessionId);
				}
				if (!TextUtils.isEmpty(token)) {
					editor.putString("Token", token);
				}
				if (!TextUtils.isEmpty(wapSessionId)) {
					editor.putString("wapSessionId", wapSessionId);
				}
				if (!TextUtils.isEmpty(hasPhone)) {
					editor.putString("hasPhone", hasPhone);
				}
				editor.putFloat("balance", balance);
				editor.putInt("remainResumeNum", remainResumeNum);
				editor.putInt("interviewUnreadCount", interviewUnreadCount);
				if (payUrl != null && payUrl.length() > 0) {
					editor.putString("payUrl", payUrl);
				}
				editor.putInt("housingBack", housingBack);
				editor.putInt("fuwuDian", fuwuDian);
				editor.commit();

				// Listeners receive USER_CHANGE_ACTION with key false on login (clearUserInfo
				// sends true), then a separate USER_LOGIN_ACTION and the application's launch
				// broadcast.
				Intent intent = new Intent(BroadcastActions.USER_CHANGE_ACTION);
				intent.putExtra("key", false);
				GJApplication.getInstance().sendBroadcast(intent);
				Intent loginIntent = new Intent(BroadcastActions.USER_LOGIN_ACTION);
				GJApplication.getInstance().sendBroadcast(loginIntent);
				GJApplication.getInstance().broadcastLaunch();
			}
		}
		return success;
	}

	/**
	 * Returns username, password and nickname in that order, each defaulting to an empty string.
	 */
	public static String[] getSavedCredentials() {
		Context context = GJApplication.getInstance();
		SharedPreferences sp = context.getSharedPreferences("LOGININFO", 0);
		return new String[] { sp.getString("username", ""),
				sp.getString("password", ""),
				sp.getString("thirdNickName", "") };
	}

	/**
	 * Name and password are always sent; captcha is sent only when non-empty. requestSerial is
	 * stored in the request's extra field.
	 */
	public static void userLogin(String name, String password, String captcha,
			int requestSerial, HttpListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginName", URLEncoder.encode(name));
		params.put("password", URLEncoder.encode(password));

		if(!TextUtils.isEmpty(captcha)){
			params.put("captcha", URLEncoder.encode(captcha));
		}
		HttpUriRequest request = ApiRequestFactory.buildRequestWithParams(
				GJApplication.getInstance(), ApiRequestFactory.usersUrl, params, null, "userLogin", false);
		
		request.addHeader("GjData-Version", "1.0");
		String regId = XiaoMiPushReceiver.getRegId();
		if (!TextUtils.isEmpty(regId)) {
			request.addHeader("deviceId", regId);
		}
				
		NetRequest netRequest = new NetRequest(1, request);
		netRequest.extra = requestSerial;
		netRequest.setListener(listener);
		RequestQueue.getInstance().add(netRequest);
	}
	
	/**
	 * Writes to ganjilib-business, a different file from userinfo, so clearUserInfo leaves this
	 * value in place; only clearThirdLoginName removes it.
	 */
	public static void saveThirdLoginName(Context context, String name) {
		SharedPreferences sp = context.getSharedPreferences("ganjilib-business",
				0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("third_login_name", name);
		editor.commit();
	}
	
	/**
	 * Empty string when never set or after clearThirdLoginName.
	 */
	public static String getThirdLoginName(Context context) {
		SharedPreferences sp = context.getSharedPreferences("ganjilib-business", 0);
		return sp.getString("third_login_name", "");
	}
	
	public static void clearThirdLoginName(Context context) {
		SharedPreferences sp = context.getSharedPreferences("ganjilib-business", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove("third_login_name");
		editor.commit();		
	}

	/**
	 * String values overwrite stored ones only when non-empty, so an empty token keeps the
	 * previous one. bangCounts must not be null, since its four counts are always written. After
	 * committing, it broadcasts the user change and drops the cached house_agent_authority entry,
	 * as clearUserInfo also does.
	 */
	public static void saveSessionAndAuthority(Context context, String loginId,
			String loginName, String sessionId, String token, String wapSessionId, IndexHolder bangCounts) {
		SharedPreferences sp = context.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		if (loginId != null && loginId.length() > 0) {
			editor.putString("loginId", loginId);
		}
		if (loginName != null && loginName.length() > 0) {
			editor.putString("loginName", loginName);
		}
		if (sessionId != null && sessionId.length() > 0) {
			editor.putString("sessionId", sessionId);
		}
		if (token != null && token.length() > 0) {
			editor.putString("Token", token);
		}
		if (wapSessionId != null && wapSessionId.length() > 0) {
			editor.putString("wapSessionId", wapSessionId);
		}
		
		editor.putInt("wanted", bangCounts.first);
		editor.putInt("ershouche", bangCounts.second);
		editor.putInt("servicestore", bangCounts.third);
		editor.putInt("fang", bangCounts.fourth);
		editor.commit();
		
		Intent intent = new Intent(BroadcastActions.USER_CHANGE_ACTION);
		intent.putExtra("key", false);
		context.sendBroadcast(intent);
		
		// clean up cache
		AppDataManager.removeFromCache("house_agent_authority");
	}
	
	/**
	 * A null clientId sends the request without a loginId parameter; stored user info is not
	 * touched here.
	 */
	public static void userLogout(String clientId, HttpListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		if(clientId != null){
			params.put("loginId", URLEncoder.encode(clientId));
		}
		HttpUriRequest request = ApiRequestFactory.buildRequestWithParams(
				GJApplication.getInstance(), ApiRequestFactory.usersUrl, params, null, "LoginOut", true);
		NetRequest netRequest = new NetRequest(7, request);
		netRequest.setListener(listener);
		RequestQueue.getInstance().add(netRequest);
	}

	/**
	 * When the login id differs from the one remembered under hotPointLoginId in life-generic
	 * (default "0"), both entrance flags are reset to false before the new id is remembered. For
	 * example, a stored "0" and a new "123" resets them, while a second save with "123" does not.
	 * These life-generic commits happen before the userinfo commit.
	 */
	public static void saveUserProfile(Context context, String loginId,
			String loginName, String hasPhone, int postNum,
			int remainResumeNum, float balance, String payUrl,
			int housingBack, int fuwuDian, int interviewUnreadCount) {
		SharedPreferences sp = context.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		if (loginId != null && loginId.length() > 0) {
			SharedPreferences sp_hotpo = context.getSharedPreferences(
					"life-generic", 0);
			String last_loginid = sp_hotpo.getString("hotPointLoginId", "0");
			if (!last_loginid.equals(loginId)) {
				sp_hotpo.edit().putBoolean("is_user_delete_entrance", false)
						.commit();
				sp_hotpo.edit().putBoolean("is_click_entrance", false).commit();
			}
			sp_hotpo.edit().putString("hotPointLoginId", loginId).commit();

			editor.putString("loginId", loginId);
		}
		if (loginName != null && loginName.length() > 0) {
			editor.putString("loginName", loginName);
		}
		
		if (hasPhone != null && hasPhone.length() > 0) {
			editor.putString("hasPhone", hasPhone);
		}
		// Numeric fields are written unconditionally, so a zero argument overwrites a stored
		// count.
		editor.putInt("postNum", postNum);
		editor.putInt("remainResumeNum", remainResumeNum);
		editor.putFloat("balance", balance);
		if (payUrl != null && payUrl.length() > 0) {
			editor.putString("payUrl", payUrl);
		}
		editor.putInt("housingBack", housingBack);
		editor.putInt("fuwuDian", fuwuDian);

		editor.putInt("interviewUnreadCount", interviewUnreadCount);
		editor.commit();
	}

	/**
	 * Requires all four stored values to be non-empty. The login id is read through the
	 * application instance and the rest through the given context, from the same userinfo file.
	 */
	public static boolean isLoggedIn(Context context) {
		String loginId = getLoginId();
		String loginName = getLoginName(context);
		String sessionId = getSessionId(context);
		String token = getToken(context);
		if (loginId != null && loginId.length() > 0 && loginName != null
				&& loginName.length() > 0 && sessionId != null
				&& sessionId.length() > 0 && token != null && token.length() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Falls back to an empty string when the application instance is not yet available, which
	 * isLoggedIn then treats as logged out.
	 */
	public static String getLoginId() {
		Context context = GJApplication.getInstance();
		if (context == null) {
			return "";
		}

		SharedPreferences sp = context.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		String loginId = sp.getString("loginId", "");
		return loginId;
	}

	public static String getLoginName(Context context) {
		SharedPreferences sp = context.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		return sp.getString("loginName", "");
	}

	private static String getSessionId(Context context) {
		SharedPreferences sp = context.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		return sp.getString("sessionId", "");
	}

	public static String getToken(Context context) {
		SharedPreferences sp = context.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		return sp.getString("Token", "");
	}

	public static String getHasPhone(Context context) {
		SharedPreferences sp = context.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		return sp.getString("hasPhone", "");
	}

	public static String getWapSessionId(Context context) {
		SharedPreferences sp = context.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		return sp.getString("wapSessionId", "");
	}

	public static float getBalance(Context context) {
		SharedPreferences sp = context.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		return sp.getFloat("balance", 0);
	}

	public static String getImId(Context context) {
		SharedPreferences sp = context.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		return sp.getString("imId", "");
	}

	/**
	 * An empty user id is ignored. The mark records which user it belongs to, so
	 * getCompanyCreatedFlag can disregard it for anyone else.
	 */
	public static void markCompanyCreated(Context context, String userId) {
		if (TextUtils.isEmpty(userId)) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences(
				"user_ifcreatecompany", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("userid", userId);
		editor.putInt("ifcreatecompany", 1);
		editor.commit();
	}

	/**
	 * Returns the stored flag only when the marked user id equals the current login id; for
	 * example, marked "u1" while "u2" is logged in gives 0, and so does having no mark at all.
	 */
	public static int getCompanyCreatedFlag(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				"user_ifcreatecompany", Context.MODE_PRIVATE);
		String markUserId = sp.getString("userid", "");
		String userId = getLoginId();
		if (userId != null && markUserId != null && userId.equals(markUserId)) {
			return sp.getInt("ifcreatecompany", 0);
		} else {
			return 0;
		}
	}

	/**
	 * Clears every key in userinfo, then broadcasts USER_CHANGE_ACTION with key true and drops two
	 * cached entries.
	 */
	public static void clearUserInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.commit();
		Intent intent = new Intent(BroadcastActions.USER_CHANGE_ACTION);
		intent.putExtra("key", true);
		context.sendBroadcast(intent);

		// clean up cache
		AppDataManager.removeFromCache("house_agent_authority");
		TimedCache.getInstance().remove("house_agent_xiaoqu");
	}
	
	/*
	 * optional: loginId: user account id optional: loginName userName optional:
	 * Email captcha: Captcha for verification
	 */
	public static void registerAccount(String name, String password,
			String loginId, String email, String captcha, int requestSerial,
			HttpListener listener) {
		// Null fields are left out of the parameters, and captcha is also left out when empty.
		// requestSerial goes into the request's extra field, as in userLogin.
		Map<String, String> params = new HashMap<String, String>();
		if (name != null) {
			params.put("loginName", URLEncoder.encode(name));
		}
		if (password != null) {
			params.put("password", URLEncoder.encode(password));
		}
		if (loginId != null) {
			params.put("loginId", URLEncoder.encode(loginId));
		}
		if (email != null) {
			params.put("email", URLEncoder.encode(email));
		}
		if (!TextUtils.isEmpty(captcha)) {
			params.put("captcha", URLEncoder.encode(captcha));
		}
		HttpUriRequest request = ApiRequestFactory.buildRequestWithParams(
				GJApplication.getInstance(), ApiRequestFactory.usersUrl, params, null, "register", true);
		
		request.addHeader("GjData-Version", "1.0");
		String regId = XiaoMiPushReceiver.getRegId();
		if (!TextUtils.isEmpty(regId)) {
			request.addHeader("deviceId", regId);
		}
		
		NetRequest netRequest = new NetRequest(1, request);
		netRequest.extra = requestSerial;
		netRequest.setListener(listener);
		RequestQueue.getInstance().add(netRequest);
	}

	/*
	 * 根据手机注册，回传手机号、密码、短信识别码
	 */
	public static void registerByPhone(String phone, String code, String password,
            String registerType, HttpListener listener) {
		// Unlike registerAccount, every field is left out when empty, not only when null, and no
		// deviceId header or serial is attached.
		Map<String, String> params = new HashMap<String, String>();
		
		if (!TextUtils.isEmpty(phone)) {
			params.put("phone", URLEncoder.encode(phone));
		}
	    if (!TextUtils.isEmpty(password)) {
			params.put("password", URLEncoder.encode(password));
		}
	    if (!TextUtils.isEmpty(code)) {
			params.put("code", URLEncoder.encode(code));
		}
	    if (!TextUtils.isEmpty(registerType)) {
			params.put("registerType", URLEncoder.encode(registerType));
		}
	    
	    HttpUriRequest request = ApiRequestFactory.buildRequestWithParams(
				GJApplication.getInstance(), ApiRequestFactory.usersUrl, params,
				null, "register", true);
		request.addHeader("GjData-Version", "1.0");
		
		NetRequest netRequest = new NetRequest(1, request);
		netRequest.setListener(listener);
		RequestQueue.getInstance().add(netRequest);
	}

	/**
	 * Deletes the cached avatar image of the current user.
	 */
	public static void deleteAvatarFile(Context context) {
		// The file name comes from the current login id, so this must run before clearUserInfo;
		// afterwards the id is empty and the path becomes ".jpg" in the avatar directory.
		String path = context
				.getDir("personal_center_avatar", Context.MODE_PRIVATE)
				.getPath()
				+ "/" + getLoginId() + ".jpg";
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Stored in userinfo, so clearUserInfo removes the avatar along with the other keys.
	 */
	protected static void saveAvatar(String avatar) {
		Context context = GJApplication.getInstance();
		SharedPreferences sp = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		editor.putString("avatar", avatar);
		editor.commit();
	}

	public static String getAvatar(Context context) {
		SharedPreferences sp = context.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		return sp.getString("avatar", "");
	}

	public interface LoginResultCallback {
		void onResult(boolean success, NetRequest request);
	}

}
