/*
 * Handles the get-groups action by comparing the group-list version pushed by the server with the
 * version stored for the current user. When the server's version is newer, or is "0", it queues an
 * HTTP request for the user's groups, and the response goes to GetGroupsCallback. A static syncing
 * flag is shared by every instance and stops a second request from starting while one is running.
 * Versions that arrive in the meantime are kept in pendingVersion instead.
 */
package com.oblalor.im.constant;

import android.content.Intent;

import com.oblalor.android.GJApplication;
import com.oblalor.android.common.ApiRequestFactory;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.im.IMManager;
import com.oblalor.im.ImSocketManager;
import com.oblalor.im.network.ImUrlBuilder;
import com.oblalor.im.util.SyncVersionDao;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * 群列表获取
 * 拉取自己加入的群信息
 */
public class GetGroupsLogic extends BaseActionHandler {

    private static final String actionPrefix = GetGroupsLogic.class.getName() + ".";

    /**
     * 获取群信息
     */
    public static final String ACTION_GET_GROUPS = actionPrefix + "action_get_groups";

    /**
     * Holds the last server version received while syncing. Each new one overwrites the previous
     * one, so only the latest is kept.
     */
    String pendingVersion = new String();

    /**
     * 正在同步群列表
     */
    static boolean syncing = false;

    public GetGroupsLogic(IMManager IMManager) {
        super(IMManager, ACTION_GET_GROUPS);
    }

    @Override
    public final void handleAction(Intent intent, Object... args) {
        super.handleAction(intent);
        String action = intent.getAction();
        Logger.debug(tag, "onHandlerAction.action=" + action);
        if (ACTION_GET_GROUPS.equals(action)) {
            // args[0] must be a String holding a decimal number. Anything else that is not "0"
            // throws NumberFormatException at the comparison below.
            String updateTime = (String) args[0];
            if (syncing) {
                //群列表同步正在进行时，记录云端通知的版本，同步完成之后再次拉取
                pendingVersion = updateTime;
            } else {
                String oldUpdateTime = SyncVersionDao.getGroupListVersion(GJApplication.getInstance(), getCurrentUserId(), "0");
                Logger.debug(tag, "getGroups.serverVersion:" + updateTime + ",getGroups.nativeVersion:" + oldUpdateTime);
                // Example: server "1500" against stored "1200" gives 1500 > 1200, so a fetch runs.
                // Server "1200" against stored "1200" fetches nothing. A server value of "0"
                // always fetches, and the || skips parsing either value.
                if ("0".equals(updateTime) || Long.valueOf(updateTime) > Long.valueOf(oldUpdateTime)) {
                    // The flag is set before the request is queued, so a notice that arrives
                    // before the response is recorded rather than sending a duplicate request.
                    syncing = true;
                    GetGroupsCallback callback = new GetGroupsCallback(this);
                    StringBuilder url = new StringBuilder(ImSocketManager.baseUrl);
                    url.append("/group/ImGetMemberGroup?");
                    ImUrlBuilder.appendCommonParams(url);
                    url.append("&updateTime=" + oldUpdateTime);

                    HttpUriRequest httpRequest = ApiRequestFactory.buildHttpRequest(GJApplication.getInstance(), url.toString(), "", null, null, false);
                    NetRequest request = new NetRequest(0, httpRequest);
                    request.extra = 2;
                    request.setListener(callback);
                    RequestQueue.getInstance().add(request);
                }
            }
        }
    }

}
