/*
 * Builds Apache HttpClient requests for the app's backend. The static fields hold the endpoint
 * URLs and the IM host and ports. They are mutable public statics, read each time a request is
 * built, so reassigning one changes every later request. buildRequestForApi and buildUsersRequest
 * pick a base URL and call buildRequestWithParams. That method joins the parameter map into a
 * key=value&... string. buildHttpRequest then sends it as a POST body or a GET query and attaches
 * device, user, login and interface headers.
 */
package com.oblalor.android.common;

import android.content.Context;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.lib.login.LoginHelper;

import java.nio.charset.UnsupportedCharsetException;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;

/**
 * 构造API请求
 */
public class ApiRequestFactory {

    /**
     * datashare请求地址
     */
    public static String baseDataShareUrl = "http://mobds.appserver.example/datashare/";
    /**
     * buildHttpRequest puts this URL in place of whatever url it was given for the
     * SearchPostsByJson2, GetPostByPuid and GetPost adapters.
     */
    public static String apiDataShareUrl = "http://mobapi.appsite.example/datashare/";

    /**
     * UserServices接口请求地址
     */
    public static String usersUrl = "http://mobds.appserver.example/users/";

    /**
     * 统计接口请求地址
     */
    public static String clientLogUrl = "http://moblogs.appserver.example/ClientLog.ashx";

    /**
     * 商业统计接口请求地址
     */
    public static String commercialLogUrl = "http://moblogs.appserver.example/clientcommerciallog.ashx";

    /**
     * Push 地址
     */
    public static String pushUrl = "http://mobds.appserver.example/push";

    /**
     * web页面API地址
     */
    public static String webAppUrl = "http://webapp.appsite.example";

    /**
     * 静态资源地址
     */
    public static String staticAttUrl = "http://sta.appsite.example/src/att/mobile/webapp/";

    /**
     * DataSharing接口地址
     */
    public static String dataSharingUrl = "http://mobds.appsite.example/DataSharing.aspx";

    /**
     * 统计访问次数相关
     */
    public static String analyticsUrl = "http://analytics.appsite.example/rta/?method=getSimpleCounts&puids=";

    /**
     * 帖子相关请求地址
     */
    public static String postsUrl = "http://mobds.appserver.example/posts/";

    /**
     * 交友请求地址
     */
    public static String jiaoyouUrl = "http://mbbackend.appsite.example/jiaoyou/";

    public static String backendUrl = "http://mbbackend.appsite.example/";

    public static String webImUrl = "http://webim.appsite.example/index.php";

    /**
     * A bare host name, with no scheme or path, unlike the URL fields around it.
     */
    public static String webImHost = "webimget.appsite.example";

    /**
     * 意见反馈页面地址
     */
    public static String feedbackUrl = "http://m.feedback.example/misc/suggest/";

    /**
     * IM服务器地址与端口
     */
    public static String imServerIp = "192.168.113.106";
    public static int httpPort = 80;
    public static int imPort = 17811;
    public static int imBackupPort = 17811;

    /**
     * 构造datashare请求，部分接口改用postsUrl
     * 
     * @param context
     * @param parameters
     * @param version
     * @param adapter
     * @param sign
     * @return
     */
    public static HttpUriRequest buildRequestForApi(Context context, Map<String, String> parameters, String version, String adapter, boolean sign) {
	// The five company and posting adapters go to postsUrl. Any other adapter name, or null, goes
	// to baseDataShareUrl.
	if (adapter != null && (adapter.contentEquals("JudgeCompanyCommentAuthority") || adapter.contentEquals("CreateCompanyComment") || adapter.contentEquals("JudgePubWantedPostAuthority") || adapter.contentEquals("JudgePubServiceStoreAuthority") || adapter.contentEquals("CreateCompany"))) {
	    return buildRequestWithParams(context, ApiRequestFactory.postsUrl, parameters, version, adapter, sign);
	} else {
	    return buildRequestWithParams(context, ApiRequestFactory.baseDataShareUrl, parameters, version, adapter, sign);
	}
    }

    /**
     * 构造UserServices请求，总是使用POST
     * 
     * @param context
     * @param parameters
     * @param version
     * @param adapter
     * @param sign
     * @return
     */
    public static HttpUriRequest buildUsersRequest(Context context, Map<String, String> parameters, String version, String adapter, boolean sign) {
	// Passes true for sign whatever the argument is, so users requests are always POSTs with the
	// parameters in the body.
	return buildRequestWithParams(context, ApiRequestFactory.usersUrl, parameters, version, adapter, true);
    }

    /**
     * buildRequestWithParams re-checks the same five adapters as buildRequestForApi, so direct
     * callers that pass another rootUrl still get postsUrl for them.
     */
    public static HttpUriRequest buildRequestWithParams(Context context, String rootUrl, Map<String, String> parameters, String version, String adapter, boolean sign) {

	// Example: {a=1, b=2} becomes "a=1&b=2", in the map's iteration order. A null or empty map
	// leaves the string empty, which buildHttpRequest treats as having no parameters.
	StringBuilder paramsBuilder = new StringBuilder();
	if (parameters != null && parameters.size() > 0) {
	    for (String key : parameters.keySet()) {
		paramsBuilder.append(key).append('=').append(parameters.get(key)).append('&');
	    }
	    // Drops the trailing '&' left by the loop. The size check above guarantees the builder is
	    // not empty here.
	    paramsBuilder.deleteCharAt(paramsBuilder.length() - 1);
	}

	if (adapter != null && (adapter.contentEquals("JudgeCompanyCommentAuthority") || adapter.contentEquals("CreateCompanyComment") || adapter.contentEquals("JudgePubWantedPostAuthority") || adapter.contentEquals("JudgePubServiceStoreAuthority") || adapter.contentEquals("CreateCompany"))) {
	    return buildHttpRequest(context, ApiRequestFactory.postsUrl, paramsBuilder.toString(), version, adapter, sign);
	} else {
	    return buildHttpRequest(context, rootUrl, paramsBuilder.toString(), version, adapter, sign);
	}

    }

    /**
     * 构造请求并添加HTTP头
     * 
     * @param context
     * @param url
     * @param parameters
     * @param version
     *            作为contentformat头发送
     * @param adapterName
     *            作为interface头发送
     * @param sign
     *            为true时使用POST，否则使用GET
     * @return
     */
    public static HttpUriRequest buildHttpRequest(Context context, String url, String parameters, String version, String adapterName, boolean sign) {
	// 部分接口（SearchPostsByJson2、GetPostByPuid、GetPost）使用apiDataShareUrl
	if ("SearchPostsByJson2".equals(adapterName) || "GetPostByPuid".equals(adapterName) || "GetPost".equals(adapterName)) {
	    // This runs after the caller has chosen its URL, so these three adapters always use
	    // apiDataShareUrl. They do not overlap the five adapters routed to postsUrl.
	    url = ApiRequestFactory.apiDataShareUrl;
	}

	StringBuilder urlBuilder = new StringBuilder(url);

	HttpUriRequest bandlerUrl;
	// When sign is true, the request is a POST with the parameters as a UTF-8 form-encoded body.
	// Otherwise it is a GET with the parameters appended to the URL.
	if (sign) {
	    bandlerUrl = new HttpPost(urlBuilder.toString());
	    if (parameters != null && parameters.length() > 0) {
		try {
		    StringEntity entity = new StringEntity(parameters.toString(), "UTF-8");
		    entity.setContentType("application/x-www-form-urlencoded");
		    ((HttpPost) bandlerUrl).setEntity(entity);
		} catch (UnsupportedCharsetException e) {

		}
	    }
	} else {
	    if (parameters != null && parameters.length() > 0) {
		// Uses '&' when the URL already has a query. For example, "path?x=1" plus "a=1" gives
		// "path?x=1&a=1"; a URL without '?' gets "?a=1".
		char symbol = (urlBuilder.indexOf("?") == -1 ? '?' : '&');
		urlBuilder.append(symbol).append(parameters);
	    }
	    bandlerUrl = new HttpGet(urlBuilder.toString());
	}

	// customerId, clientAgent, versionId, model and Accept-Encoding are added to every request.
	// The headers below are added only when their value is present.
	String clientAgent = GJApplication.getDeviceInfo();
	String model = context.getResources().getString(R.string.model);
	String versionId = GJApplication.versionName;
	bandlerUrl.addHeader("customerId", GJApplication.customerId);
	bandlerUrl.addHeader("clientAgent", clientAgent);
	bandlerUrl.addHeader("versionId", versionId);
	bandlerUrl.addHeader("model", model);
	// The server may then answer with a gzip-compressed body, so whoever reads the response must
	// be ready to decompress it.
	bandlerUrl.addHeader("Accept-Encoding", "gzip");

	if (version != null) {
	    bandlerUrl.addHeader("contentformat", version);
	}

	// userId, Token, agency and clientTest are each added only when non-null and non-empty.
	// contentformat and interface only need to be non-null.
	String userId = AppDataManager.getUuid(context);
	if (userId != null && userId.length() > 0) {
	    bandlerUrl.addHeader("userId", userId);
	}

	String token = LoginHelper.getToken(context);
	if (token != null && token.length() > 0) {
	    bandlerUrl.addHeader("Token", token);
	}

	String agencyId = GJApplication.getAgencyId();
	if (agencyId != null && agencyId.length() > 0) {
	    bandlerUrl.addHeader("agency", agencyId);
	}

	String clientTest = context.getResources().getString(R.string.clientTest);
	if (clientTest != null && clientTest.length() > 0) {
	    bandlerUrl.addHeader("clientTest", clientTest);
	}

	// The adapter name travels only in this header and never in the URL. Requests to the same base
	// URL therefore differ only by this header and their parameters.
	if (adapterName != null) {
	    bandlerUrl.addHeader("interface", adapterName);
	}

	// The request is returned without being executed; the caller runs it.
	return bandlerUrl;
    }
}
