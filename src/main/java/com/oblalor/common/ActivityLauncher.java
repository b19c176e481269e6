/*
 * Static helpers that build Intents and open the app's screens: chat sessions, phone binding and
 * registration, group creation, viewing, settings, reporting and auth, user info, search, nearby
 * people, an HTML5 page and an image viewer. The chat screen and the two account screens are
 * resolved from class names at runtime. A failed lookup is logged, with a toast for the account
 * screens, instead of being thrown. Screens opened with startActivityForResult use fixed request
 * codes, so the caller's onActivityResult must match them.
 */
package com.oblalor.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.oblalor.android.GJApplication;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.im.activity.BaseActivity;
import com.oblalor.im.activity.DisplayContentImageActivity;
import com.oblalor.im.activity.GroupAuthActivity;
import com.oblalor.im.activity.GroupCreateEditActivity;
import com.oblalor.im.activity.GroupFulltimeActivity;
import com.oblalor.im.activity.GroupReportActivity;
import com.oblalor.im.activity.GroupSettingsActivity;
import com.oblalor.im.activity.GroupViewActivity;
import com.oblalor.im.activity.NearbyPersonListActivity;
import com.oblalor.im.activity.SearchActivity;
import com.oblalor.im.activity.UserInfoActivity;
import com.oblalor.im.chatlist.ChatListFragment;
import com.oblalor.im.util.AnalyticsUtil;
import com.oblalor.im.util.ToastUtil;
import com.oblalor.model.TalkSession;

import java.util.Vector;

public final class ActivityLauncher {
    /**
     * Builds the same chat Intent that startWithParams uses but does not start it. It returns null
     * when the chat activity's class cannot be loaded, so callers must check the result before
     * using it.
     */
    public static Intent createIntent(Context context, String userId, String userName, String avatarUrl, String talkType) {
        TalkSession talkSession = new TalkSession();
        talkSession.userId = userId;
        talkSession.userName = userName;
        talkSession.avatarUrl = null;
        talkSession.talkType = talkType;
        Intent intent = null;
        try {
            // The chat activity class is looked up on every call by the name ChatListFragment
            // returns. The session is then written into the Intent by TalkSession.
            intent = new Intent(context, Class.forName(ChatListFragment.getActivityName()));
            talkSession.saveToIntent(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Logger.error("UiUtil", e.toString());
            intent = null;
        }
        return intent;
    }

    /**
     * Records one stat under the same id, with a value chosen by talk type: group gives "1",
     * private "2", post_private "3" and system "4". An empty, null or any other type records
     * nothing.
     */
    private static void trackSource(String talkType) {
        if (!TextUtils.isEmpty(talkType)) {
            if ("group".equals(talkType)) {
                AnalyticsUtil.recordStat(12032, "1");
            } else if ("post_private".equals(talkType)) {
                AnalyticsUtil.recordStat(12032, "3");
            } else if ("system".equals(talkType)) {
                AnalyticsUtil.recordStat(12032, "4");
            } else if ("private".equals(talkType)) {
                AnalyticsUtil.recordStat(12032, "2");
            }
        }
    }

    public static void startChat(Context context, String userId, String userName, String avatarUrl, String talkType) {
        TalkSession talkSession = new TalkSession();
        talkSession.userId = userId;
        talkSession.userName = userName;
        talkSession.avatarUrl = avatarUrl;
        talkSession.talkType = talkType;
        startWithParams(context, talkSession);
    }

    /**
     * A null session does nothing. The stat is recorded only after startActivity returns, so a
     * failed class lookup skips both the launch and the tracking. Exceptions thrown by
     * startActivity itself are not caught here.
     */
    public static void startWithParams(Context context, TalkSession talkSession) {
        if (talkSession != null) {
            try {
                Intent intent = new Intent(context, Class.forName(ChatListFragment.getActivityName()));
                talkSession.saveToIntent(intent);
                context.startActivity(intent);
                trackSource(talkSession.talkType);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                Logger.error("UiUtil", e.toString());
            }
        }
    }

    /**
     * Opens phone binding by class name. A missing class is logged and shown as a toast, and the
     * result returns to the activity under request code 7001.
     */
    public static void startPhoneBind(Activity activity) {
        try {
            Intent intent = new Intent();
            intent.setClass(activity, Class.forName("com.oblalor.android.myinfo.control.PhoneCreditActivity"));
            intent.putExtra("extra_from", 100);
            activity.startActivityForResult(intent, 7001);
        } catch (ClassNotFoundException e) {
            Logger.logException("kkk", e);
            ToastUtil.showToast("启动绑定手机页面失败");
        }
    }

    /**
     * Same pattern as startPhoneBind, for registration, with request code 7002.
     */
    public static void startRegister(Activity activity) {
        try {
            Intent intent = new Intent();
            intent.setClass(activity, Class.forName("com.oblalor.android.control.RegisterActivity"));
            intent.putExtra("extra_from", 100);
            activity.startActivityForResult(intent, 7002);
        } catch (ClassNotFoundException e) {
            Logger.logException("kkk", e);
            ToastUtil.showToast("启动注册页面失败");
        }
    }

    /**
     * Launches an implicit Intent with only the action set, and the result comes back under
     * request code 7004. If no activity handles the action, startActivityForResult throws
     * ActivityNotFoundException, which is not caught here.
     */
    public static void startAction(Activity activity, String action, int requestCode) {
        Intent intent = new Intent();
        intent.setAction(action);
        activity.startActivityForResult(intent, 7004);
    }

    /**
     * Runs the permission check with request code 0.
     */
    public static void startCreateGroupCheck(BaseActivity activity) {
        checkCreateGroupPermission(activity, 0);
    }

    /**
     * Nothing is started here directly. The action is handed to the activity's registerAction
     * together with a ChatResultCallback that is given the activity and the request code, and then
     * a progress dialog is shown.
     */
    public static void checkCreateGroupPermission(BaseActivity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setAction("com.oblalor.im.logic.ClusterLogic.action.checkCreateGroupPermission");
        activity.registerAction(intent, new ChatResultCallback(activity, requestCode));
        activity.showProgressDialog("正在检测创建群组权限", false).show();
    }

    public static void startGroupCreateEdit(Context context, String groupId) {
        Intent intent = new Intent(context, GroupCreateEditActivity.class);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }

    /**
     * Logs code 12053 to the crash reporter before the group view opens.
     */
    public static void startGroupView(Context context, String groupId) {
        GJApplication.getCrashReporter().logCode(12053);
        Intent intent = new Intent(context, GroupViewActivity.class);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }

    public static void startGroupFulltime(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, GroupFulltimeActivity.class);
        activity.startActivityForResult(intent, 7003);
    }

    public static void startUserInfo(Context context, String userId) {
        Intent intent = new Intent();
        intent.setClass(context, UserInfoActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    /**
     * Logs code 12054 with message "2", then passes the group id and the int status as extras.
     */
    public static void startGroupSettings(Context context, String groupId, int status) {
        GJApplication.getCrashReporter().logCodeMessage(12054, "2");
        Intent intent = new Intent();
        intent.setClass(context, GroupSettingsActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("status", status);
        context.startActivity(intent);
    }

    /**
     * The varargs arrive as a String[] extra under data. Calling with no strings passes an empty
     * array, not null.
     */
    public static void startGroupReport(Context context, int reportType, String... data) {
        Intent intent = new Intent();
        intent.setClass(context, GroupReportActivity.class);
        intent.putExtra("reportType", reportType);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    /**
     * The coordinates go as double extras, so the receiver must read them as doubles.
     */
    public static void startSearch(Context context, double lat, double lon) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("lat", lat);
        intent.putExtra("lon", lon);
        context.startActivity(intent);
    }

    public static void startNearbyPersonList(Context context) {
        context.startActivity(new Intent(context, NearbyPersonListActivity.class));
    }

    /**
     * The Intent is resolved by the action string alone, so whichever activity declares that
     * action receives extra_url and extra_title.
     */
    public static void startHtml5Page(Context context, String title, String url) {
        Intent intent = new Intent();
        intent.setAction("com.oblalor.android.ACTION_VIEW_HTML5");
        intent.putExtra("extra_url", url);
        intent.putExtra("extra_title", title);
        context.startActivity(intent);
    }

    /**
     * The list itself is not put in the Intent. It is stored in AppDataManager's cache under a
     * fresh id, and only that key travels, alongside imageIndex. For example, five URLs with index
     * 2 send imageIndex 2 and the key under which all five are cached. A null or empty list starts
     * nothing.
     */
    public static void startImageDisplay(Context context, Vector<String> vector, int index) {
        Intent intent = new Intent(context, DisplayContentImageActivity.class);
        intent.putExtra("imageIndex", index);
        // An id is drawn even when the list is empty and nothing is launched.
        String nextId = AppDataManager.nextId();
        if (vector != null && vector.size() > 0) {
            AppDataManager.putToCache(nextId, vector);
            intent.putExtra("key", nextId);
            context.startActivity(intent);
        }
    }

    public static void startGroupAuth(Context context, String groupId) {
        Intent intent = new Intent();
        intent.setClass(context, GroupAuthActivity.class);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }
}
