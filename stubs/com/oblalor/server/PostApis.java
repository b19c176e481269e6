/*
 * Stand-in for the app's post services: publish and update (the NewPost / update paths), one post
 * by puid, post search per category and city with filters, keyword and paging, favourites, the
 * user's own post lists and their operations (refresh, delete), the workbench summary, the visitors
 * of the user's posts, job-seekers' resumes near a place and the resume list's filters, users' reports
 * on a post. Part of ApiServer.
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
        ApiServer.answer("ReportPost", PostApis::report);
        ApiServer.answer("GetPostByPuid", PostApis::getPost);
        ApiServer.answer("SearchPostsByJson2", PostApis::search);
        ApiServer.answer("ManageUserFavorite", PostApis::manageFavorites);
        ApiServer.answer("UserFavorites", PostApis::favorites);
        ApiServer.answer("CommonGetUserPostList", PostApis::userPosts);
        ApiServer.answer("CommonPostOperate", PostApis::operate);
        ApiServer.answer("CommonBenchInfo", PostApis::benchInfo);
        ApiServer.answer("WantedShopResumeList", PostApis::resumes);
        ApiServer.answer("WantedShopResumeListTemplate", PostApis::resumeFilters);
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
            body.add("tags", PublishApis.tagNames(p.fields.get("base_tag")));
        }
        call.json(body);
    }

    static JsonObject json(Post p) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> e : p.fields.entrySet()) {
            o.addProperty(e.getKey(), e.getValue());
        }
        o.addProperty("id", p.puid);
        o.addProperty("puid", p.puid);
        o.addProperty("post_id", p.puid);
        o.addProperty("user_id", p.ownerId);
        o.addProperty("category_id", p.categoryId);
        o.addProperty("major_category", p.subCategoryId);
        ServerData.City city = ApiServer.data.city(p.cityKey);
        o.addProperty("city", city == null ? "" : city.name);
        o.addProperty("post_at", p.postTime / 1000);
        o.addProperty("refresh_at", p.refreshTime / 1000);
        return o;
    }

    /** ReportPost: a report on an existing post, 5 to 200 characters, with a contact. */
    static void report(Call call) throws IOException {
        String puid = call.param("puid");
        String content = java.net.URLDecoder.decode(call.param("content"), "UTF-8");
        String contact = java.net.URLDecoder.decode(call.param("contact"), "UTF-8");
        JsonObject body = new JsonObject();
        boolean known;
        synchronized (ApiServer.data) {
            known = ApiServer.data.posts.containsKey(puid);
        }
        if (!known) {
            body.addProperty("status", 1);
            body.addProperty("errDetail", "该帖子不存在或已删除");
        } else if (content.length() < 5 || content.length() > 200 || contact.isEmpty()) {
            body.addProperty("status", 2);
            body.addProperty("errDetail", "举报内容应为5-200个字，并留下联系方式");
        } else {
            Map<String, String> report = new java.util.LinkedHashMap<String, String>();
            report.put("puid", puid);
            report.put("contact", contact);
            report.put("content", content);
            ApiServer.data.reports.add(report);
            body.addProperty("status", 0);
        }
        call.json(body);
    }

    static void getPost(Call call) throws IOException {
        String puid = call.params.containsKey("puid") ? call.param("puid") : call.param("postId");
        Post p = ApiServer.data.posts.get(puid);
        if (p == null || p.status != 0) {
            call.fail(0, "该帖子已删除或不存在");
            return;
        }
        Account visitor = call.account();
        if (visitor != null && !visitor.id.equals(p.ownerId)) {
            ApiServer.data.visits.add(new String[] {p.puid, visitor.id, String.valueOf(System.currentTimeMillis())});
        }
        if ("GetPost".equals(call.iface)) {
            // GetPost (a shared post link, dingdong WeiXinToGanJiLife) reads the post as {"posts":[post]}.
            JsonObject reply = new JsonObject();
            JsonArray posts = new JsonArray();
            posts.add(json(p));
            reply.add("posts", posts);
            call.json(reply);
            return;
        }
        call.json(json(p));
    }

    /**
     * Live posts of a category (or one of its subcategories) in a city, newest refresh first; each
     * other parameter that names a filter of the category is matched: "min-max" (0 = open) against
     * the post's number, else the exact value ("-1" is 不限 and matches any). The keyword is looked for in title and description.
     */
    static void search(Call call) throws IOException {
        int categoryId = call.intParam("categoryId", 0);
        int sub = call.intParam("majorCategoryId", 0);
        String city = call.params.containsKey("cityScriptIndex") ? call.param("cityScriptIndex") : call.param("cityId");
        // The city may come as its key ("bj"), id ("12") or packed index ("1200").
        ServerData.City named = ApiServer.data.city(city);
        city = named != null ? named.key : city;
        String keyword = call.param("keyword");
        // A subscription's poll (duration, minutes) asks only for posts refreshed in that window.
        long since = call.params.containsKey("duration") ? System.currentTimeMillis() - call.intParam("duration", 0) * 60000L : 0;
        Category category = ApiServer.data.category(categoryId);
        List<Post> found = new ArrayList<Post>();
        synchronized (ApiServer.data) {
            for (Post p : ApiServer.data.posts.values()) {
                if (p.status != 0 || (categoryId > 0 && p.categoryId != categoryId) || (sub != 0 && p.subCategoryId != sub)
                        || (!city.isEmpty() && !city.equals(cityKey(p))) || p.refreshTime < since) {
                    continue;
                }
                if (!keyword.isEmpty() && !(field(p, "title") + " " + field(p, "description")).contains(keyword)) {
                    continue;
                }
                // One poster's posts (the list of a user's posts) name the user.
                if (!call.param("userId").isEmpty() && !call.param("userId").equals(p.ownerId)) {
                    continue;
                }
                boolean match = true;
                for (Map.Entry<String, String> e : call.params.entrySet()) {
                    if (category != null && category.filters.containsKey(e.getKey()) && !PAGING.contains(e.getKey())
                            && !e.getValue().isEmpty() && !"-1".equals(e.getValue()) && !matches(field(p, e.getKey()), e.getValue())) {
                        match = false;
                    }
                }
                if (match) {
                    found.add(p);
                }
            }
        }
        found.sort((x, y) -> Long.compare(y.refreshTime, x.refreshTime));
        JsonObject body = page(call, found);
        if (categoryId <= 0) {
            // A keyword search over all categories also says which categories match it.
            body.add("categories", matchedCategories(found));
        }
        call.json(body);
    }

    /**
     * The categories of the found posts, most posts first: [{categoryId, name, postCount, subcategories:
     * [{categoryId, subcategoryId, name, matchRate}]}], matchRate being the subcategory's share (0-100).
     */
    static JsonArray matchedCategories(List<Post> found) {
        Map<Integer, List<Post>> byCategory = new java.util.TreeMap<Integer, List<Post>>();
        for (Post p : found) {
            byCategory.computeIfAbsent(p.categoryId, k -> new ArrayList<Post>()).add(p);
        }
        List<JsonObject> categories = new ArrayList<JsonObject>();
        for (Map.Entry<Integer, List<Post>> e : byCategory.entrySet()) {
            Category category = ApiServer.data.category(e.getKey());
            Map<Integer, Integer> subCounts = new java.util.TreeMap<Integer, Integer>();
            for (Post p : e.getValue()) {
                subCounts.merge(p.subCategoryId, 1, Integer::sum);
            }
            List<JsonObject> subs = new ArrayList<JsonObject>();
            for (Map.Entry<Integer, Integer> sub : subCounts.entrySet()) {
                JsonObject s = new JsonObject();
                s.addProperty("categoryId", e.getKey());
                s.addProperty("subcategoryId", sub.getKey());
                String subName = "";
                for (Category child : category == null ? new ArrayList<Category>() : category.children) {
                    subName = child.id == sub.getKey() ? child.name : subName;
                }
                s.addProperty("name", subName);
                s.addProperty("matchRate", sub.getValue() * 100 / e.getValue().size());
                subs.add(s);
            }
            subs.sort((x, y) -> y.get("matchRate").getAsInt() - x.get("matchRate").getAsInt());
            JsonObject c = new JsonObject();
            c.addProperty("categoryId", e.getKey());
            c.addProperty("name", category == null ? "" : category.name);
            c.addProperty("postCount", e.getValue().size());
            JsonArray subArray = new JsonArray();
            subs.forEach(subArray::add);
            c.add("subcategories", subArray);
            categories.add(c);
        }
        categories.sort((x, y) -> y.get("postCount").getAsInt() - x.get("postCount").getAsInt());
        JsonArray array = new JsonArray();
        categories.forEach(array::add);
        return array;
    }

    /** The post's city as its key: a published post keeps the packed index ("1200") it was sent with. */
    static String cityKey(Post p) {
        ServerData.City c = ApiServer.data.city(p.cityKey);
        return c != null ? c.key : p.cityKey;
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
        String puids = call.param("puid");
        if (!"1".equals(call.param("act")) && !call.param("favoriteIds").isEmpty()) {
            // act 2 names the favourites by their favorite_id (the account id, "_", the puid)
            puids = call.param("favoriteIds").replace(a.id + "_", "");
        }
        synchronized (ApiServer.data) {
            for (String puid : puids.split(",")) {
                if ("1".equals(call.param("act"))) {
                    if (ApiServer.data.posts.containsKey(puid) && !a.favorites.contains(puid)) {
                        a.favorites.add(puid);
                        a.favoriteTimes.put(puid, System.currentTimeMillis());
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

    /** {"status":0,"data":[{"puid","favorite_id","added_time" (s),"post_state", the post's fields}]}, newest favourite first. */
    static void favoritesOf(Call call, Account a) throws IOException {
        JsonArray list = new JsonArray();
        synchronized (ApiServer.data) {
            for (int i = a.favorites.size() - 1; i >= 0; i--) {
                Post p = ApiServer.data.posts.get(a.favorites.get(i));
                JsonObject o = p == null ? new JsonObject() : json(p);
                o.addProperty("puid", a.favorites.get(i));
                o.addProperty("favorite_id", a.id + "_" + a.favorites.get(i));
                o.addProperty("added_time", a.favoriteTimes.getOrDefault(a.favorites.get(i), 0L) / 1000);
                // a deleted or closed post stays listed as expired (post_state 1)
                o.addProperty("post_state", p == null || p.status != 0 ? 1 : 0);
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

    /** The flag field of each post list type: 1 promoted (bang), 2 sticky, 6 directed. */
    private static final Map<Integer, String> TYPE_FLAGS = new java.util.HashMap<Integer, String>();
    static {
        TYPE_FLAGS.put(1, "isBang");
        TYPE_FLAGS.put(2, "isStick");
        TYPE_FLAGS.put(6, "isDirection");
    }

    /** True when none of the list type flags (promoted, sticky, directed) is set on the post. */
    static boolean unpromoted(Post p) {
        for (String flag : TYPE_FLAGS.values()) {
            if ("1".equals(p.fields.get(flag))) {
                return false;
            }
        }
        return true;
    }

    /** The categories of the posts each workbench identity ("type") manages: jobs, cars, services; others all. */
    private static final Map<Integer, List<Integer>> IDENTITY_CATEGORIES = Map.of(1, List.of(2, 3), 2, List.of(6),
            3, List.of(4, 5));

    /** The caller's live posts of its identity: postType 0 all of them, 1/2/6 those promoted, sticky or directed, 3 the others. */
    static void userPosts(Call call) throws IOException {
        Account a = loggedIn(call);
        if (a == null) {
            return;
        }
        int type = call.intParam("postType", 0);
        List<Integer> kinds = IDENTITY_CATEGORIES.get(call.intParam("type", 0));
        List<Post> mine = new ArrayList<Post>();
        synchronized (ApiServer.data) {
            for (Post p : ApiServer.data.posts.values()) {
                if (p.ownerId.equals(a.id) && p.status == 0 && (kinds == null || kinds.contains(p.categoryId))
                        && (type == 0 || (type == 3 ? unpromoted(p)
                        : "1".equals(p.fields.get(TYPE_FLAGS.get(type)))))) {
                    mine.add(p);
                }
            }
        }
        mine.sort((x, y) -> Long.compare(y.refreshTime, x.refreshTime));
        int size = Math.max(1, call.intParam("pageSize", 20));
        int index = Math.max(0, call.intParam("pageIndex", 0));
        JsonArray posts = new JsonArray();
        for (int i = index * size; i < Math.min(mine.size(), (index + 1) * size); i++) {
            posts.add(managed(call, mine.get(i)));
        }
        JsonObject list = new JsonObject();
        list.addProperty("total", mine.size());
        list.add("posts", posts);
        JsonObject body = new JsonObject();
        body.addProperty("status", 0);
        body.add("data", list);
        call.json(body);
    }

    /** A post as the owner's management list shows it. */
    static JsonObject managed(Call call, Post p) {
        JsonObject o = new JsonObject();
        Category sub = ApiServer.data.subCategory(p.categoryId, p.subCategoryId);
        o.addProperty("id", p.puid);
        o.addProperty("puid", p.puid);
        o.addProperty("cityId", p.cityKey);
        o.addProperty("categoryId", p.categoryId);
        o.addProperty("majorCategoryId", p.subCategoryId);
        o.addProperty("majorCategoryName", sub == null ? "" : sub.name);
        o.addProperty("title", field(p, "title"));
        o.addProperty("thumbImg", field(p, "images").split(",")[0]);
        o.addProperty("districtName", districtName(p));
        o.addProperty("person", field(p, "person"));
        o.addProperty("phone", field(p, "phone"));
        JsonObject state = new JsonObject();
        state.addProperty("v", p.status == 0 ? 1 : 2);
        state.addProperty("n", p.status == 0 ? "正常" : "已删除");
        o.add("postState", state);
        o.addProperty("delReason", "");
        o.addProperty("postTime", p.postTime / 1000);
        o.addProperty("updateTime", p.refreshTime / 1000);
        o.addProperty("viewTimes", visitsOf(p, 0));
        for (String flag : new String[] {"isBang", "isStick", "isBrand", "punchCard"}) {
            o.addProperty(flag, "1".equals(p.fields.get(flag)) ? 1 : 0);
        }
        o.addProperty("extendType", field(p, "postType"));
        o.addProperty("detailUrl", "http://" + call.header("Host") + "/h5/post/" + p.puid);
        o.addProperty("directionManageUrl", "");
        JsonObject stick = new JsonObject();
        stick.addProperty("discount", "");
        stick.addProperty("isExpire", 0);
        o.add("stickExtInfo", stick);
        return o;
    }

    static String districtName(Post p) {
        ServerData.City city = ApiServer.data.city(p.cityKey);
        if (city != null) {
            for (ServerData.Area d : city.districts) {
                if (String.valueOf(d.id).equals(p.fields.get("district_id"))) {
                    return d.name;
                }
            }
        }
        return "";
    }

    /** Visits to the post since the time (ms). */
    static int visitsOf(Post p, long since) {
        int n = 0;
        synchronized (ApiServer.data.visits) {
            for (String[] v : ApiServer.data.visits) {
                if (v[0].equals(p.puid) && Long.parseLong(v[2]) >= since) {
                    n++;
                }
            }
        }
        return n;
    }

    /** The live posts of the account in the kinds (null: any), all or those whose field has the value "1". */
    static int count(Account a, List<Integer> kinds, String flag) {
        int n = 0;
        synchronized (ApiServer.data) {
            for (Post p : ApiServer.data.posts.values()) {
                if (p.ownerId.equals(a.id) && p.status == 0 && (kinds == null || kinds.contains(p.categoryId))
                        && (flag == null || "1".equals(p.fields.get(flag)))) {
                    n++;
                }
            }
        }
        return n;
    }

    /** The workbench summary of the logged-in user: balance, post counts of its identity (kinds as userPosts), today's visitors, its pages. */
    static void benchInfo(Call call) throws IOException {
        Account a = loggedIn(call);
        if (a == null) {
            return;
        }
        String pages = "http://" + call.header("Host") + "/h5/";
        long today = System.currentTimeMillis() - System.currentTimeMillis() % (24L * 3600 * 1000);
        int visitors = 0;
        synchronized (ApiServer.data) {
            for (Post p : ApiServer.data.posts.values()) {
                if (p.ownerId.equals(a.id)) {
                    visitors += visitsOf(p, today);
                }
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("userName", a.name);
        d.addProperty("account", String.valueOf(a.balance));
        for (String zero : new String[] {"bangAge", "smsPackage", "resumePackage", "punchCardNum", "refreshNum",
                "refreshPoints", "newReceiveResumeNum", "wantedPackage", "couponNum", "bangSurplusNum", "isBrandBang"}) {
            d.addProperty(zero, 0);
        }
        List<Integer> kinds = IDENTITY_CATEGORIES.get(call.intParam("type", 0));
        d.addProperty("allNum", count(a, kinds, null));
        d.addProperty("bangNum", count(a, kinds, "isBang"));
        d.addProperty("stickNum", count(a, kinds, "isStick"));
        d.addProperty("directionNum", count(a, kinds, "isDirection"));
        d.addProperty("bangTotalNum", count(a, kinds, "isBang"));
        d.addProperty("isBang", count(a, kinds, "isBang") > 0 ? 1 : 0);
        d.addProperty("visitNum", visitors);
        JsonObject bang = new JsonObject();
        bang.addProperty("type", 0);
        bang.addProperty("expire", "");
        d.add("bangPackage", bang);
        JsonObject micro = new JsonObject();
        micro.addProperty("title", a.name);
        micro.addProperty("url", pages + "micro/" + a.id);
        micro.addProperty("shareUrl", pages + "micro/" + a.id);
        micro.addProperty("shareTitle", a.name);
        micro.addProperty("shareDesc", "");
        // the micro site has content (1) once the user has a live post, else it is empty (2)
        micro.addProperty("status", count(a, null, null) > 0 ? 1 : 2);
        d.add("microInfo", micro);
        for (String url : new String[] {"receiveResumeUrl", "downResumeUrl", "resumeUrl", "directionUrl", "bangSpreadUrl",
                "stickSpreadUrl", "refreshUrl", "rechargeUrl", "rebateUrl", "couponUrl", "spreadCenterUrl"}) {
            d.addProperty(url, pages + url);
        }
        JsonObject lives = new JsonObject();
        for (String url : new String[] {"robUrl", "myOrderUrl", "myAchievementUrl", "moreUrl"}) {
            lives.addProperty(url, pages + url);
        }
        d.add("simpleLives", lives);
        JsonObject body = new JsonObject();
        body.addProperty("status", 0);
        body.add("data", d);
        call.json(body);
    }

    /**
     * The visitors of the logged-in user's live posts after lasttime (s), for the web-IM index.php
     * op=getVisitor (the token is in the query).
     */
    static void visitors(Call call) throws IOException {
        Account a = ApiServer.data.byToken(call.param("token"));
        JsonObject body = new JsonObject();
        if (a == null) {
            body.addProperty("status", false);
            body.addProperty("msg", "请先登录");
            call.json(body);
            return;
        }
        long since = call.intParam("lasttime", 0);
        JsonArray users = new JsonArray();
        JsonObject posts = new JsonObject();
        synchronized (ApiServer.data) {
            for (String[] v : new ArrayList<String[]>(ApiServer.data.visits)) {
                Post p = ApiServer.data.posts.get(v[0]);
                if (p == null || p.status != 0 || !p.ownerId.equals(a.id) || Long.parseLong(v[2]) / 1000 <= since) {
                    continue;
                }
                Account visitor = null;
                for (Account each : ApiServer.data.accounts.values()) {
                    if (each.id.equals(v[1])) {
                        visitor = each;
                    }
                }
                JsonObject u = new JsonObject();
                u.addProperty("post_id", p.puid);
                u.addProperty("to_user_id", v[1]);
                u.addProperty("user_name", visitor == null ? "" : visitor.name);
                u.addProperty("visitor_id", v[1]);
                u.addProperty("visit_time", Long.parseLong(v[2]) / 1000);
                users.add(u);
                JsonObject post = new JsonObject();
                post.addProperty("id", p.puid);
                post.addProperty("title", field(p, "title"));
                post.addProperty("ad_types", "");
                post.addProperty("url", "http://" + call.header("Host") + "/h5/post/" + p.puid);
                post.addProperty("userId", p.ownerId);
                posts.add(p.puid, post);
            }
        }
        JsonObject data = new JsonObject();
        data.add("users", users);
        data.add("posts", posts);
        body.addProperty("status", true);
        body.add("data", data);
        call.json(body);
    }

    /**
     * Job-seekers' resumes (posts of category 8, part-time, or 11, full-time) in the city; each other
     * parameter is matched against the resume's field; district_id -2 sorts by distance to center;
     * category_id is the resume's category (-1, as the map sends it, takes any) and the map's
     * topleft/bottomright keep the resumes inside that box.
     */
    static void resumes(Call call) throws IOException {
        ServerData.City city = ApiServer.data.city(call.param("city"));
        List<Post> found = new ArrayList<Post>();
        synchronized (ApiServer.data) {
            for (Post p : ApiServer.data.posts.values()) {
                if (p.status != 0 || (p.categoryId != 8 && p.categoryId != 11)
                        || (city != null && !p.cityKey.equals(String.valueOf(city.idNum * 100 + city.scriptIndex)))) {
                    continue;
                }
                boolean match = true;
                for (Map.Entry<String, String> e : call.params.entrySet()) {
                    if (!RESUME_PARAMS.contains(e.getKey()) && !(e.getKey().equals("district_id") && e.getValue().equals("-2"))
                            && !(e.getKey().equals("category_id") && (e.getValue().equals("-1") || e.getValue().equals(String.valueOf(p.categoryId))))
                            && !e.getValue().equals(p.fields.get(e.getKey()))) {
                        match = false;
                    }
                }
                if (match && call.params.containsKey("topleft")) {
                    // the map's visible box: the post's "latlng" lies between its two corners
                    double[] at = latLng(field(p, "latlng"));
                    double[] a = latLng(call.param("topleft"));
                    double[] b = latLng(call.param("bottomright"));
                    match = at != null && a != null && b != null && (at[0] - a[0]) * (at[0] - b[0]) <= 0
                            && (at[1] - a[1]) * (at[1] - b[1]) <= 0;
                }
                if (match) {
                    found.add(p);
                }
            }
        }
        if ("-2".equals(call.param("district_id")) && call.param("center").contains(",")) {
            final double[] center = latLng(call.param("center"));
            found.sort((x, y) -> Double.compare(distance(x, center), distance(y, center)));
        } else {
            found.sort((x, y) -> Long.compare(y.refreshTime, x.refreshTime));
        }
        int size = Math.max(1, call.intParam("pageSize", 10));
        int page = Math.max(1, call.intParam("page", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            Post p = found.get(i);
            JsonObject o = json(p);
            o.addProperty("id", p.puid);
            o.addProperty("major_category", p.categoryId);
            // the sought job (the resume form's TargetPositions) and the wished place (its district, else its location)
            o.addProperty("tag_name", field(p, "TargetPositions"));
            o.addProperty("district_name", districtName(p).isEmpty() ? field(p, "location") : districtName(p));
            // a count only for the map's areas; a list row (listType 4) is one resume
            if (!"4".equals(call.param("listType"))) {
                o.addProperty("count", visitsOf(p, 0));
            }
            o.addProperty("update_at", p.refreshTime / 1000);
            list.add(o);
        }
        JsonObject ret = new JsonObject();
        ret.addProperty("total", found.size());
        ret.add("list", list);
        JsonObject body = new JsonObject();
        body.add("ret", ret);
        call.json(body);
    }

    /**
     * The resume list's filter bar: 类型 (category_id) offers the kinds the live resumes carry (全职 11,
     * 兼职 8) and 区域 (district_id) is filled by the app with its city's districts; each is headed by
     * 不限 (-1).
     */
    static void resumeFilters(Call call) throws IOException {
        JsonArray kinds = new JsonArray();
        kinds.add(FilterApis.option("不限", "-1"));
        synchronized (ApiServer.data) {
            for (Post p : ApiServer.data.posts.values()) {
                JsonObject kind = FilterApis.option(p.categoryId == 11 ? "全职" : "兼职", String.valueOf(p.categoryId));
                if (p.status == 0 && (p.categoryId == 8 || p.categoryId == 11) && !kinds.contains(kind)) {
                    kinds.add(kind);
                }
            }
        }
        JsonArray districts = new JsonArray();
        districts.add(FilterApis.option("不限", "-1"));
        JsonArray groups = new JsonArray();
        groups.add(FilterApis.group("category_id", "类型", kinds));
        groups.add(FilterApis.group("district_id", "区域", districts));
        JsonObject body = new JsonObject();
        body.add("groups", groups);
        call.json(body);
    }

    private static final List<String> RESUME_PARAMS = Arrays.asList("listType", "city", "center", "page", "pageSize",
            "topleft", "bottomright");

    static double[] latLng(String s) {
        String[] ll = s.split(",");
        try {
            return new double[] {Double.parseDouble(ll[0]), Double.parseDouble(ll[1])};
        } catch (RuntimeException e) {
            return null;
        }
    }

    static double distance(Post p, double[] center) {
        double[] at = latLng(field(p, "latlng"));
        if (at == null || center == null) {
            return Double.MAX_VALUE;
        }
        return Math.pow(at[0] - center[0], 2) + Math.pow(at[1] - center[1], 2);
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
