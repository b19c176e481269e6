/*
 * Stand-in for the category home pages and the life services of the app's datashare API: the
 * sections of a category's home page (GetCategoryHomePage), residential compounds by district,
 * street or name (GetXiaoQuList), the common phones and service kinds of a city or compound
 * (GetLifeServiceList) and the shops of one service kind (GetGoodCompanyList: the city's posts of
 * that kind). Part of ApiServer; everything is computed from ServerData and the tables below.
 */
package com.oblalor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.oblalor.server.ApiServer.Call;
import com.oblalor.server.ServerData.Category;
import com.oblalor.server.ServerData.City;
import com.oblalor.server.ServerData.Post;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class HomeApis {

    /** Compounds: {city code, district id, street id, id, name, address}. */
    static final String[][] XIAOQUS = {
        {"1200", "1", "101", "6001", "望京花园", "望京街10号"},
        {"1200", "1", "101", "6002", "望京新城", "广顺北大街33号"},
        {"1200", "1", "102", "6003", "建外SOHO", "东三环中路39号"},
        {"1200", "2", "201", "6004", "中关村南路小区", "中关村南大街5号"},
        {"1300", "1", "101", "6101", "陆家嘴公寓", "浦东南路500号"}};

    /** Common phones of a city (compound id "") or of one compound: {city code, compound id, id, name, phones}. */
    static final String[][] PHONES = {
        {"1200", "", "1", "开锁换锁", "010-62000001"},
        {"1200", "", "2", "管道疏通", "010-62000002,13800000002"},
        {"1200", "6001", "3", "望京花园物业", "010-64000003"},
        {"1200", "6001", "4", "望京花园保安室", "010-64000004"}};

    static void install() {
        ApiServer.answer("GetCategoryHomePage", HomeApis::homePage);
        ApiServer.answer("GetXiaoQuList", HomeApis::xiaoqus);
        ApiServer.answer("GetLifeServiceList", HomeApis::services);
        ApiServer.answer("GetGoodCompanyList", HomeApis::companies);
    }

    /**
     * A category's home page: an operation area (opens the operation page with the kinds), the kinds
     * (three columns) and the hot words (the kinds, most posts in the city first).
     */
    static void homePage(Call call) throws IOException {
        int categoryId = call.intParam("categoryId", -1);
        Category category = ApiServer.data.category(categoryId);
        if (category == null) {
            call.fail(0, "没有这个类目");
            return;
        }
        JsonArray kinds = new JsonArray();
        List<Object[]> counted = new ArrayList<Object[]>();
        for (Category kind : category.children) {
            kinds.add(item(category, kind, 3));
            int posts = 0;
            synchronized (ApiServer.data) {
                for (Post p : ApiServer.data.posts.values()) {
                    if (p.status == 0 && p.categoryId == categoryId && p.subCategoryId == kind.id && p.cityKey.equals(call.param("cityId"))) {
                        posts++;
                    }
                }
            }
            counted.add(new Object[] {kind, posts});
        }
        counted.sort((x, y) -> (Integer) y[1] - (Integer) x[1]);
        JsonArray hot = new JsonArray();
        for (Object[] c : counted) {
            hot.add(item(category, (Category) c[0], 4));
        }
        JsonObject operation = new JsonObject();
        operation.addProperty("name", category.name + "精选");
        operation.addProperty("subtitle", "大家都在找");
        operation.addProperty("itemType", 1);
        operation.addProperty("linkType", 1);
        operation.add("children", kinds);
        JsonArray operations = new JsonArray();
        operations.add(operation);
        JsonArray sections = new JsonArray();
        sections.add(section(1, "专区", categoryId + ".1", operations));
        sections.add(section(3, "全部类别", categoryId + ".2", kinds));
        sections.add(section(4, "热门", categoryId + ".3", hot));
        JsonObject body = new JsonObject();
        body.add("sections", sections);
        call.json(body);
    }

    private static JsonObject section(int type, String title, String key, JsonArray items) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("title", title);
        o.addProperty("key", key);
        o.add("items", items);
        return o;
    }

    /** One kind as an entry that opens its post list (with the filter bar when the category has filters). */
    private static JsonObject item(Category category, Category kind, int itemType) {
        JsonObject query = new JsonObject();
        query.addProperty("categoryId", category.id);
        query.addProperty("majorCategoryScriptIndex", kind.id);
        JsonObject wrapper = new JsonObject();
        wrapper.add("SearchPostsByJson2", query);
        JsonObject o = new JsonObject();
        o.addProperty("name", kind.name);
        o.addProperty("itemType", itemType);
        o.addProperty("linkType", 2);
        o.addProperty("itemId", String.valueOf(kind.id));
        o.addProperty("categoryKey", String.valueOf(category.id));
        o.addProperty("queryParams", wrapper.toString());
        o.addProperty("supportFilter", category.filters.isEmpty() ? 0 : 1);
        return o;
    }

    /** The compounds of a city, narrowed by districtId, streetId and a keyword in the name or address. */
    static void xiaoqus(Call call) throws IOException {
        String city = call.param("cityScriptIndex");
        String keyword = call.param("keyword");
        JsonArray list = new JsonArray();
        for (String[] x : XIAOQUS) {
            if (x[0].equals(city) && (!call.params.containsKey("districtId") || x[1].equals(call.param("districtId")))
                    && (!call.params.containsKey("streetId") || x[2].equals(call.param("streetId")))
                    && (keyword.isEmpty() || x[4].contains(keyword) || x[5].contains(keyword))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", Integer.parseInt(x[3]));
                o.addProperty("name", x[4]);
                o.addProperty("address", x[5]);
                list.add(o);
            }
        }
        JsonObject body = new JsonObject();
        body.add("xiaoqus", list);
        call.json(body);
    }

    /**
     * The common phones of the city (or of the compound xiaoquId) as type 0, then the city's life
     * service kinds (category 5) as type 1; a city without phones has no service yet (empty list).
     */
    static void services(Call call) throws IOException {
        String city = call.param("cityScriptIndex");
        String xiaoqu = call.param("xiaoquId");
        JsonArray list = new JsonArray();
        for (String[] p : PHONES) {
            if (p[0].equals(city) && p[1].equals(xiaoqu)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", Integer.parseInt(p[2]));
                o.addProperty("type", 0);
                o.addProperty("name", p[3]);
                JsonArray phones = new JsonArray();
                for (String phone : p[4].split(",")) {
                    phones.add(phone);
                }
                o.add("phones", phones);
                list.add(o);
            }
        }
        if (list.size() > 0 && xiaoqu.isEmpty()) {
            for (Category kind : ApiServer.data.category(5).children) {
                JsonObject o = new JsonObject();
                o.addProperty("type", 1);
                o.addProperty("name", kind.name);
                o.addProperty("com", String.valueOf(kind.id));
                list.add(o);
            }
        }
        JsonObject body = new JsonObject();
        body.add("services", list);
        call.json(body);
    }

    /** The shops of one service kind (com = its sub category id): the city's open posts of that kind. */
    static void companies(Call call) throws IOException {
        City city = ApiServer.data.city(call.intParam("cityScriptIndex", -1));
        int kind = call.intParam("com", -1);
        JsonArray list = new JsonArray();
        synchronized (ApiServer.data) {
            for (Post p : ApiServer.data.posts.values()) {
                if (city != null && p.status == 0 && p.categoryId == 5 && p.subCategoryId == kind && p.cityKey.equals(city.key)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("name", PostApis.field(p, "title"));
                    o.addProperty("phone", PostApis.field(p, "phone"));
                    o.addProperty("address", PostApis.field(p, "address"));
                    list.add(o);
                }
            }
        }
        JsonObject body = new JsonObject();
        body.add("companies", list);
        call.json(body);
    }
}
