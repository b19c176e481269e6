/*
 * Handles the current user's profile fetch. A parsed profile is saved through
 * ImAccountLogic.saveAccount and announced as ACTION_USERINFO_CHANGE through IMManager, and the
 * originating intent gets an outcome code before listeners are notified.
 */
package com.oblalor.im.constant;

import android.content.Intent;

import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.im.IMManager;
import com.oblalor.im.network.ResponseParser;
import com.oblalor.model.UserProfile;

import java.io.InputStream;

/**
 * 获取当前用户信息的回调，成功后保存并广播用户信息变化
 *
 */
final class UserInfoResponseHandler implements HttpListener {
    final ImAccountLogic logic;
    final Intent intent;

    UserInfoResponseHandler(final ImAccountLogic logic, final Intent i) {
        this.logic = logic;
        this.intent = i;
    }

    @Override
    public final void onHttpComplete(final NetRequest request) {
        if (request.errorCode == 0) {
            final UserProfile account = ResponseParser.parseServiceResult((InputStream) request.body, new ParseIgnoringListener(this));
            if (account != null) {
                // Saving comes before the broadcast, so receivers calling getAccount get the
                // freshly reloaded cache.
                logic.saveAccount(account);
                intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUE_CODE", 0);
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction(ImAccountLogic.ACTION_USERINFO_CHANGE);
                // The broadcast carries the parsed object, not the reloaded cached copy.
                IMManager.getInstance().dispatchAction(broadcastIntent, account);
            } else {
                // Code 1 means the body did not parse into a profile; nothing is saved or
                // broadcast then.
                intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUE_CODE", 1);
            }
        } else {
            intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUE_CODE", 2);
            intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUS_ERROR_REASON", request.errorMessage);
        }
        // The original ACTION_GET_USERINFO intent is notified last, after any change broadcast.
        logic.notifyListeners(intent);
    }
}
