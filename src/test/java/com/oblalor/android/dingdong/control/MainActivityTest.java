/*
 * Tests MainActivity's entry points and tabs. It covers the notification extras, the unread badge,
 * the rate prompt's market chooser, the version check's offer to register, logout through both the
 * token broadcast and the tools tab, and changing city through CityActivity. The test replaces
 * Robolectric's TabHost shadows with StartScreenshotTest's and uses its idle, nextStarted and
 * target helpers. The helpers must run in order: launch() runs LaunchActivity and drains every
 * intent it started, open() calls launch() before building MainActivity, and login() signs in
 * through the login screen against the local server.
 */
package com.oblalor.android.dingdong.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.control.GJLifeLoginActivity;
import com.oblalor.android.control.GJLifeRegisterActivity;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.data.constants.BroadcastActions;
import com.oblalor.android.data.district.City;
import com.oblalor.android.data.model.ListItem;
import com.oblalor.android.dingdong.DingdongTestLogin;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.dingdong.workbench.WorkbenchHostFragment;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.im.constant.RecentTalkLogic;
import com.oblalor.server.ApiServer;
import com.oblalor.server.ServerData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StartScreenshotTest.RealTabHost.class, StartScreenshotTest.RealTabSpec.class})
public class MainActivityTest {

    /** Starts the app at LaunchActivity and waits until it has routed on, so its next screen is not taken for a later one's. */
    private static void launch() throws Exception {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        DingdongTestLogin.waitFor(launch::isFinishing);
        // The empty body is intentional. Each call pops one started intent, so the loop ends only
        // when none is left for a later assertion to pick up by mistake.
        while (shadowOf(launch).getNextStartedActivity() != null) {
        }
    }

    private MainActivity open(Intent intent) throws Exception {
        // the app starts at LaunchActivity; a screen opened without it relaunches the app
        launch();
        // setClass keeps the caller's action and extras and only changes the target to
        // MainActivity.
        intent.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        StartScreenshotTest.idle();
        return main;
    }

    /** Logs in on the login screen, as the start does. */
    private static void login() throws Exception {
        ApiServer.start();
        // This creates the account that the login form below types in.
        ApiServer.data.addAccount("dingdong", "123456", "13800000000");
        launch();
        GJLifeLoginActivity login = Robolectric.buildActivity(GJLifeLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.LoginName)).setText("dingdong");
        ((EditText) login.findViewById(R.id.Password)).setText("123456");
        login.findViewById(R.id.BtnMenulogin).performClick();
        // The call is made to wait on the screen the login screen starts; the returned intent is
        // not used.
        StartScreenshotTest.nextStarted(login);
    }

    // The index counts from 0 in the tab widget's order. Idling afterwards lets the tab switch
    // settle.
    private static void clickTab(MainActivity main, int index) {
        ((TabHost) main.findViewById(R.id.tabhost)).getTabWidget().getChildTabViewAt(index).performClick();
        StartScreenshotTest.idle();
    }

    @Test
    public void visitorNotificationOpensMessageTabAndUnreadCountShowsBadgeUntilOpened() throws Exception {
        ApiServer.start();
        MainActivity main = open(new Intent("com.oblalor.android.dingdong.control.ACTION_MAIN_ACTIVITY")
                .putExtra("main_from_type", 1));
        TabHost tabs = (TabHost) main.findViewById(R.id.tabhost);
        assertEquals("message", tabs.getCurrentTabTag());

        // The test moves off tab 1 first so that the unread count shows as a badge. Opening tab 1
        // then hides the badge and brings the stored total back to 0.
        clickTab(main, 2);
        main.sendBroadcast(new Intent(RecentTalkLogic.ACTION_RECEIVE_ALL_NO_READ_MESSAGE_COUNT)
                .putExtra(RecentTalkLogic.EXTRA_KEY_ALL_NO_READ_MESSAGE_COUNT, 3));
        StartScreenshotTest.idle();
        assertEquals(View.VISIBLE, main.myInfoBadge.getVisibility());
        clickTab(main, 1);
        assertEquals(View.GONE, main.myInfoBadge.getVisibility());
        assertEquals(0, MainActivity.getUnreadTotal(main));
    }

    /** The ongoing notification's 刷新, 顶 and 打卡 (extra_from 4, 5, 6) open the workbench's posts, where each post has them. */
    @Test
    public void notificationRefreshDingAndCheckInButtonsOpenTheWorkbenchPosts() throws Exception {
        new DingdongTestLogin(3).inBeijing();
        // Each value from 4 to 6 builds a new MainActivity with only extra_from set. Every one
        // must select the workbench tab and open PostListActivity.
        for (int from = 4; from <= 6; from++) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class,
                    new Intent().putExtra("extra_from", from)).setup().get();
            assertEquals("workbench", ((TabHost) main.findViewById(R.id.tabhost)).getCurrentTabTag());
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(PostListActivity.class.getName(), next.getComponent().getClassName());
            // The default of -1 makes a missing cur_post_type fail distinctly from the expected 0.
            assertEquals(0, next.getIntExtra("cur_post_type", -1));
        }
    }

    /** Back's rate prompt: 去评分 offers the installed app markets and opens the one picked. */
    @Test
    public void ratePromptOpensTheMarketPickedInTheChooser() throws Exception {
        ApiServer.start();
        MainActivity main = open(new Intent());
        // The registered entries answer only an intent equal to this one, so it must match the
        // market query the app makes for its own package.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + main.getPackageName()));
        for (String name : new String[] {"com.example.marketa", "com.example.marketb"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = name;
            info.activityInfo.name = name + ".DetailActivity";
            // The label is set as a plain string so the chooser can show it without resources.
            info.nonLocalizedLabel = name;
            shadowOf(main.getPackageManager()).addResolveInfoForIntent(market, info);
        }
        main.onBackPressed();
        // The prompt's right button opens the chooser. The two registered markets must then be its
        // only entries.
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        ListView markets = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        assertEquals(2, markets.getAdapter().getCount());
        // one title: the list's own title bar names the chooser, the window has none
        assertEquals("选择应用市场", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.center_text)).getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().getWindow().hasFeature(android.view.Window.FEATURE_NO_TITLE));
        // Position 1 is the second registered entry, so the started activity must be marketb's.
        shadowOf(markets).performItemClick(1);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("com.example.marketb.DetailActivity", next.getComponent().getClassName());
    }

    /** The launch registers the device; the version check then offers an account to keep the device's anonymous posts. */
    @Test
    public void versionCheckOffersToRegisterForTheDevicesAnonymousPosts() throws Exception {
        ApiServer.start();
        MainActivity main = open(new Intent());
        // The device uuid is set only after the launch's registration completes, so the test polls
        // for it.
        DingdongTestLogin.waitFor(() -> AppDataManager.getUuid(main) != null);
        ServerData.Post post = new ServerData.Post();
        post.puid = "201";
        post.categoryId = 14;
        // The post is tied to the device uuid rather than an account. This is what gives the
        // version check an anonymous post to offer.
        post.device = AppDataManager.getUuid(main);
        ApiServer.data.posts.put(post.puid, post);

        clickTab(main, 2);
        main.findViewById(R.id.check_version_layout).performClick();
        // The check runs asynchronously, and other dialogs may appear first. The test waits until
        // the latest dialog's right button reads 注册.
        DingdongTestLogin.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.right_btn) != null
                && "注册".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.right_btn)).getText().toString()));
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GJLifeRegisterActivity.class.getName(), next.getComponent().getClassName());
        // The register screen receives the device uuid as its userid extra.
        assertEquals(post.device, next.getStringExtra("userid"));
    }

    @Test
    public void invalidTokenAndTheToolsTabsLogoutReturnToLogin() throws Exception {
        ApiServer.start();
        MainActivity main = open(new Intent());
        // The broadcast both starts the login screen and finishes MainActivity.
        main.sendBroadcast(new Intent(BroadcastActions.USER_TOKEN_INVALID_ACTION));
        Intent next = StartScreenshotTest.nextStarted(main);
        assertEquals(GJLifeLoginActivity.class.getName(), StartScreenshotTest.target(next));
        assertTrue(main.isFinishing());

        login();
        // After the login, a freshly opened MainActivity shows the logout row on tab 2. The row is
        // asserted visible before it is clicked.
        main = open(new Intent());
        clickTab(main, 2);
        View logout = main.findViewById(R.id.login_or_quit_layout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        // Logout happens only after this confirmation dialog's right button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        next = StartScreenshotTest.nextStarted(main);
        assertEquals(GJLifeLoginActivity.class.getName(), StartScreenshotTest.target(next));
        assertFalse(LoginHelper.isLoggedIn(main));
    }

    @Test
    public void workbenchCityButtonChangesTheCityThroughTheCityPicker() throws Exception {
        login();
        City beijing = new City();
        beijing.cityKey = "12-bj";
        beijing.cityIdText = "12";
        beijing.cityName = "北京";
        beijing.cityIdNum = 12;
        // Beijing is stored as the current city before MainActivity opens, so the title's city
        // button reads 北京.
        AppDataManager.saveCityInfo(GJApplication.getInstance(), beijing);
        MainActivity main = open(new Intent());
        TextView cityButton = (TextView) main.findViewById(R.id.titlebar).findViewById(R.id.left_text_btn);
        assertEquals("北京", cityButton.getText().toString());

        cityButton.performClick();
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(CityActivity.class.getName(), picker.getComponent().getClassName());
        assertTrue(picker.getBooleanExtra("extra_from_main_activity", false));
        CityActivity city = Robolectric.buildActivity(CityActivity.class, picker).setup().get();
        // The 上海 row is chosen by its item code, not its position, so the test does not depend on
        // the list's order.
        for (int row = 0; row < city.cityAdapter.getCount(); row++) {
            if ("上海".equals(((ListItem) city.cityAdapter.getItem(row)).code)) {
                shadowOf((ListView) city.findViewById(R.id.pinned_header_list_view)).performItemClick(row);
                break;
            }
        }
        // The loop polls for about ten seconds, idling the main looper each time, until
        // CityActivity finishes.
        for (int i = 0; i < 200 && !city.isFinishing(); i++) {
            StartScreenshotTest.idle();
            Thread.sleep(50);
        }
        assertTrue(city.isFinishing());
        // The two activities are built separately, so the picker's result code and intent are
        // handed back to MainActivity by hand.
        shadowOf(main).receiveResult(picker, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        assertEquals("上海", cityButton.getText().toString());
        // the workbench reloads for the new city
        assertEquals("13_0_CommonBenchInfo", WorkbenchHostFragment.cacheKey);
    }
}
