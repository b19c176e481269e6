/*
 * Keeps the locally cached post list and user summary counts in step after post actions such as
 * refreshing, removing, editing, applying for or cancelling a bang, and cancelling a punch card.
 * Each action method first changes the UserPostItem and its entry in the post-list cache under
 * PostListFragment.requestKey, then reports an action code through listener.notifyAction. It then
 * reloads the cached user info under WorkbenchHostFragment.cacheKey, adjusts counters and writes
 * them back. Most methods finish by asking listener.filter to reload with
 * "result_refresh_local_type". The one shared instance needs withActivity and setListener called
 * before any action method, because every action method dereferences listener without a null
 * check.
 */
package com.oblalor.android.dingdong.bang.action;

import com.oblalor.android.common.GJActivity;
import com.oblalor.android.dingdong.model.UserPostItem;
import com.oblalor.android.dingdong.api.UserInfoResponse;
import com.oblalor.android.dingdong.post.CallbackRegistry;
import com.oblalor.android.dingdong.workbench.PostListFragment;
import com.oblalor.android.dingdong.workbench.WorkbenchHostFragment;
import com.oblalor.android.lib.login.LoginUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 更新帖子邦数和帖子状态信息相关的操作
 */
public final class BangCountUpdater {

    /**
     * Overwritten on every withActivity call; since the instance is shared, the activity from the
     * most recent call is the one the action methods use.
     */
    public GJActivity activity;
    /**
     * Supplies config (districtId, categoryId) to choose branches and filter to trigger a local
     * reload, and receives the action codes; it stays set across withActivity calls.
     */
    private PostItemBinderBase listener;

    /**
     * Holder idiom: the instance is created when InstanceHolder is first touched, and JVM class
     * initialisation makes that creation happen once.
     */
    private static final class InstanceHolder {
        private static BangCountUpdater instance = new BangCountUpdater();
    }

    private BangCountUpdater() {
    }

    /**
     * Returns the single shared instance after replacing its activity; the listener from any
     * earlier setListener call is kept.
     */
    public static BangCountUpdater withActivity(GJActivity activity) {
        InstanceHolder.instance.activity = activity;
        return InstanceHolder.instance;
    }

    public final void setListener(PostItemBinderBase listener) {
        this.listener = listener;
    }

    /**
     * 刷新帖子后更新缓存中的刷新次数
     */
    public final void decreaseRefreshCount(UserPostItem postItem, int postType)
            throws JSONException, IOException {
        // The same timestamp goes onto the in-memory item and into the cached entry, so both show
        // the same update time.
        postItem.updateTime = PostCacheUtil.currentTimestamp();
        Map<String, String> fields = new HashMap<>();
        fields.put("updateTime", postItem.updateTime);
        // Only the updateTime field of this post's entry in the "posts" list is rewritten; other
        // fields of the cached item are left as they are.
        PostCacheUtil.updateItemFields(activity,
                PostListFragment.requestKey,
                postItem.id,
                "posts",
                null,
                fields);
        listener.notifyAction(postItem, 1);
        // 缓存里新贴刷新次数
        String usercache = PostCacheUtil.loadFromCache(activity,
                WorkbenchHostFragment.cacheKey);
        UserInfoResponse response = new UserInfoResponse(usercache);
        // postType 0 consumes a normal refresh (refreshNum); any other value consumes
        // refreshPoints. Each counter is decremented only while above zero, e.g. refreshNum 3 is
        // written as "2", while 0 stays 0 and nothing is written.
        if (postType == 0) {
            if (response.parseUserInfo().refreshNum > 0) {
                String newRefreshCount = String.valueOf(response.parseUserInfo().refreshNum - 1);
                PostCacheUtil.updateField(activity,
                        WorkbenchHostFragment.cacheKey,
                        "refreshNum", newRefreshCount);
            }
        } else {
            if (response.parseUserInfo().refreshPoints > 0) {
                String newUrgentRefreshCount = String.valueOf(response.parseUserInfo().refreshPoints - 1);
                PostCacheUtil.updateField(activity,
                        WorkbenchHostFragment.cacheKey,
                        "refreshPoints", newUrgentRefreshCount);
            }
        }

        // The reload request runs whether or not a counter was written above.
        if (listener.filter != null) {
            listener.filter.onResult("result_refresh_local_type");
        }
    }

    /**
     * 邦事后删除帖子
     */
    public final void removeBangPost(UserPostItem postItem) throws JSONException, IOException {
        // The post is marked deleted in the list cache before listeners are told (code 8) and
        // before the global callbacks fire, so anything they re-read no longer contains it.
        PostCacheUtil.markDeleted(activity,
                PostListFragment.requestKey,
                postItem.id);
        listener.notifyAction(postItem, 8);
        CallbackRegistry.getInstance().notifyListeners();

        String usercache = PostCacheUtil.loadFromCache(activity,
                WorkbenchHostFragment.cacheKey);
        UserInfoResponse response = new UserInfoResponse(usercache);

        String typeCountKey = null;
        int typeCountValue = 0;

        // 修改缓存中的帖子总数及对应类型的数量
        if (listener.config.districtId == 1) {
            typeCountKey = "bangNum";
            typeCountValue = response.parseUserInfo().bangNum;
        } else if (listener.config.districtId == 2) {
            typeCountKey = "stickNum";
            typeCountValue = response.parseUserInfo().stickNum;
        }
        // When allNum is already 0 nothing is written and no reload is requested; otherwise allNum
        // and the type count go out together in one updateFields call, e.g. allNum 5 and bangNum 2
        // become "4" and "1".
        if (response.parseUserInfo().allNum > 0) {
            String postNum = String.valueOf(response.parseUserInfo().allNum - 1);
            Map<String, String> fields = new HashMap<>();
            fields.put("allNum", postNum);
            if (typeCountKey != null) {
                fields.put(typeCountKey, String.valueOf(typeCountValue - 1));
            }
            PostCacheUtil.updateFields(activity,
                    WorkbenchHostFragment.cacheKey, fields);

            if (listener.filter != null) {
                listener.filter.onResult("result_refresh_local_type");
            }
        }
    }

    /**
     * 编辑帖子后将其置为审核中
     */
    public final void markUnderReview(UserPostItem postItem) throws JSONException, IOException {
        // categoryId 3 makes this a no-op with no notification. In district 3 the edited post
        // leaves the list; elsewhere it stays with state 7 and the name 审核中, both on the item and
        // in the cache, then code 2 is sent.
        if (listener.config.categoryId != 3) {
            if (listener.config.districtId == 3) {
                PostCacheUtil.markDeleted(activity,
                        PostListFragment.requestKey,
                        postItem.id);
            } else {
                postItem.postState.value = 7;
                postItem.postState.name = "审核中";
                PostCacheUtil.markPendingReview(activity,
                        PostListFragment.requestKey,
                        postItem.id);
            }
            listener.notifyAction(postItem, 2);
        }
    }

    /**
     * 申请帮忙或者重聘
     */
    public final void applyBang(UserPostItem postItem, boolean isRequestRehire)
            throws JSONException, IOException {
        // districtId 3 removes the post from the cached list. Other districts set the applied flag
        // that matches isRequestRehire and may move the post into review.
        boolean isMarkUnderReview = false;
        if (listener.config.districtId == 3) {
            PostCacheUtil.markDeleted(activity,
                    PostListFragment.requestKey,
                    postItem.id);
        } else {

            if (isRequestRehire) {
                postItem.rehireApplied = true;
            } else {
                postItem.bangApplied = true;
            }

            // Only account state 1 moves the post into review; markPromoted receives both flags,
            // so the cache records both the promotion kind and the review state.
            if (LoginUtil.getAccountState(activity) == 1) {
                isMarkUnderReview = true;
            }

            // 帖子状态置为审核中
            if (isMarkUnderReview) {
                postItem.postState.value = 7;
                postItem.postState.name = "审核中";
            }
            PostCacheUtil.markPromoted(activity,
                    PostListFragment.requestKey,
                    postItem.id,
                    isRequestRehire, isMarkUnderReview);
        }
        // Code 7 reports a rehire and 6 a plain bang application, sent for both the removal and
        // the update branch.
        listener.notifyAction(postItem,
                isRequestRehire ? 7 : 6);
        // 缓存里邦数量加1, 剩余邦数量减1
        String usercache = PostCacheUtil.loadFromCache(activity,
                WorkbenchHostFragment.cacheKey);
        UserInfoResponse response = new UserInfoResponse(usercache);
        // bangNum is always increased, while bangSurplusNum is decreased only while above zero,
        // e.g. bangNum 2 and surplus 0 write bangNum "3" and leave surplus unchanged.
        String postNum = String.valueOf(response.parseUserInfo().bangNum + 1);

        Map<String, String> fields = new HashMap<>();
        fields.put("bangNum", postNum);
        if (response.parseUserInfo().bangSurplusNum > 0) {
            fields.put("bangSurplusNum", String.valueOf(response.parseUserInfo().bangSurplusNum - 1));
        }
        PostCacheUtil.updateFields(activity, WorkbenchHostFragment.cacheKey, fields);
        CallbackRegistry.getInstance().notifyListeners();
        if (listener.filter != null) {
            listener.filter.onResult("result_refresh_local_type");
        }
    }

    /**
     * Reverses applyBang. In district 1 the post is removed unless keepOnCancel is set; otherwise
     * both applied flags and the cached promotion are cleared. Code 5 is sent either way.
     */
    public final void cancelBang(UserPostItem postItem) throws JSONException, IOException {
        if (listener.config.districtId == 1 && !postItem.keepOnCancel) {
            PostCacheUtil.markDeleted(activity,
                    PostListFragment.requestKey,
                    postItem.id);
        } else {
            postItem.bangApplied = false;
            postItem.rehireApplied = false;
            PostCacheUtil.clearPromotion(activity,
                    PostListFragment.requestKey,
                    postItem.id);
        }
        listener.notifyAction(postItem, 5);

        String usercache = PostCacheUtil.loadFromCache(activity, WorkbenchHostFragment.cacheKey);
        UserInfoResponse response = new UserInfoResponse(usercache);
        // bangNum is clamped at 0 by Math.max, so 0 is written as "0". bangSurplusNum is increased
        // with no upper bound, e.g. 0 becomes "1".
        String bangNum = String.valueOf(Math.max(response.parseUserInfo().bangNum - 1, 0));
        String bangSurplusNum = String.valueOf(response.parseUserInfo().bangSurplusNum + 1);

        Map<String, String> fields = new HashMap<>();
        fields.put("bangNum", bangNum);
        fields.put("bangSurplusNum", bangSurplusNum);
        PostCacheUtil.updateFields(activity, WorkbenchHostFragment.cacheKey, fields);

        if (listener.filter != null) {
            listener.filter.onResult("result_refresh_local_type");
        }
        CallbackRegistry.getInstance().notifyListeners();
    }

    /**
     * 取消打卡并更新缓存中的打卡次数
     */
    public final void cancelPunchCard(UserPostItem postItem, int postType)
            throws JSONException, IOException {
        // Only postType 0 clears isPunchCard and writes punchCard "0"; other types just get a new
        // updateTime in the same write.
        Map<String, String> fields = new HashMap<>();
        if (postType == 0) {
            postItem.isPunchCard = false;
            fields.put("punchCard", "0");
        }
        postItem.updateTime = PostCacheUtil.currentTimestamp();
        fields.put("updateTime", postItem.updateTime);
        PostCacheUtil.updateItemFields(activity,
                PostListFragment.requestKey,
                postItem.id,
                "posts",
                null,
                fields);

        listener.notifyAction(postItem, 4);

        // 缓存中打卡数量减1
        String usercache = PostCacheUtil.loadFromCache(activity, WorkbenchHostFragment.cacheKey);
        UserInfoResponse response = new UserInfoResponse(usercache);
        // punchCardNum is decremented only while above zero, and here the reload request is also
        // made only in that case, unlike decreaseRefreshCount.
        if (response.parseUserInfo().punchCardNum > 0) {
            String punchCardNum = String.valueOf(response.parseUserInfo().punchCardNum - 1);
            PostCacheUtil.updateField(activity,
                    WorkbenchHostFragment.cacheKey,
                    "punchCardNum", punchCardNum);
            if (listener.filter != null) {
                listener.filter.onResult("result_refresh_local_type");
            }
        }
    }
}
