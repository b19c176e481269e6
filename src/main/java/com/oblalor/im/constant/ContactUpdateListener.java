/*
 * Fetches a contact's profile, reports the outcome on the caller's Intent, and, for friends only,
 * writes the profile into the local contact table and dispatches a user-info-change action. The
 * parsed profile, or null on any failure, is passed to the account logic's listeners together with
 * the status. A transport failure gives code 2, and a reply that yields no profile gives 1.
 */
package com.oblalor.im.constant;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.oblalor.android.GJApplication;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.im.IMManager;
import com.oblalor.im.data.database.IMProvider;
import com.oblalor.im.data.database.ImContentUris;
import com.oblalor.im.network.ResponseParser;
import com.oblalor.im.util.FriendRelationUtil;
import com.oblalor.model.UserProfile;

import java.io.InputStream;

final class ContactUpdateListener implements HttpListener {
  final ImAccountLogic logic;
  final Intent intent;
  final String userId;

  ContactUpdateListener(ImAccountLogic logic, Intent intent, String userId) {
    this.logic = logic;
    this.intent = intent;
    this.userId = userId;
  }
  
  @Override // com.oblalor.android.lib.http.HttpListener
  public final void onHttpComplete(NetRequest request) {
    // Stays null unless parsing succeeds, so listeners receive null together with codes 1 and 2.
    UserProfile userProfile = null;
    if (request.errorCode == 0) {
      // The no-op callback discards the server status, so a server error and an unparsable body
      // both end up as a null profile.
      userProfile = ResponseParser.parseServiceResult((InputStream)request.body, new ContactUpdateCallbackNoop(this));
      if (userProfile != null) {
        this.intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUE_CODE", 0);
        // Only contacts that are already friends get their stored row refreshed
        if (FriendRelationUtil.isFriend(GJApplication.getInstance(), this.userId)) {
          Context context = GJApplication.getInstance();
          ContentValues contentValues = userProfile.toContentValues();
          IMProvider.resetContactValues(contentValues, new String[] { "nick_name" });
          // The row key comes from the parsed profile's user_id, not from the userId field used in
          // the friend check above.
          String profileUserId = contentValues.getAsString("user_id");
          // A ContentResolver update never inserts, so a friend with no stored row gives 0 rows;
          // the count is only logged.
          int rows = context.getContentResolver().update(ImContentUris.contactUri, contentValues, "user_id=?", new String[] { profileUserId });
          // This local Intent hides the field of the same name; it is a separate broadcast, and
          // the caller's Intent is left untouched.
          Intent intent = new Intent();
          intent.setAction(ImAccountLogic.ACTION_USERINFO_CHANGE);
          IMManager.getInstance().dispatchAction(intent, userProfile);
          Logger.debug("kkk", "update Contact row:" + rows);
        } 
      } else {
        this.intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUE_CODE", 1);
      } 
    } else {
      this.intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUE_CODE", 2);
      this.intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUS_ERROR_REASON", request.errorMessage);
    } 
    this.logic.notifyListeners(this.intent, userProfile);
  }
}
