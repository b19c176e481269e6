package com.oblalor.im.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.im.IMManager;
import com.oblalor.im.chatlist.ChatListFragment;
import com.oblalor.im.chatlist.ContactsFragment;
import com.oblalor.im.chatlist.FindGroupFragment;
import com.oblalor.im.chatlist.NearbyGroupFragment;
import com.oblalor.im.constant.MessageSyncLogic;
import com.oblalor.im.data.database.ChatDatabase;
import com.oblalor.model.GroupMessage;

import java.util.HashMap;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    public TabHost tabHost;
    public LinearLayout tabLayout;
    public TabManager tabManager;
    public TabWidget tabWidget;
    /**
     * 默认tab
     */
    private static String talkListFragmentName = ChatListFragment.class.getName();
    private ImageView imHint;
    private TextView imMsgCount;
    private Dialog exitDialog;
    private boolean dataLoaded;
    private ImageView backButton;
    private ImDataListener imListener = new ImDataListener();

    /**
     * 主界面
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        GJApplication.sharedObject = new Object();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_imfragment_tabs);
        initViews();

        IMManager.getInstance().getSessionManager().addListener(imListener);
        refreshUnreadCount();
    }

    @Override
    public final void initViews() {
        super.initViews();
        tabHost = (TabHost) findViewById(R.id.tabhost);
        tabLayout = (LinearLayout) findViewById(R.id.tabLayout);
        tabWidget = (TabWidget) findViewById(android.R.id.tabs);
        tabHost.setup();
        tabManager = new TabManager(this, tabHost, R.id.realtabcontent);
        View chatListIndicator = LayoutInflater.from(this).inflate(R.layout.main_tab_indicator_im, null);
        View newImIndicator = LayoutInflater.from(this).inflate(R.layout.main_tab_indicator, null);
        View findImIndicator = LayoutInflater.from(this).inflate(R.layout.main_tab_indicator, null);
        View contactsIndicator = LayoutInflater.from(this).inflate(R.layout.main_tab_indicator, null);
        ImageView tabIcon = (ImageView) chatListIndicator.findViewById(R.id.icon);
        tabIcon.setImageResource(R.drawable.tab_talk_bg);
        tabIcon = (ImageView) newImIndicator.findViewById(R.id.icon);
        tabIcon.setImageResource(R.drawable.tab_imnear_bg);
        ((TextView) newImIndicator.findViewById(R.id.tab_title)).setText("身边");
        tabIcon = (ImageView) findImIndicator.findViewById(R.id.icon);
        tabIcon.setImageResource(R.drawable.tab_find_bg);
        ((TextView) findImIndicator.findViewById(R.id.tab_title)).setText("发现");
        tabIcon = (ImageView) contactsIndicator.findViewById(R.id.icon);
        tabIcon.setImageResource(R.drawable.tab_contact_bg);
        ((TextView) contactsIndicator.findViewById(R.id.tab_title)).setText("我的");
        imMsgCount = (TextView) chatListIndicator.findViewById(R.id.im_msg_count);
        imHint = (ImageView) chatListIndicator.findViewById(R.id.im_hint);

        try {
            tabManager.addTab(tabHost.newTabSpec("talk_list").setIndicator(chatListIndicator), Class
                    .forName(talkListFragmentName), 1, 506);
        } catch (ClassNotFoundException e) {
            Logger.error("MainActivity", e.getMessage());
        }

        tabManager.addTab(tabHost.newTabSpec("nearby").setIndicator(newImIndicator), NearbyGroupFragment.class, 2, 503);
        tabManager.addTab(tabHost.newTabSpec("find").setIndicator(findImIndicator), FindGroupFragment.class, 3,
                495);
        tabManager.addTab(tabHost.newTabSpec("contact").setIndicator(contactsIndicator), ContactsFragment.class, 4,
                504);

        backButton = (ImageView) findViewById(R.id.im_back);
        backButton.setOnClickListener(this);

        SharedPreferences sPreferences = getApplication().getSharedPreferences("first_im", 0);
        boolean comMore = sPreferences.getBoolean("first_im", true);
        if (comMore) {
            tabHost.setCurrentTabByTag("nearby");
            SharedPreferences.Editor e = sPreferences.edit();
            e.putBoolean("first_im", false);
            e.commit();
        }
    }

    final void refreshUnreadCount() {
        if (!dataLoaded) {
            ChatDatabase.getInstance();
            updateUnreadBadge(ChatDatabase.getUnreadCount(), false);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        String newTab = intent.getStringExtra("extra_target_tab");
        String currTab = tabHost.getCurrentTabTag();
        if (!TextUtils.isEmpty(newTab) && !newTab.equals(currTab)) {
            // 跳转到其他tab
            tabHost.setCurrentTabByTag(newTab);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tab", tabHost.getCurrentTabTag());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null)
            tabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
    }

    public final void markDataLoaded() {
        dataLoaded = true;
    }

    public final void updateUnreadBadge(int count, boolean isReadAll) {
        if (count > 0) {
            imMsgCount.setVisibility(View.VISIBLE);
            imHint.setVisibility(View.GONE);
            imMsgCount.setText(count > 99 ? "99+" : String.valueOf(count));
        } else if (isReadAll) {
            // 全部已读
            imMsgCount.setVisibility(View.GONE);
            imHint.setVisibility(View.VISIBLE);
        } else {
            // 未读为0
            imMsgCount.setVisibility(View.GONE);
            imHint.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            Intent intent = new Intent("com.oblalor.android.control.ACTION_MAIN_ACTIVITY");
            startActivity(intent);
        } catch (Exception e) {
            // ignore.
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        if (null != exitDialog && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        if (imListener != null) {
            IMManager.getInstance().getSessionManager().removeListener(imListener);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.im_back) {
            finish();
        }
    }

    final class ImDataListener implements MessageSyncLogic.MessageListener {
        final MainActivity owner = MainActivity.this;

        @Override
        public final boolean shouldHandle(GroupMessage message) {
            return true;
        }

        @Override
        public final void onMessages(List<GroupMessage> msgList) {
            tabHost.post(new MainRefreshRunnable(this));
        }
    }


    public static final class TabManager implements TabHost.OnTabChangeListener {

        private final TabHost tabHost;
        private final int containerId;
        private final HashMap<String, TabInfo> tabInfos = new HashMap<String, TabInfo>();
        private final FragmentActivity activity;
        TabInfo currentTab;

        public TabManager(final FragmentActivity activity, final TabHost tabHost, final int container) {
            this.activity = activity;
            this.tabHost = tabHost;
            this.containerId = container;
            this.tabHost.setOnTabChangedListener(this);
        }

        public final void addTab(final TabHost.TabSpec tabId, final Class<?> clss, final int postion,
                                 final int tabCode) {
            tabId.setContent(new DummyTabContentFactory(activity));
            final String tag = tabId.getTag();
            TabInfo info = new TabInfo(tag, clss, postion, tabCode);

            info.fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
            if (null != info.fragment && !info.fragment.isDetached()) {
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                transaction.detach(info.fragment);
                transaction.commitAllowingStateLoss();
            }

            tabInfos.put(tag, info);
            tabHost.addTab(tabId);
        }

        @Override
        public final void onTabChanged(final String tabId) {
            final TabInfo tab = tabInfos.get(tabId);

            final String mUserId = IMManager.getInstance().getUserId();

            if (null == currentTab) {
                int from = activity.getIntent().getIntExtra("extra_from", -1);
                if (from == 1) {
                    GJApplication.getCrashReporter().logCodeMessage(12002, "1," + mUserId);
                }
            } else {
                if ("talk_list".equals(tabId)) {
                    GJApplication.getCrashReporter().logCodeMessage(12002, "2," + mUserId);
                } else if ("nearby".equals(tabId)) {
                    GJApplication.getCrashReporter().logCodeMessage(12003, "1," + mUserId);
                } else if ("find".equals(tabId)) {
                    GJApplication.getCrashReporter().logCodeMessage(12004, mUserId);
                } else if ("contact".equals(tabId)) {
                    GJApplication.getCrashReporter().logCodeMessage(12005, mUserId);
                }
            }


            if (currentTab != tab) {
                final FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                if (null != currentTab) {
                    if (currentTab.position > tab.position) {
                        transaction.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
                    } else {
                        transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
                    }
                }

                if (null != currentTab && null != currentTab.fragment) {
                    transaction.hide(currentTab.fragment);
                }
                if (null != tab) {
                    if (null == tab.fragment || null == tab.fragment.getView()) {
                        tab.fragment = Fragment.instantiate(activity, tab.clazz
                                .getName(), null);
                        transaction.add(containerId, tab.fragment, tab.tag);
                    } else {
                        transaction.show(tab.fragment);
                    }
                }
                currentTab = tab;
                transaction.commitAllowingStateLoss();
                activity.getSupportFragmentManager().executePendingTransactions();
            }
        }

        static final class TabInfo {
            private final String tag;
            private final Class<?> clazz;
            private final int position;
            private int tabCode;
            private Fragment fragment;

            TabInfo(final String tag, final Class<?> clazz, final int postion, final int tabCode) {
                this.tag = tag;
                this.clazz = clazz;
                this.position = postion;
                this.tabCode = tabCode;
            }
        }

        static final class DummyTabContentFactory implements TabHost.TabContentFactory {
            private final Context context;

            public DummyTabContentFactory(final Context context) {
                this.context = context;
            }

            @Override
            public final View createTabContent(final String tag) {
                View testview = new View(context);
                testview.setMinimumWidth(0);
                testview.setMinimumHeight(0);
                return testview;
            }

        }

    }
}
