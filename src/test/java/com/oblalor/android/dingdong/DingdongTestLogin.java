package com.oblalor.android.dingdong;

import static org.junit.Assert.assertTrue;

import com.oblalor.android.DataCore;
import com.oblalor.android.GJApplication;
import com.oblalor.android.data.district.City;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.login.LoginUtil;
import com.oblalor.server.ApiServer;
import com.oblalor.server.ImApis;
import com.oblalor.server.ServerData;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

/** Logs zhangsan in on the stand-in server as the login screen does, with the workbench identity he picked. */
public final class DingdongTestLogin {
    public final ServerData.Account me;
    public final String server;

    /**
     * identityType is the workbench identity, stored only after login has completed.
     */
    public DingdongTestLogin(int identityType) throws Exception {
        // the launcher has run (GJActivity relaunches the app otherwise)
        GJApplication.sharedObject = new Object();
        server = ApiServer.start();
        // The password matches the one userLogin sends below. The phone number is left empty.
        me = ApiServer.data.addAccount("zhangsan", "abc123", "");
        // he chats on the message tab, so he has his IM profile (and with it his IM id)
        ImApis.addProfile(me, "张三");
        CountDownLatch done = new CountDownLatch(1);
        // The request's reply goes through handleLoginResponse as on the login screen. Its
        // callback releases the latch whether or not login succeeded, and ok is not checked here.
        LoginHelper.userLogin("zhangsan", "abc123", null, 1,
                request -> LoginHelper.handleLoginResponse(request, null, false, (ok, r) -> done.countDown()));
        assertTrue(done.await(20, TimeUnit.SECONDS));
        LoginUtil.setIdentityType(GJApplication.getInstance(), identityType);
    }

    /** Beijing is the chosen city and its categories are loaded, as the start screen leaves them. */
    public DingdongTestLogin inBeijing() throws Exception {
        City city = new City();
        city.cityKey = "12-bj";
        city.cityIdText = "12";
        city.cityName = "北京";
        city.cityIdNum = 12;
        // The city is saved first, and the category request is made for that same city.
        DataCore.saveCityInfo(GJApplication.getInstance(), city);
        CountDownLatch loaded = new CountDownLatch(1);
        DataCore.sendCategoryRequest(GJApplication.getInstance(), (ok, r) -> loaded.countDown(), city, false);
        assertTrue(loaded.await(10, TimeUnit.SECONDS));
        return this;
    }

    /** One of zhangsan's live posts (category 14), with flag fields such as "isBang" set to "1". */
    public ServerData.Post post(String puid, String title, String... flags) {
        ServerData.Post p = new ServerData.Post();
        p.puid = puid;
        p.categoryId = 14;
        p.ownerId = me.id;
        p.cityKey = "bj";
        // Long.parseLong means the puid must be numeric. It also sets the post's age in ms: post
        // "30" is 30 ms older than now, so a larger puid is older.
        p.postTime = p.refreshTime = System.currentTimeMillis() - Long.parseLong(puid);
        p.fields.put("title", title);
        for (String flag : flags) {
            p.fields.put(flag, "1");
        }
        // Stored by puid, so a second post with the same puid replaces the first.
        ApiServer.data.posts.put(puid, p);
        return p;
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads); fails naming its caller after 30 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 300 rounds, each idling the main looper 100 ms so posted callbacks run and then
        // sleeping 100 ms of real time. The condition is checked once more after the loop.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        // Stack frame 1 is waitFor's caller, so a failure names the line that was waiting.
        assertTrue("waited 30 s in vain at " + new Throwable().getStackTrace()[1], condition.call());
    }
}
