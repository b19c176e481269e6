/*
 * Extends ApiRequestFactory with static builders. Each one fills a parameter map for one named API
 * call and passes it, with the "json2" format, to an inherited builder: buildRequestForApi,
 * buildUsersRequest or buildHttpRequest. Nothing is sent here; callers such as ServiceClient queue
 * the returned requests. The casts here pair a false last argument with HttpGet and a true one
 * with HttpPost. Several builders also ask for gzip responses through Accept-Encoding.
 */
package com.oblalor.android.net;

import android.content.Context;

import com.oblalor.android.DataCore;
import com.oblalor.android.GJApplication;
import com.oblalor.android.common.ApiRequestFactory;
import com.oblalor.android.data.catalog.FilterCategory;
import com.oblalor.android.data.district.City;
import com.oblalor.android.lib.login.LoginHelper;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

public final class ServiceRequestFactory extends ApiRequestFactory {
	/**
	 * 获取二手车介绍和标签信息
	 *
	 * @param context
	 * @param cateId
	 * @return
	 */
	public static HttpGet buildErshouCategoryRequest(final Context context,
			final int cateId) {
		final Map<String, String> dataMap = new HashMap<String, String>();
		// Encoding a decimal integer leaves it unchanged, because digits and '-' pass through
		// URLEncoder as they are; for example, 42 is sent as "42".
		dataMap.put("minorcategoryId",
				URLEncoder.encode(String.valueOf(cateId)));
		final HttpGet request = (HttpGet) buildRequestForApi(context, dataMap,
				"json2", "GetErshoucheTagOrCar", false);
		request.setHeader("Accept-Encoding", "gzip");
		return request;
	}

	/**
	 * 通过二手车标签查询的标签下的车列表
	 *
	 * @param context
	 * @param tagId
	 * @return
	 */
	public static HttpGet buildErshouTagRequest(final Context context,
			final int tagId) {
		final Map<String, String> dataMap = new HashMap<String, String>();
		// This uses the same interface name as buildErshouCategoryRequest, so only the parameter
		// key, tagId instead of minorcategoryId, tells the two requests apart.
		dataMap.put("tagId", URLEncoder.encode(String.valueOf(tagId)));
		final HttpGet request = (HttpGet) buildRequestForApi(context, dataMap,
				"json2", "GetErshoucheTagOrCar", false);
		request.setHeader("Accept-Encoding", "gzip");
		return request;
	}

	/**
	 * 获取最新的一、二级类目
	 *
	 * @param context
	 * @param city
	 * @param isCache
	 * @return
	 */
	public static HttpPost buildLastCategoriesRequest(final Context context,
			final City city, final boolean isCache) {
		final Map<String, String> dataMap = new HashMap<String, String>();
		// City id and script index are packed into one number. For example, cityIdNum 12 and
		// scriptIndex 3 give 12*100+3 = 1203, which stays unambiguous only while scriptIndex is
		// between 0 and 99.
		dataMap.put("cityScriptIndex",
				URLEncoder.encode(String.valueOf((city.cityIdNum * 100)
						+ city.scriptIndex)));
		// The versions field joins each cached category's value in stored order, skipping null
		// entries. For example, values "5" and "7" give "5,7", which is sent encoded as "5%2C7".
		if (isCache) {
			String version = null;
			final Vector<FilterCategory> categories = DataCore.loadCategories();
			if (categories != null && categories.size() > 0) {
				FilterCategory category = null;
				for (int i = 0; i < categories.size(); i++) {
					category = categories.get(i);
					if (category != null) {
						if (version == null) {
							version = category.value;
						} else {
							version = version + "," + category.value;
						}
					}
				}
			}
			dataMap.put("versions", URLEncoder.encode(version));
		}
		final HttpPost request = (HttpPost) buildRequestForApi(context, dataMap,
				"json2", "GetLastCategories", true);
		request.setHeader("Accept-Encoding", "gzip");
		return request;
	}

	/**
	 * @param context
	 * @param method
	 * @param getCodeType
	 * @param phone
	 * @param loginName
	 * @param code
	 * @return
	 */

	public static HttpPost buildPhoneAuthRequest(final Context context,
			final String method, final String getCodeType,final String phone, final String loginName,
			final String code) {
		// method is always encoded, so it must be non-null. The other fields are added only when
		// non-null, and getCodeType goes in as given, without URLEncoder.
		final Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("method", URLEncoder.encode(method));
		if (phone != null) {
			dataMap.put("phone", URLEncoder.encode(phone));
		}
		if (loginName != null) {
			dataMap.put("loginId", URLEncoder.encode(loginName));
		}
		if (code != null) {
			dataMap.put("code", URLEncoder.encode(code));
		}
		if (getCodeType != null) {
			dataMap.put("getCodeType", getCodeType);
		}
		// Goes through buildUsersRequest rather than buildRequestForApi, unlike most builders
		// here.
		return (HttpPost) buildUsersRequest(context, dataMap, "json2",
				"UserPhoneAuth", true);
	}

	/**
	 * 建立发送信息的request请求
	 *
	 * @param context
	 *            Context
	 * @param act
	 *            String
	 * @param type
	 *            String
	 * @param contents
	 *            String
	 * @param phone
	 *            String
	 * @return HttpUriRequest
	 */
	public static HttpUriRequest buildYjjyRequest(final Context context,
			final String act, final String type, final String contents,
			final String phone,final String isSupport,final String puid) {
		// act is required, since encoding null throws. type, contents and phone are encoded and
		// sent only when non-empty, while isSupport and puid are sent unencoded under the same
		// rule.
		final Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("act", URLEncoder.encode(act));
		// 类别
		if (type != null && type.length() > 0) {
			dataMap.put("type", URLEncoder.encode(type));
		}
		// 内容
		if (contents != null && contents.length() > 0) {
			dataMap.put("contents", URLEncoder.encode(contents));
		}
		// 联系电话
		if (phone != null && phone.length() > 0) {
			dataMap.put("phone", URLEncoder.encode(phone));
		}
		if(isSupport !=null && isSupport.length()>0)
		{
			dataMap.put("isSupport", isSupport);
		}
		if(puid !=null && puid.length()>0)
		{
			dataMap.put("puid", puid);
		}
		// 取得登录人登录账号
		GJApplication.getInstance();
		// loginId is always put in, with whatever value LoginHelper.getLoginId returns.
		final String account = LoginHelper.getLoginId();
		dataMap.put("loginId", account);

		final HttpUriRequest request = buildRequestForApi(context, dataMap,
				"json2", "YJJY", false);
		request.setHeader("Accept-Encoding", "gzip");
		return request;
	}
/**
 * 根据uncid生成添加推送设备请求
 * @param context
 * @param uncid
 * @return
 */
public static HttpPost  buildPushSettingSyncRequest(final Context context, final String uncid)
{
	// Unlike the map-based builders, this passes uncid itself, together with pushUrl, to
	// buildHttpRequest.
	HttpPost request= (HttpPost)buildHttpRequest(context,ApiRequestFactory.pushUrl, uncid,
            "json2", "PushSettingSync", true);
	request.setHeader("Accept-Encoding", "gzip");
	return request;
}

	/**
	 * 用发帖手机号查可短信删除的帖子（GetSmsPostList），pageIndex 从 1 开始
	 */
	public static HttpPost buildSmsListRequest(final Context context, final String phone, final int pageIndex,
			final int pageSize, final String deviceId) {
		final Map<String, String> dataMap = new HashMap<String, String>();
		// phone is required, because encoding null throws. A null deviceId is sent as an empty
		// value instead.
		dataMap.put("phone", URLEncoder.encode(phone));
		dataMap.put("pageIndex", String.valueOf(pageIndex));
		dataMap.put("pageSize", String.valueOf(pageSize));
		dataMap.put("deviceId", URLEncoder.encode(deviceId == null ? "" : deviceId));
		return (HttpPost) buildRequestForApi(context, dataMap, "json2", "GetSmsPostList", true);
	}

	/**
	 * 帖子的置顶条件（GetTopCondition）：可选的置顶方式、类目、区域、时长及各组合的价格
	 */
	public static HttpUriRequest createTopConditionRequest(final Context context, final String postId,
			final String cityId, final int categoryId, final int majorCategoryScriptIndex) {
		final Map<String, String> dataMap = new HashMap<String, String>();
		// postId and cityId are encoded and must be non-null, while the two integers go in as
		// decimal text.
		dataMap.put("post_id", URLEncoder.encode(postId));
		dataMap.put("city_id", URLEncoder.encode(cityId));
		dataMap.put("category_id", String.valueOf(categoryId));
		dataMap.put("major_category_script_index", String.valueOf(majorCategoryScriptIndex));
		return buildRequestForApi(context, dataMap, "json2", "GetTopCondition", true);
	}

	/**
	 * 按所选置顶条件下单（GetTopPayInfo），返回订单号和支付通知地址；空值不发送
	 */
	public static HttpUriRequest createPayInfoRequest(final Context context, final Map<String, String> values) {
		final Map<String, String> dataMap = new HashMap<String, String>();
		// For example, {"a":"x y","b":null} sends only a=x+y, because URLEncoder turns a space
		// into '+'.
		for (Map.Entry<String, String> entry : values.entrySet()) {
			if (entry.getValue() != null) {
				dataMap.put(entry.getKey(), URLEncoder.encode(entry.getValue()));
			}
		}
		return buildRequestForApi(context, dataMap, "json2", "GetTopPayInfo", true);
	}

	// The names that the publish screens call for buildRequestForApi.
	public static HttpUriRequest createRequest(final Context context, final Map<String, String> parameters,
			final String version, final String adapter, final boolean sign) {
		return buildRequestForApi(context, parameters, version, adapter, sign);
	}

	/**
	 * This forwards unchanged, under a second name, to buildRequestForApi. It is separate from the
	 * private buildRequest in ServiceClient, which builds its own POST.
	 */
	public static HttpUriRequest buildRequest(final Context context, final Map<String, String> parameters,
			final String version, final String adapter, final boolean sign) {
		return buildRequestForApi(context, parameters, version, adapter, sign);
	}
}
