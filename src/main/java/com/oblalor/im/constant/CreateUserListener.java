package com.oblalor.im.constant;

import android.content.Intent;

import com.oblalor.android.GJApplication;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.im.data.StreamUtils;
import com.oblalor.im.parse.BaseHeadData;
import com.oblalor.im.receiver.UploadLocationReceiver;
import com.oblalor.model.UserProfile;
import com.google.gson.Gson;

import java.io.InputStream;

/**
 * Handles the reply to a create-user request. On success it stores the new account and starts the
 * follow-up work. The body is read into a string once, parsed with Gson for its error header, then
 * parsed again as a profile. Only the im id comes from the reply; the user id is taken from the
 * current login. Every outcome ends with a status on the caller's Intent and a listener
 * notification.
 */
final class CreateUserListener implements HttpListener {
  final ImAccountLogic logic;
  final Intent intent;
  final UserProfile user;

  CreateUserListener(ImAccountLogic logic, Intent intent, UserProfile user) {
    this.logic = logic;
    this.intent = intent;
    this.user = user;
  }
  
  @Override // com.oblalor.android.lib.http.HttpListener
  public final void onHttpComplete(NetRequest request) {
    if (request.errorCode == 0) {
      // Reading into a string lets the same JSON be parsed twice, once for the header and once for
      // the profile.
      String json = StreamUtils.readStream((InputStream)request.body);
      Gson gson = new Gson();
      BaseHeadData baseHeadData;
      try {
        baseHeadData = gson.fromJson(json, BaseHeadData.class);
      } catch (Exception exception) {
        exception.printStackTrace();
        baseHeadData = null;
      } 
      if (baseHeadData != null) {
        if (baseHeadData.getErrorCode() == 0) {
          UserProfile userProfile = UserProfile.fromJsonString(json);
          // If the header reports success but no profile can be built, no status extra is added,
          // yet listeners are still notified.
          if (userProfile != null) {
            this.intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUE_CODE", 0);
            // The return value is discarded.
            GJApplication.getInstance();
            // The stored account mixes the caller's profile, the current login id and the
            // server-issued im id.
            this.user.userId = LoginHelper.getLoginId();
            this.user.imId = userProfile.imId;
            Logger.debug("kkk", "create user, userId=" + this.user.userId + ",user.imId=" + this.user.imId + ",user.nickName" + this.user.nickName);
            // These three steps run only on full success, and the account is saved before the
            // group-login broadcast and the location upload start.
            this.logic.saveAccount(this.user);
            this.logic.broadcastGroupLogin();
            UploadLocationReceiver.startUpload();
          } 
        } else {
          this.intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUE_CODE", 1);
          this.intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUS_ERROR_REASON", baseHeadData.getErrorMsg());
        } 
      } else {
        this.intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUE_CODE", 1);
        // This generic server-error text is used when the body could not be parsed as a header.
        this.intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUS_ERROR_REASON", "服务器错误");
      } 
    } else {
      this.intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUE_CODE", 2);
      this.intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUS_ERROR_REASON", request.errorMessage);
    } 
    this.logic.notifyListeners(this.intent);
  }
}
