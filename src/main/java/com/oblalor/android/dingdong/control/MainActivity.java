/*
 * Hosts the three main tabs in a TabHost whose contents are empty placeholder views. The real
 * pages are support fragments added, shown and hidden in R.id.realtabcontent on each tab change. A
 * receiver registered in onCreate and unregistered in onDestroy listens for token expiry and
 * unread counts, and two counters hold those counts for the badge. Launch intents, the first one
 * and later ones through onNewIntent, can switch to a message page, open post management or
 * notification settings, or show a cached system notice. Back asks to exit, or first invites a
 * market rating until one is recorded.
 */
package com.oblalor.android.dingdong.control;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.data.constants.BroadcastActions;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.dingdong.model.ShopInfo;
import com.oblalor.android.dingdong.workbench.MessageFragment;
import com.oblalor.android.dingdong.workbench.ToolsFragment;
import com.oblalor.android.dingdong.workbench.WorkbenchHostFragment;
import com.oblalor.im.constant.RecentTalkLogic;
import com.oblalor.im.msg.data.NoticeMessage;
import com.oblalor.model.GroupMessage;

import java.util.Vector;

/**
 * 叮咚主界面: 工作台、消息、工具三个tab.
 */
public class MainActivity extends GJLifeActivity implements TabHost.OnTabChangeListener {

    /**
     * tab切换时的回调.
     */
    interface TabChangeListener {
        void onTabSelected(String tag);
    }

    /**
     * getUnreadTotal adds this to unreadVisitorCount; for example, 3 IM and 2 visitor messages
     * give 5.
     */
    int unreadImCount;

    int unreadVisitorCount;

    /**
     * 消息tab上的未读提示.
     */
    ImageView myInfoBadge;

    /**
     * 工作台信息, 由WorkbenchFragment2写入.
     */
    public ShopInfo userInfo;

    private TabHost tabHost;

    private Fragment currentFragment;

    /**
     * Maps each tab tag to the fragment class that is instantiated the first time that tab is
     * selected.
     */
    private final java.util.HashMap<String, Class<?>> tabFragments = new java.util.HashMap<String, Class<?>>();

    private MainActivityReceiver receiver;

    /**
     * Told at the end of every onTabChanged, including the first call from onCreate.
     */
    private TabChangeListener tabChangeListener = new MainMessageTabListener(this);

    static int getUnreadTotal(MainActivity activity) {
        return activity.unreadImCount + activity.unreadVisitorCount;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing after super.onCreate, nothing is set up and
        // receiver stays null.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.dingdong_main);
        tabHost = (TabHost) findViewById(R.id.tabhost);
        // setup must come before addTab because the TabHost is found by id rather than provided by
        // a TabActivity.
        tabHost.setup();
        addTab("workbench", "工作台", WorkbenchHostFragment.class);
        // The message tab's indicator is kept so that its badge image can be toggled later.
        myInfoBadge = (ImageView) addTab("message", "消息", MessageFragment.class).findViewById(R.id.my_info_badge);
        addTab("tools", "工具", ToolsFragment.class);
        tabHost.setOnTabChangedListener(this);
        // The first tab becomes current during addTab, before the listener is set, so it is
        // selected here by hand. Without this call no fragment would be added for it.
        onTabChanged("workbench");

        receiver = new MainActivityReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastActions.USER_TOKEN_INVALID_ACTION);
        filter.addAction(RecentTalkLogic.ACTION_RECEIVE_ALL_NO_READ_MESSAGE_COUNT);
        filter.addAction("com.oblalor.android.dingdong.fragment.action_vistor_noread");
        registerReceiver(receiver, filter);

        // Handled last so the tab fragments exist when handleIntent casts currentFragment.
        handleIntent(getIntent());
    }

    private View addTab(String tag, String title, final Class<?> fragmentClass) {
        View indicator = LayoutInflater.from(this).inflate(R.layout.dingdong_main_tab_indicator, null);
        ((TextView) indicator.findViewById(R.id.tab_title)).setText(title);
        tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(indicator).setContent(new TabHost.TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                // TabHost needs a view. An empty one is enough, because onTabChanged adds the
                // visible page as a fragment.
                return new View(MainActivity.this);
            }
        }));
        tabFragments.put(tag, fragmentClass);
        return indicator;
    }

    @Override
    public void onTabChanged(String tag) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // currentFragment is null only on the first call.
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        // The lookup by tag reuses a page created earlier, including one the FragmentManager
        // restored, so its state is kept.
        currentFragment = manager.findFragmentByTag(tag);
        if (currentFragment == null) {
            currentFragment = Fragment.instantiate(this, tabFragments.get(tag).getName(), null);
            transaction.add(R.id.realtabcontent, currentFragment, tag);
        } else {
            transaction.show(currentFragment);
        }
        // commitAllowingStateLoss lets a switch after onSaveInstanceState go through without
        // throwing, but that change is not saved.
        transaction.commitAllowingStateLoss();
        // Runs the transaction now, so currentFragment is attached before the listener and
        // showMessagePage use it.
        manager.executePendingTransactions();
        tabChangeListener.onTabSelected(tag);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // After this, getIntent returns the newest launch intent.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * 通知栏、推送等打开主界面时切换到对应的页面.
     */
    private void handleIntent(Intent intent) {
        // Both extras default to -1, so an intent carrying neither matches no branch. For example,
        // extra_from 3 opens message page 1, and main_from_type 0 or extra_from 8 opens page 0.
        int mainFromType = intent.getIntExtra("main_from_type", -1);
        int from = intent.getIntExtra("extra_from", -1);
        String imdata = intent.getStringExtra("imdata");
        if (mainFromType == 0 || from == 8) {
            showMessagePage(0);
        } else if (mainFromType == 1 || from == 2 || from == 3 || from == 9) {
            showMessagePage(1);
        } else if (from == 4 || from == 5 || from == 6) {
            // 通知栏的刷新、顶、打卡: 打开工作台的帖子管理, 在帖子上刷新、置顶、打卡
            tabHost.setCurrentTabByTag("workbench");
            startActivity(new Intent(this, PostListActivity.class).putExtra("cur_post_type", 0));
        } else if (from == 7) {
            startActivity(new Intent(this, NotificationSetActivity.class));
        }
        // Checked apart from the branches above, so one intent can both switch tabs and open a
        // notice detail.
        if (imdata != null) {
            // 查看系统消息
            GroupMessage message = (GroupMessage) AppDataManager.getFromCache(imdata, true);
            // The cache entry under imdata must be a GroupMessage or absent, because it is cast
            // before the check.
            if (message != null && message.msgBody.getContent() instanceof NoticeMessage) {
                Intent detail = new Intent(this, DingDongSystemNewsDetailActivity.class);
                detail.putExtra("detail_time", message.msgBody.time);
                detail.putExtra("detail_content", ((NoticeMessage) message.msgBody.getContent()).text);
                startActivity(detail);
            }
        }
    }

    private void showMessagePage(int page) {
        // setCurrentTabByTag calls onTabChanged synchronously when the tab changes, which makes
        // currentFragment the message fragment before the cast. If message is already current,
        // currentFragment already is that fragment.
        tabHost.setCurrentTabByTag("message");
        ((MessageFragment) currentFragment).showPage(page);
    }

    final void refreshBadges() {
        // Posted through runOnUiThread, so callers on any thread can ask for a badge refresh.
        runOnUiThread(new MainUnreadBadgeRunnable(this));
    }

    /**
     * 工具tab的注销: 确认后注销.
     */
    public final void confirmLogout() {
        showTwoButtonDialog("提示", "确定要注销当前账号吗？", new MainLogoutClickListener(this), null);
    }

    /**
     * 去应用市场评分: 装有多个应用市场时由用户选择.
     */
    public final void openMarketRating() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
        // Every app that handles the market URI is listed. Zero, one or several matches lead to a
        // toast, a direct start or a chooser dialog.
        Vector<ResolveInfo> markets = new Vector<ResolveInfo>(getPackageManager().queryIntentActivities(intent, 0));
        if (markets.isEmpty()) {
            showToast("未找到应用市场");
        } else if (markets.size() == 1) {
            startActivity(intent);
        } else {
            Vector<CharSequence> names = new Vector<CharSequence>();
            for (ResolveInfo market : markets) {
                names.add(market.loadLabel(getPackageManager()));
            }
            Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.item_dialog_list);
            ((TextView) dialog.findViewById(R.id.center_text)).setText("选择应用市场");
            ListView list = (ListView) dialog.findViewById(R.id.listView);
            list.setAdapter(new ArrayAdapter<CharSequence>(this, android.R.layout.simple_list_item_1, names));
            // names were built in the same order as markets, so a row's position picks the
            // matching entry.
            list.setOnItemClickListener(new MainAppChooserItemListener(this, intent, markets, dialog));
            dialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        SharedPreferences prefs = getSharedPreferences("life-generic", 0);
        // The rating prompt keeps appearing until app_rated_in_market in the life-generic prefs is
        // true. MainRateDialogListener is handed those prefs.
        if (prefs.getBoolean("app_rated_in_market", false)) {
            showTwoButtonDialog("提示", "确定要退出吗？", new MainExitClickListener(this), null);
        } else {
            showTwoButtonDialog("提示", "喜欢就去应用市场给个好评吧！", new MainRateDialogListener(this, prefs),
                    new MainExitClickListener(this));
            setRightButtonText("去评分");
            setLeftButtonText("退出");
        }
    }

    @Override
    protected void onDestroy() {
        // receiver is null when onCreate returned early, and then there is nothing to unregister.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }
}
