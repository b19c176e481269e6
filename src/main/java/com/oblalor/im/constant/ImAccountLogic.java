/*
 * Keeps the current IM account cached in memory and in the user table behind a content provider,
 * and turns account, friend and group actions into queued HTTP requests. handleAction receives
 * dispatched intents and builds a URL from the socket manager's base URL plus common params. It
 * then queues a NetRequest whose listener holds this logic and the intent; the shown listeners
 * later write status extras into that intent and call notifyListeners. syncLoginAccount reconciles
 * the cache and table with the login state, and when an IM id is present it dispatches
 * ACTION_GET_USERINFO, whose response is stored through saveAccount. The cache is filled lazily
 * from the database by the login id, and saveAccount reloads it after each write.
 */
package com.oblalor.im.constant;

import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import com.oblalor.android.GJApplication;
import com.oblalor.android.common.ApiRequestFactory;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.util.ImageUrlBuilder;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.im.IMManager;
import com.oblalor.im.ImAccount;
import com.oblalor.im.ImSocketManager;
import com.oblalor.im.data.database.ImContentUris;
import com.oblalor.im.data.database.SourceTextHelper;
import com.oblalor.im.network.ImUrlBuilder;
import com.oblalor.im.receiver.UploadLocationReceiver;
import com.oblalor.model.UserProfile;

import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONObject;

/**
 * 账号业务逻辑类
 *
 */
public class ImAccountLogic extends BaseActionHandler {
    /**
     * Every action and extra name below is this class's fully qualified name, a dot and a suffix,
     * so each name is scoped to this class.
     */
    private static final String ACTION_PREFIX = ImAccountLogic.class.getName() + '.';

    public static final String ACTION_GJLIFE_REGISTER = ACTION_PREFIX + "action_gjlife_register";

    public static final String ACTION_GJLIFE_PHONE_CREDIT = ACTION_PREFIX + "action_gjlife_phone_credit";

    public static final String ACTION_GROUP_ACCOUNT_LOGIN = ACTION_PREFIX + "action_group_account_login";

    public static final String ACTION_GROUP_ACCOUNT_LOGOUT = ACTION_PREFIX + "action_group_account_logout";

    public static final String ACTION_GROUP_ACCOUNT_UPDATED = ACTION_PREFIX + "action_group_account_updated";

    public static final String ACTION_GET_USERINFO = ACTION_PREFIX + "action_get_userinfo";

    public static final String ACTION_UPDATE_USERINFO = ACTION_PREFIX + "action_update_userinfo";

    public static final String ACTION_GET_IM_USERINFO = ACTION_PREFIX + "action_get_im_userinfo";

    public static final String ACTION_CREATE_IM_USER = ACTION_PREFIX + "action_create_im_user";

    public static final String ACTION_APPLY_FRIEND = ACTION_PREFIX + "action_apply_friend";

    public static final String ACTION_CONFIRM_FRIEND = ACTION_PREFIX + "action_confirm_friend";

    public static final String ACTION_AGREE_ADD_GROUP = ACTION_PREFIX + "action_agree_add_group";
    
    public static final String ACTION_REFUSE_ADD_GROUP = ACTION_PREFIX + "action_refuse_add_group";

    public static final String ACTION_DELETE_FRIEND = ACTION_PREFIX + "action_delete_friend";

    public static final String ACTION_PULL_BLACK_IM_USER = ACTION_PREFIX + "action_pull_black_im_user";

    public static final String ACTION_REPORT_IM_USER = ACTION_PREFIX + "action_report_im_user";

    public static final String ACTION_REPORT_AND_PULL_BLACK_IM_USER = ACTION_PREFIX + "action_report_and_pull_black_im_user";

    public static final String ACTION_IM_GET_DEFAULT_IM_USERINFO = ACTION_PREFIX + "action_im_get_default_im_userinfo";

    public static final String ACTION_USERINFO_CHANGE = ACTION_PREFIX + "action_userinfo_change";

    public static final String EXTRA_USER_ID = ACTION_PREFIX + "extra_userId";

    public static final String EXTRA_USERINFO_UPDATE_TIME = ACTION_PREFIX + "extra_userinfo_update_time";

    public static final String EXTRA_DATA = ACTION_PREFIX + "extra_data";

    public static final String EXTRA_CONFIRM = ACTION_PREFIX + "extra_confirm";

    public static final String EXTRA_GROUP_ID = ACTION_PREFIX + "extra_group_id";

    public static final String EXTRA_IS_FOR_SOURCE_DATA_CHANGED = ACTION_PREFIX + "extra_is_for_source_data_changed";

    /**
     * 当前登录账号信息
     */
    UserProfile account;

    /**
     * 用新的账号信息更新数据库，并标记来源数据是否有变化
     */
    void applyUpdatedAccount(final Intent intent, final UserProfile profile) {
        // The row updated below is selected by the login id, not by profile.userId.
        final String userId = LoginHelper.getLoginId();
        // The source-change flag is computed and put into the intent only when an account is
        // already cached. With no cached account the intent gets no such extra.
        if (account != null) {
            final String newSource = SourceTextHelper.join(profile.jobName, profile.provinceId + "," + profile.cityId, "" + profile.districtId);
            final String oldSource = SourceTextHelper.join(account.jobName, account.provinceId + "," + account.cityId, "" + account.districtId);
            // A null old source text counts as unchanged, so sourceChanged then depends only on
            // the three category ids.
            final boolean sourceTextChanged = oldSource != null && !oldSource.equals(newSource);
            // A differing job major category, job category or industry id forces true; otherwise
            // the joined-text comparison decides. Example: all three ids are equal and the old
            // text was joined from jobName "A" while the new one uses "B", so the result is true
            // through sourceTextChanged.
            final boolean sourceChanged = profile.jobMajorCategoryId != account.jobMajorCategoryId || profile.jobCategoryId != account.jobCategoryId
                    || profile.industryId != account.industryId ? true : sourceTextChanged;
            intent.putExtra(EXTRA_IS_FOR_SOURCE_DATA_CHANGED, sourceChanged);
        }
        account = profile;
        // Only the partial column set from toPartialContentValues is written, so stored columns
        // outside it keep their values.
        final int rows = GJApplication.getInstance().getContentResolver().update(ImContentUris.userUri, profile.toPartialContentValues(),
                "user_id=?", new String[]{userId});
        Logger.debug("kkk", "updateUser row:" + rows);
        // When no row matched the login id, the cache is replaced by whatever loadAccountFromDb
        // finds, which is null if the row is absent, dropping the profile just assigned.
        if (rows <= 0) {
            account = loadAccountFromDb();
        }
    }

    public ImAccountLogic(IMManager imManager) {
        // Registers the actions this handler takes with the base class. Every listed action except
        // ACTION_GROUP_ACCOUNT_LOGIN has its own branch in handleAction; for that one only the
        // base handleAction runs. The GJLIFE actions, ACTION_GROUP_ACCOUNT_LOGOUT,
        // ACTION_GROUP_ACCOUNT_UPDATED and ACTION_USERINFO_CHANGE are not registered here.
        super(imManager, ACTION_GET_USERINFO, ACTION_CREATE_IM_USER,
                ACTION_APPLY_FRIEND, ACTION_CONFIRM_FRIEND,
                ACTION_GET_IM_USERINFO, ACTION_UPDATE_USERINFO, ACTION_DELETE_FRIEND, ACTION_PULL_BLACK_IM_USER, ACTION_GROUP_ACCOUNT_LOGIN,
                ACTION_REPORT_IM_USER, ACTION_REPORT_AND_PULL_BLACK_IM_USER, ACTION_IM_GET_DEFAULT_IM_USERINFO, ACTION_AGREE_ADD_GROUP, ACTION_REFUSE_ADD_GROUP);
    }

    /**
     * 用于广播群组登录
     */
    final void broadcastGroupLogin() {
        // Only the action is set, so listeners get no account data with this intent and must call
        // getAccount or isGroupAccountLogin themselves.
        final Intent groupAccountBroadcast = new Intent(ACTION_GROUP_ACCOUNT_LOGIN);
        notifyListeners(groupAccountBroadcast);
    }

    /**
     * Reconciles the cached account and the user table with the current login state. While logged
     * in it does nothing unless the cache is empty or its user id or IM id differ from the
     * login's, so repeated calls with an unchanged login have no effect. While logged out, the
     * visitor path runs on every call.
     */
    public final void syncLoginAccount() {
        if (LoginHelper.isLoggedIn(GJApplication.getInstance())) {
            final String userId = LoginHelper.getLoginId();
            final String imId = LoginHelper.getImId(GJApplication.getInstance());
            // 判断是否需要更新account数据库
            if (account == null || !userId.equals(account.userId) || !imId.equals(account.imId)) {
                // For an existing row only im_id is written, so the other stored profile columns
                // are kept.
                if (existsInDb(userId)) {
                    /*
                     * 账号已存在，更新即可
                     */
                    final ContentValues updates = new ContentValues();
                    updates.put("im_id", imId);
                    GJApplication.getInstance().getContentResolver().update(ImContentUris.userUri, updates, "user_id=?",
                            new String[]{userId});
                } else {
                    /*
                     * 账号不存在，新增一个
                     */
                    final ContentValues f = new ContentValues();
                    f.put("user_id", userId);
                    f.put("im_id", imId);
                    GJApplication.getInstance().getContentResolver().insert(ImContentUris.userUri, f);
                }
                // The reload gives the cache the kind derived from the stored imId, together with
                // every column already in the row.
                account = loadAccountFromDb();
                /* 已创建IM账号 */
                if (!ImageUrlBuilder.isEmpty(imId) && !"0".equals(imId)) {
                    final Intent action = new Intent(ACTION_GET_USERINFO);
                    // ACTION_GET_USERINFO is registered in the constructor, and its handleAction
                    // branch requests the profile, which UserInfoResponseHandler then saves.
                    IMManager.getInstance().dispatchAction(action);
                    broadcastGroupLogin();
					UploadLocationReceiver.startUpload();
                }
            }
        } else {
            // Logged-out path. The cache becomes a bare profile holding only the visitor id and
            // kind 3. It is not reloaded from the table, so its other fields keep their defaults.
            final UserProfile u = new UserProfile();
            u.userId = ImAccount.getVisitorId(GJApplication.getInstance());
            final ContentValues f = new ContentValues();
            f.put("user_id", u.userId);
            // The row is inserted once per visitor id; later calls find it and skip the insert.
            if (!existsInDb(u.userId)) {
                GJApplication.getInstance().getContentResolver().insert(ImContentUris.userUri, f);
            }
            account = u;
            account.kind = 3;
            // Listeners get the logout action, then the location upload alarm is cancelled and all
            // notifications this app posted are cleared.
            final Intent groupAccountBroadcast = new Intent(ACTION_GROUP_ACCOUNT_LOGOUT);
            notifyListeners(groupAccountBroadcast);
            UploadLocationReceiver.cancelAlarm();
            
            // 清空通知
            NotificationManager notificationManager = (NotificationManager)GJApplication.getInstance()
                    .getSystemService("notification");
            notificationManager.cancelAll();
        }
    }

    /**
     * Checks the user table by user_id; a null cursor or zero rows gives false.
     */
    private static boolean existsInDb(final String userId) {
        boolean exists = false;
        final Cursor cursor = GJApplication.getInstance().getContentResolver().query(ImContentUris.userUri, new String[]{"user_id",
                "im_id"}, "user_id=?", new String[]{userId}, null);
        if (null != cursor && cursor.getCount() > 0) {
            cursor.moveToFirst();
            exists = true;
            cursor.close();
        }
        return exists;
    }

    /**
     * Fills the cache lazily, then returns true only for kind 1, meaning a stored imId that is
     * neither empty nor "0". Example: a row with imId "0" loads as kind 2 and gives false, and a
     * missing row gives null and false.
     */
    public final boolean isGroupAccountLogin() {
        if (account == null) {
            account = loadAccountFromDb();
        }

        boolean isLogin = account != null && account.kind == 1;
        Logger.debug("kkk", "GroupAccountLogic isGroupAccountLogin : " + isLogin);

        return isLogin;
    }

    /**
     * Loads lazily on first use. The result can still be null when the login id has no row, and
     * the next call then queries again.
     */
    public final UserProfile getAccount() {
        if (account == null) {
            account = loadAccountFromDb();
        }
        return account;
    }

    /**
     * Always reads the row for the current login id, whatever profile a caller just wrote. kind is
     * derived here: 2 for an empty or "0" imId, 1 otherwise. Any exception while querying or
     * mapping returns null, and the finally block closes the cursor on every path, including the
     * early returns.
     */
    static UserProfile loadAccountFromDb() {
        Cursor cursor = null;
        UserProfile u = null;
        try {
            cursor = GJApplication.getInstance().getContentResolver().query(ImContentUris.userUri, null, "user_id=?",
                    new String[]{LoginHelper.getLoginId()}, null);
            if (cursor == null) {
                return u;
            }
            if (!cursor.moveToFirst()) {
                return u;
            }
            u = UserProfile.fromCursor(cursor);
            if (ImageUrlBuilder.isEmpty(u.imId) || "0".equals(u.imId)) {
                u.kind = 2;
            } else {
                u.kind = 1;
            }
        } catch (final Exception ex) {
            u = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return u;
    }

    /**
     * Inserts or updates the full profile under its own userId and then refreshes the cache; the
     * parameter shadows the field. A null profile or one with an empty userId is ignored and
     * leaves the cache untouched.
     */
    public final void saveAccount(UserProfile account) {
        if (account == null || ImageUrlBuilder.isEmpty(account.userId)) {
            return;
        }
        final ContentValues values = account.toContentValues();
        if (existsInDb(account.userId)) {
            GJApplication.getInstance().getContentResolver().update(ImContentUris.userUri, values, "user_id=?",
                    new String[]{account.userId});
        } else {
            GJApplication.getInstance().getContentResolver().insert(ImContentUris.userUri, values);
        }
        // The reload goes by the login id, so the cache holds the stored login row with kind
        // recomputed, not the argument object.
        this.account = loadAccountFromDb();
    }

    /**
     * 用户的登录状态
     * @return 此用户的登录的状态
     */
    public final String getAccountStatus() {
        // Maps kind 1, 2 and 3 to the matching digit string; any other kind yields the empty
        // string. The cached account must be non-null here, because kind is read with no lazy load
        // or null check.
        String status = "";
        if (account.kind == 1) {
            status = "1";
        } else if (account.kind == 2) {
            status = "2";
        } else if (account.kind == 3) {
            status = "3";
        }
        return status;
    }

    /**
     * Every branch follows one pattern. It builds the URL from ImSocketManager.baseUrl, an
     * endpoint path and the common params, adds per-action query params, wraps the request in a
     * NetRequest with extra 2, attaches a listener holding this logic and the original intent, and
     * adds it to the shared RequestQueue. The outcome arrives later through that listener.
     */
    @Override
    public final void handleAction(final Intent i, final Object... args) {
        // The base handler runs first and receives only the intent, not args.
        super.handleAction(i);
        final String action = i.getAction();
        if (ACTION_GET_USERINFO.equals(action)) {
            final String userId = LoginHelper.getLoginId();
            final ContentValues values = new ContentValues();
            values.put("user_id", userId);
            final Cursor c = GJApplication.getInstance().getContentResolver().query(ImContentUris.userUri,
                    new String[]{"user_id", "userinfo_update_time"},
                    "user_id=?", new String[]{userId}, null);
            // The stored update time is sent as userInfoUpdateTime; with no row for the login id
            // the value 1 is sent.
            long userinfoUpdateTime = 1;
            if (c != null && c.moveToFirst()) {
                userinfoUpdateTime = c.getLong(c.getColumnIndex("userinfo_update_time"));
                c.close();
            }
            final StringBuilder url = new StringBuilder(ImSocketManager.baseUrl).append("/friend/ImGetImUserInfo?");
            ImUrlBuilder.appendCommonParams(url);
            url.append("&userId=" + userId).append("&userInfoUpdateTime=" + userinfoUpdateTime);
            final HttpUriRequest request = ApiRequestFactory.buildHttpRequest(GJApplication.getInstance(), url.toString(), "", null, null,
                    false);
            final NetRequest netRequest = new NetRequest(0, request);
            netRequest.extra = 2;
            netRequest.setListener(new UserInfoResponseHandler(this, i));
            RequestQueue.getInstance().add(netRequest);
        } else if (ACTION_CREATE_IM_USER.equals(action)) {
            // The caller must pass the profile to create as args[0]. Another type fails the cast,
            // and an empty args array throws.
            final UserProfile userinfo = (UserProfile) args[0];
            final StringBuilder url = new StringBuilder(ImSocketManager.baseUrl).append("/friend/ImCreateImUser?");
            ImUrlBuilder.appendCommonParams(url);
            // The profile's JSON goes in the body with the last flag true, unlike the query-only
            // requests, which pass an empty body and false.
            final HttpUriRequest request = ApiRequestFactory.buildHttpRequest(GJApplication.getInstance(), url.toString(),
                    userinfo.toJson(), null, null, true);
            final NetRequest netRequest = new NetRequest(0, request);
            netRequest.extra = 2;
            netRequest.setListener(new CreateUserListener(this, i, userinfo));
            RequestQueue.getInstance().add(netRequest);
        } else if (ACTION_APPLY_FRIEND.equals(action)) {
            // The id comes from EXTRA_USER_ID and is sent as friendId. The same extra feeds
            // friendId in the delete and pull-black branches and applyUserId in the group
            // branches.
            final String userId = i.getStringExtra(EXTRA_USER_ID);
            final StringBuilder url = new StringBuilder(ImSocketManager.baseUrl).append("/friend/ImApplyFriend?");
            ImUrlBuilder.appendCommonParams(url);
            url.append("&friendId=" + userId);
            final HttpUriRequest request = ApiRequestFactory.buildHttpRequest(GJApplication.getInstance(), url.toString(), "", null, null,
                    false);
            final NetRequest netRequest = new NetRequest(0, request);
            netRequest.extra = 2;
            netRequest.setListener(new CodeCheckListener(this, i));
            RequestQueue.getInstance().add(netRequest);
        } else if (ACTION_CONFIRM_FRIEND.equals(action)) {
            final String userId = i.getStringExtra(EXTRA_USER_ID);
            final boolean confirm = i.getBooleanExtra(EXTRA_CONFIRM, false);
            final StringBuilder url = new StringBuilder(ImSocketManager.baseUrl).append("/friend/ImConfirmFriend?");
            ImUrlBuilder.appendCommonParams(url);
            // confirmType is 1 only when EXTRA_CONFIRM is true; a missing extra defaults to false
            // and sends 0.
            url.append("&friendId=" + userId).append("&confirmType=" + (confirm ? 1 : 0));
            final HttpUriRequest request = ApiRequestFactory.buildHttpRequest(GJApplication.getInstance(), url.toString(), "", null, null,
                    false);
            final NetRequest netRequest = new NetRequest(0, request);
            netRequest.extra = 2;
            netRequest.setListener(new ErrorCodeListener(this, i));
            RequestQueue.getInstance().add(netRequest);
        } else if (ACTION_GET_IM_USERINFO.equals(action)) {
            final String userId = i.getStringExtra(EXTRA_USER_ID);
            // Uses the same endpoint as ACTION_GET_USERINFO, but for the user named in the intent.
            // The update time comes from EXTRA_USERINFO_UPDATE_TIME (default 1) instead of the
            // table, and the listener also receives that user id.
            final long userinfoUpdateTime = i.getLongExtra(EXTRA_USERINFO_UPDATE_TIME, 1);
            final StringBuilder url = new StringBuilder(ImSocketManager.baseUrl).append("/friend/ImGetImUserInfo?");
            ImUrlBuilder.appendCommonParams(url);
            url.append("&userId=" + userId).append("&userInfoUpdateTime=" + userinfoUpdateTime);
            final HttpUriRequest request = ApiRequestFactory.buildHttpRequest(GJApplication.getInstance(), url.toString(), "", null, null,
                    false);
            final NetRequest netRequest = new NetRequest(0, request);
            netRequest.extra = 2;
            netRequest.setListener(new ContactUpdateListener(this, i, userId));
            RequestQueue.getInstance().add(netRequest);
        } else if (ACTION_UPDATE_USERINFO.equals(action)) {
            // As with creation, args[0] must be a UserProfile. Its compact JSON is sent, and the
            // listener keeps the profile.
            final UserProfile userinfo = (UserProfile) args[0];
            final StringBuilder url = new StringBuilder(ImSocketManager.baseUrl).append("/friend/ImUpdateImUserInfo?");
            ImUrlBuilder.appendCommonParams(url);
            final HttpUriRequest request = ApiRequestFactory.buildHttpRequest(GJApplication.getInstance(), url.toString(),
                    userinfo.toCompactJson(), null, null, true);
            final NetRequest netRequest = new NetRequest(0, request);
            netRequest.extra = 2;
            netRequest.setListener(new VerifyUserListener(this, i, userinfo));
            RequestQueue.getInstance().add(netRequest);
        } else if (ACTION_DELETE_FRIEND.equals(action)) {
            final String userId = i.getStringExtra(EXTRA_USER_ID);
            final StringBuilder url = new StringBuilder(ImSocketManager.baseUrl).append("/friend/ImDeleteFriend?");
            ImUrlBuilder.appendCommonParams(url);
            url.append("&friendId=" + userId);
            final HttpUriRequest request = ApiRequestFactory.buildHttpRequest(GJApplication.getInstance(), url.toString(), "", null, null,
                    false);
            final NetRequest netRequest = new NetRequest(0, request);
            netRequest.extra = 2;
            netRequest.setListener(new SimpleResultListener(this, i));
            RequestQueue.getInstance().add(netRequest);
        } else if (ACTION_PULL_BLACK_IM_USER.equals(action)) {
            final String userId = i.getStringExtra(EXTRA_USER_ID);
            final StringBuilder url = new StringBuilder(ImSocketManager.baseUrl).append("/friend/ImPullBlackImUser?");
            ImUrlBuilder.appendCommonParams(url);
            url.append("&friendId=" + userId);
            final HttpUriRequest request = ApiRequestFactory.buildHttpRequest(GJApplication.getInstance(), url.toString(), "", null, null,
                    false);
            final NetRequest netRequest = new NetRequest(0, request);
            netRequest.extra = 2;
            netRequest.setListener(new PullBlackResponseHandler(this, i));
            RequestQueue.getInstance().add(netRequest);
        } else if (ACTION_REPORT_IM_USER.equals(action)) {
            final String userId = i.getStringExtra(EXTRA_USER_ID);
            // The report URL comes whole from ImUrlBuilder, so no common params are appended in
            // this branch.
            final StringBuilder url = ImUrlBuilder.reportUserUrl(userId);
            // The body is a JSON object with an empty data field. JSONObject.put throws only for a
            // null key or a non-finite number, and neither occurs here.
            final JSONObject requestData = new JSONObject();
            try {
                requestData.put("data", "");
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            final HttpUriRequest request = ApiRequestFactory.buildHttpRequest(GJApplication.getInstance(), url.toString(),
                    requestData.toString(), null, null, true);
            final NetRequest netRequest = new NetRequest(0, request);
            netRequest.extra = 2;
            netRequest.setListener(new ReportResponseHandler(this, i));
            RequestQueue.getInstance().add(netRequest);
        } else if (ACTION_REPORT_AND_PULL_BLACK_IM_USER.equals(action)) {
            final String userId = i.getStringExtra(EXTRA_USER_ID);
            // Same shape as the report branch, with the combined report-and-blacklist URL and its
            // own response handler.
            final StringBuilder url = ImUrlBuilder.reportAndBlackUrl(userId);
            final JSONObject requestData = new JSONObject();
            try {
                requestData.put("data", "");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            final HttpUriRequest request = ApiRequestFactory.buildHttpRequest(GJApplication.getInstance(), url.toString(),
                    requestData.toString(), null, null, true);
            final NetRequest netRequest = new NetRequest(0, request);
            netRequest.extra = 2;
            netRequest.setListener(new ReportAndPullBlackResponseHandler(this, i));
            RequestQueue.getInstance().add(netRequest);
        } else if (ACTION_IM_GET_DEFAULT_IM_USERINFO.equals(action)) {
            // No user id is sent; only the common params go with this request.
            final StringBuilder url = new StringBuilder(ImSocketManager.baseUrl).append("/friend/ImGetDefaultImUserInfo?");
            ImUrlBuilder.appendCommonParams(url);
            final HttpUriRequest request = ApiRequestFactory.buildHttpRequest(GJApplication.getInstance(), url.toString(), "", null, null,
                    false);
            final NetRequest netRequest = new NetRequest(0, request);
            netRequest.extra = 2;
            netRequest.setListener(new DefaultUserInfoResponseHandler(this, i));
            RequestQueue.getInstance().add(netRequest);
        } else if(ACTION_AGREE_ADD_GROUP.equals(action)) {
        	final String userId = i.getStringExtra(EXTRA_USER_ID);
        	final String groupId = i.getStringExtra(EXTRA_GROUP_ID);
        	final StringBuilder url = new StringBuilder(ImSocketManager.baseUrl).append("/group/ImAcceptJoinGroup?");
        	ImUrlBuilder.appendCommonParams(url);
        	url.append("&applyUserId=" + userId).append("&groupId=" + groupId);
        	final HttpUriRequest request = ApiRequestFactory.buildHttpRequest(GJApplication.getInstance(), url.toString(), "", null, null,
        			false);
        	final NetRequest netRequest = new NetRequest(0, request);
        	netRequest.extra = 2;
        	netRequest.setListener(new GenericResultListener(this, i));
        	RequestQueue.getInstance().add(netRequest);
        } else if (ACTION_REFUSE_ADD_GROUP.equals(action)) {
        	final String userId = i.getStringExtra(EXTRA_USER_ID);
        	final String groupId = i.getStringExtra(EXTRA_GROUP_ID);
        	final StringBuilder url = new StringBuilder(ImSocketManager.baseUrl).append("/group/ImRefuseJoinGroup?");
        	ImUrlBuilder.appendCommonParams(url);
        	url.append("&applyUserId=" + userId).append("&groupId=" + groupId);
        	final HttpUriRequest request = ApiRequestFactory.buildHttpRequest(GJApplication.getInstance(), url.toString(), "", null, null,
        			false);
        	final NetRequest netRequest = new NetRequest(0, request);
        	netRequest.extra = 2;
        	netRequest.setListener(new BaseResultListener(this, i));
        	RequestQueue.getInstance().add(netRequest);
		}
    }
}
