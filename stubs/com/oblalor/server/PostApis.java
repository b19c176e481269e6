/*
 * Stand-in for the app's post services: publish and update (the NewPost / update paths), one post
 * by puid, post search per category and city with filters, keyword and paging, favourites, the
 * user's own post lists and their operations (refresh, delete). Part of ApiServer.
 */
package com.oblalor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.oblalor.server.ApiServer.Call;
import com.oblalor.server.ServerData.Account;
import com.oblalor.server.ServerData.Category;
import com.oblalor.server.ServerData.Post;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class PostApis {

    /** .../{userId}/posts/{cityCode}/{categoryId}/NewPost and .../{postId}/update */
    private static final Pattern PUBLISH = Pattern.compile(".*/(\\w*)/posts/(\\d+)/(\\d+)/(NewPost|(\\w+)/update)$");

    /** Fields a search neither filters on nor treats as post fields. */
    private static final List<String> PAGING = Arrays.asList(
            "categoryId", "majorCategoryId", "cityId", "cityScriptIndex", "keyword", "pageIndex", "pageSize");

    static void install() {
        ApiServer.answer("/", PostApis::publish);
        ApiServer.answer("GetPost", PostApis::getPost);
        ApiServer.answer("GetPostByPuid", PostApis::getPost);
        ApiServer.answer("SearchPostsByJson2", PostApis::search);
        ApiServer.answer("ManageUserFavorite", PostApis::manageFavorites);
        ApiServer.answer("UserFavorites", PostApis::favorites);
        ApiServer.answer("CommonGetUserPostList", PostApis::userPosts);
        ApiServer.answer("CommonPostOperate", PostApis::operate);
    }

    /** Stores a new post, or updates the caller's own one; Code 0 with its ids, else Code and Message. */
    static void publish(Call call) throws IOException {
        Matcher m = PUBLISH.matcher(call.path);
        if (!m.matches()) {
            call.fail(0, "没有此接口: " + call.path);
            return;
        }
        ServerData data = ApiServer.data;
        Account a = call.account();
        JsonObject body = new JsonObject();
        synchronized (data) {
            Post p;
            if (m.group(5) != null) {
                p = data.posts.get(m.group(5));
                if (p == null || p.status != 0 || a == null || !p.ownerId.equals(a.id)) {
                    body.addProperty("Code", 2);
                    body.addProperty("Message", "帖子不存在或无权修改");
                    call.json(body);
                    return;
                }
            } else {
                if (!m.group(1).isEmpty() && (a == null || !a.id.equals(m.group(1)))) {
                    body.addProperty("Code", 3);
                    body.addProperty("Message", "请先登录");
                    call.json(body);
                    return;
                }
                p = new Post();
                p.puid = data.newId();
                p.ownerId = a == null ? "" : a.id;
                p.device = call.header("userId") == null ? "" : call.header("userId");
                p.postTime = System.currentTimeMillis();
            }
            if (call.param("title").isEmpty()) {
                body.addProperty("Code", 1);
                body.addProperty("Message", "发布失败");
                body.addProperty("Detail", "请填写标题");
                call.json(body);
                return;
            }
            p.categoryId = Integer.parseInt(m.group(3));
            p.cityKey = m.group(2);
            p.subCategoryId = call.intParam("major_category_script_index", call.intParam("majorCategoryId", 0));
            p.refreshTime = System.currentTimeMillis();
            for (Map.Entry<String, String> e : call.params.entrySet()) {
                if (!e.getKey().equals("post_session_id")) {
                    p.fields.put(e.getKey(), e.getValue());
                }
            }
            data.posts.put(p.puid, p);
            body.addProperty("Code", 0);
            body.addProperty("PostId", p.puid);
            body.addProperty("PostName", p.fields.get("title"));
            body.addProperty("UserId", p.ownerId);
            body.addProperty("puid", p.puid);
            body.addProperty("premiered", false);
            body.add("tags", new JsonArray());
        }
        call.json(body);
    }

    static JsonObject json(Post p) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> e : p.fields.entrySet()) {
            o.addProperty(e.getKey(), e.getValue());
        }
        o.addProperty("puid", p.puid);
        o.addProperty("post_id", p.puid);
        o.addProperty("user_id", p.ownerId);
        o.addProperty("category_id", p.categoryId);
        o.addProperty("major_category", p.subCategoryId);
        o.addProperty("city", p.cityKey);
        o.addProperty("post_at", p.postTime / 1000);
        o.addProperty("refresh_at", p.refreshTime / 1000);
        return o;
    }

    static void getPost(Call call) throws IOException {
        String puid = call.params.containsKey("puid") ? call.param("puid") : call.param("postId");
        Post p = ApiServer.data.posts.get(puid);
        if (p == null || p.status != 0) {
            call.fail(0, "该帖子已删除或不存在");
            return;
        }
        call.json(json(p));
    }

    /**
     * Live posts of a category (or one of its subcategories) in a city, newest refresh first; each
     * other parameter that names a filter of the category is matched: "min-max" (0 = open) against
     * the post's number, else the exact value. The keyword is looked for in title and description.
     */
    static void search(Call call) throws IOException {
        int categoryId = call.intParam("categoryId", 0);
        int sub = call.intParam("majorCategoryId", 0);
        String city = call.params.containsKey("cityScriptIndex") ? call.param("cityScriptIndex") : call.param("cityId");
        String keyword = call.param("keyword");
        Category category = ApiServer.data.category(categoryId);
        List<Post> found = new ArrayList<Post>();
        synchronized (ApiServer.data) {
            for (Post p : ApiServer.data.posts.values()) {
                if (p.status != 0 || p.categoryId != categoryId || (sub != 0 && p.subCategoryId != sub)
                        || (!city.isEmpty() && !city.equals(p.cityKey))) {
                    continue;
                }
                if (!keyword.isEmpty() && !(field(p, "title") + " " + field(p, "description")).contains(keyword)) {
                    continue;
                }
                boolean match = true;
                for (Map.Entry<String, String> e : call.params.entrySet()) {
                    if (category != null && category.filters.containsKey(e.getKey()) && !PAGING.contains(e.getKey())
                            && !e.getValue().isEmpty() && !matches(field(p, e.getKey()), e.getValue())) {
                        match = false;
                    }
                }
                if (match) {
                    found.add(p);
                }
            }
        }
        found.sort((x, y) -> Long.compare(y.refreshTime, x.refreshTime));
        call.json(page(call, found));
    }

    static String field(Post p, String name) {
        String v = p.fields.get(name);
        return v == null ? "" : v;
    }

    static boolean matches(String value, String filter) {
        int dash = filter.indexOf('-');
        if (dash <= 0) {
            return value.equals(filter);
        }
        try {
            double v = Double.parseDouble(value);
            double min = Double.parseDouble(filter.substring(0, dash));
            double max = Double.parseDouble(filter.substring(dash + 1));
            return v >= min && (max == 0 || v < max);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** {"status":0,"total":n,"posts":[...]} for page pageIndex (from 0) of pageSize posts. */
    static JsonObject page(Call call, List<Post> all) {
        int size = Math.max(1, call.intParam("pageSize", 20));
        int index = Math.max(0, call.intParam("pageIndex", 0));
        JsonArray posts = new JsonArray();
        for (int i = index * size; i < Math.min(all.size(), (index + 1) * size); i++) {
            posts.add(json(all.get(i)));
        }
        JsonObject body = new JsonObject();
        body.addProperty("status", 0);
        body.addProperty("total", all.size());
        body.add("posts", posts);
        return body;
    }

    /** act 1 adds the comma-separated puids to the account's favourites, any other act removes them. */
    static void manageFavorites(Call call) throws IOException {
        Account a = loggedIn(call);
        if (a == null) {
            return;
        }
        synchronized (ApiServer.data) {
            for (String puid : call.param("puid").split(",")) {
                if ("1".equals(call.param("act"))) {
                    if (ApiServer.data.posts.containsKey(puid) && !a.favorites.contains(puid)) {
                        a.favorites.add(puid);
                    }
                } else {
                    a.favorites.remove(puid);
                }
            }
        }
        favoritesOf(call, a);
    }

    static void favorites(Call call) throws IOException {
        Account a = loggedIn(call);
        if (a != null) {
            favoritesOf(call, a);
        }
    }

    /** {"status":0,"data":[{"puid","favorite_id", the post's fields}]}, newest favourite first. */
    static void favoritesOf(Call call, Account a) throws IOException {
        JsonArray list = new JsonArray();
        synchronized (ApiServer.data) {
            for (int i = a.favorites.size() - 1; i >= 0; i--) {
                Post p = ApiServer.data.posts.get(a.favorites.get(i));
                JsonObject o = p == null ? new JsonObject() : json(p);
                o.addProperty("puid", a.favorites.get(i));
                o.addProperty("favorite_id", a.id + "_" + a.favorites.get(i));
                list.add(o);
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("status", 0);
        body.add("data", list);
        call.json(body);
    }

    /** The account of the Token header, or null after answering "please log in". */
    static Account loggedIn(Call call) throws IOException {
        Account a = call.account();
        String id = call.params.containsKey("loginId") ? call.param("loginId") : call.param("ucenterUserID");
        if (a == null || (!id.isEmpty() && !id.equals(a.id))) {
            call.fail(0, "请先登录");
            return null;
        }
        return a;
    }

    /** The caller's live posts: postType 0 all of them, another type those published with that postType. */
    static void userPosts(Call call) throws IOException {
        Account a = loggedIn(call);
        if (a == null) {
            return;
        }
        int type = call.intParam("postType", 0);
        List<Post> mine = new ArrayList<Post>();
        synchronized (ApiServer.data) {
            for (Post p : ApiServer.data.posts.values()) {
                if (p.ownerId.equals(a.id) && p.status == 0 && (type == 0 || String.valueOf(type).equals(p.fields.get("postType")))) {
                    mine.add(p);
                }
            }
        }
        mine.sort((x, y) -> Long.compare(y.refreshTime, x.refreshTime));
        call.json(page(call, mine));
    }

    /** act 8 deletes the post, any other act refreshes it (moves it to the top of its lists). */
    static void operate(Call call) throws IOException {
        Account a = loggedIn(call);
        if (a == null) {
            return;
        }
        String puid = call.params.containsKey("postId") && !call.param("postId").isEmpty() ? call.param("postId") : call.param("puid");
        JsonObject body = new JsonObject();
        synchronized (ApiServer.data) {
            Post p = ApiServer.data.posts.get(puid);
            if (p == null || p.status != 0 || !p.ownerId.equals(a.id)) {
                body.addProperty("status", 1);
                body.addProperty("errDetail", "帖子不存在或已删除");
            } else {
                if (call.intParam("act", 0) == 8) {
                    p.status = 1;
                } else {
                    p.refreshTime = System.currentTimeMillis();
                }
                body.addProperty("status", 0);
                body.addProperty("errDetail", "");
            }
        }
        call.json(body);
    }
}
