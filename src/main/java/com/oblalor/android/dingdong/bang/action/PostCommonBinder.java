/*
 * Binds the shared actions of a post list row. bindView labels action4 to action6 as share, delete
 * and customer service, tags them 11, 8 and 12, and hides action7. bindItem attaches a per-row
 * PostActionListener to action5 and action6, and subclasses add buttons through bindButtons. A
 * click reads the action code from the view's tag. It then confirms a delete, offers the promotion
 * page, or sends the code with PostOperateRequest, and PostOperateCallback updates the item
 * through manager by the same code.
 */
package com.oblalor.android.dingdong.bang.action;

import android.view.View;
import android.widget.Toast;

import com.oblalor.android.common.GJActivity;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.dingdong.api.UrlQuotaResponse;
import com.oblalor.android.dingdong.model.UserPostItem;
import com.oblalor.android.dingdong.model.SearchCondition;
import com.oblalor.android.dingdong.model.ShareInfo;
import com.oblalor.android.dingdong.ui2.PostListAdapter.ViewHolder;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.http.ResponseModel;

/**
 * 帖子列表行的公共绑定: 更多操作里的分享、删除、客服, 操作按钮的点击 (按 tag 区分) 和操作请求.
 */
public abstract class PostCommonBinder extends PostItemBinderBase {

    /**
     * 推广等级, 统计用.
     */
    int promoteLevel;

    /**
     * 分享的帖子内容, 缩略图下载后放进这里 (ThumbnailCallback).
     */
    ShareInfo thumbnailTarget;

    public PostCommonBinder(GJActivity activity, SearchCondition config) {
        super(activity, config);
    }

    @Override
    public void bindView(final ViewHolder holder, final UserPostItem item) {
        setIconText(holder.action4, R.drawable.btn_post_action_share, "分享");
        holder.action4.setTag(11);
        setIconText(holder.action5, R.drawable.btn_post_action_delete, "删除");
        holder.action5.setTag(8);
        setIconText(holder.action6, R.drawable.btn_post_action_service, "客服");
        holder.action6.setTag(12);
        holder.action7.setVisibility(View.INVISIBLE);
    }

    @Override
    public void bindViewAt(final ViewHolder holder, final UserPostItem item, final int position) {
        bindItem(holder, item, position);
    }

    public void bindItem(final ViewHolder holder, final UserPostItem item, final int position) {
        bindActions(holder, item);
        // A new listener is made on every bind, so a recycled holder's buttons always point at the
        // current item and position.
        PostActionListener actionListener = new PostActionListener(holder, item, position);
        // Tag 12 on action6 matches no branch of PostActionListener, so with bindView's tags only
        // action5 acts here. action4 gets no listener.
        holder.action5.setOnClickListener(actionListener);
        holder.action6.setOnClickListener(actionListener);
    }

    protected void bindActions(final ViewHolder holder, final UserPostItem item) {
        bindButtons(holder, item);
    }

    /**
     * Empty hook that subclasses override to bind their own buttons.
     */
    protected void bindButtons(final ViewHolder holder, final UserPostItem item) {
    }

    /**
     * 操作按钮的点击: 删除先确认, 智能推广进入推广页, 其余操作发给服务器.
     */
    final class PostActionListener implements View.OnClickListener {

        final PostCommonBinder binder = PostCommonBinder.this;

        final ViewHolder holder;

        final UserPostItem item;

        final int position;

        PostActionListener(final ViewHolder holder, final UserPostItem item, final int position) {
            this.holder = holder;
            this.item = item;
            this.position = position;
        }

        @Override
        public final void onClick(final View v) {
            // The tag is cast and unboxed, so every view using this listener needs an Integer tag.
            int action = (Integer) v.getTag();
            if (action == 8) {
                showDeleteConfirm(item);
            } else if (action == 10) {
                activity.showTwoButtonDialog("提 示", "是否进入推广页面？", new PromoteClickListener(this),
                        new DismissDialogListener(this));
            } else if (action != 11 && action != 12) {
                // showLoading here pairs with dismissLoading in PostOperateCallback.
                showLoading();
                PostOperateRequest.send(activity, action, item, new PostOperateCallback(item, action));
            }
        }
    }

    /**
     * 操作结果: 成功后更新帖子和列表.
     */
    final class PostOperateCallback extends RequestHandler<ResponseModel> {

        final UserPostItem item;

        final int action;

        PostOperateCallback(final UserPostItem item, final int action) {
            super(ResponseModel.class);
            this.item = item;
            this.action = action;
        }

        @Override
        public final void onModelParsed(final ResponseModel response) {
            // dismissLoading runs before parsing, so the spinner closes even if parsing throws.
            dismissLoading();
            try {
                UrlQuotaResponse result = new UrlQuotaResponse(response.readBodyString());
                // A failed transport shows the fixed retry text. A successful transport whose body
                // reports failure shows result.getErrorDetail instead.
                if (!response.isSuccess() || !result.isSuccess()) {
                    Toast.makeText(activity, response.isSuccess() ? result.getErrorDetail() : "操作失败，请重试",
                            Toast.LENGTH_SHORT).show();
                } else if (action == 1 || action == 9) {
                    manager.decreaseRefreshCount(item, config.districtId);
                } else if (action == 4) {
                    manager.cancelPunchCard(item, config.districtId);
                } else if (action == 5) {
                    manager.cancelBang(item);
                } else if (action == 6 || action == 7) {
                    manager.applyBang(item, action == 7);
                } else {
                    manager.markUnderReview(item);
                }
            } catch (Exception e) {
                Toast.makeText(activity, "操作失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
