/*
 * Turns group-chat intents into HTTP calls to the IM server. handleAction picks a branch by action
 * and reads extras. It skips the call when the login token or GJApplication.customerId is empty,
 * builds the URL (mostly from ImSocketManager.baseUrl plus ImUrlBuilder's common parameters) and
 * queues a NetRequest whose listener handles the reply. Group labels are served first from a Gson
 * cache file and refreshed once the cached response is more than 86400 seconds old. Member fetches
 * reuse an updateTime kept per group in KeyValueStore, and saveGroupMembers writes a returned
 * member page to the content provider in one batch. Report actions add stored chat messages from
 * ChatDatabase to a JSON body.
 */
package com.oblalor.im.constant;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.oblalor.android.GJApplication;
import com.oblalor.android.common.ApiRequestFactory;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.im.ChatManager;
import com.oblalor.im.IMManager;
import com.oblalor.im.ImAccount;
import com.oblalor.im.ImSocketManager;
import com.oblalor.im.data.database.ChatDatabase;
import com.oblalor.im.data.database.IMProvider;
import com.oblalor.im.data.database.ImContentUris;
import com.oblalor.im.network.ImUrlBuilder;
import com.oblalor.im.parse.label.GroupLabelRspArgs;
import com.oblalor.im.parse.pmember.PMember;
import com.oblalor.im.parse.pmember.PMemberData;
import com.oblalor.im.parse.pmember.PMembersRspArgs;
import com.oblalor.im.util.GroupDao;
import com.oblalor.im.util.KeyValueStore;
import com.oblalor.im.util.MemberDao;
import com.oblalor.model.GroupInfo;
import com.oblalor.model.UserProfile;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 群聊相关 业务
 *
 */
public final class ClusterLogic extends BaseActionHandler {

    /**
     * Name of the file in the application's external cache directory, resolved through
     * getCacheFile, that readCachedGroupLabel parses as a GroupLabelRspArgs. The
     * ACTION_GET_GROUP_LABEL branch reads this cache before it goes to the network.
     */
    private static final String KEY_GROUP_LABEL = "getGroupLabel";

    /**
     * 创建群 检查创建权限 ACTION
     */
    public static final String ACTION_CHECK_CREATE_GROUP_PERMISSION = "com.oblalor.im.logic.ClusterLogic.action.checkCreateGroupPermission";

    /**
     * 创建群相关 获取群标签 ACTION
     */
    public static final String ACTION_GET_GROUP_LABEL = "com.oblalor.im.logic.ClusterLogic.action.getGroupLabel";

    /**
     * 创建群相关 提交群信息 ACTION
     */
    public static final String ACTION_COMMIT_GROUP_INFO = "com.oblalor.im.logic.ClusterLogic.action.commitGroupInfo";

    /**
     * 获取群信息 ACTION
     */
    public static final String ACTION_GET_GROUP_INFO = "com.oblalor.im.logic.ClusterLogic.action.getGroupInfo";

    /**
     * 编辑群资料 ACTION
     */
    public static final String ACTION_UPDATE_GROUP_INFO = "com.oblalor.im.logic.ClusterLogic.action.updateGroupInfo";

    /**
     * 申请加入群 ACTION
     */
    public static final String ACTION_APPLY_JOIN_GROUP = "com.oblalor.im.logic.ClusterLogic.action.applyJoinGroup";

    /**
     * 邀请其他人加入群 ACTION
     */
    public static final String ACTION_INVITE_JOIN_GROUP = "com.oblalor.im.logic.ClusterLogic.action.inviteJoinGroup";

    /**
     * 解散群 ACTION
     */
    public static final String ACTION_DISBAND_GROUP = "com.oblalor.im.logic.ClusterLogic.action.disbandGroup";

    /**
     * 设置管理员 ACTION
     */
    public static final String ACTION_ADD_GROUP_MANAGER = "com.oblalor.im.logic.ClusterLogic.action.addGroupManager";

    /**
     * 删除管理员 ACTION
     */
    public static final String ACTION_DELETE_GROUP_MANAGER = "com.oblalor.im.logic.ClusterLogic.action.deleteGroupManager";

    /**
     * 踢人 ACTION
     */
    public static final String ACTION_KICK_GROUP_MEMBER = "com.oblalor.im.logic.ClusterLogic.action.kickGroupMember";

    /**
     * 退出群 ACTION
     */
    public static final String ACTION_QUIT_GROUP = "com.oblalor.im.logic.ClusterLogic.action.quitGroup";

    /**
     * 得到群成员 ACTION
     */
    public static final String ACTION_GET_GROUP_MEMBER = "com.oblalor.im.logic.ClusterLogic.action.getGroupMember";

    /**
     * 得到兴趣点 ACTION
     */
    public static final String ACTION_GET_POI = "com.oblalor.im.logic.ClusterLogic.action.getPoi";

    /**
     * 得到默认推荐群 ACTION
     */
    public static final String ACTION_GET_DEFAULT_RECOMMEND_GROUP = "com.oblalor.im.logic.ClusterLogic.action.getDefaultRecommendGroup";

    /**
     * 举报群成员 IM举报用户接口 ACTION
     */
    public static final String ACTION_REPORT_MEMBER = "com.oblalor.im.logic.ClusterLogic.action.reportMember";

    /**
     * 举报群 群举报接口 ACTION
     */
    public static final String ACTION_REPORT_GROUP = "com.oblalor.im.logic.ClusterLogic.action.reportGroup";

    /**
     * 举报用户接口 ACTION
     */
    public static final String ACTION_REPORT_CONTACT = "com.oblalor.im.logic.ClusterLogic.action.reportContact";

    /**
     * 上报成员活跃度 ACTION
     */
    public static final String ACTION_ACTIVE_DEGREE_GROUP = "com.oblalor.im.logic.ClusterLogic.action.activeDegreeGroup";

    /**
     * 设置/取消群公告 ACTION
     */
    public static final String ACTION_SET_GROUP_NOTICE = "com.oblalor.im.logic.ClusterLogic.action.setGroupNotice";

    /**
     * 放弃群主身份 ACTION
     */
    public static final String ACTION_OUTGOING_MASTER = "com.oblalor.im.logic.ClusterLogic.action.outgoingMaster";

    /**
     * Passes the manager and all 21 ACTION_ constants declared above to BaseActionHandler. A new
     * action needs both an entry in this list and a branch of its own in handleAction.
     */
    public ClusterLogic(IMManager intentManager) {
        super(intentManager, ACTION_CHECK_CREATE_GROUP_PERMISSION, ACTION_GET_GROUP_LABEL, ACTION_COMMIT_GROUP_INFO,
                ACTION_GET_GROUP_INFO, ACTION_UPDATE_GROUP_INFO, ACTION_APPLY_JOIN_GROUP, ACTION_INVITE_JOIN_GROUP,
                ACTION_DISBAND_GROUP, ACTION_ADD_GROUP_MANAGER, ACTION_DELETE_GROUP_MANAGER, ACTION_KICK_GROUP_MEMBER,
                ACTION_QUIT_GROUP, ACTION_GET_GROUP_MEMBER, ACTION_GET_POI, ACTION_GET_DEFAULT_RECOMMEND_GROUP,
                ACTION_REPORT_MEMBER, ACTION_REPORT_GROUP, ACTION_REPORT_CONTACT, ACTION_ACTIVE_DEGREE_GROUP,
                ACTION_SET_GROUP_NOTICE, ACTION_OUTGOING_MASTER);
    }

    /**
     * Compares intent.getAction() with each constant in turn; an action that matches none of them
     * does nothing after the super call. Most branches follow one pattern: read extras, return
     * early when a required extra is missing, create the response handler, and return without
     * queuing anything when the token or customerId is empty. Otherwise they build the URL and add
     * a NetRequest to the shared RequestQueue. Replies arrive later through the listener, so this
     * method returns before any result exists.
     */
    @Override
    public void handleAction(Intent intent, Object... arguments) {
        super.handleAction(intent);
        String action = intent.getAction();
        if (ACTION_CHECK_CREATE_GROUP_PERMISSION.equals(action)) {
            GJApplication application = GJApplication.getInstance();
            // The handler is created before the login check. When the check fails it is simply
            // dropped and never attached to a request.
            CodeMessageRelay callback = new CodeMessageRelay(this, intent);

            String url, token, customerId;
            token = ImAccount.getToken(application);
            customerId = GJApplication.customerId;
            if (TextUtils.isEmpty(token) || TextUtils.isEmpty(customerId)) {
                // not logged in
                return;
            }
            // The URL is ImSocketManager.baseUrl plus the endpoint path ending in '?', followed by
            // the shared parameters from ImUrlBuilder.appendCommonParams. Branches that need more
            // parameters append them after this, each starting with '&'.
            StringBuilder urlBuilder = new StringBuilder(ImSocketManager.baseUrl);
            urlBuilder.append("/group/ImCanCreateGroup?");
            ImUrlBuilder.appendCommonParams(urlBuilder);
            url = urlBuilder.toString();

            // Calls without a body pass an empty body string and false as the last flag. The
            // branches that send JSON or a comma list pass that body with true instead.
            HttpUriRequest request = ApiRequestFactory.buildHttpRequest(GJApplication.getInstance(), url, "", null, null, false);

            // Every request in this class is built the same way: a NetRequest with 0, extra set to
            // 2 and the handler as listener, then added to the singleton RequestQueue.
            NetRequest netRequest = new NetRequest(0, request);
            netRequest.extra = 2;
            netRequest.setListener(callback);
            RequestQueue.getInstance().add(netRequest);
        } else if (ACTION_GET_GROUP_LABEL.equals(action)) {
            // Serves the label list from the local cache file when one can be read, so listeners
            // get tags without waiting for the network. A null result (no file, unreadable or
            // unparsable JSON) falls through to a fresh request with reply set to true.
            GroupLabelRspArgs cachedLabel = readCachedGroupLabel();
            if (cachedLabel != null) {
                // The cached list is attached under "tag" to the same intent before
                // notifyListeners, so listeners read the tags from the intent they sent.
                intent.putStringArrayListExtra("tag", cachedLabel.getData());
                long lastResponseTime = cachedLabel.getResponseTime();
                // Server time and the cached response time are subtracted directly, and the cache
                // counts as stale when the gap exceeds 86400 (1*24*60*60). For example,
                // responseTime 1000 and server time 90000 give 89000: listeners get the cached
                // tags at once and a refresh is queued with reply false. At server time 80000 the
                // gap is 79000, so only the cached tags are delivered.
                long currentTime = ChatManager.getInstance().getServerTime();
                // 一天的间隔
                if (currentTime - lastResponseTime > 1 * 24 * 60 * 60) {
                    notifyListeners(intent);
                    requestGroupLabel(intent, false);
                } else {
                    notifyListeners(intent);
                }
            } else {
                requestGroupLabel(intent, true);
            }
        } else if (ACTION_COMMIT_GROUP_INFO.equals(action)) {
            // The create form comes from extras. Latitude and longitude default to 0 when absent;
            // the other fields stay null.
            ArrayList<String> urls = intent.getStringArrayListExtra("imageurls");
            String groupName = intent.getStringExtra("name");
            String address = intent.getStringExtra("address");
            double latitude = intent.getDoubleExtra("latitude", 0);
            double longitude = intent.getDoubleExtra("longitude", 0);
            ArrayList<String> tags = intent.getStringArrayListExtra("tags");
            String groupDesc = intent.getStringExtra("desc");

            String body;
            // buildCreateGroupJson returns null when building the JSON throws. This happens when
            // the "imageurls" extra is missing and its loop runs over null, or when a coordinate
            // is NaN. In those cases nothing is sent and the handler is never created.
            body = buildCreateGroupJson(urls, groupName, address, latitude, longitude, tags, groupDesc);
            if (TextUtils.isEmpty(body)) {
                return;
            }

            GJApplication application = GJApplication.getInstance();
            CreateGroupCodeMessageRelay callback = new CreateGroupCodeMessageRelay(this, intent);

            String url, token, customerId;
            token = ImAccount.getToken(application);
            customerId = GJApplication.customerId;
            if (TextUtils.isEmpty(token) || TextUtils.isEmpty(customerId)) {
                // not logged in
                return;
            }
            StringBuilder urlBuilder = new StringBuilder(ImSocketManager.baseUrl);
            urlBuilder.append("/group/ImCreateGroup?");
            ImUrlBuilder.appendCommonParams(urlBuilder);
            url = urlBuilder.toString();

            // The JSON body is sent with the flag set to true, unlike the bodyless calls.
            HttpUriRequest request = ApiRequestFactory.buildHttpRequest(GJApplication.getInstance(), url, body, null, null, true);

            NetRequest netRequest = new NetRequest(0, request);
            netRequest.extra = 2;
            netRequest.setListener(callback);
            RequestQueue.getInstance().add(netRequest);
        } else if (ACTION_GET_GROUP_INFO.equals(action)) {
            // memberCount defaults to 6 and updateTime to 0 when the caller leaves them out. All
            // three values go out only as query parameters.
            String groupId = intent.getStringExtra("groupId");
            long updateTime = intent.getLongExtra("updateTime", 0);
            int memberCount = intent.getIntExtra("memberCount", 6);
            GJApplication application = GJApplication.getInstance();
            // GroupInfoHandler is handed this handler and the intent; what happens to the returned
            // group is left to it.
            GroupInfoHandler callback = new GroupInfoHandler(this, intent);

            String url, token, customerId;
            token = ImAccount.getToken(application);
            customerId = GJApplication.customerId;
            if (TextUtils.isEmpty(token) || TextUtils.isEmpty(customerId)) {
                // not logged in
                return;
            }
            StringBuilder urlBuilder = new StringBuilder(ImSocketManager.baseUrl);
            urlBuilder.append("/group/ImGetGroupInfo?");
            ImUrlBuilder.appendCommonParams(urlBuilder);
            urlBuilder.append("&groupId=" + groupId);
            urlBuilder.append("&updateTime=" + updateTime);
            urlBuilder.append("&memberCount=" + memberCount);
            url = urlBuilder.toString();

            HttpUriRequest request = ApiRequestFactory.buildHttpRequest(GJApplication.getInstance(), url, "", null, null, false);

            NetRequest netRequest = new NetRequest(0, request);
            netRequest.extra = 2;
            netRequest.setListener(callback);
            RequestQueue.getInstance().add(netRequest);
        } else if (ACTION_UPDATE_GROUP_INFO.equals(action)) {
            String groupId = intent.getStringExtra("groupId");
            ArrayList<String> urls = intent.getStringArrayListExtra("imageurls");
            String groupName = intent.getStringExtra("name");
            ArrayList<String> tags = intent.getStringArrayListExtra("tags");
            String groupDesc = intent.getStringExtra("desc");

            // Only the fields that are present go into the body; null lists and empty strings are
            // left out. With only the name "A" the body is {"name":"A"}. With no extras at all it
            // is "{}", which is not empty, so the check below still lets the request go out.
            String body;
            JSONObject json = null;
            try {
                json = new JSONObject();
                if (urls != null) {
                    JSONArray array = new JSONArray(urls);
                    json.put("picUrls", array);
                }
                if (!TextUtils.isEmpty(groupName)) {
                    json.put("name", groupName);
                }
                if (tags != null) {
                    JSONArray array = new JSONArray(tags);
                    json.put("labels", array);
                }
                if (!TextUtils.isEmpty(groupDesc)) {
                    json.put("introduction", groupDesc);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            body = null;
            if (json != null) {
                body = json.toString();
            }
            if (TextUtils.isEmpty(body)) {
                return;
            }

            GJApplication application = GJApplication.getInstance();
            CodeMessageRelay callback = new CodeMessageRelay(this, intent);

            String url, token, customerId;
            token = ImAccount.getToken(application);
            customerId = GJApplication.customerId;
            if (TextUtils.isEmpty(token) || TextUtils.isEmpty(customerId)) {
                // not logged in
                return;
            }
            StringBuilder urlBuilder = new StringBuilder(ImSocketManager.baseUrl);
            urlBuilder.append("/group/ImUpdateGroup?");
            ImUrlBuilder.appendCommonParams(urlBuilder);
            // The group id travels only as a query parameter; the edited fields travel in the JSON
            // body.
            urlBuilder.append("&groupId=" + groupId);
            url = urlBuilder.toString();

            HttpUriRequest request = ApiRequestFactory.buildHttpRequest(GJApplication.getInstance(), url, body, null, null, true);

            NetRequest netRequest = new NetRequest(0, request);
            netRequest.extra = 2;
            netRequest.setListener(callback);
            RequestQueue.getInstance().add(netRequest);
        } else if (ACTION_APPLY_JOIN_GROUP.equals(action)) {
            // Applying to join needs only a non-empty groupId. The reason may be null and is
            // passed to ImUrlBuilder.applyJoinGroupUrl, whose result is used as the whole URL with
            // no appendCommonParams call here.
            String groupId = intent.getStringExtra("groupId");
            String reason = intent.getStringExtra("reason");

            if (TextUtils.isEmpty(groupId)) {
                return;
            }
            GJApplication application = GJApplication.getInstance();
            ApplyJoinGroupCodeMessageRelay callback = new ApplyJoinGroupCodeMessageRelay(this, intent);

            String url, token, customerId;
            token = ImAccount.getToken(application);
            customerId = GJApplication.customerId;
            if (TextUtils.isEmpty(token) || TextUtils.isEmpty(customerId)) {
                // not logged in
                return;
            }
            StringBuilder urlBuilder = ImUrlBuilder.applyJoinGroupUrl(groupId, reason);
            url = urlBuilder.toString();

            HttpUriRequest request = ApiRequestFactory.buildHttpRequest(GJApplication.getInstance(), url, "", null, null, false);

            NetRequest netRequest = new NetRequest(0, request);
            netRequest.extra = 2;
            netRequest.setListener(callback);
            RequestQueue.getInstance().add(netRequest);
        } else if (ACTION_INVITE_JOIN_GROUP.equals(action)) {
            String groupId = intent.getStringExtra("groupId");
            ArrayList<Integer> uids = intent.getIntegerArrayListExtra("members");
            // Inviting needs a group id and at least one user id. The size check also guarantees
            // that inviteMembers gets a non-empty list, which its substring(1) depends on.
            if (TextUtils.isEmpty(groupId) || uids == null || uids.size() <= 0) {
                return;
            }

            // Unlike the other branches, the login check and request building happen inside the
            // static inviteMembers, which receives the listener as an argument.
            inviteMembers(GJApplication.getInstance(), groupId, uids, new InviteJoinGroupCodeMessageRelay(this, intent));
        } else if (ACTION_DISBAND_GROUP.equals(action)) {
            String groupId = intent.getStringExtra("groupId");

            // Disbanding needs only the group id, and the call carries no body.
            if (TextUtils.isEmpty(groupId)) {
                return;
            }
            GJApplication application = GJApplication.getInstance();
            DisbandGroupCodeMessageRelay callback = new DisbandGroupCodeMessageRelay(this, intent);

            String url, token, customerId;
            token = ImAccount.getToken(application);
            customerId = GJApplication.customerId;
            if (TextUtils.isEmpty(token) || TextUtils.isEmpty(customerId)) {
                // not logged in
                return;
            }
            StringBuilder urlBuilder = new StringBuilder(ImSocketManager.baseUrl);
            urlBuilder.append("/group/ImDisbandGroup?");
            ImUrlBuilder.appendCommonParams(urlBuilder);
            urlBuilder.append("&groupId=" + groupId);
            url = urlBuilder.toString();

            HttpUriRequest request = ApiRequestFactory.buildHttpRequest(GJApplication.getInstance(), url, "", null, null, false);

            NetRequest netRequest = new NetRequest(0, request);
            netRequest.extra = 2;
            netRequest.setListener(callback);
            RequestQueue.getInstance().add(netRequest);
        } else if (ACTION_ADD_GROUP_MANAGER.equals(action)) {
            String groupId = intent.getStringExtra("groupId");
            String userId = intent.getStringExtra("userId");

            // Both ids are required, and the user id is sent as friendId.
            if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(userId)) {
                return;
            }
            GJApplication application = GJApplication.getInstance();
            // AuthorityRelay receives the group and user ids as well as the intent, unlike the
            // CodeMessageRelay branches, which get only the intent.
            AuthorityRelay callback = new AuthorityRelay(this, intent, groupId, userId);

            String url, token, customerId;
            token = ImAccount.getToken(application);
            customerId = GJApplication.customerId;
            if (TextUtils.isEmpty(token) || TextUtils.isEmpty(customerId)) {
                // not logged in
                return;
            }
            StringBuilder urlBuilder = new StringBuilder(ImSocketManager.baseUrl);
            urlBuilder.append("/group/ImAddManager?");
            ImUrlBuilder.appendCommonParams(urlBuilder);
            urlBuilder.append("&groupId=" + groupId);
            urlBuilder.append("&friendId=" + userId);
            url = urlBuilder.toString();

            HttpUriRequest request = ApiRequestFactory.buildHttpRequest(GJApplication.getInstance(), url, "", null, null, false);

            NetRequest netRequest = new NetRequest(0, request);
            netRequest.extra = 2;
            netRequest.setListener(callback);
            RequestQueue.getInstance().add(netRequest);
        } else if (ACTION_DELETE_GROUP_MANAGER.equals(action)) {
            String groupId = intent.getStringExtra("groupId");
            String userId = intent.getStringExtra("userId");

            if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(userId)) {
                return;
            }
            GJApplication application = GJApplication.getInstance();
            // Same request shape as adding a manager, but against /group/ImDeleteManager and with
            // its own relay class, which also receives both ids.
            DeleteGroupManagerAuthorityRelay callback = new DeleteGroupManagerAuthorityRelay(this, intent, groupId, userId);

            String url, token, customerId;
            token = ImAccount.getToken(application);
            customerId = GJApplication.customerId;
            if (TextUtils.isEmpty(token) || TextUtils.isEmpty(customerId)) {
                // not logged in
                return;
            }
            StringBuilder urlBuilder = new StringBuilder(ImSocketManager.baseUrl);
            urlBuilder.append("/group/ImDeleteManager?");
            ImUrlBuilder.appendCommonParams(urlBuilder);
            urlBuilder.append("&groupId=" + groupId);
            urlBuilder.append("&friendId=" + userId);
            url = urlBuilder.toString();

            HttpUriRequest request = ApiRequestFactory.buildHttpRequest(GJApplication.getInstance(), url, "", null, null, false);

            NetRequest netRequest = new NetRequest(0, request);
            netRequest.extra = 2;
            netRequest.setListener(callback);
            RequestQueue.getInstance().add(netRequest);
        } else if (ACTION_KICK_GROUP_MEMBER.equals(action)) {
            String groupId = intent.getStringExtra("groupId");
            String userId = intent.getStringExtra("userId");

            // Only groupId is checked here; userId is appended as friendId as it is. The kick uses
            // GroupAccessRelay, the same handler the member report uses when kickOut is 1.
            if (TextUtils.isEmpty(groupId)) {
                return;
            }
            GJApplication application = GJApplication.getInstance();
            GroupAccessRelay callback = new GroupAccessRelay(this, intent, groupId, userId);

            String url, token, customerId;
            token = ImAccount.getToken(application);
            customerId = GJApplication.customerId;
            if (TextUtils.isEmpty(token) || TextUtils.isEmpty(customerId)) {
                // not logged in
                return;
            }
            StringBuilder urlBuilder = new StringBuilder(ImSocketManager.baseUrl);
            urlBuilder.append("/group/ImKickOutGroupUser?");
            ImUrlBuilder.appendCommonParams(urlBuilder);
            urlBuilder.append("&groupId=" + groupId);
            urlBuilder.append("&friendId=" + userId);
            url = urlBuilder.toString();

            HttpUriRequest request = ApiRequestFactory.buildHttpRequest(GJApplication.getInstance(), url, "", null, null, false);

            NetRequest netRequest = new NetRequest(0, request);
            netRequest.extra = 2;
            netRequest.setListener(callback);
            RequestQueue.getInstance().add(netRequest);
        } else if (ACTION_QUIT_GROUP.equals(action)) {
            String groupId = intent.getStringExtra("groupId");

            // Quitting needs only the group id and sends no body.
            if (TextUtils.isEmpty(groupId)) {
                return;
            }
            GJApplication application = GJApplication.getInstance();
            QuitGroupCodeMessageRelay callback = new QuitGroupCodeMessageRelay(this, intent);

            String url, token, customerId;
            token = ImAccount.getToken(application);
            customerId = GJApplication.customerId;
            if (TextUtils.isEmpty(token) || TextUtils.isEmpty(customerId)) {
                // not logged in
                return;
            }
            StringBuilder urlBuilder = new StringBuilder(ImSocketManager.baseUrl);
            urlBuilder.append("/group/ImQuitGroup?");
            ImUrlBuilder.appendCommonParams(urlBuilder);
            urlBuilder.append("&groupId=" + groupId);
            url = urlBuilder.toString();

            HttpUriRequest request = ApiRequestFactory.buildHttpRequest(GJApplication.getInstance(), url, "", null, null, false);

            NetRequest netRequest = new NetRequest(0, request);
            netRequest.extra = 2;
            netRequest.setListener(callback);
            RequestQueue.getInstance().add(netRequest);
        } else if (ACTION_GET_GROUP_MEMBER.equals(action)) {
            String groupId = intent.getStringExtra("groupId");
            if (TextUtils.isEmpty(groupId)) {
                return;
            }
            // memberCount defaults to 100 here, unlike the 6 used by ACTION_GET_GROUP_INFO.
            int count = intent.getIntExtra("memberCount", 100);

            long updateTime;
            updateTime = intent.getLongExtra("updateTime", 0);
            // An updateTime of 0 (the default when the extra is missing) falls back to the value
            // KeyValueStore holds under groupId with a null second key, the same slot
            // updateGroupMembersInfo writes. For example, with no extra and 1500 stored, the
            // request carries updateTime=1500. With nothing stored it stays 0.
            if (updateTime == 0) {
                updateTime = KeyValueStore.getLong(GJApplication.getInstance(), groupId, null, 0);
            }
            // requestGroupMembers does its own login check before queuing, so this branch has
            // none.
            requestGroupMembers(intent, groupId, count, updateTime);
        } else if (ACTION_GET_POI.equals(action)) {
            String coordinate = intent.getStringExtra("coordinate");

            GJApplication application = GJApplication.getInstance();
            GroupPoiHandler callback = new GroupPoiHandler(this, intent);

            String url, token, customerId;
            token = ImAccount.getToken(application);
            customerId = GJApplication.customerId;
            if (TextUtils.isEmpty(token) || TextUtils.isEmpty(customerId)) {
                // not logged in
                return;
            }

            // The POI lookup goes through ApiRequestFactory.buildRequestForApi with a parameter
            // map rather than an IM server URL. The coordinate is encoded with the one-argument
            // URLEncoder.encode, which uses the platform default charset.
            Map<String, String> params = new HashMap<String, String>();
            params.put("coordinate", URLEncoder.encode(coordinate));

            HttpUriRequest request = ApiRequestFactory.buildRequestForApi(application, params, "json2", "CommonPOI", true);

            NetRequest netRequest = new NetRequest(0, request);
            netRequest.extra = 2;
            netRequest.setListener(callback);
            RequestQueue.getInstance().add(netRequest);

        } else if (ACTION_GET_DEFAULT_RECOMMEND_GROUP.equals(action)) {
            double latitude = intent.getDoubleExtra("latitude", 0);
            double longitude = intent.getDoubleExtra("longitude", 0);
            // The "url" extra is a raw query fragment appended after '&' as it is. For example,
            // "page=2" makes the URL end in ...&longitude=116.3&page=2.
            String reqString = intent.getStringExtra("url");

            GJApplication application = GJApplication.getInstance();
            RecommendGroupsHandler callback = new RecommendGroupsHandler(this, intent);

            String url, token, customerId;
            token = ImAccount.getToken(application);
            customerId = GJApplication.customerId;
            if (TextUtils.isEmpty(token) || TextUtils.isEmpty(customerId)) {
                // not logged in
                return;
            }

            StringBuilder sb = new StringBuilder(ImSocketManager.baseUrl);
            sb.append("/search/ImGetDefaultRecommendGroup?");
            ImUrlBuilder.appendCommonParams(sb);
            // Coordinates come from extras that default to 0 and are appended in Java's
            // double-to-string form, such as 39.9 or 0.0.
            sb.append("&latitude=" + latitude);
            sb.append("&longitude=" + longitude);
            if (!TextUtils.isEmpty(reqString)) {
                sb.append("&" + reqString);
            }

            url = sb.toString();

            HttpUriRequest request = ApiRequestFactory.buildHttpRequest(GJApplication.getInstance(), url, "", null, null, false);

            NetRequest netRequest = new NetRequest(0, request);
            netRequest.extra = 2;
            netRequest.setListener(callback);
            RequestQueue.getInstance().add(netRequest);
        } else if (ACTION_REPORT_MEMBER.equals(action)) {
            String groupId = intent.getStringExtra("groupId");
            String memberId = intent.getStringExtra("memberId");
            // kickOut is read as an int and sent as a query parameter. Only the value 1 also
            // switches the response handler chosen below.
            int kickOut = intent.getIntExtra("kickOut", 0);
            String reportString = intent.getStringExtra("reportReason");
            String otherReason = intent.getStringExtra("otherReason");
            String reportUserName = intent.getStringExtra("byReportUserName");

            String userName = null;
            // The reporter's nickname comes from the heartbeat manager's account. With no account
            // it stays null, and buildUserReportJson leaves reportUserName out.
            UserProfile user = IMManager.getInstance().getHeartbeatManager().getAccount();
            if (user != null) {
                userName = user.nickName;
            }

            JSONArray msgContents = null;
            try {
                // Stored messages of this member in this group are added to the report. Any
                // exception from the database is swallowed and leaves msgContents null, so the
                // report goes out without that field.
                msgContents = ChatDatabase.getInstance().buildJsonMessages(20, memberId, "group", groupId, reportUserName);
            } catch (Exception e) {
            }
            String body = buildUserReportJson(userName, reportUserName, reportString, otherReason, msgContents);

            GJApplication application = GJApplication.getInstance();
            // With kickOut 1 the reply goes to GroupAccessRelay with the group and member ids, the
            // same handler the kick action uses. Otherwise it goes to a plain CodeMessageRelay
            // that gets only the intent.
            HttpListener callback = kickOut == 1 ? new GroupAccessRelay(this, intent, groupId, memberId) : new CodeMessageRelay(this, intent);

            String url, token, customerId;
            token = ImAccount.getToken(application);
            customerId = GJApplication.customerId;
            if (TextUtils.isEmpty(token) || TextUtils.isEmpty(customerId)) {
                // not logged in
                return;
            }
            StringBuilder urlBuilder = new StringBuilder(ImSocketManager.baseUrl);
            urlBuilder.append("/group/ImReportGroupMember?");
            ImUrlBuilder.appendCommonParams(urlBuilder);
            urlBuilder.append("&groupId=" + groupId);
            urlBuilder.append("&memberId=" + memberId);
            urlBuilder.append("&kickOut=" + kickOut);
            url = urlBuilder.toString();

            HttpUriRequest request = ApiRequestFactory.buildHttpRequest(GJApplication.getInstance(), url, body, null, null, true);

            NetRequest netRequest = new NetRequest(0, request);
            netRequest.extra = 2;
            netRequest.setListener(callback);
            RequestQueue.getInstance().add(netRequest);

        } else if (ACTION_REPORT_GROUP.equals(action)) {
            String groupId = intent.getStringExtra("groupId");
            String groupName = intent.getStringExtra("groupName");
            String groupDesc = intent.getStringExtra("groupDesc");
            String reason = intent.getStringExtra("reportReason");
            String otherReason = intent.getStringExtra("otherReason");

            String userName = null;
            UserProfile user = IMManager.getInstance().getHeartbeatManager().getAccount();
            if (user != null) {
                userName = user.nickName;
            }

            JSONArray msgContents = null;
            try {
                // The group report collects messages with a null member id, so no single member is
                // picked out. Exceptions again leave msgContents null.
                msgContents = ChatDatabase.getInstance().buildJsonMessages(20, null, "group", groupId, groupName);
            } catch (Exception e) {
            }

            // buildGroupReportJson differs from the user-report body in its field names and in
            // always adding type 1.
            String body = buildGroupReportJson(groupName, groupDesc, reason, otherReason, userName, msgContents);

            GJApplication application = GJApplication.getInstance();
            ReportGroupBaseHeadReplyHandler callback = new ReportGroupBaseHeadReplyHandler(this, intent);

            String url, token, customerId;
            token = ImAccount.getToken(application);
            customerId = GJApplication.customerId;
            if (TextUtils.isEmpty(token) || TextUtils.isEmpty(customerId)) {
                // not logged in
                return;
            }
            StringBuilder urlBuilder = new StringBuilder(ImSocketManager.baseUrl);
            urlBuilder.append("/group/ImReportGroup?");
            ImUrlBuilder.appendCommonParams(urlBuilder);
            urlBuilder.append("&groupId=" + groupId);
            url = urlBuilder.toString();

            HttpUriRequest request = ApiRequestFactory.buildHttpRequest(GJApplication.getInstance(), url, body, null, null, true);

            NetRequest netRequest = new NetRequest(0, request);
            netRequest.extra = 2;
            netRequest.setListener(callback);
            RequestQueue.getInstance().add(netRequest);

        } else if (ACTION_REPORT_CONTACT.equals(action)) {
            String userId = intent.getStringExtra("userId");
            int pullBlack = intent.getIntExtra("pullBlack", 0);
            String reportReason = intent.getStringExtra("reportReason");
            String otherReason = intent.getStringExtra("otherReason");
            String reportUserName = intent.getStringExtra("byReportUserName");

            String userName = null;
            UserProfile user = IMManager.getInstance().getHeartbeatManager().getAccount();
            if (user != null) {
                userName = user.nickName;
            }

            JSONArray msgContents = null;
            try {
                // For a private chat the messages are looked up by the reported user id with
                // "private" and no group id.
                msgContents = ChatDatabase.getInstance().buildJsonMessages(20, userId, "private", null, reportUserName);
            } catch (Exception e) {
            }
            String body = buildUserReportJson(userName, reportUserName, reportReason, otherReason, msgContents);

            GJApplication application = GJApplication.getInstance();
            // Only pullBlack 1 selects the report-and-block URL. Any other value, including the
            // default 0, selects the plain report URL; both URLs come whole from ImUrlBuilder.
            boolean isPullBlack = (pullBlack == 1);
            CodeMessageRelay callback = new CodeMessageRelay(this, intent);

            String url, token, customerId;
            token = ImAccount.getToken(application);
            customerId = GJApplication.customerId;
            if (TextUtils.isEmpty(token) || TextUtils.isEmpty(customerId)) {
                // not logged in
                return;
            }

            StringBuilder sb = null;
            if (isPullBlack) {
                sb = ImUrlBuilder.reportAndBlackUrl(userId);
            } else {
                sb = ImUrlBuilder.reportUserUrl(userId);
            }
            url = sb.toString();

            HttpUriRequest request = ApiRequestFactory.buildHttpRequest(GJApplication.getInstance(), url, body, null, null, true);

            NetRequest netRequest = new NetRequest(0, request);
            netRequest.extra = 2;
            netRequest.setListener(callback);
            RequestQueue.getInstance().add(netRequest);

        } else if (ACTION_ACTIVE_DEGREE_GROUP.equals(action)) {
            // Activity is reported at most once per server day for each user and group. The last
            // report time is read from KeyValueStore under groupId plus the current user id, and
            // nothing is sent without a user id.
            String uid = getCurrentUserId();
            if (TextUtils.isEmpty(uid)) {
                return;
            }

            String groupId = intent.getStringExtra("groupId");
            if (TextUtils.isEmpty(groupId)) {
                return;
            }

            long time = KeyValueStore.getLong(GJApplication.getInstance(), groupId, uid, 0);
            // Days are whole 86400-second blocks of server time, so the comparison is between day
            // numbers rather than elapsed seconds. A stored 172799 is day 1 and a server time of
            // 172800 is day 2, so 2 - 1 = 1 and a report is sent just one second later. A stored
            // 172800 against 259199 gives 2 - 2 = 0, so nothing is sent. A stored 0 always leads
            // to a request.
            if (time == 0 || (ChatManager.getInstance().getServerTime() / 86400L - time / 86400L) >= 1) {
                GJApplication application = GJApplication.getInstance();
                // ResponseTimeHandler gets the same group and user ids that form the key read
                // above, and not the intent.
                ResponseTimeHandler callback = new ResponseTimeHandler(this, groupId, uid);

                String url, token, customerId;
                token = ImAccount.getToken(application);
                customerId = GJApplication.customerId;
                if (TextUtils.isEmpty(token) || TextUtils.isEmpty(customerId)) {
                    // not logged in
                    return;
                }
                StringBuilder urlBuilder = new StringBuilder(ImSocketManager.baseUrl);
                urlBuilder.append("/group/ImSetMemberActiveDegreeInGroup?");
                ImUrlBuilder.appendCommonParams(urlBuilder);
                urlBuilder.append("&groupId=" + groupId);
                url = urlBuilder.toString();

                HttpUriRequest request = ApiRequestFactory.buildHttpRequest(GJApplication.getInstance(), url, "", null, null, false);

                NetRequest netRequest = new NetRequest(0, request);
                netRequest.extra = 2;
                netRequest.setListener(callback);
                RequestQueue.getInstance().add(netRequest);
            }
        } else if (ACTION_SET_GROUP_NOTICE.equals(action)) {
            String groupId = intent.getStringExtra("groupId");
            if (TextUtils.isEmpty(groupId)) {
                return;
            }
            // A status of -1 doubles as the missing-extra marker, so -1 itself can never be sent.
            // Any other int is passed on unchanged.
            int status = intent.getIntExtra("status", -1);
            if (status == -1) {
                return;
            }

            GJApplication application = GJApplication.getInstance();
            BaseHeadReplyHandler callback = new BaseHeadReplyHandler(this, intent);

            String url, token, customerId;
            token = ImAccount.getToken(application);
            customerId = GJApplication.customerId;
            if (TextUtils.isEmpty(token) || TextUtils.isEmpty(customerId)) {
                // not logged in
                return;
            }
            StringBuilder urlBuilder = new StringBuilder(ImSocketManager.baseUrl);
            urlBuilder.append("/group/ImSetGroupMsgStatus?");
            ImUrlBuilder.appendCommonParams(urlBuilder);
            urlBuilder.append("&groupId=" + groupId);
            urlBuilder.append("&status=" + status);
            url = urlBuilder.toString();

            HttpUriRequest request = ApiRequestFactory.buildHttpRequest(GJApplication.getInstance(), url, "", null, null, false);

            NetRequest netRequest = new NetRequest(0, request);
            netRequest.extra = 2;
            netRequest.setListener(callback);
            RequestQueue.getInstance().add(netRequest);
        } else if (ACTION_OUTGOING_MASTER.equals(action)) {
            String groupId = intent.getStringExtra("groupId");
            if (TextUtils.isEmpty(groupId)) {
                return;
            }
            GJApplication application = GJApplication.getInstance();
            // Needs only groupId and has a handler type of its own, unlike the notice branch,
            // which uses the plain BaseHeadReplyHandler.
            OutgoingMasterBaseHeadReplyHandler callback = new OutgoingMasterBaseHeadReplyHandler(this, intent);

            String url, token, customerId;
            token = ImAccount.getToken(application);
            customerId = GJApplication.customerId;
            if (TextUtils.isEmpty(token) || TextUtils.isEmpty(customerId)) {
                // not logged in
                return;
            }
            StringBuilder urlBuilder = new StringBuilder(ImSocketManager.baseUrl);
            urlBuilder.append("/group/ImDeleteGroupOwner?");
            ImUrlBuilder.appendCommonParams(urlBuilder);
            urlBuilder.append("&groupId=" + groupId);
            url = urlBuilder.toString();

            HttpUriRequest request = ApiRequestFactory.buildHttpRequest(GJApplication.getInstance(), url, "", null, null, false);

            NetRequest netRequest = new NetRequest(0, request);
            netRequest.extra = 2;
            netRequest.setListener(callback);
            RequestQueue.getInstance().add(netRequest);
        }
    }

    /**
     * Queues the label request and hands the reply flag to GroupLabelHandler. The flag is true
     * when there was no cache and false when stale cached tags were already delivered. It returns
     * silently when not logged in, so with no cache this code then notifies nobody.
     */
    private void requestGroupLabel(Intent intent, boolean reply) {
        GJApplication application = GJApplication.getInstance();

        GroupLabelHandler callback = new GroupLabelHandler(this, reply, intent);

        String url, token, customerId;
        token = ImAccount.getToken(application);
        customerId = GJApplication.customerId;
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(customerId)) {
            // not logged in
            return;
        }
        StringBuilder urlBuilder = new StringBuilder(ImSocketManager.baseUrl);
        urlBuilder.append("/group/ImGetGroupLabel?");
        ImUrlBuilder.appendCommonParams(urlBuilder);
        url = urlBuilder.toString();

        HttpUriRequest request = ApiRequestFactory.buildHttpRequest(GJApplication.getInstance(), url, "", null, null, false);

        NetRequest netRequest = new NetRequest(0, request);
        netRequest.extra = 2;
        netRequest.setListener(callback);
        RequestQueue.getInstance().add(netRequest);

    }

    /**
     * Returns the parsed cache, or null. A missing file returns null at once, and a Gson or
     * decoding failure sets null. The stream is closed after the parse attempt either way. Any
     * other exception, such as a failure to open the file, is printed and also yields null.
     */
    private GroupLabelRspArgs readCachedGroupLabel() {
        GroupLabelRspArgs ret = null;
        try {
            File file = getCacheFile(KEY_GROUP_LABEL);
            if (file == null || !file.exists()) {
                return ret;
            }

            Gson gson = new Gson();
            FileInputStream fi = new FileInputStream(file);
            try {
                InputStreamReader isr = new InputStreamReader(fi, "utf-8");
                ret = gson.fromJson(isr, GroupLabelRspArgs.class);
            } catch (Exception e) {
                e.printStackTrace();
                ret = null;
            }
            try {
                fi.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Builds the File for a cache key inside the external cache directory and creates that
     * directory when it is absent. getExternalCacheDir can return null when external storage is
     * unavailable; then new File(null, key) is just the bare key, a path relative to the working
     * directory.
     */
    static File getCacheFile(String key) {
        File dir = GJApplication.getInstance().getExternalCacheDir();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }

        return new File(dir, key);
    }

    /**
     * Package-private, so other classes in this package can start a member fetch.
     * GroupMembersHandler gets groupId and count along with the intent, the same pair of values
     * saveGroupMembers takes.
     */
    void requestGroupMembers(Intent intent, String groupId, int count, long updateTime) {
        GJApplication application = GJApplication.getInstance();
        GroupMembersHandler callback = new GroupMembersHandler(this, groupId, count, intent);

        String url, token, customerId;
        token = ImAccount.getToken(application);
        customerId = GJApplication.customerId;
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(customerId)) {
            // not logged in
            return;
        }
        StringBuilder urlBuilder = new StringBuilder(ImSocketManager.baseUrl);
        urlBuilder.append("/group/ImGetGroupMember?");
        ImUrlBuilder.appendCommonParams(urlBuilder);
        urlBuilder.append("&groupId=" + groupId);
        urlBuilder.append("&updateTime=" + updateTime);
        urlBuilder.append("&memberCount=" + count);
        url = urlBuilder.toString();

        HttpUriRequest request = ApiRequestFactory.buildHttpRequest(GJApplication.getInstance(), url, "", null, null, false);

        NetRequest netRequest = new NetRequest(0, request);
        netRequest.extra = 2;
        netRequest.setListener(callback);
        RequestQueue.getInstance().add(netRequest);
    }

    /**
     * Builds the group-report body. Optional fields are left out when empty, the reporter's own
     * name is written as reportUserName, and type is always 1. Because the object exists before
     * any put, a put that throws still returns the JSON built up to that point.
     */
    private static String buildGroupReportJson(String groupName, String groupDesc, String reportReason, String otherReason, String name,
            JSONArray msgContents) {
        String body = null;
        JSONObject json = null;
        try {
            json = new JSONObject();
            if (!TextUtils.isEmpty(groupName)) {
                json.put("groupName", groupName);
            }
            if (!TextUtils.isEmpty(groupDesc)) {
                json.put("groupDesc", groupDesc);
            }
            if (!TextUtils.isEmpty(reportReason)) {
                json.put("reportType", reportReason);
            }
            if (!TextUtils.isEmpty(otherReason)) {
                json.put("otherReason", otherReason);
            }
            if (!TextUtils.isEmpty(name)) {
                json.put("reportUserName", name);
            }
            if (msgContents != null) {
                json.put("msgContents", msgContents);
            }
            json.put("type", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (json != null) {
            body = json.toString();
        }
        return body;
    }

    /**
     * Builds the user-report body shared by the member and contact reports. reportUserName is the
     * reporter, byReportUserName the reported user and reportType the chosen reason. Empty values
     * are left out and there is no type field. As in the group version, a failing put still
     * returns what was built before it.
     */
    private static String buildUserReportJson(String reportUserName, String byReportUserName, String reportString, String otherReason,
            JSONArray msgContents) {
        String body = null;

        JSONObject json = null;
        try {
            json = new JSONObject();

            if (!TextUtils.isEmpty(reportUserName)) {
                json.put("reportUserName", reportUserName);
            }

            if (!TextUtils.isEmpty(byReportUserName)) {
                json.put("byReportUserName", byReportUserName);
            }

            if (!TextUtils.isEmpty(reportString)) {
                json.put("reportType", reportString);
            }

            if (!TextUtils.isEmpty(otherReason)) {
                json.put("otherReason", otherReason);
            }

            if (msgContents != null) {
                json.put("msgContents", msgContents);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (json != null) {
            body = json.toString();
        }
        return body;
    }

    /**
     * Writes one page of members to the content provider in a single batch. It returns the page's
     * updateTime only when the page was full. A null result, null data or an empty list returns 0
     * without touching storage.
     */
    long saveGroupMembers(PMembersRspArgs result, String groupId, int count) {
        if (result == null) {
            return 0;
        }
        PMemberData data = result.getData();
        if (data == null) {
            return 0;
        }

        List<PMember> list = data.getMemberList();
        if (list == null || list.size() == 0) {
            return 0;
        }

        String userId = getCurrentUserId();

        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        for (int i = 0; i < list.size(); i++) {
            PMember memeber = list.get(i);

            // Members with show 0 are removed from the member table instead of being stored.
            // continue skips the authority and upsert steps for them.
            if (memeber.getShow() == 0) {
                // 被踢出
                ops.add(ContentProviderOperation.newDelete(IMProvider.appendNotifyMarker(ImContentUris.pgroupMemberUri))
                        .withSelection("group_id =? AND user_id =?", new String[] { groupId, memeber.getUserId() }).build());
                continue;
            }

            // The server's authority value goes through MemberDao.cycleAuthority before storage,
            // both in the member row and, for the current user, in the group row.
            memeber.setAuthority(MemberDao.cycleAuthority(memeber.getAuthority()));

            // 用户权限修改
            if (userId != null && userId.equals(memeber.getUserId())) {
                // When this row is the signed-in user, that user's converted authority is also
                // written into this group's row through pgroupUri, in the same batch.
                ContentValues values = new ContentValues();
                values.put("authority", memeber.getAuthority());

                ops.add(ContentProviderOperation.newUpdate(IMProvider.appendNotifyMarker(ImContentUris.pgroupUri)).withValues(values)
                        .withSelection("group_id =? ", new String[] { groupId }).build());
            }

            // The group id is set from the argument, so the stored row always belongs to the
            // requested group.
            memeber.setGroupId(groupId);
            ContentValues values = new ContentValues();

            values.put("user_id", memeber.getUserId());
            values.put("nick_name", memeber.getNickName());
            values.put("group_id", memeber.getGroupId());
            values.put("avatar", memeber.getAvatar());
            values.put("gender", memeber.getGender());
            values.put("birthday", memeber.getBirthday());
            values.put("authority", memeber.getAuthority());
            values.put("join_time", memeber.getJoinTime());
            values.put("update_time", memeber.getUpdateTime());
            values.put("active_degree", memeber.getActiveDegree());

            IMProvider.resetContactValues(values, new String[] { "nick_name", "user_id" });

            // 本地库存在
            if (MemberDao.existsMember(GJApplication.getInstance(), groupId, memeber.getUserId())) {
                // Update or insert is decided by a separate query for each member, outside the
                // batch. The batch therefore holds one update or insert per shown member, plus
                // deletes for removed members and at most one group-row update.
                ops.add(ContentProviderOperation.newUpdate(IMProvider.appendNotifyMarker(ImContentUris.pgroupMemberUri)).withValues(values)
                        .withSelection("group_id =? AND user_id =?", new String[] { groupId, memeber.getUserId() }).build());
            } else {
                ops.add(ContentProviderOperation.newInsert(IMProvider.appendNotifyMarker(ImContentUris.pgroupMemberUri)).withValues(values).build());
            }
        }
        if (ops.size() > 0) {
            try {
                // applyBatch runs all operations against ImContentUris.authority, and notifyChange
                // is then called once on the member URI. A failure is only logged, and the method
                // still goes on to compute its return value.
                GJApplication.getInstance().getContentResolver().applyBatch(ImContentUris.authority, ops);
                GJApplication.getInstance().getContentResolver().notifyChange(ImContentUris.pgroupMemberUri, null);
            } catch (Exception e) {
                Logger.debug(tag, "method getContacts exception:" + e.getMessage());
            }
        }

        // Only a page at least as large as the requested count returns the server update time.
        // With count 100, a page of 100 returns data.getUpdateTime(), while a page of 37 returns
        // 0.
        if (list.size() >= count) {
            return data.getUpdateTime();
        }

        return 0;
    }

    // 保存群成员列表的更新时间
    void updateGroupMembersInfo(String groupId, PMembersRspArgs result) {
        // Stores the response's update time under groupId with a null second key, the slot
        // ACTION_GET_GROUP_MEMBER reads when its updateTime extra is 0. Nothing is stored for an
        // empty group id, a null result or null data.
        if (!TextUtils.isEmpty(groupId) && result != null && result.getData() != null) {
            KeyValueStore.putLong(GJApplication.getInstance(), groupId, result.getData().getUpdateTime(), null);
        }
    }

    // 本地删除群成员并减少群人数
    void applyMemberChange(String groupId, String userId) {
        // Requires both ids. After the member row is deleted, the stored group's current_count
        // drops by one, but only while the result stays above 0. A currentCount of 5 becomes 4,
        // while a currentCount of 1 would give 0 and is left at 1. Without a group row only the
        // delete happens.
        if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(userId)) {
            MemberDao.deleteMember(GJApplication.getInstance(), groupId, userId, true);
            GroupInfo group = GroupDao.queryGroup(GJApplication.getInstance(), groupId);
            if (group != null) {
                int count = group.currentCount - 1;
                if (count > 0) {
                    ContentValues values = new ContentValues();
                    values.put("current_count", count);
                    GroupDao.updateGroupById(GJApplication.getInstance(), groupId, values, true);
                }
            }
        }
    }

    private static void inviteMembers(Context context, String groupId, ArrayList<Integer> uids, HttpListener listener) {
        String url, token, customerId;
        token = ImAccount.getToken(context);
        customerId = GJApplication.customerId;
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(customerId)) {
            // not logged in
            return;
        }
        // Same login check and URL shape as the other branches, with groupId as the only extra
        // query parameter.
        StringBuilder urlBuilder = new StringBuilder(ImSocketManager.baseUrl);
        urlBuilder.append("/group/ImInviteOtherJoinToGroup?");
        ImUrlBuilder.appendCommonParams(urlBuilder);
        urlBuilder.append("&groupId=" + groupId);
        url = urlBuilder.toString();

        // Each id is prefixed with a comma and substring(1) drops the first comma, so [12, 34]
        // gives ",12,34" and then "12,34". The body is this plain comma list, not JSON. An empty
        // list would make substring(1) throw, which the caller's size check prevents.
        StringBuffer sb = new StringBuffer();
        try {
            for (int uid : uids) {
                sb.append("," + uid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String body = sb.substring(1);
        HttpUriRequest request = ApiRequestFactory.buildHttpRequest(GJApplication.getInstance(), url, body, null, null, true);

        NetRequest netRequest = new NetRequest(0, request);
        netRequest.extra = 2;
        netRequest.setListener(listener);
        RequestQueue.getInstance().add(netRequest);

    }

    /**
     * Builds the create-group JSON. picUrls is always present and needs a non-null url list, while
     * labels is added only for a non-empty tag list. org.json's put removes the key for a null
     * value, so a missing name, address or desc is simply absent. Any exception returns null,
     * which makes the caller skip the request. This includes a null url list or a NaN or infinite
     * coordinate, which put rejects.
     */
    private static String buildCreateGroupJson(List<String> urls, String name, String address, double latitude, double longitude,
            List<String> tags, String desc) {
        String body;
        try {
            JSONObject json = new JSONObject();
            JSONArray array = new JSONArray();
            for (String url : urls) {
                array.put(url);
            }
            json.put("picUrls", array);
            json.put("name", name);
            json.put("latitude", latitude);
            json.put("longitude", longitude);
            json.put("location", address);
            if (tags != null && tags.size() > 0) {
                JSONArray array2 = new JSONArray();
                for (String tag : tags) {
                    array2.put(tag);
                }
                json.put("labels", array2);
            }
            json.put("introduction", desc);
            body = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            body = null;
        }
        return body;
    }

}
