/*
 * Base class for one chat row. getItemView binds a message, builds the row inside a container and
 * sets the send-status views. A tap on the failed-send icon either shows the stored error or
 * offers a resend-or-delete dialog. Subclasses supply onBindMessage and usually their own
 * initView; bind always runs before initView, so subclass data is ready when the views are built.
 * resendMessage swaps the failed icon for progress and posts a LoadUserInfoRunnable, whose
 * callback later refreshes the adapter. The adapter, activity, position and message fields are
 * read directly by the helper listener classes in this package.
 */
package com.oblalor.im.msg.view;

import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.oblalor.android.R;
import com.oblalor.im.activity.IMChatRoomActivity;
import com.oblalor.im.adapter.ChatMessageAdapter;
import com.oblalor.im.dialog.ListDialog;
import com.oblalor.im.msg.data.ChatMessage;
import com.oblalor.im.util.AnalyticsUtil;

import java.util.HashMap;

/**
 * 消息View
 */
public abstract class AbstractChatItemView implements View.OnClickListener {

    /**
     * 消息发送失败Icon
     */
    protected ImageView failedSendIcon;

    /**
     * 数据
     */
    protected ChatMessageAdapter adapter;
    /**
     * IMChatRoomActivity跳转对象
     */
    protected IMChatRoomActivity activity;

    /**
     * 消息发送状态变化回调
     */
    protected static MessageStatusListener statusListener;

    /**
     * View布局视图
     */
    protected View itemView;

    /**
     * 进度条
     */
    protected View progressView;

    /*用户对消息的操作列表对话框*/
    protected ListDialog menuDialog;

    /**
     * 在chatList中的位置
     */
    protected int position;

    /*当前消息*/
    ChatMessage message;


    /**
     * 绑定消息并获取View
     *
     * @param item             消息对应的item
     * @param root             item要填充到的root
     * @param layoutInflater   layoutInflater
     * @param position         和消息在数据列表中的位置
     * @param adapter          数据
     * @param imChatRoomActivity IMChatRoomActivity跳转对象
     * @return 消息的view
     */
    public final View getItemView(final ChatMessage item, final ViewGroup root, final LayoutInflater layoutInflater, final int position, final ChatMessageAdapter adapter, final IMChatRoomActivity imChatRoomActivity) {
        // The order matters: bind stores the context and lets the subclass take its data, initView
        // builds views from it, and updateStatusViews needs those views.
        try {
            bind(position, adapter, imChatRoomActivity, item);
            // Clearing root first keeps exactly one row view in it, at index 0, even when the
            // container is reused.
            root.removeAllViews();
            root.addView(initView(layoutInflater), 0);
            updateStatusViews();
            // The tag lets code that holds only the View get back to this item object.
            itemView.setTag(this);
        } catch (final Exception e) {
            // Any exception is printed and swallowed; itemView is still returned, and may then be
            // null or a view from an earlier call.
            e.printStackTrace();
        }

        return itemView;
    }


    /**
     * 设置消息状态监听
     *
     * @param statusListener 消息状态监听
     */
    public static void setStatusListener(final MessageStatusListener statusListener) {
        // Writes the static field, so the listener set last applies to every row view.
        AbstractChatItemView.statusListener = statusListener;
    }

    /**
     * All context is stored before onBindMessage runs, so a subclass may read adapter, activity
     * and position while binding.
     */
    public final void bind(final int position, final ChatMessageAdapter adapter, final IMChatRoomActivity activity, final ChatMessage message) {
        this.adapter = adapter;
        this.activity = activity;
        this.position = position;
        this.message = message;
        onBindMessage(message);
    }

    /**
     * 绑定消息数据
     *
     * @param message 消息数据
     */
    protected abstract void onBindMessage(final ChatMessage message);


    /**
     * 获取Item的View
     *
     * @param inflater LayoutInflater
     * @return 消息布局
     */
    protected View initView(final LayoutInflater inflater) {

        // Expects itemView to be set already; findViewById returns null when the layout lacks
        // these ids, which is why later code checks them before use.
        failedSendIcon = (ImageView) itemView.findViewById(R.id.right_failed_send);
        progressView = itemView.findViewById(R.id.progress);

        if (failedSendIcon != null) {
            /*注册重新发送监听*/
            failedSendIcon.setOnClickListener(this);
        }
        return itemView;
    }


    /**
     * 重新发送
     */
    protected final void resendMessage() {
        // With no activity the resend is dropped and the row keeps its failed icon.
        if (activity == null) {
            return;
        }
        try {
            if (null != message) {
                // Analytics codes differ from contentType values: contentType 4 (image) records "3", contentType 3
                // (post) records "4"; 1 and 2 map to themselves.
                if (message.contentType == 4) {
                    AnalyticsUtil.recordStat(12031, "3");
                    AnalyticsUtil.onEventWithParam("im_userdetail_send_resend", "消息类型", "图片");
                } else if (message.contentType == 3) {
                    AnalyticsUtil.recordStat(12031, "4");
                    AnalyticsUtil.onEventWithParam("im_userdetail_send_resend", "消息类型", "帖子");
                } else if (message.contentType == 1) {
                    AnalyticsUtil.recordStat(12031, "1");
                    AnalyticsUtil.onEventWithParam("im_userdetail_send_resend", "消息类型", "文字");
                } else if (message.contentType == 2) {
                    AnalyticsUtil.recordStat(12031, "2");
                    AnalyticsUtil.onEventWithParam("im_userdetail_send_resend", "消息类型", "语音");
                }
            }
            // The icon swap happens before the retry, so the row shows progress at once, until
            // updateStatusViews next sets the views from the message state.
            if (failedSendIcon != null) {
                failedSendIcon.setVisibility(View.GONE);
            }
            if (progressView != null) {
                progressView.setVisibility(View.VISIBLE);
            }
            // new Handler() uses the calling thread's Looper; with delay 0 the retry runs on that
            // thread's next message-queue pass, after the dialog click returns.
            new Handler().postDelayed(new LoadUserInfoRunnable(this), 0L);
        } catch (final Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 点击发送失败图标
     *
     */
    @Override
    public void onClick(final View v) {
        // Only the failed-send icon is handled here; subclasses also forward their other clicks to
        // this method.
        if (v == failedSendIcon) {
            //有错误详情时只做提示
            //否则提示是否重发
            if (null != message && null != message.sender && message.sender.errorCode != 0 && !TextUtils.isEmpty(
                    message.sender.errorDetail)) {
                // A sender with a non-zero errorCode and non-empty errorDetail gets only a toast
                // of that detail, and no resend is offered.
                activity.showToast(message.sender.errorDetail);
            } else {
                // Otherwise the dialog's two listeners lead to resendMessage and deleteMessage
                // respectively.
                activity.showTwoButtonDialog("操作", "是否重新发送?", new ResendConfirmListener(this), new ResendCancelListener(this));
            }
        }
    }

    /**
     * 删除当前消息
     */
    protected final void deleteMessage() {
        // Analytics run only when a message is bound, but the adapter deletion at the end runs
        // either way.
        if (message != null) {
            // resource stays empty when sender or source is missing or when messageType is none of
            // the four listed values.
            String resource = "";
            if (message.sender != null && message.sender.source != null) {
                if ("group".equals(message.sender.source.messageType)) {
                    resource = "1";
                } else if ("system".equals(message.sender.source.messageType)) {
                    resource = "4";
                } else if ("post_private".equals(message.sender.source.messageType)) {
                    resource = "3";
                } else if ("private".equals(message.sender.source.messageType)) {
                    resource = "2";
                }
            }
            // Sender code "1" means the message was not sent by this user or has no sender. "2"
            // means an own message that is sent or pending. "3" means an own message that is
            // neither.
            String sender = "";
            // message.sender is null-checked here, like the source check above.
            if (message.sender == null || !message.sender.isSelfSend) {
                sender = "1";
            } else if (message.isSentOrPending()) {
                sender = "2";
            } else if (!message.isSentOrPending()) {
                sender = "3";
            }
            // Uses the same swapped 3/4 mapping as resend. Example: a self-sent, already sent text
            // in a group records recordStat(12017, "1", "2", "1").
            String type = "";
            String typeName = "";
            if (message.contentType == 1) {
                type = "1";
                typeName = "文字";
            } else if (message.contentType == 2) {
                type = "2";
                typeName = "语音";
            } else if (message.contentType == 4) {
                type = "3";
                typeName = "图片";
            } else if (message.contentType == 3) {
                type = "4";
                typeName = "帖子";
            }
            AnalyticsUtil.recordStat(12017, resource, sender, type);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("消息类型", typeName);
            map.put("消息状态", sender);
            AnalyticsUtil.onEventWithMap("im_userdetail_delete", map);
        }
        // Removes by the stored position, so position must still match this message's index in the
        // adapter's list.
        adapter.deleteMessage(position);
    }

    /**
     * 更新消息状态
     */
    public void updateStatusViews() {
        // Re-tags the view because this method is public and may run outside getItemView.
        itemView.setTag(this);
        if (null != message) {
            // If isSendFailed() is false, the failed icon shows only when isSentOrPending() is
            // false, and progress is hidden. If it is true, the icon is hidden and progress shown.
            // sender is dereferenced here, so a bound message needs one.
            if (!message.sender.isSendFailed()) {
                if (null != message && !message.isSentOrPending()) {
                    if (failedSendIcon != null) {
                        failedSendIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (failedSendIcon != null) {
                        failedSendIcon.setVisibility(View.GONE);
                    }
                }
                if (progressView != null) {
                    progressView.setVisibility(View.GONE);
                }
            } else {
                if (failedSendIcon != null) {
                    failedSendIcon.setVisibility(View.GONE);
                }
                if (progressView != null) {
                    progressView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 消息发送状态变化回调
     */
    public interface MessageStatusListener {
        /**
         * 发送状态变化回调
         *
         * @param item 消息
         */
        void onStatusChanged(final ChatMessage item);
    }
}
