/*
 * Tests the life-service pages against the local ApiServer with Beijing saved as the city. The
 * city is forgotten after each test. The LifeFragment is taken from a built LifeActivity. Its
 * child NearbyFragment pages are found by tag, "lvnearby" for nearby and "lvmyxq" for my compound,
 * and services polls until their lists have adapters. Dialling goes through the static
 * LifeFragment.callPhone. The shops test builds GoodCompanyActivity directly with the extras the
 * nearby list passes.
 */
package com.oblalor.android.lifeservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.comment.GJPhoneService;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.control.LifeActivity;
import com.oblalor.server.ApiServer;
import com.oblalor.server.ServerData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class LifeFragmentTest {

    private GJLifeActivity host;
    private LifeFragment life;

    @Before
    public void showLifePage() throws Exception {
        GJApplication.sharedObject = new Object();
        ApiServer.start();
        // Writes the test city before the activity starts. forgetCity removes it again, so the
        // next test starts without a saved city.
        LifeTestCity.saveBeijing();
        // bindService for GJPhoneService is answered with a new PhoneBinder, so no real service
        // instance is created.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(RuntimeEnvironment.getApplication(), GJPhoneService.class),
                new GJPhoneService.PhoneBinder());
        host = Robolectric.buildActivity(LifeActivity.class).setup().get();
        life = (LifeFragment) host.getSupportFragmentManager().findFragmentById(R.id.life_fragment);
    }

    @After
    public void forgetCity() throws Exception {
        LifeTestCity.forget();
    }

    /**
     * Idles and checks up to 400 times, 50 ms apart, for about 20 s, for the child page with this
     * tag to have a list with an adapter. The child may not exist yet, so each step looks it up
     * again.
     */
    private ListView services(String tag) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            NearbyFragment child = (NearbyFragment) life.getChildFragmentManager().findFragmentByTag(tag);
            if (child != null && child.listView != null && child.listView.getAdapter() != null) {
                return child.listView;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no services shown");
    }

    /** Nearby lists the city's phones and service kinds; a kind opens its shops. */
    @Test
    public void nearbyServiceKindOpensItsShops() throws Exception {
        ListView list = services("lvnearby");
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("家政", ((JSONObject) list.getAdapter().getItem(2)).optString("name"));
        // Tapping item 2 (家政) must start GoodCompanyActivity with com "501" and cityScriptIndex
        // 1200, the same extras shopsAreTheCitysPostsOfTheKind builds by hand.
        list.performItemClick(null, 2, 2);
        Intent shops = shadowOf(host).getNextStartedActivity();
        assertEquals(GoodCompanyActivity.class.getName(), shops.getComponent().getClassName());
        assertEquals("501", shops.getStringExtra("com"));
        assertEquals(1200, shops.getIntExtra("cityScriptIndex", -1));
    }

    /** Without a compound the tab opens the picker; with one it lists the compound's phones. */
    @Test
    public void myCompoundTabNeedsAPickedCompound() throws Exception {
        services("lvnearby");
        host.findViewById(R.id.mMyXiaoQuItem).performClick();
        assertEquals(XiaoQuListActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // Stores a compound the way the picker would. onActivityResult with request code 200 then
        // makes the fragment read the compound again and show its phones.
        RuntimeEnvironment.getApplication().getSharedPreferences("life_xiaoqu", 0).edit()
                .putString("my_xiaoqu", "{\"id\":6001,\"name\":\"望京花园\"}").commit();
        life.onActivityResult(200, 0, null);
        ListView list = services("lvmyxq");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("望京花园物业", ((JSONObject) list.getAdapter().getItem(0)).optString("name"));
    }

    /** Only plain mobile, landline or 400/800 numbers are dialled; a number with an extension mark skips the check. */
    @Test
    public void onlyWellFormedNumbersAreDialled() throws Exception {
        services("lvnearby");
        // "12345" is rejected, so nothing is started and a 电话号码格式不正确 toast is shown.
        LifeFragment.callPhone(life, "12345", 0);
        assertEquals(null, shadowOf(host).getNextStartedActivityForResult());
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        assertEquals("电话号码格式不正确",
                ((android.widget.TextView) toast.getView().findViewById(R.id.toast_textview)).getText().toString());
        LifeFragment.callPhone(life, "010-62000001", 0);
        assertEquals("tel:010-62000001", shadowOf(host).getNextStartedActivityForResult().intent.getDataString());
        // The 转 mark is turned into a comma in the tel URI, so 4008001234转56 dials as
        // tel:4008001234,56.
        LifeFragment.callPhone(life, "4008001234转56", 0);
        assertEquals("tel:4008001234,56", shadowOf(host).getNextStartedActivityForResult().intent.getDataString());
    }

    /** The shops of a kind are the city's open service posts of that kind. */
    @Test
    public void shopsAreTheCitysPostsOfTheKind() throws Exception {
        ServerData.Post p = new ServerData.Post();
        p.puid = "9001";
        p.categoryId = 5;
        // subCategoryId 501 matches the "com" extra and cityKey bj matches the saved city, so this
        // post is the one shop expected.
        p.subCategoryId = 501;
        p.cityKey = "bj";
        p.fields.put("title", "好帮手家政");
        p.fields.put("phone", "13900000001");
        ApiServer.data.posts.put(p.puid, p);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodCompanyActivity.class)
                .putExtra("cityScriptIndex", 1200).putExtra("com", "501").putExtra("listType", 1)
                .putExtra("categoryName", "家政").putExtra("cityName", "北京");
        GoodCompanyActivity shops = Robolectric.buildActivity(GoodCompanyActivity.class, intent).setup().get();
        // Polls for up to 600 × 50 ms, about 30 s, for the shop list to get an adapter.
        for (int i = 0; i < 600 && shops.listView.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("no shops shown", shops.listView.getAdapter() != null);
        assertEquals(1, shops.listView.getAdapter().getCount());
        // The title is the cityName extra followed by the categoryName extra: 北京 + 家政.
        assertEquals("北京家政", ((android.widget.TextView) shops.findViewById(R.id.center_text)).getText().toString());
    }
}
