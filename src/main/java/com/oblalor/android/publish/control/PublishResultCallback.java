/*
 * Handles the reply to a publish request. For a successful reply with a body, the JSON "Code"
 * decides the result. When it parses to 0, the post identifiers, premiered flag and tags are
 * copied into the activity and publishSuccess is set. Otherwise the message and detail are stored
 * as the error. The activity's fields are then passed to onPostResult. An empty body or a failed
 * request goes to showPublishFailure instead.
 */
package com.oblalor.android.publish.control;

import android.content.Intent;
import android.text.TextUtils;

import com.oblalor.android.DataCore;
import com.oblalor.android.GJApplication;
import com.oblalor.android.data.district.City;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.http.ResponseModel;
import com.oblalor.android.lib.login.LoginUtil;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.lib.util.ImageUrlBuilder;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

final class PublishResultCallback extends RequestHandler<ResponseModel> {
    final PubBaseTemplateActivity activity;

    PublishResultCallback(PubBaseTemplateActivity pubBaseTemplateActivity, Class responseClass) {
        super(responseClass);
        this.activity = pubBaseTemplateActivity;
    }

    @Override
    public final void onModelParsed(ResponseModel responseModel) {
        if (!this.activity.isFinishing()) {
            // The progress dialog is dismissed before branching, so every outcome below runs with
            // it closed.
            this.activity.dismissProgressDialog();
            if (responseModel.isSuccess()) {
                String response = responseModel.readBodyString();
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A missing "Code" makes getString throw, which lands in the catch and
                        // marks the publish as failed.
                        if (ImageUrlBuilder.parseInt(jsonObject.getString("Code"), 0) == 0) {
                            // optString yields an empty string for absent keys, so these fields
                            // become empty rather than null.
                            this.activity.postId = jsonObject.optString("PostId");
                            this.activity.postName = jsonObject.optString("PostName");
                            this.activity.userId = jsonObject.optString("UserId");
                            this.activity.puid = jsonObject.optString("puid");
                            // The activity's premiered field is overwritten only when the key is
                            // present and non-null; otherwise it keeps its earlier value.
                            if (!jsonObject.isNull("premiered")) {
                                this.activity.premiered = jsonObject.getBoolean("premiered");
                            }
                            // Tags are replaced only when the array exists; for example ["a","b"]
                            // becomes a two-element String[], and an absent array keeps the
                            // previous tags.
                            JSONArray array = jsonObject.optJSONArray("tags");
                            if (array != null) {
                                this.activity.tags = new String[array.length()];
                                for (int i = 0; i < array.length(); i++) {
                                    this.activity.tags[i] = array.getString(i);
                                }
                            }
                            this.activity.publishSuccess = true;
                        } else {
                            this.activity.publishSuccess = false;
                            this.activity.errorMessage = jsonObject.optString("Message");
                            this.activity.errorDetail = jsonObject.optString("Detail");
                        }
                    } catch (Exception e) {
                        // Any JSON error also sets the maintenance message, but errorDetail is
                        // left as it was.
                        this.activity.publishSuccess = false;
                        this.activity.errorMessage = "抱歉，服务器正在维护，请您稍后重试。";
                        e.printStackTrace();
                    }
                    // Runs only when dingdongEnabled is set and the publish succeeded. It logs a
                    // success event carrying the user role and the city name, with an empty name
                    // when no city is stored, and then sends the workbench broadcast.
                    if (GJApplication.dingdongEnabled && this.activity.publishSuccess) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("身份", "" + LoginUtil.getUserRole(GJApplication.getInstance()));
                        City city = DataCore.loadCityInfo(GJApplication.getInstance());
                        map.put("城市", city == null ? "" : "" + city.cityName);
                        AppUtils.onEventWithMap("publish_bn_pub_success", map);
                        Intent intent = new Intent();
                        intent.setAction("com.oblalor.android.dingdong.workbench");
                        this.activity.sendBroadcast(intent);
                    }
                    // The activity's fields are passed rather than locals, so values from an
                    // earlier reply survive whenever this reply omits them.
                    this.activity.onPostResult(response, this.activity.publishSuccess, this.activity.errorMessage,
                            this.activity.errorDetail, this.activity.tags, this.activity.postId, this.activity.postName,
                            this.activity.userId, this.activity.puid, this.activity.premiered);
                } else {
                    PubBaseTemplateActivity.showPublishFailure(this.activity, "抱歉，服务器正在维护，请您稍后重试。", false);
                }
            } else {
                NetRequest netRequest = responseModel.getResponse();
                String errorMessage = responseModel.getErrorMessage();
                // Only request error codes 1 and 3 offer a retry in the failure dialog.
                boolean showRetry = netRequest.errorCode == 1 || netRequest.errorCode == 3;
                PubBaseTemplateActivity.showPublishFailure(this.activity, errorMessage, showRetry);
            }
        }
    }
}
