/*
 * Applies one CommonGetUserPostList reply to PostListFragment: it parses and shows the posts or
 * reports the failure, then ends the pull indicator for a refresh or resets the load-more footer,
 * showing a failed state when loading did not succeed.
 */
package com.oblalor.android.dingdong.workbench;

import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.http.ResponseModel;

import org.json.JSONException;

/**
 * 解析帖子列表响应
 */
final class PostListResponseHandler extends RequestHandler<ResponseModel> {

    /**
     * 所属的Fragment
     */
    final PostListFragment owner;

    /**
     * 是否是刷新
     */
    final boolean refreshOnly;

    PostListResponseHandler(final PostListFragment owner, Class<ResponseModel> clazz, boolean refresh) {
        super(clazz);
        this.owner = owner;
        refreshOnly = refresh;
    }

    @Override
    public void onModelParsed(ResponseModel model) {
        // A fragment no longer attached to an activity is left untouched.
        if (owner.getActivity() == null) {
            return;
        }

        // 刷新成功标记
        boolean success = true;
        // 请求已被取消
        if (model.getResponse().running) {
            success = false;
        } else if (model.isSuccess()) {
            try {
                // updateCache true lets a successful first page replace the stored cache.
                owner.parsePostListResponse(refreshOnly, model.readBodyString(), true);
            } catch (JSONException e) {
                e.printStackTrace();

                success = false;
                owner.activity.showToast("加载失败");
            }
        } else {
            // With a cached page on screen the server error only toasts; otherwise the error
            // becomes the list's empty view.
            if (owner.hasCachedData && owner.adapter != null && !owner.adapter.isEmpty()) {
                success = false;
                owner.activity.showToast(model.getErrorMessage());
            } else {
                owner.showErrorFooter(model.getErrorMessage());
                success = false;
            }
        }

        // 处理列表状态
        if (refreshOnly) {
            owner.postListView.onRefreshComplete();
        } else {
            if (success) {
                owner.pullRefreshHelper.reset();
            } else {
                owner.pullRefreshHelper.showLoadFailed();
            }
        }

    }
}
