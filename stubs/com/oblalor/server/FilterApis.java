/*
 * Stand-in for the app's datashare answers of the filter screens, subscriptions and the information
 * list (the "interface" header names them): a category's filter template (GetFilterTemplate, built
 * from the category's filters and the city's districts), subscriptions reported by the app
 * (PostSubscribe) and the paged information articles (GetInformationList). Part of ApiServer.
 */
package com.oblalor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.oblalor.server.ApiServer.Call;
import com.oblalor.server.ServerData.Area;
import com.oblalor.server.ServerData.Category;
import com.oblalor.server.ServerData.City;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class FilterApis {

    /** Shown names of the filter fields. */
    private static final Map<String, String> NAMES = new HashMap<String, String>();

    /** Subscriptions the app reported, by login id (empty for a guest), each by its key. */
    static final Map<String, Map<String, String>> subscriptions = new LinkedHashMap<String, Map<String, String>>();

    /** Information articles: id, categoryId, title, brief, image, url. */
    static final List<Map<String, String>> articles = new ArrayList<Map<String, String>>();

    static {
        NAMES.put("price", "价格");
        NAMES.put("salary", "月薪");
        NAMES.put("tag", "类型");
        NAMES.put("huxing_shi", "户型");
        NAMES.put("district_id", "区域");
        article("7", "北京租房市场月报", "本月租金小幅上涨", "");
        article("2", "春季招聘会本周六举行", "百家企业现场招聘", "");
        article("5", "家政服务价格指南", "保洁、月嫂收费一览", "");
    }

    static void install() {
        ApiServer.answer("GetFilterTemplate", FilterApis::filterTemplate);
        ApiServer.answer("PostSubscribe", FilterApis::subscribe);
        ApiServer.answer("GetInformationList", FilterApis::informationList);
    }

    private static void article(String categoryId, String title, String brief, String image) {
        Map<String, String> a = new LinkedHashMap<String, String>();
        a.put("id", String.valueOf(articles.size() + 1));
        a.put("categoryId", categoryId);
        a.put("title", title);
        a.put("brief", brief);
        a.put("image", image);
        a.put("url", "/h5/info/" + a.get("id"));
        articles.add(a);
    }

    /**
     * The category's filters as groups {"code","n","type","customRange","c":[{"n","v"}]} headed by "不限" (-1); ranges
     * "min-max" read "min以下"/"max以上"/"min-max"; district_id lists the city's districts, with
     * their streets as children; category 14 also gets its subcategories as "base_tag".
     */
    static void filterTemplate(Call call) throws IOException {
        int categoryId = call.intParam("categoryId", 0);
        Category category = ApiServer.data.category(categoryId);
        if (category == null) {
            call.fail(0, "没有这个类目");
            return;
        }
        City city = ApiServer.data.city(call.intParam("cityScriptIndex", -1));
        JsonArray groups = new JsonArray();
        if (categoryId == 14) {
            JsonArray tags = new JsonArray();
            for (Category child : category.children) {
                tags.add(option(child.name, String.valueOf(child.id)));
            }
            groups.add(group("base_tag", "类别", tags));
        }
        for (Map.Entry<String, List<String>> f : category.filters.entrySet()) {
            JsonArray options = new JsonArray();
            options.add(option("不限", "-1"));
            if ("district_id".equals(f.getKey())) {
                for (Area d : city == null ? new ArrayList<Area>() : city.districts) {
                    options.add(option(d.name, String.valueOf(d.id)));
                }
            } else {
                for (String v : f.getValue()) {
                    options.add(option(rangeName(v), v));
                }
            }
            JsonObject g = group(f.getKey(), NAMES.containsKey(f.getKey()) ? NAMES.get(f.getKey()) : f.getKey(), options);
            // A filter without values is typed in (type 1); one of "min-max" ranges over free numbers also takes a typed range.
            g.addProperty("type", f.getValue().isEmpty() ? 1 : 0);
            g.addProperty("customRange", !f.getValue().isEmpty() && f.getValue().get(0).indexOf('-') > 0);
            groups.add(g);
        }
        JsonObject body = new JsonObject();
        body.addProperty("version", category.version);
        body.addProperty("type", categoryId);
        body.addProperty("subType", call.intParam("majorCategoryId", -1));
        body.add("groups", groups);
        call.json(body);
    }

    static String rangeName(String v) {
        int dash = v.indexOf('-');
        if (dash <= 0) {
            return v;
        }
        String min = v.substring(0, dash);
        String max = v.substring(dash + 1);
        return "0".equals(min) ? max + "以下" : "0".equals(max) ? min + "以上" : v;
    }

    static JsonObject option(String name, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("n", name);
        o.addProperty("v", value);
        return o;
    }

    static JsonObject group(String code, String name, JsonArray options) {
        JsonObject g = new JsonObject();
        g.addProperty("code", code);
        g.addProperty("n", name);
        g.add("c", options);
        return g;
    }

    /**
     * act 1 stores the subscription (jsonArgs: its conditions and "key") under the login id,
     * replacing one with the same key; other acts remove it. Conditions need a category.
     */
    static void subscribe(Call call) throws IOException {
        JsonObject args;
        try {
            args = JsonParser.parseString(call.param("jsonArgs")).getAsJsonObject();
        } catch (RuntimeException e) {
            call.fail(0, "订阅条件有误");
            return;
        }
        if (!args.has("categoryId") || !args.has("key")) {
            call.fail(0, "订阅条件有误");
            return;
        }
        String user = call.param("loginId");
        synchronized (subscriptions) {
            Map<String, String> mine = subscriptions.get(user);
            if (mine == null) {
                mine = new LinkedHashMap<String, String>();
                subscriptions.put(user, mine);
            }
            if ("1".equals(call.param("act"))) {
                mine.put(args.get("key").getAsString(), args.toString());
            } else {
                mine.remove(args.get("key").getAsString());
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("status", 0);
        call.json(body);
    }

    /** Articles of one category (all without categoryId), newest first, paged like post lists. */
    static void informationList(Call call) throws IOException {
        String categoryId = call.param("categoryId");
        int size = Math.max(1, call.intParam("pageSize", 20));
        int index = Math.max(0, call.intParam("pageIndex", 0));
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        synchronized (articles) {
            for (int i = articles.size() - 1; i >= 0; i--) {
                if (categoryId.isEmpty() || categoryId.equals(articles.get(i).get("categoryId"))) {
                    found.add(articles.get(i));
                }
            }
        }
        JsonArray posts = new JsonArray();
        for (int i = index * size; i < Math.min(found.size(), (index + 1) * size); i++) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, String> e : found.get(i).entrySet()) {
                o.addProperty(e.getKey(), e.getValue());
            }
            o.addProperty("puid", "info" + found.get(i).get("id"));
            posts.add(o);
        }
        JsonObject body = new JsonObject();
        body.addProperty("status", 0);
        body.addProperty("total", found.size());
        body.add("posts", posts);
        call.json(body);
    }
}
