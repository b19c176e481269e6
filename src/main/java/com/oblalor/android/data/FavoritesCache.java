/*
 * Keeps the logged-in user's favorited posts in memory, keyed by post puid with the server's
 * favorite id. loadFavorites enqueues a UserFavorites request only when someone is logged in.
 * FavoritesCallback later swaps in the new entries and sets favoritesLoaded. isFavorited and
 * getFavoriteId read the map, and clearFavorites empties it and resets the flag.
 */
package com.oblalor.android.data;

import android.text.TextUtils;

import com.oblalor.android.GJApplication;
import com.oblalor.android.data.post.PostInfo;
import com.oblalor.android.lib.http.ApiRequest;
import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.lib.login.LoginHelper;

import java.util.HashMap;

public final class FavoritesCache {
	static volatile boolean favoritesLoaded;

	static HashMap<String, FavoriteEntry> favorites = new HashMap<String, FavoriteEntry>();

	public final static class FavoriteEntry {
		public String puid;
		public String favoriteId;

		public FavoriteEntry(String puid, String favoriteId) {
			this.puid = puid;
			this.favoriteId = favoriteId;
		}
	}

	public static void loadFavorites(boolean syncFirst) {
		GJApplication.getInstance();
		String userId = LoginHelper.getLoginId();

		// With no login nothing is requested, and the current map stays as it is.
		if (!TextUtils.isEmpty(userId)) {
			ApiRequest request = new ApiRequest();
			request.sessionId = "UserFavorites";
			request.addParam("ucenterUserID", userId);
			request.addParam("allPuid", "1");
			// The callback keeps the requesting user id, so a reply that arrives after a logout or
			// an account switch is dropped.
			request.listener = new FavoritesCallback(userId);
			RequestQueue.getInstance().enqueue(request);
		}
	}

	public static boolean isFavorited(PostInfo post) {
		return post != null && favorites.containsKey(post.getPuid());
	}

	/** 服务器上这条收藏的id，没有收藏时为null */
	public static String getFavoriteId(PostInfo post) {
		FavoriteEntry entry = post == null ? null : favorites.get(post.getPuid());
		return entry == null ? null : entry.favoriteId;
	}

	public static void clearFavorites() {
		favorites.clear();
		favoritesLoaded = false;
	}
}
