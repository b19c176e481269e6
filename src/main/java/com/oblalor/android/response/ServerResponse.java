/*
 * Reads Code, Message and Detail from a JSON reply; isValid holds only when HTTP succeeded and
 * Code was 0.
 */
package com.oblalor.android.response;

import com.oblalor.android.lib.http.ResponseModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerResponse extends ResponseModel {

	@Override
	public final boolean isValid() {
		return this.isSuccess() && success;
	}

	public boolean success;
	public int code = -1;
	public String message;
	public String detail;

	@Override
	public final void parse() {
		if (isSuccess()) {
			String content = readBodyString();

			JSONObject object;
			try {
				object = new JSONObject(content);
				code = object.optInt("Code");
				// optInt gives 0 when Code is missing, so a reply without it also counts as
				// success. A malformed body leaves success false and code at -1.
				if (code == 0) {
					this.success = true;
				}
				message = object.optString("Message");
				detail = object.optString("Detail");
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

}
