/*
 * Handles the UserFavorites reply. It reads the body, collects each entry's puid and favorite_id
 * into a new map, and installs that map into FavoritesCache only if the user who asked is still
 * logged in.
 */
package com.oblalor.android.data;

import com.oblalor.android.GJApplication;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

final class FavoritesCallback implements HttpListener {
	final String userId;
	
	FavoritesCallback(String userId) {
		this.userId = userId;
	}

	@Override
	public final void onHttpComplete(NetRequest request) {

            // Bodies that are not streams are ignored.
            if (request.body instanceof InputStream) {
		String content = StreamUtils.readString((InputStream) request.body);
		JSONObject result;
		try {
			result = new JSONObject(content);
			JSONArray jsonArray = result.optJSONArray("data");
			// A missing or empty data array leaves the cache and favoritesLoaded unchanged.
			if (jsonArray != null && jsonArray.length() > 0) {
			    // Entries go into a temporary map first, so a parse error on any item throws
			    // before the shared map is touched; a repeated puid keeps its last favorite id.
			    HashMap<String, FavoritesCache.FavoriteEntry> tempFav = new HashMap<String, FavoritesCache.FavoriteEntry>();
			    int size = jsonArray.length();
			    JSONObject jsonObj;

			    for (int i = 0; i < size; i++) {
				    jsonObj = jsonArray.getJSONObject(i);
				    String puid = jsonObj.getString("puid");
				    String favoriteId = jsonObj.getString("favorite_id");
				    FavoritesCache.FavoriteEntry fe = new FavoritesCache.FavoriteEntry(puid, favoriteId);
				    tempFav.put(puid, fe);
			    }

			    GJApplication.getInstance();
			    String curUserId = LoginHelper.getLoginId();
			    // only apply the result if the same user is still logged in
			    if (userId.equals(curUserId)) {
				    // clear followed by putAll replaces the entries instead of merging them.
				    FavoritesCache.favorites.clear();
				    FavoritesCache.favorites.putAll(tempFav);
				    FavoritesCache.favoritesLoaded = true;
			    }
			}
		} catch (Exception e) {
		}
            }
	}
}
