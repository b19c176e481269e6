/*
 * Workbench chat list built on the IM library's ChatListFragment. It supplies its own layout and
 * adapter, does a full reload only when the logged-in user changes, and forwards unread counts and
 * connection state to a MessageFragment listener. It also handles the delete-talk broadcast by
 * dropping the session from the IM sync manager's talk list, and logs analytics on item clicks and
 * removals. A static initializer registers one special account with user id "0" when the class
 * loads.
 */
package com.oblalor.android.dingdong.workbench;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.dingdong.R;
import com.oblalor.im.IMManager;
import com.oblalor.im.adapter.TalkListAdapter;
import com.oblalor.im.chatlist.ChatListFragment;
import com.oblalor.im.constant.RecentTalkLogic;
import com.oblalor.model.GroupMessage;
import com.oblalor.model.TalkSession;
import com.oblalor.model.UserProfile;
import com.umeng.analytics.MobclickAgent;

public class DingDongChatListFragment extends ChatListFragment {
    /**
     * May stay null; every call through it is guarded, so without a listener the unread counts and
     * connection states are dropped.
     */
    protected MessageFragment listener;
    private int unreadCount;
    /**
     * Starts as "", the same id used when no account is logged in, so a first load with no account
     * refreshes instead of doing a full load.
     */
    private String lastUserId = "";
    /**
     * Static and shared by all instances: set true when an unread count reaches a listener and
     * false in onDestroy.
     */
    public static boolean isForeground = false;

    static {
        final GroupMessage.SenderInfo[] array = new GroupMessage.SenderInfo[1];
        final GroupMessage.SenderInfo senderInfo = new GroupMessage.SenderInfo(false);
        senderInfo.userId = "0";
        senderInfo.userName = "示例系统消息";
        array[0] = senderInfo;
        TalkSession.registerSpecialAccounts(array);
    }

    public int getUnreadCount() {
        return this.unreadCount;
    }

    public final void setListener(final MessageFragment listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        // Inflated with a null parent, so the container's layout parameters are not applied to the
        // root view.
        return layoutInflater.inflate(R.layout.dingdong_chat_fragment, null);
    }

    @Override
    public void onActivityCreated(final Bundle bundle) {
        super.onActivityCreated(bundle);
        this.adapter.setAvatarEnabled(false);
        this.setActivityName(MyVisitorFragment.chatRoomActivityName);
        // Registers this fragment for ACTION_DELETE_TALK, which onReceive handles below.
        this.addNameListener(this, new String[]{RecentTalkLogic.ACTION_DELETE_TALK});
    }

    @Override
    protected final void loadData() {
        final UserProfile profile = IMManager.getInstance().getHeartbeatManager().getAccount();
        String userId;
        if (profile != null) {
            userId = profile.userId;
        }
        else {
            userId = "";
        }
        // reload only when the logged-in user changed
        if (this.lastUserId.equals(userId)) {
            this.refreshList();
        }
        else {
            this.lastUserId = userId;
            super.loadData();
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        if (GJApplication.loginRequired) {
            this.titleBar.setVisibility(View.GONE);
        }
        else {
            this.titleBar.setVisibility(View.VISIBLE);
        }
        this.listView.setOnItemLongClickListener(new ItemLongClickListener(this));
    }

    @Override
    public TalkListAdapter createAdapter() {
        return new CollectMarkAdapter(this, this.getActivity(), this);
    }

    @Override
    protected final void addSearchHeader() {
    }

    protected void confirmDelete(final int position) {
        // The pressed row's position travels to DialogConfirmClickListener with the alert.
        this.activity.showAlertDialog("\u786e\u5b9a\u8981\u5220\u9664\u6b64\u6761\u4fe1\u606f\uff1f", new DialogConfirmClickListener(this, position));
    }

    /**
     * unreadCount keeps the last unread count.
     */
    @Override
    protected void setUnreadCount(final int count) {
        // Without a listener the new count is not stored, so getUnreadCount keeps returning the
        // previous value.
        if (this.listener != null) {
            isForeground = true;
            this.listener.updateChatUnread(this.unreadCount = count);
        }
    }

    public final void resetUnreadCount() {
        this.unreadCount = 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isForeground = false;
    }

    @Override
    protected final void showConnecting() {
        if (this.listener != null) {
            // Connection state codes sent to the listener: 0 from showConnecting, 1 from
            // showTitle, 2 from showDisconnected.
            this.listener.setConnectionState(0);
        }
    }

    @Override
    protected final void showTitle() {
        if (this.listener != null) {
            this.listener.setConnectionState(1);
        }
    }

    @Override
    protected final void showDisconnected() {
        if (this.listener != null) {
            this.listener.setConnectionState(2);
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        super.onItemClick(adapterView, view, position, id);
        final TalkSession talk = this.getTalk(position);
        if (talk != null) {
            // Sessions with talkType "system" log im_list_ganji and all others log im_list_user; a
            // null session logs nothing.
            if ("system".equals(talk.talkType)) {
                MobclickAgent.onEvent(GJApplication.getInstance(), "im_list_ganji");
            }
            else {
                MobclickAgent.onEvent(GJApplication.getInstance(), "im_list_user");
            }
        }
    }

    @Override
    public final void onReceive(final Intent intent, final Object... values) {
        super.onReceive(intent, values);
        final String action = intent.getAction();
        if (action != null && RecentTalkLogic.ACTION_DELETE_TALK.equals(action)) {
            // The session is removed only when exactly one TalkSession value arrives, but the
            // adapter is notified on every delete-talk broadcast.
            if (values != null && values.length == 1 && values[0] != null && values[0] instanceof TalkSession) {
                final TalkSession talkSession = (TalkSession)values[0];
                IMManager.getInstance().getSyncManager().getTalks().remove(talkSession);
            }
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected final void removeTalk(final int position) {
        super.removeTalk(position);
        MobclickAgent.onEvent(GJApplication.getInstance(), "im_list_delete");
    }
}
