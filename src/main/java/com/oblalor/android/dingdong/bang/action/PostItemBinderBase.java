/*
 * Shared base for binders that fill one post row in a list and run its actions. The constructor
 * gets a BangCountUpdater for the activity and registers the binder with it. Subclasses bind views
 * through bindView and bindViewAt, report user actions through notifyAction to the listener given
 * by setListener, and put showLoading and dismissLoading around network work. showDeleteConfirm
 * starts the delete flow that DeletePostListener and DeletePostCallback complete.
 */
package com.oblalor.android.dingdong.bang.action;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.oblalor.android.common.GJActivity;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.dingdong.ui2.PostListAdapter.ViewHolder;
import com.oblalor.android.dingdong.filter.StringCallback;
import com.oblalor.android.dingdong.model.UserPostItem;
import com.oblalor.android.dingdong.model.SearchCondition;
import com.oblalor.android.lib.login.LoginUtil;
import com.oblalor.android.lib.util.AppUtils;

import java.util.HashMap;

/**
 * 帖子操作基类
 *
 */
public abstract class PostItemBinderBase {
    protected GJActivity activity;
    protected StringCallback filter;
    protected BangCountUpdater manager;
    protected SearchCondition config;
    protected OnPostActionListener listener;

    public PostItemBinderBase(GJActivity activity, SearchCondition config) {
        this.config = config;
        this.activity = activity;
        // The updater is given this binder, and DeletePostCallback later removes deleted posts
        // through this same manager.
        manager = BangCountUpdater.withActivity(this.activity);
        manager.setListener(this);
    }

    public final void setListener(OnPostActionListener listener) {
        this.listener = listener;
    }

    public final void setFilter(StringCallback filter) {
        this.filter = filter;
    }

    protected final void showLoading() {
        activity.showProgressDialog("请稍后...", false);
    }

    protected final void dismissLoading() {
        activity.dismissProgressDialog();
    }

    public abstract void bindViewAt(final ViewHolder holder, final UserPostItem item, final int position);
    public abstract void bindView(final ViewHolder holder, final UserPostItem item);

    public final View createItemView() {
        // Inflated with no parent, so layout_ attributes on the XML root are not applied here.
        return View.inflate(activity, R.layout.post_list_item, null);
    }

    /** 绑定查看更多/收起按钮的点击事件 **/
    public void bindToggleListener(final ViewHolder holder, final UserPostItem item, final int position) {
        // The new listener captures this row's post and container, so it has to be set again
        // whenever the holder shows a different post.
        final View container = holder.moreActionContainer;
        final TextView button = holder.moreButton;
        button.setOnClickListener(new MoreToggleListener(this, item, container, button));
    }

    /**
     * Posts that are pinned, bang or brand get an extra line saying promotion is in progress.
     * toString keeps only the text of the parsed HTML, so the message is plain text containing the
     * line break.
     */
    protected final void showDeleteConfirm(final UserPostItem item) {
        String message = item.isStick || item.isBang || item.isBrand ?
                Html.fromHtml("删除此条信息？<br><font color=\"#ff6600\">本条帖子正在推广中</font>").toString() :
                "删除此条信息？";
        // The confirm button starts deletion through DeletePostListener; the other button does
        // nothing.
        activity.showTwoButtonDialog("提 示", message, new DeletePostListener(this, item), new NoopDialogListener(this));
        activity.setRightButtonStyle("删 除", null, R.drawable.dingdong_bg_dialog_workbeak_left, 0);
    }

    /**
     * Each event carries the user's identity and the list name.
     */
    protected final void trackPostList(String action, String listName) {
        HashMap<String, String> extra = new HashMap<String, String>();
        extra.put("身份", LoginUtil.getIdentity(activity));
        extra.put("帖子列表名称", listName);
        AppUtils.onEventWithMap(action, extra);
    }

    /**
     * Does nothing until setListener has supplied a listener.
     */
    protected final void notifyAction(UserPostItem item, int actionId) {
        if (listener != null) {
            listener.onAction(item, actionId);
        }
    }

    /**
     * A null value keeps the current text and replaces only the icon.
     */
    protected final void setIconText(TextView text, int icon, String value) {
        if (value != null) {
            text.setText(value);
        }
        Drawable drawable = activity.getResources().getDrawable(icon);
        // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
        // minimum size; the drawable goes in the top slot, above the label.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        text.setCompoundDrawables(null, drawable, null, null);
    }

    public interface OnPostActionListener {
        public void onAction(UserPostItem item, int actionId);
    }
}
