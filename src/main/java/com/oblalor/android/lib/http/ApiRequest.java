/*
 * Collects query parameters and headers for one API call and builds them into an HttpUriRequest
 * via ApiRequestFactory; prepare() stores that in the inherited request field, so every addParam
 * call and field change must come before it.
 */
package com.oblalor.android.lib.http;

import com.oblalor.android.GJApplication;
import com.oblalor.android.common.ApiRequestFactory;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpUriRequest;

public class ApiRequest extends NetRequest {

	public String sessionId;

	public String baseUrl = ApiRequestFactory.baseDataShareUrl;

	public boolean compress = true;

	private HashMap<String, String> params = new HashMap<String, String>();

	private HashMap<String, String> headers = new HashMap<String, String>();
	
	public ApiRequest(){
		
	}
	public final void addParam(String param, String value) {
		params.put(param, value);
	}

	public final void prepare() {
		request = createRequest();
	}

	/**
	 * Headers go on after the factory builds the request, and addHeader appends, so a name the
	 * factory already set gets a second value.
	 */
	protected HttpUriRequest createRequest() {
		HttpUriRequest request = ApiRequestFactory.buildRequestWithParams(
				GJApplication.getInstance(), baseUrl, params,
				"json2", sessionId, compress);
		if (headers != null) {
			for (Map.Entry<String, String> en : headers.entrySet()) {
				request.addHeader(en.getKey(), en.getValue());
			}
		}
		return request;
	}
}
