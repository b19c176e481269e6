/*
 * Handles the reply to the registration started by DataCore.fetchUserId. It reads a JSON body and
 * saves a non-empty "userid" value through DataCore.saveUserId. It then clears
 * DataCore.initialized so a later fetch can run again. An error code, a parse failure or a missing
 * key leaves the saved id unchanged.
 */
package com.oblalor.android;

import android.content.Context;

import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.InputStream;

import org.json.JSONObject;

final class UserIdCallback implements HttpListener
{
	final Context context;

	UserIdCallback(Context c)
	{
		context = c;
	}

	@Override
	public final void onHttpComplete(NetRequest request)
	{
		String uuid = null;
		if (request.errorCode == 0)
		{
			String responseString = StreamUtils
					.readString((InputStream) request.body);
			if (responseString.length() > 0)
			{
				try
				{
					JSONObject mResponseObj = new JSONObject(responseString);
					uuid = mResponseObj.getString("userid");
				}
				catch (Exception e)
				{
				}
			}
			if (uuid != null && uuid.length() > 0)
			{
				DataCore.saveUserId(uuid, context);
			}
		}
		DataCore.initialized = false;
	}
}
