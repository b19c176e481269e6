package com.oblalor.android.dingdong.workbench;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblalor.android.dingdong.R;

/**
 * 消息tab: 聊天列表、我的访客和收藏的聊天三页.
 */
public class MessageFragment extends Fragment implements View.OnClickListener {

    /**
     * The order here is the page index used by pages and showPage: 0 chat, 1 visitor, 2 favorite.
     * It must stay the same length as pages.
     */
    private static final int[] TAB_IDS = {R.id.message_tab_chat, R.id.message_tab_visitor, R.id.message_tab_favorite};

    private final Fragment[] pages = new Fragment[3];

    private int currentPage;

    private TextView titleView;

    private TextView chatUnreadView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        titleView = (TextView) getView().findViewById(R.id.center_text);
        titleView.setText("消息");
        chatUnreadView = (TextView) getView().findViewById(R.id.message_chat_unread);
        // All three pages are added once and only hidden or shown afterwards, so each page keeps
        // its state across tab switches.
        DingDongChatListFragment chatList = new DingDongChatListFragment();
        chatList.setListener(this);
        pages[0] = chatList;
        pages[1] = new MyVisitorFragment();
        FavoriteFragment favorites = new FavoriteFragment();
        favorites.setListener(this);
        pages[2] = favorites;
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < pages.length; i++) {
            getView().findViewById(TAB_IDS[i]).setOnClickListener(this);
            transaction.add(R.id.message_content, pages[i]);
            // currentPage may already have been set by showPage before the view existed, and that
            // page is the one left visible.
            if (i != currentPage) {
                transaction.hide(pages[i]);
            }
        }
        transaction.commit();
        getView().findViewById(TAB_IDS[currentPage]).setSelected(true);
    }

    @Override
    public void onClick(View v) {
        // An id that matches no tab leaves the page unchanged.
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (v.getId() == TAB_IDS[i]) {
                showPage(i);
            }
        }
    }

    /**
     * 切换到聊天(0)、访客(1)或收藏(2)页.
     */
    public final void showPage(int page) {
        // Before the view exists, the page is only remembered, and onActivityCreated shows it.
        if (getView() == null) {
            currentPage = page;
            return;
        }
        getView().findViewById(TAB_IDS[currentPage]).setSelected(false);
        getView().findViewById(TAB_IDS[page]).setSelected(true);
        getChildFragmentManager().beginTransaction().hide(pages[currentPage]).show(pages[page]).commit();
        currentPage = page;
    }

    /**
     * 聊天列表的未读消息数.
     */
    public final void updateChatUnread(int count) {
        // Zero or a negative count hides the badge. For example, 150 shows "99+".
        chatUnreadView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        chatUnreadView.setText(count > 99 ? "99+" : String.valueOf(count));
    }

    /**
     * 收藏的聊天的未读消息数.
     */
    public final void onUnreadCountChanged(int count) {
        ((TextView) getView().findViewById(R.id.message_tab_favorite)).setText(count > 0 ? "收藏(" + count + ")" : "收藏");
    }

    /**
     * 连接状态: 0 连接中, 1 已连接, 2 未连接.
     */
    public final void setConnectionState(int state) {
        // State 1, and any value other than 0 or 2, shows the plain title.
        titleView.setText(state == 0 ? "消息(连接中...)" : state == 2 ? "消息(未连接)" : "消息");
    }
}
