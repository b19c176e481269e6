package com.oblalor.im.chatlist;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.oblalor.android.R;
import com.oblalor.android.common.GJActivity;
import com.oblalor.common.ActivityLauncher;
import com.oblalor.im.IMManager;
import com.oblalor.im.activity.IMChatRoomActivity;
import com.oblalor.im.adapter.TalkListAdapter;
import com.oblalor.im.callback.ActionHandler;
import com.oblalor.im.constant.RecentTalkLogic;
import com.oblalor.model.TalkSession;

import java.util.List;

/**
 * 最近会话列表: 点一行进入聊天, 会话有增删改时刷新
 */
public class ChatListFragment extends BaseFragment implements AdapterView.OnItemClickListener, ActionHandler {

    /** 聊天界面的类名, ActivityLauncher 按它打开聊天 */
    private static String activityName = IMChatRoomActivity.class.getName();

    protected TalkListAdapter adapter;
    protected ListView listView;
    RecentTalkLogic chatManager;
    GJActivity gjActivity;

    public static String getActivityName() {
        return activityName;
    }

    public final void setActivityName(String name) {
        activityName = name;
    }

    // 推荐帐号的会话被删除后, 重画列表
    static void onTalkDeleted(ChatListFragment fragment, TalkSession talk) {
        fragment.adapter.notifyListChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_talk_list, null);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        gjActivity = activity;
        chatManager = IMManager.getInstance().getSyncManager();
        initViews();
        adapter = createAdapter();
        listView.setAdapter(adapter);
        addNameListener(new ReloadOnNotify(this), RecentTalkLogic.ACTION_ADD_TALK, RecentTalkLogic.ACTION_REPLACE_TALK);
        addNameListener(new ReloadOnCallback(this), RecentTalkLogic.ACTION_GET_RECENT_TALK);
        loadData();
    }

    public void initViews() {
        listView = (ListView) getView().findViewById(R.id.talk_list);
        listView.setOnItemClickListener(this);
        initTitleBar();
        setCenterText("消息");
        View emptyView = getView().findViewById(R.id.item_webim_no_chat_history);
        if (emptyView != null) {
            listView.setEmptyView(emptyView);
        }
        addSearchHeader();
    }

    public TalkListAdapter createAdapter() {
        return new TalkListAdapter(getActivity());
    }

    protected void addSearchHeader() {
    }

    /**
     * 在后台线程读出会话, 再回到界面线程刷新
     */
    protected void loadData() {
        showConnecting();
        new RefreshThread(this).start();
    }

    public final void refreshList() {
        if (adapter == null || chatManager == null) {
            return;
        }
        List<TalkSession> talks = chatManager.getTalks();
        adapter.replaceItems(talks);
        int unread = 0;
        for (TalkSession talk : talks) {
            unread += talk.noReadCount;
        }
        setUnreadCount(unread);
        if (IMManager.getInstance().getHeartbeatManager().isGroupAccountLogin()) {
            showTitle();
        } else {
            showDisconnected();
        }
    }

    protected void setUnreadCount(int count) {
        setCenterText(count > 0 ? "消息(" + count + ")" : "消息");
    }

    protected void showConnecting() {
        setCenterText("连接中...");
    }

    protected void showTitle() {
        setCenterText("消息");
    }

    protected void showDisconnected() {
        setCenterText("消息(未连接)");
    }

    public final TalkSession getTalk(int position) {
        return adapter.getTalkItem(position - listView.getHeaderViewsCount());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TalkSession talk = getTalk(position);
        if (talk != null) {
            ActivityLauncher.startWithParams(getActivity(), talk);
        }
    }

    public final void deleteTalk(int position) {
        removeTalk(position);
    }

    /**
     * 删除会话, 删完由 DeleteItemListener 刷新列表
     */
    protected void removeTalk(int position) {
        TalkSession talk = getTalk(position);
        if (talk != null) {
            addActionListener(new Intent(RecentTalkLogic.ACTION_DELETE_TALK), new DeleteItemListener(this, talk), talk);
        }
    }

    @Override
    public final void handleAction(Intent intent, Object... values) {
        onReceive(intent, values);
    }

    public void onReceive(Intent intent, Object... values) {
        refreshList();
    }
}
