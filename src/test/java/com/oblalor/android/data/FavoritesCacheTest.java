package com.oblalor.android.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.oblalor.android.GJApplication;
import com.oblalor.android.data.post.PostInfo;
import com.oblalor.server.ApiServer;
import com.oblalor.server.ServerData;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class FavoritesCacheTest {
    private ServerData.Account account;

    @Before
    public void logIn() throws Exception {
        ApiServer.start();
        account = ApiServer.data.addAccount("zhang", "secret1", "13800000001");
        ApiServer.data.openSession(account);
        // Written with commit, not apply, so the login id and token are stored before the test
        // goes on.
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                .putString("loginId", account.id).putString("Token", account.token).commit();
        // The cache is static and outlives a test, so each test starts from an emptied cache.
        FavoritesCache.clearFavorites();
    }

    /**
     * Loading finishes on another thread, so this polls every 50 ms for up to 600 rounds (about 30
     * s). The final assert reports the last value seen.
     */
    private static void awaitLoaded(boolean expected) throws InterruptedException {
        for (int i = 0; i < 600 && FavoritesCache.favoritesLoaded != expected; i++) {
            Thread.sleep(50);
        }
        assertEquals(expected, FavoritesCache.favoritesLoaded);
    }

    @Test
    public void loadFavoritesFillsTheCacheWithTheUsersFavourites() throws Exception {
        account.favorites.add("p1");
        account.favorites.add("p2");

        FavoritesCache.loadFavorites(true);
        awaitLoaded(true);

        assertTrue(FavoritesCache.favoritesLoaded);
        assertEquals(2, FavoritesCache.favorites.size());
        // The server's favorite id is the account id, "_" and the puid.
        assertEquals(account.id + "_p2", FavoritesCache.favorites.get("p2").favoriteId);

        FavoritesCache.clearFavorites();
        assertFalse(FavoritesCache.favoritesLoaded);
        assertTrue(FavoritesCache.favorites.isEmpty());
    }

    /**
     * Hands a reply body straight to FavoritesCallback as if the HTTP request for userId had
     * completed, with no network involved.
     */
    private static void reply(String userId, String body) {
        com.oblalor.android.lib.http.NetRequest request = new com.oblalor.android.lib.http.NetRequest();
        request.body = new java.io.ByteArrayInputStream(body.getBytes());
        new FavoritesCallback(userId).onHttpComplete(request);
    }

    @Test
    public void anEmptyABrokenOrAnotherUsersReplyLeavesTheCache() {
        FavoritesCache.favorites.put("old", new FavoritesCache.FavoriteEntry("old", "f0"));

        // Three replies that must not load the cache: an empty list, a list whose second entry
        // lacks favorite_id, and a reply meant for a user other than the logged-in one.
        reply(account.id, "{\"status\":0,\"data\":[]}");
        reply(account.id, "{\"status\":0,\"data\":[{\"puid\":\"p1\",\"favorite_id\":\"f1\"},{\"puid\":\"p2\"}]}");
        reply("someone-else", "{\"status\":0,\"data\":[{\"puid\":\"p1\",\"favorite_id\":\"f1\"}]}");

        // The entry put in beforehand survives alone. No reply marked the cache loaded, and p1
        // from the partial list was not added either.
        assertFalse(FavoritesCache.favoritesLoaded);
        assertEquals(1, FavoritesCache.favorites.size());
        assertEquals("f0", FavoritesCache.favorites.get("old").favoriteId);
    }

    @Test
    public void favoriteStorageKeepsEachPostUnderItsPuid() throws Exception {
        FavoriteStorage storage = new FavoriteStorage(RuntimeEnvironment.getApplication());
        // Storage lives in the app's files, so it is emptied first.
        storage.clearAll();
        assertTrue(storage.isEmpty());
        for (String puid : new String[] {"p1", "p2"}) {
            // add returns true for each new post. Price is stored as a JSON string holding value
            // and unit.
            assertTrue(storage.add(new PostInfo(new JSONObject().put("puid", puid).put("price", "{\"v\":\"500\",\"u\":\"元\"}"))));
        }

        // Keyed by puid so the checks do not depend on the order loadAll returns.
        HashMap<String, PostInfo> byPuid = new HashMap<String, PostInfo>();
        for (PostInfo item : storage.loadAll()) {
            byPuid.put(item.getPuid(), item);
        }
        assertEquals(2, byPuid.size());
        assertEquals("500元", byPuid.get("p1").getValue("price"));
        assertTrue(storage.contains("p2"));
        assertTrue(storage.remove("p2"));
        assertFalse(storage.contains("p2"));
        // Removing a puid that is already gone returns false.
        assertFalse(storage.remove("p2"));

        storage.clearAll();
        assertTrue(storage.loadAll().isEmpty());
    }
}
