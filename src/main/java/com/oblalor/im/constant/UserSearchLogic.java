/*
 * Handles the IM search and nearby actions registered with BaseActionHandler, each by building a
 * URL from ImSocketManager.baseUrl plus common and action-specific query parameters. The request
 * is queued with a callback object that keeps the original intent. ACTION_UPDATE_GPS is
 * registered, but handleAction does nothing for it; the upload is performed by calling updateGps
 * directly. SearchResultCallback reports its results back through this logic's notifyListeners.
 */
package com.oblalor.im.constant;

import android.content.Intent;
import android.text.TextUtils;

import com.oblalor.android.GJApplication;
import com.oblalor.android.common.ApiRequestFactory;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.common.NearbyCache;
import com.oblalor.im.IMManager;
import com.oblalor.im.ImSocketManager;
import com.oblalor.im.network.ImUrlBuilder;
import com.oblalor.im.parse.pgroup.PGroup;

import java.net.URLEncoder;
import java.util.List;

import org.apache.http.client.methods.HttpUriRequest;

public class UserSearchLogic extends BaseActionHandler {

    /**
     * Namespaces the action strings by class name, e.g.
     * "com.oblalor.im.constant.UserSearchLogic.action_im_search_user_or_group".
     */
    private static final String PREFIX = UserSearchLogic.class.getName() + ".";

    public static final String ACTION_SEARCH_USER_OR_GROUP = PREFIX + "action_im_search_user_or_group";

    public static final String ACTION_UPDATE_GPS = PREFIX + "action_im_update_gps";

    public static final String ACTION_GET_NEARBY_PERSON = PREFIX + "action_im_get_nearby_person";

    public static final String ACTION_GET_NEARBY_GROUP = PREFIX + "action_im_get_nearby_group";

    public UserSearchLogic(final IMManager aImManager) {

        // Registers the four actions, so handleAction is only invoked for these.
        super(aImManager, ACTION_SEARCH_USER_OR_GROUP, ACTION_UPDATE_GPS, ACTION_GET_NEARBY_PERSON,
                ACTION_GET_NEARBY_GROUP);
    }

    @Override
    public final void handleAction(Intent aAction, final Object... aParams) {

        super.handleAction(aAction, aParams);
        String action = aAction.getAction();
        if (ACTION_SEARCH_USER_OR_GROUP.equals(action)) {
            String search = aAction.getStringExtra("search_info");
            // The "search_info" extra must be present; the single-argument encode uses the
            // platform default charset.
            search = URLEncoder.encode(search);
            StringBuilder url = (new StringBuilder(ImSocketManager.baseUrl)).append("/search/ImSearchUserOrGroup?");
            ImUrlBuilder.appendCommonParams(url);
            url.append("&searchInfo=" + search);

            GJApplication gjApplication = GJApplication.getInstance();
            HttpUriRequest httpRequest = ApiRequestFactory.buildHttpRequest(gjApplication, url.toString(), "", null,
                    null, false);

            NetRequest request = new NetRequest(0, httpRequest);
            request.extra = 2;
            request.setListener(new SearchResultCallback(this, aAction));
            RequestQueue.getInstance().enqueue(request);
        } else if (ACTION_UPDATE_GPS.equals(action)) {
            // 不在此处理
        } else if (ACTION_GET_NEARBY_PERSON.equals(action)) {
            double longitude = aAction.getDoubleExtra("longitude", 0);
            double latitude = aAction.getDoubleExtra("latitude", 0);
            // Missing extras fall back to page 1, gender 0 and coordinates 0.0, which are sent as
            // they are.
            int page = aAction.getIntExtra("page", 1);
            int gender = aAction.getIntExtra("gender", 0);

            StringBuilder url = (new StringBuilder(ImSocketManager.baseUrl)).append("/friend/ImGetNearbyPerson?");
            ImUrlBuilder.appendCommonParams(url);
            url.append("&longitude=" + longitude);
            url.append("&latitude=" + latitude);
            url.append("&page=" + page);
            url.append("&gender=" + gender);

            GJApplication gjApplication = GJApplication.getInstance();
            HttpUriRequest httpRequest = ApiRequestFactory.buildHttpRequest(gjApplication, url.toString(), "", null,
                    null, false);

            NetRequest request = new NetRequest(0, httpRequest);
            request.extra = 2;
            request.setListener(new NearbyPersonCallback(this, aAction));
            RequestQueue.getInstance().enqueue(request);
        } else if (ACTION_GET_NEARBY_GROUP.equals(action)) {
            double longitude = aAction.getDoubleExtra("longitude", 0);
            double latitude = aAction.getDoubleExtra("latitude", 0);
            int page = aAction.getIntExtra("page", 1);
            // Only page 1 is filtered; later pages send an empty filterIds value.
            String filterGroupIds = buildFilterGroupIds(page);

            StringBuilder url = (new StringBuilder(ImSocketManager.baseUrl)).append("/search/ImGetNearbyGroup?");
            ImUrlBuilder.appendCommonParams(url);
            url.append("&longitude=" + longitude);
            url.append("&latitude=" + latitude);
            url.append("&page=" + page);
            url.append("&filterIds=" + filterGroupIds);

            GJApplication gjApplication = GJApplication.getInstance();
            HttpUriRequest httpRequest = ApiRequestFactory.buildHttpRequest(gjApplication, url.toString(), "", null,
                    null, false);

            NetRequest request = new NetRequest(0, httpRequest);
            request.extra = 2;
            request.setListener(new GroupListCallback(this, aAction));
            RequestQueue.getInstance().enqueue(request);
        }
    }

    /**
     * 如果是第一页，排除首页中已有的群，在服务器做过滤
     * @param aPage
     */
    private String buildFilterGroupIds(int aPage) {

        String retString = "";
        if (aPage == 1) {
            // 把home中显示的群去掉
            List<PGroup> homeGroups = NearbyCache.loadNearbyGroups(GJApplication.getInstance(), getCurrentUserId());
            if (homeGroups != null && !homeGroups.isEmpty()) {
                for (PGroup sGroup : homeGroups) {
                    if (sGroup.getType() == 3) {
                        retString += sGroup.getGroupId() + ",";
                    }
                }
                if (!TextUtils.isEmpty(retString)) {
                    retString = retString.substring(0, retString.length() - 1);
                }
            }
        }
        return retString;
    }

    /**
     * 上传gps信息
     */
    public final void updateGps(final Intent aAction) {

        // The user id is not sent in the URL; it is only logged and passed to the callback.
        String userId = aAction.getStringExtra(ImAccountLogic.EXTRA_USER_ID);
        Logger.debug("kkk", "imUpdateGps(), userId=" + userId);
        double longitude = aAction.getDoubleExtra("longitude", 0);
        double latitude = aAction.getDoubleExtra("latitude", 0);

        StringBuilder url = (new StringBuilder(ImSocketManager.baseUrl)).append("/friend/ImUpdateGps?");
        ImUrlBuilder.appendCommonParams(url);

        url.append("&longitude=" + longitude);
        url.append("&latitude=" + latitude);

        GJApplication gjApplication = GJApplication.getInstance();
        HttpUriRequest httpRequest = ApiRequestFactory.buildHttpRequest(gjApplication, url.toString(), "", null, null,
                false);

        NetRequest request = new NetRequest(0, httpRequest);
        request.extra = 2;
        // The callback gets the sent coordinates and user id, since the response alone does not
        // carry them.
        GpsUploadCallback gpsUpload = new GpsUploadCallback(this, aAction, longitude, latitude, userId);
        request.setListener(gpsUpload);

        RequestQueue.getInstance().enqueue(request);
    }
}
