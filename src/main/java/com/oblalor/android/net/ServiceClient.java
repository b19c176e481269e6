/*
 * Builds form-encoded HTTP POST requests for the platform's service APIs and, in most methods,
 * hands them to the shared RequestQueue with the caller's HttpListener attached. The private
 * buildRequest picks the endpoint from the interface name, joins the parameter map into a body,
 * and stamps client identity headers read from resources, the application and the login state.
 * Other methods use builders from ApiRequestFactory and ServiceRequestFactory instead.
 * buildRequest joins keys and values without encoding them, so any escaping is done by the
 * callers. checkPubWantedPostAuthority is the one public method that returns its request instead
 * of queueing it.
 */
package com.oblalor.android.net;

import android.content.Context;
import android.text.TextUtils;

import com.oblalor.android.DataCore;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.common.ApiRequestFactory;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.util.Logger;

import java.nio.charset.UnsupportedCharsetException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;

public final class ServiceClient {

	/**
	 * Created lazily by getInstance, which is synchronized so that concurrent first calls share
	 * one instance.
	 */
	private static ServiceClient instance = null;

	public static synchronized ServiceClient getInstance() {
		if (instance == null) {
			instance = new ServiceClient();
		}
		return instance;
	}

	private static HttpUriRequest buildRequest(final Context context,
			final Map<String, String> dataMap, final String contentFormat,
			final String interfaceType, final boolean isCache) {
				String url = null;

				if (interfaceType.contentEquals("RefreshPost")) { // 刷新
					new StringBuilder(ApiRequestFactory.dataSharingUrl);
				}
				// The interface name alone chooses the URL: the five names listed here go to
				// postsUrl, and every other name, such as "ServiceStoreManage" or
				// "CommonVerification", goes to baseDataShareUrl.
				final StringBuilder sb = !(interfaceType
						.contentEquals("JudgeCompanyCommentAuthority")
								|| interfaceType
										.contentEquals("CreateCompanyComment")
										|| interfaceType
												.contentEquals("JudgePubWantedPostAuthority")
										|| interfaceType
												.contentEquals("JudgePubServiceStoreAuthority") || interfaceType
											.contentEquals("CreateCompany")) ? new StringBuilder(
										ApiRequestFactory.baseDataShareUrl)
										: new StringBuilder(
												ApiRequestFactory.postsUrl);
				url = sb.toString();

				StringBuilder postParam = new StringBuilder();
				String postString = null;

				// The map {"a":"1","b":"x%20y"} becomes "a=1&b=x%20y", in the map's iteration
				// order, after deleteCharAt drops the trailing '&'. A null or empty map leaves
				// postString null, and the POST is sent with no entity.
				if (dataMap != null && dataMap.size() > 0) {
					final Set<String> keys = dataMap.keySet();
					for (final String key : keys) {
						postParam.append(key).append('=').append(dataMap.get(key))
								.append('&');
					}
					postParam.deleteCharAt(postParam.length() - 1);
					postString = postParam.toString();
				}

				final HttpPost post = new HttpPost(url);
				if (postString != null && postString.length() > 0) {
					try {
						final StringEntity entity = new StringEntity(
								postString.toString(), "UTF-8");
						entity.setContentType("application/x-www-form-urlencoded");
						post.setEntity(entity);
					} catch (final UnsupportedCharsetException e) {
					}
				}

				// 产品id
				final String customerId = context.getResources()
						.getString(R.string.customerId).toString();
				// The identity headers below are added to every request; the ones after them are
				// conditional.
				post.addHeader("customerId", customerId);
				// 客户端标识
				final String clientAgent = GJApplication.getDeviceInfo();
				// 客户端测试标识
				final String clientTest = context.getResources().getString(
						R.string.clientTest);
				// model
				final String model = context.getResources().getString(
						R.string.model);
				final String version = GJApplication.versionName;
				post.addHeader("clientAgent", clientAgent);
				post.addHeader("versionId", version);
				post.addHeader("model", model);
				final String userId = DataCore.getUuid(context);
				// userId, Token and agency are sent only when non-null and non-empty, so a device
				// with no uuid and no login sends none of them.
				if (userId != null && userId.length() > 0) {
					post.addHeader("userId", userId);
				}
				String token = null;
				if ((token = LoginHelper.getToken(context)) != null && token.length() > 0) {
					post.addHeader("Token", token);
				}
				String agencyId = null;
				if ((agencyId = GJApplication.getAgencyId()) != null
						&& agencyId.length() > 0) {
					post.addHeader("agency", agencyId);
				}
				// Any non-empty clientTest resource sends the literal "true", not the resource
				// text.
				if (clientTest != null && clientTest.length() > 0) {
					post.addHeader("clientTest", "true");
				}
				// These two headers name the response format and the API call. The URL alone
				// cannot do this, since many interface names share baseDataShareUrl.
				post.addHeader("contentformat", contentFormat);// json 还是 xml
				post.addHeader("interface", interfaceType);// 接口
				return post;
			}

	/**
	 * Returns the request without queueing it, so the caller must send it;
	 * "JudgePubWantedPostAuthority" routes it to postsUrl.
	 */
	public final HttpUriRequest checkPubWantedPostAuthority(
			final Context context, final String userId) {
		final Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("user_id", URLEncoder.encode(userId));
		return (HttpPost) buildRequest(context, dataMap, "json2",
				"JudgePubWantedPostAuthority", true);
	}

	/**
	 * A field is sent only when its inner map holds a non-empty value under the same key. For
	 * example, {"name": {"name":"Shop"}} sends name=Shop, while {"name": {"title":"Shop"}} sends
	 * nothing for name.
	 */
	public final void createCompany(final Context context, final HttpListener listener,
			final HashMap<String, LinkedHashMap<String, String>> values) {
		final Map<String, String> dataMap = new HashMap<String, String>();
		final Set<String> keys = values.keySet();
		LinkedHashMap<String, String> controlValuses = null;
		for (final String key : keys) {
			controlValuses = values.get(key);
			if (controlValuses != null && !TextUtils.isEmpty(controlValuses.get(key))) {
				dataMap.put(key, URLEncoder.encode(controlValuses.get(key)));
			}
		}
		// The login id is put in after the loop, so it replaces any "user_id" that came from
		// values.
		final String account = LoginHelper.getLoginId();
		dataMap.put("user_id", account);
		final HttpPost request = (HttpPost) buildRequest(context,
				dataMap, "json2", "CreateCompany", true);
		final NetRequest netRequest = new NetRequest(0,
				request);
		netRequest.setListener(listener);
		RequestQueue.getInstance().addRequest(netRequest);
	}

	/**
	 * 加载服务的二级小分类列表,
	 *
	 * @param context
	 * @param listener
	 * @param majorCategoryScriptIndex
	 * @param cityScriptIndex
	 */
	public final void loadMinorCategories(final Context context, final HttpListener listener,
			final int majorCategoryScriptIndex, final int cityScriptIndex) {
				// "ServiceStoreManage" is not one of the postsUrl names, so this request goes to
				// baseDataShareUrl with act=minor_category_list.
				final Map<String, String> dataMap = new HashMap<String, String>();
				dataMap.put("act", "minor_category_list");
				dataMap.put("category_script_index",
						String.valueOf(majorCategoryScriptIndex));
				dataMap.put("major_category_script_index",
						String.valueOf(cityScriptIndex));
				final HttpPost request = (HttpPost) buildRequest(context,
						dataMap, "json2", "ServiceStoreManage", true);

				final NetRequest netRequest = new NetRequest(
						0, request);
				netRequest.setListener(listener);
				RequestQueue.getInstance().addRequest(netRequest);
			}

	/**
	 * 向平台申请验证码
	 *
	 * @param context
	 * @param actionType
	 * @param useType
	 * @param width
	 * @param height
	 * @param listener
	 */
	public final void requestCommonVerification(final Context context,
			final int actionType, final int useType, final int width,
			final int height, final HttpListener listener) {
				final Map<String, String> dataMap = new HashMap<String, String>();
				dataMap.put("action_type", String
						.valueOf(1));
				dataMap.put("use_type", String.valueOf(useType));
				dataMap.put("width", String.valueOf(width));
				dataMap.put("height", String.valueOf(height));

				// If building or queueing throws, the error is only logged. The request is never
				// queued, and the listener gets no callback for it.
				try {
					final HttpUriRequest request = buildRequest(context,
							dataMap, "json2", "CommonVerification", true);
					final NetRequest netRequest = new NetRequest(
							0, request);
					netRequest.setListener(listener);
					RequestQueue.getInstance().addRequest(netRequest);
				} catch (final Exception e) {
					Logger.error("ServiceClientLife", e.getMessage());
				}
			}

	/**
	 * 通过手机找回密码
	 *
	 * @param step
	 * @param method
	 * @param methodKey
	 * @param imageCode
	 * @param phoneCode
	 * @param password
	 */
	public final void requestPasswordReset(final Context context,
			final HttpListener listener, final String step,
			final String method, final String methodKey,
			final String imageCode, final String phoneCode,
			final String password) {
				// step, method and methodKey are always encoded, so a null among them makes
				// URLEncoder.encode throw. The other three fields are left out when null, while an
				// empty string is still sent as an empty value.
				final Map<String, String> dataMap = new HashMap<String, String>();
				dataMap.put("step", URLEncoder.encode(step));
				dataMap.put("method", URLEncoder.encode(method));
				dataMap.put("methodKey", URLEncoder.encode(methodKey));
				if (imageCode != null) {
					dataMap.put("imageCode", URLEncoder.encode(imageCode));
				}
				// 手机验证码
				if (phoneCode != null) {
					dataMap.put("phoneCode", URLEncoder.encode(phoneCode));
				}
				if (password != null) {
					dataMap.put("password", URLEncoder.encode(password));
				}
				// 获取请求
				final HttpPost request = (HttpPost) ApiRequestFactory
						.buildRequestWithParams(context,
								ApiRequestFactory.usersUrl, dataMap, "json2",
								"GetBackPassword", true);
				request.setHeader("Accept-Encoding", "gzip");

				final NetRequest netRequest = new NetRequest(
						0, request);
				netRequest.setListener(listener);
				RequestQueue.getInstance().addRequest(netRequest);
			}

	/**
	 * 发表意见反馈
	 *
	 * @param context
	 * @param act
	 * @param type
	 * @param contents
	 * @param phone
	 * @param isSupport
	 */
	public static void sendFeedback(final Context context, final String act,final String type, final String contents, final String phone,final String isSupport,final String puid,final HttpListener listener) {
		// ServiceRequestFactory builds the request, including the login id it adds, and this
		// method only attaches the listener and queues it.
		final HttpUriRequest request = ServiceRequestFactory.buildYjjyRequest(
				context, act, type, contents, phone,null,puid);
		final NetRequest netRequest = new NetRequest(0,
				request);
		netRequest.setListener(listener);
		RequestQueue.getInstance().addRequest(netRequest);
	}

	/**
	 * 如果手机已经经过认证，改用户认证的手机相关操作
	 *
	 * @param context
	 * @param listener
	 * @param method
	 * @param getCodeType
	 * @param phone
	 * @param loginId
	 * @param code
	 */
	public static void requestPhoneAuth(final Context context,
			final HttpListener listener, final String method,
			final String getCodeType, final String phone, final String loginId,final String code) {
				// The factory leaves out any of phone, loginId, code or getCodeType that is null,
				// so callers pass null for fields that do not apply to the chosen method.
				final HttpPost request = ServiceRequestFactory
						.buildPhoneAuthRequest(context, method, getCodeType,phone,loginId, code);
				final NetRequest netRequest = new NetRequest(
						0, request);
				netRequest.setListener(listener);
				RequestQueue.getInstance().addRequest(netRequest);
			}
}
