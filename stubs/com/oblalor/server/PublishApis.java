/*
 * Stand-in for the publish services of the app's servers: the form template of a category
 * (GetLastPostTemplates: its choice fields and their options) and the self-promotion tips shown
 * under a form (SelfPubPoint), the job kinds a resume may seek (GetNewCategories) and how many more resumes
 * an account may publish (GetUserJobList). Publishing itself is PostApis.publish. Part of ApiServer.
 */
package com.oblalor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.oblalor.server.ApiServer.Call;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PublishApis {

    /** The choice fields of each category's publish form: field key → option texts. */
    static final Map<Integer, Map<String, List<String>>> TEMPLATES = new LinkedHashMap<Integer, Map<String, List<String>>>();

    /** The dog form's choice fields (pets, kind 1): its kinds are dog breeds. */
    static final Map<String, List<String>> DOG_TEMPLATE = new LinkedHashMap<String, List<String>>();

    /** Car series by brand id (assets/secondHandCarBrandListData) and car types by series id: {id, "group name"}. */
    static final Map<Integer, String[][]> CAR_SERIES = new LinkedHashMap<Integer, String[][]>();
    static final Map<Integer, String[][]> CAR_TYPES = new LinkedHashMap<Integer, String[][]>();

    /** The second-hand goods tags (category 14): {id, name, parent id ("" at the top)}. */
    static final String[][] GOODS_TAGS = {
        {"1", "数码产品", ""}, {"101", "手机", "1"}, {"102", "电脑", "1"},
        {"2", "交通工具", ""}, {"201", "自行车", "2"}, {"202", "电动车", "2"},
        {"3", "家具家电", ""}, {"301", "桌椅", "3"}, {"302", "冰箱", "3"}};
    static final String TAGS_VERSION = "1";

    /** Residential compounds: {city code (cityIdNum * 100 + scriptIndex), district id, id, name, pinyin, latlng}. */
    static final String[][] COMPOUNDS = {
        {"1200", "1", "5001", "望京西园", "wangjingxiyuan", "39.996,116.470"},
        {"1200", "1", "5002", "安贞里", "anzhenli", "39.972,116.405"},
        {"1200", "1", "5003", "国贸公寓", "guomaogongyu", "39.909,116.459"},
        {"1200", "2", "5004", "中关村小区", "zhongguancunxiaoqu", "39.983,116.316"},
        {"1300", "1", "5101", "陆家嘴花园", "lujiazuihuayuan", "31.238,121.502"}};

    static {
        CAR_SERIES.put(1, new String[][] {{"101", "一汽奥迪 奥迪A4L"}, {"102", "一汽奥迪 奥迪A6L"}, {"103", "进口奥迪 奥迪Q7"}});
        CAR_SERIES.put(4, new String[][] {{"401", "上海大众 帕萨特"}, {"402", "一汽大众 速腾"}});
        CAR_TYPES.put(101, new String[][] {{"10101", "2015款 1.8T 自动舒适型"}, {"10102", "2015款 2.0T 自动豪华型"}, {"10103", "2013款 1.8T 手动标准型"}});
        CAR_TYPES.put(401, new String[][] {{"40101", "2016款 1.8T 自动尊荣版"}, {"40102", "2014款 1.4T 手动豪华版"}});
        Map<String, List<String>> goods = new LinkedHashMap<String, List<String>>();
        goods.put("deal_type", Arrays.asList("转让", "免费赠送", "求购"));
        TEMPLATES.put(14, goods);
        Map<String, List<String>> cars = new LinkedHashMap<String, List<String>>();
        cars.put("gearbox", Arrays.asList("手动", "自动"));
        cars.put("deal_type", Arrays.asList("转让", "免费赠送", "求购"));
        TEMPLATES.put(6, cars);
        Map<String, List<String>> houses = new LinkedHashMap<String, List<String>>();
        houses.put("zhuangxiu", Arrays.asList("毛坯", "简单装修", "中等装修", "精装修", "豪华装修"));
        houses.put("share_mode", Arrays.asList("主卧", "次卧", "床位"));
        houses.put("deal_type", Arrays.asList("出租", "出售", "求租", "求购"));
        houses.put("price_type", Arrays.asList("元/月", "元/平米/天", "万元"));
        TEMPLATES.put(7, houses);
        Map<String, List<String>> pets = new LinkedHashMap<String, List<String>>();
        pets.put("minor_category", Arrays.asList("猫", "兔子", "鸟", "鱼", "其他宠物"));
        TEMPLATES.put(1, pets);
        DOG_TEMPLATE.put("minor_category", Arrays.asList("泰迪熊", "金毛犬", "哈士奇", "拉布拉多犬", "柴犬", "中华田园犬"));
        TEMPLATES.put(10, new LinkedHashMap<String, List<String>>());
        TEMPLATES.put(5, new LinkedHashMap<String, List<String>>());
        TEMPLATES.put(4, new LinkedHashMap<String, List<String>>());
        TEMPLATES.put(2, new LinkedHashMap<String, List<String>>());
        TEMPLATES.put(3, new LinkedHashMap<String, List<String>>());
        TEMPLATES.put(11, new LinkedHashMap<String, List<String>>());
        TEMPLATES.put(8, new LinkedHashMap<String, List<String>>());
    }

    static void install() {
        ApiServer.answer("GetLastPostTemplates", PublishApis::templates);
        ApiServer.answer("SelfPubPoint", PublishApis::promotion);
        ApiServer.answer("ServiceStoreManage", PublishApis::storeCategories);
        ApiServer.answer("GetErshoucheTagOrCar", PublishApis::carSeriesOrTypes);
        ApiServer.answer("GetPubTags", PublishApis::goodsTags);
        ApiServer.answer("GetBiotope", PublishApis::compounds);
        ApiServer.answer("SecondmarketGetBrandAndType", PublishApis::brandsAndTypes);
        ApiServer.answer("SecondmarketRecommendTags", PublishApis::recommendTags);
        ApiServer.answer("SecondmarketSupplementInfo", call -> call.json(supplementInfo()));
        ApiServer.answer("JudgePubServiceStoreAuthority", PublishApis::storeAuthority);
        ApiServer.answer("GetOrderDetail", PublishApis::orderDetail);
        ApiServer.answer("JudgePubWantedPostAuthority", PublishApis::recruitAuthority);
        ApiServer.answer("CreateCompany", PublishApis::createCompany);
        ApiServer.answer("GetNewCategories", PublishApis::resumeCategories);
        ApiServer.answer("GetUserJobList", PublishApis::resumeQuota);
    }

    /** How many resumes (posts of categories 11 and 8) one account may keep. */
    static final int RESUME_LIMIT = 3;

    /**
     * [{"cid","n","v","class":[{"classid","msi","tagid","n"}]}]: the job kinds a resume may seek, the full-time
     * ones (category 2) for the full-time resume 11, the part-time ones (3) for 8; [] when the sent version is current.
     */
    static void resumeCategories(Call call) throws IOException {
        int categoryId = call.intParam("categoryId", -1);
        ServerData.Category jobs = ApiServer.data.category(categoryId == 8 ? 3 : 2);
        JsonArray reply = new JsonArray();
        if ((categoryId == 11 || categoryId == 8) && !jobs.version.equals(call.param("versions"))) {
            JsonArray kinds = new JsonArray();
            for (ServerData.Category c : jobs.children) {
                JsonObject kind = new JsonObject();
                kind.addProperty("classid", c.id);
                kind.addProperty("msi", String.valueOf(c.id));
                kind.addProperty("tagid", String.valueOf(c.id));
                kind.addProperty("n", c.name);
                kinds.add(kind);
            }
            JsonObject category = new JsonObject();
            category.addProperty("cid", String.valueOf(categoryId));
            category.addProperty("n", categoryId == 8 ? "兼职简历" : "全职简历");
            category.addProperty("v", jobs.version);
            category.add("class", kinds);
            reply.add(category);
        }
        call.json(reply);
    }

    /** jsonArgs {userid, token}: {"new_resume": how many more resumes the account may publish}. */
    static void resumeQuota(Call call) throws IOException {
        JsonObject args = JsonParser.parseString(URLDecoder.decode(call.param("jsonArgs"), "UTF-8")).getAsJsonObject();
        ServerData.Account a = ApiServer.data.byToken(args.get("token").getAsString());
        if (a == null || !a.id.equals(args.get("userid").getAsString())) {
            call.fail(1, "请先登录");
            return;
        }
        int resumes = 0;
        synchronized (ApiServer.data) {
            for (ServerData.Post p : ApiServer.data.posts.values()) {
                if (p.status == 0 && (p.categoryId == 11 || p.categoryId == 8) && p.ownerId.equals(a.id)) {
                    resumes++;
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("new_resume", Math.max(0, RESUME_LIMIT - resumes));
        call.json(reply);
    }

    /** {"data":{"id","version","groups":[{"name","items":[{"text","value"}]}]}} for the category (and the dog form). */
    static void templates(Call call) throws IOException {
        int categoryId = call.intParam("categoryId", -1);
        Map<String, List<String>> fields = categoryId == 1 && call.intParam("majorCategoryScriptIndex", 0) == 1
                ? DOG_TEMPLATE : TEMPLATES.get(categoryId);
        if (fields == null) {
            call.fail(404, "没有该类目的模板");
            return;
        }
        JsonArray groups = new JsonArray();
        for (Map.Entry<String, List<String>> e : fields.entrySet()) {
            JsonArray items = new JsonArray();
            for (String text : e.getValue()) {
                JsonObject item = new JsonObject();
                item.addProperty("text", text);
                item.addProperty("value", text);
                items.add(item);
            }
            JsonObject group = new JsonObject();
            group.addProperty("name", e.getKey());
            group.add("items", items);
            groups.add(group);
        }
        JsonObject template = new JsonObject();
        template.addProperty("id", categoryId + "_" + call.intParam("majorCategoryScriptIndex", 0));
        template.addProperty("version", "1");
        template.add("groups", groups);
        JsonObject reply = new JsonObject();
        reply.add("data", template);
        call.json(reply);
    }

    /** A service post may be published by the logged-in account named in user_id, in a known city and category. */
    static void storeAuthority(Call call) throws IOException {
        ServerData.Account a = call.account();
        JsonObject reply = new JsonObject();
        if (a == null || !a.id.equals(call.param("user_id"))) {
            reply.addProperty("Code", 1);
            reply.addProperty("Message", "请先登录");
        } else if (ApiServer.data.city(call.param("city_script_index")) == null
                || ApiServer.data.category(call.intParam("category_id", -1)) == null) {
            reply.addProperty("Code", 2);
            reply.addProperty("Message", "该城市或类目暂不支持发布服务");
        } else {
            reply.addProperty("Code", 0);
        }
        call.json(reply);
    }

    /** A job may be published by the logged-in account of user_id once it has created its company (Code -1 before). */
    static void recruitAuthority(Call call) throws IOException {
        ServerData.Account a = call.account();
        JsonObject reply = new JsonObject();
        if (a == null || !a.id.equals(call.param("user_id"))) {
            reply.addProperty("Code", -10);
            reply.addProperty("Detail", "请先登录");
        } else if (a.company.isEmpty()) {
            reply.addProperty("Code", -1);
            reply.addProperty("Detail", "发布招聘信息前，请先填写公司信息");
        } else {
            reply.addProperty("Code", 0);
        }
        call.json(reply);
    }

    /** Records the company (company_name) of the logged-in account of user_id, so its jobs may then be published. */
    static void createCompany(Call call) throws IOException {
        ServerData.Account a = call.account();
        String name = call.param("company_name");
        JsonObject reply = new JsonObject();
        if (a == null || !a.id.equals(call.param("user_id"))) {
            reply.addProperty("Code", -10);
            reply.addProperty("Detail", "请先登录");
        } else if (name.isEmpty()) {
            reply.addProperty("Code", -1);
            reply.addProperty("Detail", "请填写公司名称");
        } else {
            a.company = name;
            reply.addProperty("Code", 0);
        }
        call.json(reply);
    }

    /** The caller's own order, asked for with the notice_url it was made with: price, status, balance and the pay page. */
    static void orderDetail(Call call) throws IOException {
        ServerData.Account a = call.account();
        Map<String, String> order = ApiServer.data.orders.get(call.param("order_id"));
        if (a == null || order == null || !a.id.equals(order.get("owner")) || !order.get("notice_url").equals(call.param("notice_url"))) {
            call.fail(0, "订单不存在");
            return;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("order_id", Integer.parseInt(call.param("order_id")));
        reply.addProperty("status", Integer.parseInt(order.get("status")));
        reply.addProperty("price", order.get("price"));
        reply.addProperty("description", order.get("description"));
        reply.addProperty("remain_sum", a.balance);
        JsonObject alipay = new JsonObject();
        alipay.addProperty("title", "支付宝");
        alipay.addProperty("pay_url", "http://" + call.header("Host") + "/pay/order?amount=" + order.get("price") + "&type=alipay");
        JsonArray items = new JsonArray();
        items.add(alipay);
        reply.add("items", items);
        call.json(reply);
    }

    /** The part-time positions (category 3's kinds): {"version","allCategorys":[{name, majorScriptIndex}]}, empty when the app has this version. */
    static void partTimePositions(Call call) throws IOException {
        ServerData.Category partTime = ApiServer.data.category(3);
        JsonArray list = new JsonArray();
        for (ServerData.Category c : partTime.children) {
            if (!partTime.version.equals(call.param("version"))) {
                JsonObject o = new JsonObject();
                o.addProperty("name", c.name);
                o.addProperty("majorScriptIndex", c.id);
                list.add(o);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("version", partTime.version);
        reply.add("allCategorys", list);
        call.json(reply);
    }

    /** jsonArgs {cityId, categoryId} → the promotion page and the sticky/refresh/direction tips. */
    static void promotion(Call call) throws IOException {
        JsonObject args = JsonParser.parseString(URLDecoder.decode(call.param("jsonArgs"), "UTF-8")).getAsJsonObject();
        JsonObject reply = new JsonObject();
        reply.addProperty("url", "http://" + call.header("Host") + "/h5/promote?city=" + args.get("cityId").getAsInt()
                + "&category=" + args.get("categoryId").getAsInt());
        JsonObject tips = new JsonObject();
        tips.add("sticky", tip("8折", "置顶帖子排在列表前面"));
        tips.add("refresh", tip("", "刷新帖子回到最新位置"));
        tips.add("direction", tip("", "定向推广给附近的人"));
        reply.add("tips", tips);
        call.json(reply);
    }

    /**
     * act=minor_category_list: the store categories of a service category (category_script_index)
     * and its subcategory (major_category_script_index): {"data":[{"id","name"}]}.
     */
    static void storeCategories(Call call) throws IOException {
        if (!"minor_category_list".equals(call.param("act"))) {
            LifeApis.serviceStores(call); // the user's shops (store_list, card)
            return;
        }
        ServerData.Category category = null;
        for (ServerData.Category c : ApiServer.data.categories) {
            if (c.id == call.intParam("category_script_index", -1)) {
                category = c;
            }
        }
        JsonArray list = new JsonArray();
        if (category != null) {
            List<ServerData.Category> minors = category.children;
            for (ServerData.Category sub : category.children) {
                if (sub.id == call.intParam("major_category_script_index", -1) && !sub.children.isEmpty()) {
                    minors = sub.children;
                }
            }
            for (ServerData.Category minor : minors) {
                JsonObject o = new JsonObject();
                o.addProperty("id", minor.id);
                o.addProperty("name", minor.name);
                list.add(o);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("data", list);
        call.json(reply);
    }

    /** minorcategoryId (a brand) → {"tag":[series]}; tagId (a series) → {"car":[types]}. */
    static void carSeriesOrTypes(Call call) throws IOException {
        boolean series = !call.param("minorcategoryId").isEmpty();
        String[][] rows = series ? CAR_SERIES.get(call.intParam("minorcategoryId", -1))
                : CAR_TYPES.get(call.intParam("tagId", -1));
        JsonArray list = new JsonArray();
        for (String[] row : rows == null ? new String[0][] : rows) {
            JsonObject o = new JsonObject();
            o.addProperty("id", Integer.parseInt(row[0]));
            o.addProperty("name", row[1]);
            list.add(o);
        }
        JsonObject reply = new JsonObject();
        reply.add(series ? "tag" : "car", list);
        call.json(reply);
    }

    /** The tags under a parent as the JSON text the app nests them in: [{id, name, url, child}] ("" under a last-level tag). */
    private static String tagsUnder(String parent) {
        JsonArray list = new JsonArray();
        for (String[] tag : GOODS_TAGS) {
            if (tag[2].equals(parent)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", tag[0]);
                o.addProperty("name", tag[1]);
                o.addProperty("url", "");
                o.addProperty("child", tagsUnder(tag[0]));
                list.add(o);
            }
        }
        return list.size() == 0 ? "" : list.toString();
    }

    /** The names of a goods tag and its parents, top first ([] for no tag). */
    static JsonArray tagNames(String tagId) {
        JsonArray names = new JsonArray();
        for (int i = GOODS_TAGS.length - 1; i >= 0 && tagId != null; i--) {
            if (GOODS_TAGS[i][0].equals(tagId)) {
                names.add(GOODS_TAGS[i][1]);
                tagId = GOODS_TAGS[i][2];
            }
        }
        JsonArray topFirst = new JsonArray();
        for (int i = names.size() - 1; i >= 0; i--) {
            topFirst.add(names.get(i));
        }
        return topFirst;
    }

    /** categoryId 14: {"14":{"version","tags"}}; "tags" is left out when the app already has this version. */
    static void goodsTags(Call call) throws IOException {
        JsonObject tree = new JsonObject();
        tree.addProperty("version", TAGS_VERSION);
        if (!TAGS_VERSION.equals(call.param("versions"))) {
            tree.addProperty("tags", tagsUnder(""));
        }
        JsonObject reply = new JsonObject();
        reply.add(String.valueOf(call.intParam("categoryId", 14)), tree);
        call.json(reply);
    }

    /** For each top tag, its sub tags with their own sub tags: {"<tag id>":[{id, name, is_show, child}]}. */
    static void brandsAndTypes(Call call) throws IOException {
        JsonObject reply = new JsonObject();
        for (String[] top : GOODS_TAGS) {
            if (top[2].isEmpty()) {
                JsonArray list = new JsonArray();
                for (String[] tag : GOODS_TAGS) {
                    if (tag[2].equals(top[0])) {
                        JsonObject o = new JsonObject();
                        o.addProperty("id", tag[0]);
                        o.addProperty("name", tag[1]);
                        o.addProperty("is_show", "1");
                        o.add("child", new JsonArray());
                        list.add(o);
                    }
                }
                reply.add(top[0], list);
            }
        }
        call.json(reply);
    }

    /** text → the tag path of the first sub tag named in it, with that tag's extra fields. */
    static void recommendTags(Call call) throws IOException {
        JsonArray path = new JsonArray();
        String text = call.param("text");
        for (String[] tag : GOODS_TAGS) {
            if (!tag[2].isEmpty() && path.size() == 0 && text.contains(tag[1])) {
                path.add(tag[2]);
                path.add(tag[0]);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("recommendTags", path);
        if (path.size() > 0) {
            reply.add("supplementInfo", supplementInfo());
        }
        call.json(reply);
    }

    /** The extra fields of a goods tag: [{c: the input kind, n: the post field, t: its label, r:[{Text, Value}]}] (every tag has a condition field). */
    static JsonArray supplementInfo() {
        JsonArray options = new JsonArray();
        String[] grades = {"全新", "九成新", "八成新", "七成新及以下"};
        for (int i = 0; i < grades.length; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("Text", grades[i]);
            o.addProperty("Value", String.valueOf(i + 1));
            options.add(o);
        }
        JsonObject field = new JsonObject();
        field.addProperty("c", "DropDownList");
        field.addProperty("n", "chengse");
        field.addProperty("t", "成色");
        field.add("r", options);
        JsonArray fields = new JsonArray();
        fields.add(field);
        return fields;
    }

    /** The compounds of a city, of one district when districtId is one of the city's: [{id, "P name", pinyin, latlng}]. */
    static void compounds(Call call) throws IOException {
        String city = call.param("cityScriptIndex");
        String district = call.param("districtId");
        boolean known = false;
        for (String[] c : COMPOUNDS) {
            known |= c[0].equals(city) && c[1].equals(district);
        }
        JsonArray list = new JsonArray();
        for (String[] c : COMPOUNDS) {
            if (c[0].equals(city) && (!known || c[1].equals(district))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", c[2]);
                o.addProperty("name", c[4].substring(0, 1).toUpperCase() + " " + c[3]);
                o.addProperty("pinyin", c[4]);
                o.addProperty("latlng", c[5]);
                list.add(o);
            }
        }
        call.json(list);
    }

    private static JsonObject tip(String discount, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("youhui", discount);
        o.addProperty("text", text);
        return o;
    }
}
