package com.oblalor.im.constant;

import android.content.Intent;

import com.oblalor.android.GJApplication;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.im.network.ResponseParser;
import com.oblalor.im.util.MemberDao;
import com.oblalor.model.UserProfile;

import java.io.InputStream;

/**
 * Handles the reply to an account-update request for a given profile. On server success, the
 * Intent is marked 0 and the account logic applies the new profile. The user's own stored member
 * info is then updated as well. Server errors give 1 with their message, transport failures give
 * 2, and listeners are notified on every path.
 */
final class VerifyUserListener implements HttpListener {
  final ImAccountLogic logic;
  final Intent intent;
  final UserProfile user;

  VerifyUserListener(ImAccountLogic logic, Intent intent, UserProfile user) {
    this.logic = logic;
    this.intent = intent;
    this.user = user;
  }
  
  @Override // com.oblalor.android.lib.http.HttpListener
  public final void onHttpComplete(NetRequest request) {
    if (request.errorCode == 0) {
      ResponseParser.ResponseStatus responseStatus = ResponseParser.parse((InputStream)request.body);
      if (responseStatus != null) {
        if (responseStatus.isSuccess()) {
          // The success code is put on the Intent before applyUpdatedAccount, which receives that
          // same Intent.
          this.intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUE_CODE", 0);
          this.logic.applyUpdatedAccount(this.intent, this.user);
          // Runs only after the account logic has applied the profile, so both stores end up with
          // the same user object.
          MemberDao.updateSelfInfo(GJApplication.getInstance(), this.user, true);
        } else {
          this.intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUE_CODE", 1);
          this.intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUS_ERROR_REASON", responseStatus.errorMsg);
        } 
      } 
    } else {
      this.intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUE_CODE", 2);
      this.intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUS_ERROR_REASON", request.errorMessage);
    } 
    this.logic.notifyListeners(this.intent);
  }
}
