/*
 * Handles the reply to the new-password submission. On status 0 it reads login identity from the
 * JSON data object and the SessionId and Token response headers, collects profile values and tag
 * permissions from extUserInfo, stores them through LoginHelper, and finishes the activity with
 * RESULT_OK, returning the login name and new password. Any other status toasts errDetail.
 * Transport errors show the network or maintenance dialog.
 */
package com.oblalor.android.control;

import android.app.Activity;
import android.content.Intent;

import java.io.InputStream;

import org.json.JSONObject;

import com.oblalor.android.data.IndexHolder;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.util.StreamUtils;

final class ResetPasswordResultCallback extends RequestHandler {
    /** 引用外部类. */
    final ForgotPasswordActivity activity;

    /** Default Constructor.
     * @param activity 传入视图.
     */
    ResetPasswordResultCallback(final ForgotPasswordActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onRawResponse(final NetRequest request) {
        if (!activity.isFinishing()) {
            activity.dismissProgressDialog();

            if (request != null && request.errorCode == 0) {
                String responseContent = StreamUtils.readToString((InputStream) request.body);
                // Any exception in this block ends in the catch below with the reset-failed toast,
                // and the activity stays open.
                try {
                    JSONObject jsonObject = new JSONObject(responseContent);
                    // A missing status reads as -1000 and goes to the errDetail toast.
                    int status = jsonObject.optInt("status", -1000);
                    if (status == 0) {
                        // 密码重置结果正确
                        JSONObject data = jsonObject.optJSONObject("data");
                        String loginId = data.optString("LoginId");
                        String loginName = data.optString("LoginName");
                        // The session id and token come from response headers, not from the JSON
                        // body.
                        String sessionId = request.response.getLastHeader("SessionId").getValue();
                        String token = request.response.getLastHeader("Token").getValue();
                        String wapSessionId = data.optString("wapSessionId");

                        // loginId is also rejected when it is the text "null", which org.json's
                        // optString returns for a JSON null value. Any failed check returns with
                        // nothing saved: the dialog is already dismissed and the activity stays
                        // open without a message.
                        if (loginId == null || loginId.length() <= 0 || loginId.equals("null")
                                || loginName == null || loginName.length() <= 0
                                || sessionId == null || sessionId.length() <= 0
                                || token == null || token.length() <= 0) {
                            return;
                        }

                        // 用户信息（包括标签权限）
                        JSONObject extUserInfo = data.optJSONObject("extUserInfo");
                        // Without extUserInfo nothing is saved either, so success needs both
                        // complete identity and a profile object.
                        if (extUserInfo == null) {
                            return;
                        }
                        String userPhone = extUserInfo.optString("IsPhone");
                        // 账户余额
                        float account = (float) extUserInfo.optDouble("account");
                        // 可发布职位数
                        int remainPosts = extUserInfo.optInt("postNum");
                        int remainResumeNum = extUserInfo.optInt("remainResumeNum");

                        // 面试邀请未读数
                        int totalUnread = jsonObject.optInt("interviewUnreadCount");
                        // resumeExpire takes the payUrl value and is passed to saveUserProfile in
                        // that parameter position.
                        String resumeExpire = extUserInfo.optString("payUrl");

                        // 帮频道相关标签权限; 默认关
                        JSONObject jsnObj = extUserInfo.optJSONObject("bizInfo");
                        // Both bizInfo flags stay 0 when the object is absent.
                        int housingBack = 0;
                        int fuwuDian = 0;
                        if (jsnObj != null) {
                            housingBack = jsnObj.optInt("housingBack");
                            fuwuDian = jsnObj.optInt("fuwuDian");
                        }
                        // jsnObj is reused for bang. Its values wanted, ershouche, servicestore
                        // and fang fill IndexHolder first to fourth, in that order, and each stays
                        // 0 when bang is absent.
                        jsnObj = extUserInfo.optJSONObject("bang");
                        int bangZhaopin = 0;
                        int ershouche = 0;
                        int servicestore = 0;
                        int fang = 0;
                        if (jsnObj != null) {
                            bangZhaopin = jsnObj.optInt("wanted");
                            ershouche = jsnObj.optInt("ershouche");
                            servicestore = jsnObj.optInt("servicestore");
                            fang = jsnObj.optInt("fang");
                        }

                        IndexHolder categoryPriv = new IndexHolder();
                        categoryPriv.first = bangZhaopin;
                        categoryPriv.second = ershouche;
                        categoryPriv.third = servicestore;
                        categoryPriv.fourth = fang;
                        // 登录成功后保存用户身份信息
                        LoginHelper.saveSessionAndAuthority(activity, loginId, loginName, sessionId, token, wapSessionId, categoryPriv);

                        // 保存标签权限及个人资料
                        LoginHelper.saveUserProfile(activity, loginId, loginName, userPhone, remainPosts, remainResumeNum, account, resumeExpire,
                                housingBack, fuwuDian, totalUnread);

                        Intent intent = new Intent();
                        intent.putExtra("loginName", loginName);
                        // The key is spelled pssWord, and a receiver must read exactly that key.
                        intent.putExtra("pssWord", activity.newPassword);

                        // setResult comes before finish, so the result is set when the activity
                        // finishes.
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    } else {
                        String message = jsonObject.optString("errDetail");
                        activity.showToast(message);
                    }
                } catch (Exception e) {
                    activity.showToast("重置密码失败！");
                }
            } else if (request != null && (request.errorCode == -2 || request.errorCode == -3
                    || request.errorCode == 1)) {
                if (!activity.isFinishing()) {
                    activity.showMessageDialog("抱歉，您的网络无法连通，请检查网络设置后重试！");
                }
            } else {
                // A null request lands here and gets the maintenance dialog.
                if (!activity.isFinishing()) {
                    activity.showMessageDialog("抱歉，服务器正在维护，请您稍后重试。");
                }
            }
        }
    }
}
