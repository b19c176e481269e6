package com.oblalor.android.zhaohuo.control;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.oblalor.android.GJApplication;
import com.oblalor.server.ApiServer;
import com.oblalor.server.ServerData;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A logged-in shop owner on the stand-in server, and a store published as ShopPublisher sends it. */
final class ZhaohuoTestStore {
    final String server;
    final ServerData.Account owner;

    ZhaohuoTestStore() throws Exception {
        // the launcher has run (GJActivity relaunches the app otherwise)
        GJApplication.sharedObject = new Object();
        server = ApiServer.start();
        owner = ApiServer.data.addAccount("laoban", "secret1", "13800000002");
        ApiServer.data.openSession(owner);
        // commit() writes synchronously, so the login is stored before any activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                .putString("loginId", owner.id).putString("Token", owner.token).commit();
    }

    /** Publishes the owner's store with one full-time waiter position. */
    ZhaohuoTestStore publish() throws Exception {
        // The form matches what the detail test expects: shop name "老王面馆", one position with
        // category "2", url "fuwuyuan" and three people.
        post("WantedShopPubPost", "jsonArgs={\"shop_image\":[\"s1.jpg\"],\"license_image\":[\"l1.jpg\"],"
                + "\"position\":[{\"category_id\":\"2\",\"url\":\"fuwuyuan\",\"need_num\":\"3\",\"tag_info\":\"1,2\",\"price\":\"2\"}]}"
                + "&city=北京&user_id=" + owner.id + "&name=老王面馆&latlng=39.9965,116.4806&location=望京SOHO"
                + "&person=王先生&phone=13800000002&remark=早九晚九&shop_company=老王餐饮");
        return this;
    }

    String post(String iface, String form) throws Exception {
        // Every interface shares one path; the "interface" header picks which one answers.
        HttpURLConnection c = (HttpURLConnection) new URL(server + "/datashare/").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("interface", iface);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream()) {
            // "\\A" makes the whole body one token; an empty body makes next() throw
            // NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 1200 rounds of 25 ms, about 30 s, idling the main looper so answers posted to it
        // run.
        for (int i = 0; i < 1200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        // Fails the test if the condition never held within the limit.
        assertTrue(condition.getAsBoolean());
        // A last idle runs whatever the step that met the condition posted afterwards.
        ShadowLooper.idleMainLooper();
    }
}
