/*
 * Stand-in answers of the [house] jobs, part of the stand-in server (see ApiServer): the houses of a
 * compound (GetXiaoquPosts, with price/huxing/area filters from GetXiaoquFilters), the houses related
 * to a house (GetRelatedPosts: same compound and subcategory), the houses of a compound inside a map
 * rectangle (SearchMapXiaoquPosts), a broker's houses and shop card (GetBrokerPosts, GetBrokerShop),
 * a compound's details with its monthly price trend (GetXiaoquDetail), and the decoration home's
 * sections (FitmentHomeData: styles, the albums among the posts, questions). Houses are posts whose
 * fields name their compound ("xiaoqu_pinyin", "xiaoqu_id"), "price", "huxing_shi", "area" and
 * "latlng"; compounds are the list below.
 */
package com.oblalor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.oblalor.server.ApiServer.Call;
import com.oblalor.server.ServerData.Post;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class HouseApis {

    /** The compounds: id, city, pinyin, name, address, "lat,lng", build year, developer, images. */
    static final String[][] XIAOQUS = {
            {"1", "bj", "wangjingxiyuan", "望京西园", "朝阳区望京西园三区", "39.996,116.470", "2001", "望京实业", "/h5/img/wjxy1.jpg,/h5/img/wjxy2.jpg"},
            {"2", "bj", "zhongguancunxiaoqu", "中关村小区", "海淀区中关村南路", "39.980,116.315", "1995", "海淀城建", ""},
            {"3", "sh", "lujiazuihuayuan", "陆家嘴花园", "浦东新区陆家嘴环路", "31.238,121.502", "2005", "陆家嘴集团", ""}};

    /** The decoration styles and their choices (query field "fitment_style"). */
    static final String[][] STYLES = {{"设计风格", "现代简约", "中式", "欧式", "田园"},
            {"功能空间", "客厅", "卧室", "厨房", "卫生间"}, {"魅力细节", "背景墙", "吊顶", "飘窗"}};

    static final String[][] QUESTIONS = {{"装修预算怎么做", "硬装多少钱", "软装多少钱"}, {"如何选装修公司", "怎样看报价单"}};

    private HouseApis() {
    }

    static void install() {
        ApiServer.answer("GetXiaoquPosts", HouseApis::xiaoquPosts);
        ApiServer.answer("GetXiaoquFilters", HouseApis::xiaoquFilters);
        ApiServer.answer("GetRelatedPosts", HouseApis::relatedPosts);
        ApiServer.answer("SearchMapXiaoquPosts", HouseApis::mapPosts);
        ApiServer.answer("GetBrokerPosts", HouseApis::brokerPosts);
        ApiServer.answer("GetBrokerShop", HouseApis::brokerShop);
        ApiServer.answer("GetXiaoquDetail", HouseApis::xiaoquDetail);
        ApiServer.answer("FitmentHomeData", HouseApis::fitmentHome);
    }

    private static String field(Post p, String name) {
        return PostApis.field(p, name);
    }

    /** The filters price, huxing (field huxing_shi) and area; "" or "-1" does not filter. */
    private static boolean matches(Post p, Call call, String huxingParam) {
        String[][] filters = {{"price", "price"}, {huxingParam, "huxing_shi"}, {"area", "area"}};
        for (String[] f : filters) {
            String v = call.param(f[0]);
            if (!v.isEmpty() && !"-1".equals(v) && !PostApis.matches(field(p, f[1]), v)) {
                return false;
            }
        }
        return true;
    }

    private static List<Post> live() {
        List<Post> posts = new ArrayList<Post>();
        synchronized (ApiServer.data) {
            for (Post p : ApiServer.data.posts.values()) {
                if (p.status == 0) {
                    posts.add(p);
                }
            }
        }
        posts.sort((x, y) -> Long.compare(y.refreshTime, x.refreshTime));
        return posts;
    }

    /** cityDomain, xiaoquPinyin, subCategoryId and the filters: the compound's houses, paged. */
    static void xiaoquPosts(Call call) throws IOException {
        List<Post> found = new ArrayList<Post>();
        for (Post p : live()) {
            if (p.cityKey.equals(call.param("cityDomain")) && field(p, "xiaoqu_pinyin").equals(call.param("xiaoquPinyin"))
                    && p.subCategoryId == call.intParam("subCategoryId", 0) && matches(p, call, "huxing")) {
                found.add(p);
            }
        }
        call.json(PostApis.page(call, found));
    }

    /** The filter groups of a compound's house list: price, rooms, area. */
    static void xiaoquFilters(Call call) throws IOException {
        String[][] groups = {{"price", "价格", "0-1500", "1500-3000", "3000-0"}, {"huxing", "户型", "1", "2", "3"},
                {"area", "面积", "0-50", "50-90", "90-0"}};
        JsonArray list = new JsonArray();
        for (String[] g : groups) {
            JsonArray options = new JsonArray();
            options.add(FilterApis.option("不限", "-1"));
            for (int i = 2; i < g.length; i++) {
                options.add(FilterApis.option(g[0].equals("huxing") ? g[i] + "室" : FilterApis.rangeName(g[i]), g[i]));
            }
            list.add(FilterApis.group(g[0], g[1], options));
        }
        JsonObject body = new JsonObject();
        body.addProperty("status", 0);
        body.addProperty("version", "1");
        body.add("groups", list);
        call.json(body);
    }

    /** puid: the other houses of the same compound and subcategory. */
    static void relatedPosts(Call call) throws IOException {
        Post post;
        synchronized (ApiServer.data) {
            post = ApiServer.data.posts.get(call.param("puid"));
        }
        List<Post> found = new ArrayList<Post>();
        for (Post p : live()) {
            if (post != null && p != post && p.subCategoryId == post.subCategoryId
                    && !field(p, "xiaoqu_pinyin").isEmpty() && field(p, "xiaoqu_pinyin").equals(field(post, "xiaoqu_pinyin"))) {
                found.add(p);
            }
        }
        call.json(PostApis.page(call, found));
    }

    private static double[] latLng(String s) {
        String[] parts = s.split(",");
        try {
            return new double[] {Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** northWest, southEast ("lat,lng"), xiaoquId (0: any) and the filters: the houses inside. */
    static void mapPosts(Call call) throws IOException {
        double[] nw = latLng(call.param("northWest"));
        double[] se = latLng(call.param("southEast"));
        String xiaoquId = call.param("xiaoquId");
        List<Post> found = new ArrayList<Post>();
        for (Post p : live()) {
            double[] at = latLng(field(p, "latlng"));
            boolean inside = at != null && nw != null && se != null
                    && at[0] <= nw[0] && at[0] >= se[0] && at[1] >= nw[1] && at[1] <= se[1];
            if (inside && ("0".equals(xiaoquId) || xiaoquId.equals(field(p, "xiaoqu_id"))) && matches(p, call, "huxingshi")) {
                found.add(p);
            }
        }
        call.json(PostApis.page(call, found));
    }

    /** brokerUid, subCategoryIds ("5" or "3,1"), sortOrder (1: cheapest first): the broker's houses. */
    static void brokerPosts(Call call) throws IOException {
        List<String> subs = Arrays.asList(call.param("subCategoryIds").split(","));
        List<Post> found = new ArrayList<Post>();
        for (Post p : live()) {
            if (p.ownerId.equals(call.param("brokerUid")) && subs.contains(String.valueOf(p.subCategoryId))) {
                found.add(p);
            }
        }
        if (call.intParam("sortOrder", 0) == 1) {
            found.sort((x, y) -> Double.compare(number(field(x, "price")), number(field(y, "price"))));
        }
        call.json(PostApis.page(call, found));
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** brokerUid: the count of the broker's houses to rent (5) and to sell (100: 3 and 1), and the card. */
    static void brokerShop(Call call) throws IOException {
        String uid = call.param("brokerUid");
        int rent = 0;
        int sell = 0;
        for (Post p : live()) {
            if (p.ownerId.equals(uid)) {
                rent += p.subCategoryId == 5 ? 1 : 0;
                sell += p.subCategoryId == 3 || p.subCategoryId == 1 ? 1 : 0;
            }
        }
        ServerData.Account broker = null;
        synchronized (ApiServer.data) {
            for (ServerData.Account a : ApiServer.data.accounts.values()) {
                broker = a.id.equals(uid) ? a : broker;
            }
        }
        if (broker == null) {
            call.fail(1, "该经纪人不存在");
            return;
        }
        JsonArray houses = new JsonArray();
        houses.add(houseCount("5", "出租房源", rent));
        houses.add(houseCount("100", "出售房源", sell));
        JsonObject body = new JsonObject();
        body.addProperty("status", 0);
        body.add("houses", houses);
        if ("1".equals(call.param("withShop"))) {
            JsonObject shop = new JsonObject();
            shop.addProperty("name", broker.name);
            shop.addProperty("phone", broker.phone);
            shop.addProperty("company", broker.company);
            shop.addProperty("ic_status", broker.phone.isEmpty() ? "0" : "1");
            shop.addProperty("bc_status", broker.company.isEmpty() ? "0" : "1");
            shop.addProperty("star_level", String.valueOf(Math.min(5, 1 + (rent + sell) / 5)));
            shop.addProperty("comment_count", "0");
            shop.addProperty("service", rent > 0 ? "租房" : "");
            shop.addProperty("service_type", sell > 0 ? "二手房" : "");
            body.add("shop", shop);
        }
        call.json(body);
    }

    private static JsonObject houseCount(String type, String name, int count) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("name", name);
        o.addProperty("count", String.valueOf(count));
        return o;
    }

    /**
     * city, pinyin: the compound, its average price (per square metre, from its houses' "price" and
     * "area") and the monthly trend of that average: {"data":{..., "trend":{"time","data","max","min"}}}.
     */
    static void xiaoquDetail(Call call) throws IOException {
        String[] x = null;
        for (String[] candidate : XIAOQUS) {
            x = candidate[1].equals(call.param("city")) && candidate[2].equals(call.param("pinyin")) ? candidate : x;
        }
        if (x == null) {
            call.fail(1, "该小区不存在");
            return;
        }
        TreeMap<String, double[]> months = new TreeMap<String, double[]>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        double[] total = new double[2];
        for (Post p : live()) {
            double price = number(field(p, "price"));
            double area = number(field(p, "area"));
            if (x[2].equals(field(p, "xiaoqu_pinyin")) && price > 0 && area > 0) {
                double[] m = months.computeIfAbsent(format.format(new Date(p.postTime)), k -> new double[2]);
                m[0] += price / area;
                m[1]++;
                total[0] += price / area;
                total[1]++;
            }
        }
        List<String> time = new ArrayList<String>();
        List<String> data = new ArrayList<String>();
        int max = 0;
        int min = Integer.MAX_VALUE;
        for (Map.Entry<String, double[]> m : months.entrySet()) {
            int avg = (int) Math.round(m.getValue()[0] / m.getValue()[1]);
            time.add(m.getKey());
            data.add(String.valueOf(avg));
            max = Math.max(max, avg);
            min = Math.min(min, avg);
        }
        String[] keys = {"id", "city", "pinyin", "name", "address", "latlng", "build_year", "developer", "images"};
        JsonObject detail = new JsonObject();
        for (int i = 0; i < keys.length; i++) {
            detail.addProperty(keys[i], x[i]);
        }
        detail.addProperty("avg_price", total[1] == 0 ? "0" : String.valueOf(Math.round(total[0] / total[1])));
        if (!data.isEmpty()) {
            JsonObject trend = new JsonObject();
            trend.addProperty("time", String.join(",", time));
            trend.addProperty("data", String.join(",", data));
            trend.addProperty("max", max);
            trend.addProperty("min", min);
            detail.add("trend", trend);
        }
        JsonObject body = new JsonObject();
        body.addProperty("status", 0);
        body.add("data", detail);
        call.json(body);
    }

    /**
     * id (the client's copy), categoryId: the decoration home, whose id is a digest of its sections;
     * a client whose id is current gets the id alone.
     */
    static void fitmentHome(Call call) throws IOException {
        String host = "http://" + call.header("Host");
        JsonArray sections = new JsonArray();
        JsonArray styles = new JsonArray();
        for (String[] style : STYLES) {
            JsonArray subs = new JsonArray();
            for (int i = 1; i < style.length; i++) {
                JsonObject sub = item(style[i], null, "style_" + i);
                sub.addProperty("query_params", "{\"FitmentList\":{\"queryFilters\":[{\"name\":\"fitment_style\",\"value\":\"" + style[i] + "\"}]}}");
                sub.addProperty("filter_flag", 1);
                subs.add(sub);
            }
            JsonObject item = item(style[0], null, "style");
            item.addProperty("filter_flag", 1);
            item.add("sub_items", subs);
            styles.add(item);
        }
        sections.add(section("风格图库", 1, styles));
        JsonArray albums = new JsonArray();
        for (Post p : live()) {
            String images = field(p, "images");
            if (p.categoryId == 5 && !images.isEmpty()) {
                JsonObject item = item(field(p, "title"), null, "album");
                item.addProperty("id", p.puid);
                item.addProperty("image", images.split(",")[0]);
                item.addProperty("source", field(p, "company_name"));
                int likes = 0;
                synchronized (LifeApis.class) {
                    for (int i = 0; i < images.split(",").length; i++) {
                        likes += LifeApis.likers(p.puid + "_" + i).size();
                    }
                }
                item.addProperty("like_count", likes);
                albums.add(item);
            }
        }
        sections.add(section("装修干货", 2, albums));
        JsonArray questions = new JsonArray();
        for (int q = 0; q < QUESTIONS.length; q++) {
            JsonObject item = item(QUESTIONS[q][0], host + "/h5/fitment_ask_" + q, "ask");
            JsonArray subs = new JsonArray();
            for (int i = 1; i < QUESTIONS[q].length; i++) {
                subs.add(item(QUESTIONS[q][i], host + "/h5/fitment_ask_" + q + "_" + i, "ask_sub"));
            }
            item.add("sub_items", subs);
            questions.add(item);
        }
        sections.add(section("装修疑问", 3, questions));
        String id = Integer.toHexString(sections.toString().hashCode());
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        if (!id.equals(call.param("id"))) {
            data.add("sections", sections);
        }
        JsonObject body = new JsonObject();
        body.addProperty("status", 0);
        body.add("data", data);
        call.json(body);
    }

    private static JsonObject item(String title, String url, String statKey) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        if (url != null) {
            o.addProperty("url", url);
        }
        o.addProperty("stat_key", statKey);
        return o;
    }

    private static JsonObject section(String title, int type, JsonArray items) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("type", type);
        o.add("items", items);
        return o;
    }
}
