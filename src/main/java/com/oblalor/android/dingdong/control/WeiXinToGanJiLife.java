/*
 * Opened through a URI whose "data" query parameter holds JSON with categoryID, majorCategoryID,
 * cityID and puid. onCreate checks those values and builds a "GetPost" API request from them
 * through ApiRequestFactory. It queues that request as a NetRequest whose WeixinPostCallback is
 * given this activity. Any missing or bad input sends FAILED to the handler, which shows a toast
 * and closes the activity. parsePost turns a response body into a PostInfo built from the first
 * element of its "posts" array.
 */
package com.oblalor.android.dingdong.control;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.oblalor.android.GJApplication;
import com.oblalor.android.common.ApiRequestFactory;
import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.data.post.PostInfo;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.lib.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiXinToGanJiLife extends Activity {

	/**
	 * Static, so a URI kept from an earlier launch is reused when a later intent carries no data.
	 */
	public static Uri pendingUri;
	public static Boolean consumed = false;

	protected Context appContext;
	
	final PostInfo parsePost(String resp) {

		// Returns null for empty input, malformed JSON, or a missing or empty "posts" array; only
		// the first post is used.
		if (!TextUtils.isEmpty(resp)) {
			try {
				JSONObject jo = new JSONObject(resp);
				if (jo != null) {
					JSONArray ja = jo.optJSONArray("posts");
					if (ja != null) {
						JSONObject postJo = ja.optJSONObject(0);
						if (postJo != null) {
							PostInfo postinfo = new PostInfo(postJo);
							return postinfo;
						}
					} else {
						return null;
					}
				}
			} catch (JSONException e) {
			}
		}
		return null;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weixin_to_ganjilife);
		appContext = getApplicationContext();
		if (getIntent().getData() != null) {
			pendingUri = getIntent().getData();
		}
		if (pendingUri != null) {
			// An empty list makes get(0) throw, and missing keys or non-numeric ids throw as well;
			// the catch below turns each of these into FAILED.
			List<String> urlData = pendingUri.getQueryParameters("data");
			Logger.info("tag", "urlData=" + urlData);
			try {
				JSONObject jo = new JSONObject(urlData.get(0));
				// An empty string in any of the three ids counts as failure before any parsing.
				if (jo.getString("categoryID").equals("") || jo.getString("majorCategoryID").equals("")
						|| jo.getString("cityID").equals("")) {
					// Going through the handler defers the toast and finish to a later message on
					// the main thread.
					this.handler.obtainMessage(FAILED).sendToTarget();
					return;
				}
				int mainCatologyId = Integer.parseInt(jo.getString("categoryID"));
				int subCatologyId = Integer.parseInt(jo.getString("majorCategoryID"));
				int cityId = Integer.parseInt(jo.getString("cityID"));
				// The app's version name is sent as the API version.
				String apiVersion = GJApplication.versionName;
				String signature = jo.getString("puid");
				
				WeixinPostCallback callback = new WeixinPostCallback(this);
				Map<String, String> params = new HashMap<String, String>();
				params.put("cityId", String.valueOf(cityId));
				params.put("categoryId", String.valueOf(mainCatologyId));
				params.put("majorCategoryId", String.valueOf(subCatologyId));
				params.put("puid", signature);
				HttpUriRequest httpPost = ApiRequestFactory.buildRequestForApi(appContext, params, apiVersion, "GetPost", true);
				NetRequest asyncTask = new NetRequest(0, httpPost);
				asyncTask.setListener(callback);
				RequestQueue.getInstance().add(asyncTask);
				return;
			} catch (Exception e) {
				this.handler.obtainMessage(FAILED).sendToTarget();
				return;
			}
		} else {
			this.handler.obtainMessage(FAILED).sendToTarget();
			return;
		}

	}
	/**
	 * Message code for failure; the handler ignores any other code.
	 */
	private final int FAILED = 100;   
    /**
     * Created along with the activity on the main thread, so its messages are handled there.
     */
    Handler handler = new Handler() {     	
		@Override    
        public void handleMessage(Message msg) {         
             switch (msg.what) {   
             	case FAILED:
            		Toast.makeText(WeiXinToGanJiLife.this, "加载失败", Toast.LENGTH_SHORT).show();
            		WeiXinToGanJiLife.this.finish();
            		break;             		
             }     
          
        }
     };

}
