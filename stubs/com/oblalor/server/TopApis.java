/*
 * Stand-in for the servers' paid top placement of a post (publish/control/TopConditionActivity), part
 * of ApiServer: the conditions of one's own live post (GetTopCondition: the placement types, the post's
 * category and subcategory, its city, district and street, the durations, and the price of every
 * choice, worked out from the day prices below) and the order of a choice (GetTopPayInfo: the price
 * worked out again, an unpaid order in ServerData.orders, which GetOrderDetail and the pay page serve).
 */
package com.oblalor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.oblalor.server.ApiServer.Call;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class TopApis {

    /** Placement types: key, name, price factor. */
    static final String[][] TYPES = {{"1", "普通置顶", "1"}, {"2", "高级置顶", "2"}};

    /** The day price (yuan) of one category placed in one area of a kind. */
    static final Map<String, Integer> DAY_PRICES = new LinkedHashMap<String, Integer>();

    static final int[] DAYS = {7, 15, 30};

    static {
        DAY_PRICES.put("city", 5);
        DAY_PRICES.put("district", 3);
        DAY_PRICES.put("street", 2);
    }

    private TopApis() {
    }

    static void install() {
        ApiServer.answer("GetTopCondition", TopApis::condition);
        ApiServer.answer("GetTopPayInfo", TopApis::payInfo);
    }

    /** The caller's live post named by post_id, or null. */
    private static ServerData.Post ownPost(Call call, ServerData.Account a) {
        ServerData.Post p = ApiServer.data.posts.get(call.param("post_id"));
        return a == null || p == null || p.status != 0 || !a.id.equals(p.ownerId) ? null : p;
    }

    /** The post's category and subcategory: {"index_id", name, "major"/"minor"}, in index order. */
    static List<String[]> categories(ServerData.Post p) {
        List<String[]> list = new ArrayList<String[]>();
        ServerData.Category major = ApiServer.data.category(p.categoryId);
        if (major != null) {
            list.add(new String[] {"1_" + major.id, major.name, "major"});
            for (ServerData.Category minor : major.children) {
                if (minor.id == p.subCategoryId) {
                    list.add(new String[] {"2_" + minor.id, minor.name, "minor"});
                }
            }
        }
        return list;
    }

    /** The post's city, district (its district_id) and street (its street_id): {id, name, kind}, ids ascending. */
    static List<String[]> areas(ServerData.Post p) {
        List<String[]> list = new ArrayList<String[]>();
        ServerData.City city = ApiServer.data.city(p.cityKey);
        if (city != null) {
            list.add(new String[] {String.valueOf(city.idNum), city.name, "city"});
            for (ServerData.Area d : city.districts) {
                if (String.valueOf(d.id).equals(p.fields.get("district_id"))) {
                    list.add(new String[] {String.valueOf(d.id), d.name, "district"});
                    for (ServerData.Area s : d.children) {
                        if (String.valueOf(s.id).equals(p.fields.get("street_id"))) {
                            list.add(new String[] {String.valueOf(s.id), s.name, "street"});
                        }
                    }
                }
            }
        }
        list.sort((x, y) -> Integer.parseInt(x[0]) - Integer.parseInt(y[0]));
        return list;
    }

    /**
     * Every choice the post offers, "type-category ids-area ids-days" (ids joined with "_", as the app
     * joins them) → its price: days × type factor × the day prices of each chosen category in each chosen area.
     */
    static Map<String, Integer> prices(ServerData.Post p) {
        List<String[]> categories = categories(p);
        List<String[]> areas = areas(p);
        Map<String, Integer> prices = new LinkedHashMap<String, Integer>();
        for (String[] type : TYPES) {
            for (int c = 1; c < 1 << categories.size(); c++) {
                for (int r = 1; r < 1 << areas.size(); r++) {
                    int dayPrice = 0;
                    for (int i = 0; i < areas.size(); i++) {
                        dayPrice += (r >> i & 1) * DAY_PRICES.get(areas.get(i)[2]) * Integer.bitCount(c);
                    }
                    for (int days : DAYS) {
                        String key = type[0] + "-" + join(categories, c) + "-" + join(areas, r) + "-" + days;
                        prices.put(key, days * Integer.parseInt(type[2]) * dayPrice);
                    }
                }
            }
        }
        return prices;
    }

    private static String join(List<String[]> items, int mask) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            if ((mask >> i & 1) == 1) {
                sb.append(sb.length() > 0 ? "_" : "").append(items.get(i)[0]);
            }
        }
        return sb.toString();
    }

    private static JsonArray items(List<String[]> items, String... names) {
        JsonArray array = new JsonArray();
        for (String[] item : items) {
            JsonObject o = new JsonObject();
            for (int i = 0; i < names.length; i++) {
                o.addProperty(names[i], item[i]);
            }
            array.add(o);
        }
        return array;
    }

    /**
     * post_id (the caller's live post): {"condition_type":1, "pricing_mode", "types", "categories",
     * "areas", "durations", "extra":{"post_id"}, "prices":{key:{"price"}}}.
     */
    static void condition(Call call) throws IOException {
        JsonObject reply = new JsonObject();
        synchronized (ApiServer.data) {
            ServerData.Post p = ownPost(call, call.account());
            if (p == null) {
                call.fail(0, "只能置顶自己发布的帖子");
                return;
            }
            reply.addProperty("condition_type", 1);
            reply.addProperty("pricing_mode", "day");
            reply.add("types", items(Arrays.asList(TYPES), "key", "name"));
            reply.add("categories", items(categories(p), "id", "name", "type"));
            reply.add("areas", items(areas(p), "id", "name", "type"));
            JsonArray durations = new JsonArray();
            for (int days : DAYS) {
                JsonObject o = new JsonObject();
                o.addProperty("days", String.valueOf(days));
                durations.add(o);
            }
            reply.add("durations", durations);
            JsonObject extra = new JsonObject();
            extra.addProperty("post_id", p.puid);
            reply.add("extra", extra);
            JsonObject prices = new JsonObject();
            for (Map.Entry<String, Integer> e : prices(p).entrySet()) {
                JsonObject price = new JsonObject();
                price.addProperty("price", String.valueOf(e.getValue()));
                prices.add(e.getKey(), price);
            }
            reply.add("prices", prices);
        }
        call.json(reply);
    }

    /**
     * post_id, type, category_ids, area_ids, days: an unpaid order of the choice at the server's own price,
     * {"order_id", "notice_url"}; a choice the post does not offer is refused.
     */
    static void payInfo(Call call) throws IOException {
        JsonObject reply = new JsonObject();
        synchronized (ApiServer.data) {
            ServerData.Account a = call.account();
            ServerData.Post p = ownPost(call, a);
            Integer price = p == null ? null : prices(p).get(call.param("type") + "-" + call.param("category_ids")
                    + "-" + call.param("area_ids") + "-" + call.param("days"));
            if (price == null) {
                call.fail(0, "置顶条件有误");
                return;
            }
            String orderId = ApiServer.data.newId();
            Map<String, String> order = new LinkedHashMap<String, String>();
            order.put("owner", a.id);
            order.put("post_id", p.puid);
            order.put("price", String.valueOf(price));
            order.put("description", "置顶" + call.param("days") + "天");
            order.put("notice_url", "http://" + call.header("Host") + "/top/notice/" + orderId);
            order.put("status", "0");
            ApiServer.data.orders.put(orderId, order);
            reply.addProperty("order_id", orderId);
            reply.addProperty("notice_url", order.get("notice_url"));
        }
        call.json(reply);
    }
}
