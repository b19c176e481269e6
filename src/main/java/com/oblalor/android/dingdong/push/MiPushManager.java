/*
 * Handles push client callbacks as a single shared instance. Command results for registration set
 * account and alias values and, only when the registration id has changed, store it and queue a
 * request that sends it with the login id to the push url. Incoming messages whose category is 0
 * and whose JSON "type" is 1 or 13 suppress the next notification from the IM or visitor handler,
 * open the main screen with a matching "extra_from" code and restart the IM socket. The action
 * constants are built once from the app package name.
 */
package com.oblalor.android.dingdong.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.oblalor.android.DingdongConstants;
import com.oblalor.android.GJApplication;
import com.oblalor.android.common.ApiRequestFactory;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.dingdong.control.MainActivity;
import com.oblalor.android.dingdong.notify.ImNotificationHandler;
import com.oblalor.android.dingdong.visitor2.VisitorNotifier;
import com.oblalor.android.lib.http.ApiRequest;
import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.xiaomi.XiaoMiPushReceiver;
import com.oblalor.im.ImSocketManager;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.h_2;
import com.xiaomi.mipush.sdk.i_2;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

public final class MiPushManager implements XiaoMiPushReceiver.MessageHandler {
    public static final String ACTION_MESSAGE_INCOMING;
    public static final String ACTION_POLLING;
    public static final String ACTION_VIEW_INFORMATION_MESSAGE;
    public static final String ACTION_VIEW_INFORMATION_MESSAGE1;
    public static final String ACTION_VIEW_MESSAGE;
    public static final String ACTION_VIEW_MESSAGE1;
    public static final String ACTION_VIEW_MESSAGE2;
    public static final String ACTION_VIEW_MESSAGE3;
    public static final String ACTION_VIEW_OPERATE_MESSAGE_INCOMING;
    public static final String ACTION_VIEW_OPERATE_MESSAGE_LIST;
    private static MiPushManager instance;

    static {
        // Each action is the app package name followed by ".action." and a suffix, so actions stay
        // unique per package.
        ACTION_POLLING = DingdongConstants.packageName + ".action.POLLING";
        ACTION_VIEW_MESSAGE = DingdongConstants.packageName + ".action.VIEW_MESSAGE";
        ACTION_VIEW_MESSAGE1 = DingdongConstants.packageName + ".action.VIEW_MESSAGE1";
        ACTION_VIEW_MESSAGE2 = DingdongConstants.packageName + ".action.VIEW_MESSAGE2";
        ACTION_VIEW_MESSAGE3 = DingdongConstants.packageName + ".action.VIEW_MESSAGE3";
        ACTION_VIEW_OPERATE_MESSAGE_LIST = DingdongConstants.packageName + ".action.VIEW_OPERATE_MESSAGE_LIST";
        ACTION_MESSAGE_INCOMING = DingdongConstants.packageName + ".action.MESSAGE_INCOMING";
        ACTION_VIEW_OPERATE_MESSAGE_INCOMING = DingdongConstants.packageName + ".action.VIEW_OPERATE_MESSAGE_INCOMING";
        ACTION_VIEW_INFORMATION_MESSAGE = DingdongConstants.packageName + ".action.VIEW_INFORMATION_MESSAGE";
        ACTION_VIEW_INFORMATION_MESSAGE1 = DingdongConstants.packageName + ".action.VIEW_INFORMATION_MESSAGE1";
    }

    /**
     * Lazily creates the one instance under the class lock; the context argument is not used.
     */
    public static synchronized MiPushManager getInstance(Context context) {
        MiPushManager miPushManager;
        synchronized (MiPushManager.class) {
            if (instance == null) {
                instance = new MiPushManager();
            }
            miPushManager = instance;
        }
        return miPushManager;
    }

    private MiPushManager() {
    }

    @Override
    public final void onCommandResult2(Context context, h_2 cmdMessage) {
        Logger.debug("MiPush", "onCommandResult, " + cmdMessage.toString());
        String command = cmdMessage.getCommand();
        List<String> arguments = cmdMessage.getCommandArguments();
        // cmdArg1 is null when there are no arguments; each handled command needs exactly one.
        String cmdArg1 = ((arguments == null || arguments.size() <= 0) ? null : arguments.get(0));
        if (arguments != null) {
            if ("register".equals(command) && arguments.size() == 1) {
                Logger.debug("MiPush", "register successfully, regId: " + cmdArg1);
                String regId = cmdArg1;
                // These two calls run on every successful registration, before the changed-id
                // check.
                MiPushClient.b(GJApplication.getInstance(), AppDataManager.getUuid(context), null);
                MiPushClient.d(context, "customerId_" + GJApplication.customerId, null);
                // An unchanged registration id stops here, so the server is sent each id only
                // once.
                if (XiaoMiPushReceiver.getRegId().equals(regId)) {
                    return;
                }
                XiaoMiPushReceiver.saveRegId(regId);
                ApiRequest collectPushRegIdRequest = new ApiRequest();
                collectPushRegIdRequest.baseUrl = ApiRequestFactory.pushUrl;
                collectPushRegIdRequest.sessionId = "CollectPushRegId";
                // The id is URL-encoded before being added as a request parameter.
                collectPushRegIdRequest.addParam("regId", URLEncoder.encode(regId));
                GJApplication.getInstance();
                String loginId = LoginHelper.getLoginId();
                Logger.debug("MiPush", "loginId=>" + loginId);
                // loginId is sent only when a user is logged in, so the request also works before
                // login.
                if (!TextUtils.isEmpty(loginId)) {
                    collectPushRegIdRequest.addParam("loginId", loginId);
                }
                RequestQueue.getInstance().add(collectPushRegIdRequest);
            } else if ("set-alias".equals(command) && arguments.size() == 1) {
                Logger.debug("MiPush", "setAlias successfully, alias: " + cmdArg1);
            } else if ("unset-alias".equals(command) && arguments.size() == 1) {
                Logger.debug("MiPush", "unsetAlias successfully, alias: " + cmdArg1);
            }
        }
    }

    @Override
    public final void onReceiveMessage2(Context context, i_2 message) {
        Logger.debug("MiPush", "received msg: " + message.toString());
        // The text from c() is parsed as JSON below and g() picks the category; only category 0 is
        // acted on.
        String content = message.c();
        int category = message.g();
        try {
            JSONObject jsonObject = new JSONObject(content);
            int type = jsonObject.optInt("type");
            if (category == 0) {
                jsonObject.optString("userId", "");
                if (type == 1) {
                    // Suppressing the IM notification first keeps the push from also raising its
                    // own IM alert.
                    ImNotificationHandler.suppressNextNotification();
                    new Intent(context, MainActivity.class);
                    Intent it = new Intent("com.oblalor.android.dingdong.control.ACTION_MAIN_ACTIVITY");
                    // extra_from 8 marks an IM push; the visitor branch uses 9.
                    it.putExtra("extra_from", 8);
                    // new task, excluded from recents
                    it.setFlags(276824064);
                    context.startActivity(it);
                    // The socket is stopped and then restarted so the main screen reconnects to
                    // IM.
                    ImSocketManager.getInstance().stopConnection();
                    ImSocketManager.getInstance();
                    ImSocketManager.startSocketService();
                    Logger.debug("MiPush", "IM消息");
                } else if (type == 13) {
                    // Type 13 is the visitor branch and suppresses the visitor notification
                    // instead.
                    VisitorNotifier.suppressNextNotification();
                    new Intent(context, MainActivity.class);
                    Intent it2 = new Intent("com.oblalor.android.dingdong.control.ACTION_MAIN_ACTIVITY");
                    it2.putExtra("extra_from", 9);
                    // Same flags as the IM branch.
                    it2.setFlags(276824064);
                    context.startActivity(it2);
                    ImSocketManager.getInstance().stopConnection();
                    ImSocketManager.getInstance();
                    ImSocketManager.startSocketService();
                    Logger.debug("MiPush", "访客提醒");
                }
            }
        } catch (Exception e) {
            // Any failure, including text that is not JSON, is logged under "common" and
            // swallowed, so a bad push never reaches the receiver.
            Logger.logException("common", e);
        }
    }
}
