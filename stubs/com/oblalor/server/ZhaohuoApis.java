/*
 * Stand-in for the store-recruitment (zhaohuo) services and the map web service the app cannot
 * reach here: the user's store (WantedShopDetail), publishing and editing it (WantedShopPubPost),
 * hiring on/off and the upgrade by code (WantedShopTools), the upgrade service phone
 * (WantedShopService), the job-field template (WantedShopTemplate), and under /map/ the reverse
 * geocoder (nearest place, places nearby) and the place search (keyword, city, paging) over a
 * small list of places, which also answer a group's places nearby (CommonPOI). Upgrade codes are
 * sold by phone: none is valid until a test's own call issues one (issueUpgradeCode). Part of
 * ApiServer.
 */
package com.oblalor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.oblalor.server.ApiServer.Call;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class ZhaohuoApis {

    private static final long YEAR = 365L * 24 * 3600 * 1000;

    /** One store: the published form fields, its photos and positions, its state. */
    private static final class Shop {
        String id;
        final Map<String, String> fields = new LinkedHashMap<String, String>();
        JsonArray shopImages = new JsonArray();
        JsonArray licenseImages = new JsonArray();
        JsonArray positions = new JsonArray();
        long updateTime;
        boolean paused;
        long upgradeEnd;
    }

    /** One place of the map service: its city, district, name, address and point. */
    private static final class Place {
        final String uid;
        final String city;
        final String district;
        final String name;
        final String addr;
        final double lat;
        final double lng;

        Place(String uid, String city, String district, String name, String addr, double lat, double lng) {
            this.uid = uid;
            this.city = city;
            this.district = district;
            this.name = name;
            this.addr = addr;
            this.lat = lat;
            this.lng = lng;
        }
    }

    private static final Place[] PLACES = {
            new Place("p1", "北京", "朝阳区", "望京SOHO", "阜通东大街1号", 39.9965, 116.4806),
            new Place("p2", "北京", "朝阳区", "望京华联商厦", "广顺北大街33号", 40.0011, 116.4700),
            new Place("p3", "北京", "朝阳区", "国贸商城", "建国门外大街1号", 39.9087, 116.4600),
            new Place("p4", "北京", "东城区", "王府井百货", "王府井大街255号", 39.9146, 116.4108),
            new Place("p5", "北京", "海淀区", "中关村广场", "中关村大街15号", 39.9837, 116.3164),
            new Place("p6", "北京", "海淀区", "五道口购物中心", "成府路28号", 39.9925, 116.3379),
            new Place("p7", "上海", "浦东新区", "陆家嘴正大广场", "陆家嘴西路168号", 31.2367, 121.4990),
            new Place("p8", "上海", "徐汇区", "徐家汇港汇广场", "虹桥路1号", 31.1955, 121.4374),
    };

    /** Places within this distance (degrees, about 5 km) count as nearby. */
    private static final double NEARBY = 0.05;

    private static ServerData owner;
    private static final Map<String, Shop> shops = new LinkedHashMap<String, Shop>();
    private static final Set<String> codes = new HashSet<String>();
    private static String servicePhone = "4006001234";

    static void install() {
        ApiServer.answer("WantedShopDetail", ZhaohuoApis::detail);
        ApiServer.answer("WantedShopPubPost", ZhaohuoApis::publish);
        ApiServer.answer("WantedShopTools", ZhaohuoApis::tools);
        ApiServer.answer("WantedShopService", ZhaohuoApis::service);
        ApiServer.answer("WantedShopTemplate", ZhaohuoApis::template);
        ApiServer.answer("/map/geocoder", ZhaohuoApis::geocoder);
        ApiServer.answer("/map/place/search", ZhaohuoApis::search);
        ApiServer.answer("CommonPOI", ZhaohuoApis::poi);
    }

    /** An upgrade code as the sales line hands it out; each one activates a store once. */
    public static synchronized void issueUpgradeCode(String code) {
        sync();
        codes.add(code);
    }

    /** The stores and codes of the current data; a fresh ApiServer.start() empties them. */
    private static synchronized void sync() {
        if (owner != ApiServer.data) {
            owner = ApiServer.data;
            shops.clear();
            codes.clear();
        }
    }

    private static String date(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    private static JsonObject errCode(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("errCode", code);
        o.addProperty("errMsg", message);
        return o;
    }

    /** The caller's store, with the fields it was published with; errCode 1 when there is none. */
    static synchronized void detail(Call call) throws IOException {
        sync();
        Shop shop = shops.get(call.param("user_id"));
        if (shop == null) {
            call.json(errCode(1, "还没有店铺"));
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("shop_id", shop.id);
        for (Map.Entry<String, String> e : shop.fields.entrySet()) {
            data.addProperty(e.getKey(), e.getValue());
        }
        data.addProperty("update_time", date(shop.updateTime, "yyyy-MM-dd HH:mm"));
        boolean upgraded = shop.upgradeEnd > System.currentTimeMillis();
        data.addProperty("is_urgent", upgraded ? 1 : 0);
        data.addProperty("is_public", 1);
        data.addProperty("is_paused", shop.paused ? 1 : 0);
        data.addProperty("fee_end_time", shop.upgradeEnd == 0 ? "" : date(shop.upgradeEnd, "yyyy-MM-dd"));
        data.add("shop_image", shop.shopImages);
        data.add("license_image", shop.licenseImages);
        data.add("position", shop.positions);
        JsonObject body = errCode(0, "");
        body.add("data", data);
        call.json(body);
    }

    /** Stores a new store for user_id, or updates it when shop_id names the caller's one. */
    static synchronized void publish(Call call) throws IOException {
        sync();
        String user = call.param("user_id");
        if (user.isEmpty()) {
            call.json(errCode(3, "请先登录"));
            return;
        }
        Shop shop = shops.get(user);
        if (!call.param("shop_id").isEmpty() && (shop == null || !shop.id.equals(call.param("shop_id")))) {
            call.json(errCode(2, "店铺不存在或无权修改"));
            return;
        }
        JsonObject args;
        try {
            args = JsonParser.parseString(call.param("jsonArgs")).getAsJsonObject();
        } catch (Exception e) {
            call.json(errCode(1, "参数错误"));
            return;
        }
        JsonArray positions = args.has("position") ? args.getAsJsonArray("position") : new JsonArray();
        if (call.param("name").isEmpty() || call.param("phone").isEmpty() || positions.size() == 0) {
            call.json(errCode(1, "请填写店铺名称、联系电话和职位"));
            return;
        }
        if (shop == null) {
            shop = new Shop();
            shop.id = ApiServer.data.newId();
            shops.put(user, shop);
        }
        for (String key : new String[] {"name", "latlng", "location", "person", "phone", "remark", "shop_company", "city"}) {
            shop.fields.put(key, call.param(key));
        }
        shop.shopImages = args.has("shop_image") ? args.getAsJsonArray("shop_image") : new JsonArray();
        shop.licenseImages = args.has("license_image") ? args.getAsJsonArray("license_image") : new JsonArray();
        for (int i = 0; i < positions.size(); i++) {
            JsonObject p = positions.get(i).getAsJsonObject();
            String name = p.has("url") ? p.get("url").getAsString() : "";
            p.addProperty("name", positionName(name));
            p.addProperty("tag_text", optionText("tag_info", p.has("tag_info") ? p.get("tag_info").getAsString() : ""));
            boolean fullTime = p.has("category_id") && "2".equals(p.get("category_id").getAsString());
            p.addProperty("price_text", fullTime
                    ? optionText("price", p.has("price") ? p.get("price").getAsString() : "")
                    : (p.has("parttime_price") ? p.get("parttime_price").getAsString() : "")
                            + optionText("price_unit", p.has("price_unit") ? p.get("price_unit").getAsString() : ""));
        }
        shop.positions = positions;
        shop.updateTime = System.currentTimeMillis();
        JsonObject body = errCode(0, "");
        body.addProperty("shop_id", shop.id);
        call.json(body);
    }

    /** action stop / recover switches hiring; upgrade spends a code and adds a year. */
    static synchronized void tools(Call call) throws IOException {
        sync();
        Shop shop = shops.get(call.param("user_id"));
        String action = call.param("action");
        if (shop == null) {
            call.json(errCode(1, "还没有店铺"));
        } else if ("stop".equals(action) || "recover".equals(action)) {
            shop.paused = "stop".equals(action);
            call.json(errCode(0, ""));
        } else if ("upgrade".equals(action)) {
            if (!codes.remove(call.param("upgrade_code"))) {
                call.json(errCode(12, "激活码不正确"));
                return;
            }
            shop.upgradeEnd = Math.max(shop.upgradeEnd, System.currentTimeMillis()) + YEAR;
            JsonObject ret = new JsonObject();
            ret.addProperty("display_upgrade_end", date(shop.upgradeEnd, "yyyy-MM-dd"));
            JsonObject body = errCode(0, "");
            body.add("ret", ret);
            call.json(body);
        } else {
            call.json(errCode(1, "没有此操作: " + action));
        }
    }

    /** The sales line that hands out upgrade codes. */
    static void service(Call call) throws IOException {
        JsonObject line = new JsonObject();
        line.addProperty("phone", servicePhone);
        JsonArray lines = new JsonArray();
        lines.add(line);
        JsonObject body = new JsonObject();
        body.add("0", lines);
        call.json(body);
    }

    /** The job-field template: work type, positions per work type, monthly pay, pay unit, benefits. */
    private static final String[][] FIELDS = {
            {"category_id", "全职", "2", "兼职", "3"},
            {"price", "2000-3000元", "1", "3000-5000元", "2", "5000-8000元", "3", "面议", "0"},
            {"price_unit", "元/小时", "1", "元/天", "2", "元/月", "3"},
            {"tag_info", "包吃", "1", "包住", "2", "五险一金", "3", "周末双休", "4"},
    };

    private static final String[][] POSITIONS = {
            {"2", "服务员", "fuwuyuan", "厨师", "chushi", "店长", "dianzhang", "收银员", "shouyinyuan"},
            {"3", "传单派发", "paifa", "促销员", "cuxiao", "小时工", "xiaoshigong"},
    };

    static void template(Call call) throws IOException {
        JsonArray fields = new JsonArray();
        for (String[] f : FIELDS) {
            JsonObject field = new JsonObject();
            field.addProperty("title", f[0]);
            field.add("options", options(f, 1));
            fields.add(field);
        }
        JsonObject position = new JsonObject();
        position.addProperty("title", "wanted_url");
        position.add("options", new JsonArray());
        JsonArray sections = new JsonArray();
        for (String[] s : POSITIONS) {
            JsonObject section = new JsonObject();
            section.addProperty("name", s[0]);
            section.add("items", options(s, 1));
            sections.add(section);
        }
        position.add("sections", sections);
        fields.add(position);
        JsonObject body = new JsonObject();
        body.addProperty("version", "1");
        body.add("data", fields);
        call.json(body);
    }

    private static JsonArray options(String[] pairs, int from) {
        JsonArray options = new JsonArray();
        for (int i = from; i + 1 < pairs.length; i += 2) {
            JsonObject o = new JsonObject();
            o.addProperty("key", pairs[i]);
            o.addProperty("value", pairs[i + 1]);
            options.add(o);
        }
        return options;
    }

    /** The shown text of the options a field value names ("1,3" → "包吃,五险一金"). */
    private static String optionText(String field, String values) {
        List<String> texts = new ArrayList<String>();
        for (String[] f : FIELDS) {
            if (!f[0].equals(field)) {
                continue;
            }
            for (String v : values.split(",")) {
                for (int i = 1; i + 1 < f.length; i += 2) {
                    if (f[i + 1].equals(v.trim())) {
                        texts.add(f[i]);
                    }
                }
            }
        }
        return String.join(",", texts);
    }

    private static String positionName(String value) {
        for (String[] s : POSITIONS) {
            for (int i = 1; i + 1 < s.length; i += 2) {
                if (s[i + 1].equals(value)) {
                    return s[i];
                }
            }
        }
        return value;
    }

    private static double distance(Place p, double lat, double lng) {
        return Math.hypot(p.lat - lat, (p.lng - lng) * Math.cos(Math.toRadians(lat)));
    }

    /** "lat,lng" as {lat, lng}; null when it is no coordinate. */
    private static double[] point(String text) {
        try {
            String[] parts = text.split(",");
            return new double[] {Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (Exception e) {
            return null;
        }
    }

    /** The places nearby, nearest first. */
    private static List<Place> nearby(double lat, double lng) {
        List<Place> near = new ArrayList<Place>();
        for (Place p : PLACES) {
            if (distance(p, lat, lng) <= NEARBY) {
                near.add(p);
            }
        }
        near.sort((a, b) -> Double.compare(distance(a, lat, lng), distance(b, lat, lng)));
        return near;
    }

    /** location=lat,lng: the nearest place's address; pois=1 adds the places nearby, nearest first. */
    static void geocoder(Call call) throws IOException {
        JsonObject body = new JsonObject();
        double[] at = point(call.param("location"));
        if (at == null) {
            body.addProperty("status", 2);
            call.json(body);
            return;
        }
        double lat = at[0];
        double lng = at[1];
        List<Place> near = nearby(lat, lng);
        // The nearest place is picked from all eight with no distance limit, so any valid
        // coordinate, even one far from both cities listed, gets one of their addresses. A real
        // reverse geocoder names the address at the point itself.
        Place nearest = null;
        for (Place p : PLACES) {
            if (nearest == null || distance(p, lat, lng) < distance(nearest, lat, lng)) {
                nearest = p;
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("formatted_address", nearest.city + "市" + nearest.district + nearest.addr);
        if (call.intParam("pois", 0) == 1) {
            JsonArray pois = new JsonArray();
            for (Place p : near) {
                JsonObject poi = new JsonObject();
                poi.addProperty("uid", p.uid);
                poi.addProperty("name", p.name);
                poi.addProperty("addr", p.district + p.addr);
                JsonObject point = new JsonObject();
                point.addProperty("x", p.lng);
                point.addProperty("y", p.lat);
                poi.add("point", point);
                pois.add(poi);
            }
            result.add("pois", pois);
        }
        body.addProperty("status", 0);
        body.add("result", result);
        call.json(body);
    }

    /** query in a place's name or address, within the region's city; page_num from 0. */
    static void search(Call call) throws IOException {
        String query = call.param("query");
        String region = call.param("region");
        List<Place> found = new ArrayList<Place>();
        for (Place p : PLACES) {
            if ((region.isEmpty() || region.startsWith(p.city))
                    && !query.isEmpty() && (p.name.contains(query) || p.addr.contains(query) || p.district.contains(query))) {
                found.add(p);
            }
        }
        int size = Math.max(1, call.intParam("page_size", 20));
        int from = Math.max(0, call.intParam("page_num", 0)) * size;
        JsonArray results = new JsonArray();
        for (int i = from; i < found.size() && i < from + size; i++) {
            results.add(place(found.get(i)));
        }
        JsonObject body = new JsonObject();
        body.addProperty("status", 0);
        body.addProperty("total", found.size());
        body.add("results", results);
        call.json(body);
    }

    /** A place as the place searches answer it: uid, name, address and location {lat, lng}. */
    private static JsonObject place(Place p) {
        JsonObject item = new JsonObject();
        item.addProperty("uid", p.uid);
        item.addProperty("name", p.name);
        item.addProperty("address", p.district + p.addr);
        JsonObject location = new JsonObject();
        location.addProperty("lat", p.lat);
        location.addProperty("lng", p.lng);
        item.add("location", location);
        return item;
    }

    /**
     * CommonPOI (a group's location): coordinate=lat,lng; the places nearby, nearest first, as
     * {"status":0,"data":{"postList":[place]}}; a bad coordinate answers status 1 and its errMessage.
     */
    static void poi(Call call) throws IOException {
        JsonObject body = new JsonObject();
        double[] at = point(call.param("coordinate"));
        if (at == null) {
            body.addProperty("status", 1);
            body.addProperty("errMessage", "坐标有误");
            call.json(body);
            return;
        }
        JsonArray list = new JsonArray();
        for (Place p : nearby(at[0], at[1])) {
            list.add(place(p));
        }
        JsonObject data = new JsonObject();
        data.add("postList", list);
        body.addProperty("status", 0);
        body.add("data", data);
        call.json(body);
    }
}
