/*
 * Stand-in answers of the [life] and [h5-pay] jobs, part of the stand-in server (see ApiServer): the
 * third-party pay address of a recharge (GetThridpartPayUrl) and the web pages that the app's web
 * screens load; the refresh options of a post and the refresh order paid from the balance
 * (SelfRefreshOptions, SelfCreateRefreshOrder); the treasure box's tools and recommended apps
 * (TreasureConfig) and the apps' APK files (/apk/); a decoration album with its photos' likes
 * (FitmentDetail, FitmentLike: a post whose "images" field lists the photos); a service shop's
 * price list (ServiceStoreQuotation: the post's "quotation" field, a JSON list of minor categories
 * [{"id", "name", "groups": [{"title", "remarks", "items": [{"name", "price"}]}]}]); the user's service shops
 * (ServiceStoreManage's acts store_list and card, reached from PublishApis: the live service posts, category 5, that user_id owns; a shop's card when its "CanCard"
 * field is 1) and the refresh and update of one's own post (RefreshPost, UpdatePost); input suggestions (ajaxSuggestion: the field values of a category's live posts that contain
 * the keyword, with their counts). The pay page is a billing stand-in: an order stays unpaid, only a test may mark it
 * paid (setPaidForTest), and then the page reports success through the app's JS interface.
 */
package com.oblalor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.oblalor.server.ApiServer.Call;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.nio.charset.StandardCharsets;

final class LifeApis {

    private static volatile boolean paid;

    private LifeApis() {
    }

    static void install() {
        ApiServer.answer("GetThridpartPayUrl", LifeApis::payUrl);
        ApiServer.answer("/pay/order", LifeApis::payPage);
        ApiServer.answer("/h5/", LifeApis::page);
        ApiServer.answer("SelfRefreshOptions", LifeApis::refreshOptions);
        ApiServer.answer("SelfCreateRefreshOrder", LifeApis::refreshOrder);
        ApiServer.answer("TreasureConfig", LifeApis::treasureConfig);
        ApiServer.answer("FitmentDetail", LifeApis::fitmentDetail);
        ApiServer.answer("FitmentLike", LifeApis::fitmentLike);
        ApiServer.answer("ServiceStoreQuotation", LifeApis::quotation);
        ApiServer.answer("/apk/", LifeApis::apk);
        ApiServer.answer("ajaxSuggestion", LifeApis::suggestions);
        ApiServer.answer("RefreshPost", LifeApis::refreshPost);
        ApiServer.answer("UpdatePost", LifeApis::updatePost);
    }

    /**
     * Input suggestions, jsonArgs {keyword (URL-encoded), categoryId}: the field values of the live
     * posts of that category that contain the keyword, each with the number of posts that hold it,
     * the most frequent first: {"data":[{"text","count"}]}.
     */
    static void suggestions(Call call) throws IOException {
        JsonObject args = JsonParser.parseString(call.param("jsonArgs")).getAsJsonObject();
        String keyword = args.has("keyword") ? URLDecoder.decode(args.get("keyword").getAsString(), "UTF-8") : "";
        int categoryId = args.has("categoryId") ? Integer.parseInt(args.get("categoryId").getAsString()) : -1;
        final Map<String, Integer> counts = new HashMap<String, Integer>();
        synchronized (ApiServer.data) {
            for (ServerData.Post p : ApiServer.data.posts.values()) {
                if (p.status != 0 || (categoryId > 0 && p.categoryId != categoryId) || keyword.isEmpty()) {
                    continue;
                }
                for (String value : new java.util.HashSet<String>(p.fields.values())) {
                    if (value.contains(keyword)) {
                        counts.put(value, counts.containsKey(value) ? counts.get(value) + 1 : 1);
                    }
                }
            }
        }
        List<String> words = new ArrayList<String>(counts.keySet());
        words.sort((a, b) -> counts.get(b) - counts.get(a));
        JsonArray data = new JsonArray();
        for (String word : words) {
            JsonObject o = new JsonObject();
            o.addProperty("text", word);
            o.addProperty("count", counts.get(word));
            data.add(o);
        }
        JsonObject body = new JsonObject();
        body.add("data", data);
        call.json(body);
    }

    /** Only a test's own call may let the pay page answer paid. */
    static void setPaidForTest(boolean value) {
        paid = value;
    }

    /** status 0 with the pay page's address, else status and errDetail (control/PayWebActivity). */
    static void payUrl(Call call) throws IOException {
        JsonObject body = new JsonObject();
        String type = call.param("type");
        double amount;
        try {
            amount = Double.parseDouble(call.param("amount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (!hasAccount(call.param("loginId"))) {
            body.addProperty("status", 1);
            body.addProperty("errDetail", "请先登录");
        } else if (amount <= 0) {
            body.addProperty("status", 2);
            body.addProperty("errDetail", "充值金额必须为大于0的有效数字");
        } else if (!"alipay".equals(type) && !"unionpay".equals(type)) {
            body.addProperty("status", 3);
            body.addProperty("errDetail", "不支持的支付方式");
        } else {
            body.addProperty("status", 0);
            body.addProperty("direct_url", "http://" + call.header("Host") + "/pay/order?amount=" + amount + "&type=" + type);
        }
        call.json(body);
    }

    /** The refresh packs: count of refreshes, price in yuan, bonus points. */
    private static final int[][] REFRESH_PACKS = {{5, 5, 0}, {20, 18, 2}, {50, 40, 10}};

    /** {"status":0,"data":{"message","options":[...]}} for an open post, else status 1. */
    static void refreshOptions(Call call) throws IOException {
        JsonObject body = new JsonObject();
        synchronized (ApiServer.data) {
            ServerData.Post post = ApiServer.data.posts.get(call.param("puid"));
            if (post == null) {
                body.addProperty("status", 1);
                body.addProperty("message", "该帖子不存在或已删除");
                call.json(body);
                return;
            }
        }
        JsonArray options = new JsonArray();
        for (int i = 0; i < REFRESH_PACKS.length; i++) {
            int[] pack = REFRESH_PACKS[i];
            JsonObject o = new JsonObject();
            o.addProperty("id", i + 1);
            o.addProperty("count", String.valueOf(pack[0]));
            o.addProperty("title", pack[0] + "点");
            o.addProperty("days", pack[0]);
            o.addProperty("sort_order", pack[2]);
            o.addProperty("recommend", i == 1 ? 1 : 0);
            o.addProperty("position", i);
            o.addProperty("discount", pack[1] * 100 / pack[0]);
            o.addProperty("price", pack[1]);
            o.addProperty("description", String.format("%.2f", (double) pack[1] / (pack[0] + pack[2])));
            options.add(o);
        }
        JsonObject data = new JsonObject();
        data.addProperty("message", "刷新后帖子排到列表前面，每点刷新一次");
        data.add("options", options);
        body.addProperty("status", 0);
        body.add("data", data);
        call.json(body);
    }

    /**
     * jsonArgs {puid, count}: the caller must own the post and have the pack's price in the balance;
     * the order then waits for the pay page (which answers unpaid, see setPaidForTest).
     */
    static void refreshOrder(Call call) throws IOException {
        String raw = call.param("jsonArgs");
        if (!raw.startsWith("{")) {
            raw = URLDecoder.decode(raw, "UTF-8");
        }
        JsonObject args = JsonParser.parseString(raw).getAsJsonObject();
        String puid = args.has("puid") ? args.get("puid").getAsString() : "";
        String count = args.has("count") ? args.get("count").getAsString() : "";
        JsonObject body = new JsonObject();
        int price = -1;
        for (int[] pack : REFRESH_PACKS) {
            if (String.valueOf(pack[0]).equals(count)) {
                price = pack[1];
            }
        }
        synchronized (ApiServer.data) {
            ServerData.Account a = call.account();
            ServerData.Post post = ApiServer.data.posts.get(puid);
            if (a == null) {
                body.addProperty("status", 1);
                body.addProperty("message", "请先登录");
            } else if (post == null || !a.id.equals(post.ownerId)) {
                body.addProperty("status", 3);
                body.addProperty("message", "只能刷新自己发布的帖子");
            } else if (price < 0) {
                body.addProperty("status", 4);
                body.addProperty("message", "刷新套餐不存在");
            } else if (a.balance < price) {
                body.addProperty("status", 2);
                body.addProperty("message", "账户余额不足，请先充值");
            } else {
                JsonObject data = new JsonObject();
                data.addProperty("order_id", puid + "-" + System.currentTimeMillis());
                data.addProperty("balance", String.valueOf(a.balance));
                data.addProperty("price", price);
                data.addProperty("pay_url", "http://" + call.header("Host") + "/pay/order?amount=" + price + "&type=balance");
                body.addProperty("status", 0);
                body.add("data", data);
            }
        }
        call.json(body);
    }

    /** The treasure box's version; a client that has it gets no lists again. */
    static final String TREASURE_VERSION = "3";

    /** The recommended apps: name, package. */
    static final String[][] APPS = {{"悦市招聘", "com.example.jobs"}, {"悦市二手车", "com.example.cars"}};

    /**
     * {"status":0,"errMessage","errDetail","data":{"dataVersion","toolsConfig":[...],"recommendApp":[...]}};
     * the lists are empty when the client's dataVersion is the current one.
     */
    static void treasureConfig(Call call) throws IOException {
        String host = "http://" + call.header("Host");
        boolean current = TREASURE_VERSION.equals(call.param("dataVersion"));
        JsonArray tools = new JsonArray();
        JsonArray apps = new JsonArray();
        if (!current) {
            tools.add(tool(1, "房贷计算器", "1", host + "/h5/calculator?from=treasure", 0));
            tools.add(tool(6, "周边查询", "1", host + "/h5/nearby?from=treasure", 500));
            tools.add(tool(9, "手机防盗", "1", null, 0));
            for (String[] app : APPS) {
                JsonObject o = new JsonObject();
                o.addProperty("name", app[0]);
                o.addProperty("logoUrl", host + "/apk/" + app[1] + ".png");
                o.addProperty("downUrl", host + "/apk/" + app[1] + ".apk");
                o.addProperty("urlType", 0);
                o.addProperty("packageName", app[1]);
                apps.add(o);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("dataVersion", TREASURE_VERSION);
        data.add("toolsConfig", tools);
        data.add("recommendApp", apps);
        JsonObject body = new JsonObject();
        body.addProperty("status", 0);
        body.addProperty("errMessage", "");
        body.addProperty("errDetail", "");
        body.add("data", data);
        call.json(body);
    }

    private static JsonObject tool(int id, String name, String type, String url, int distance) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("logoUrl", "");
        o.addProperty("name", name);
        o.addProperty("type", type);
        if (url != null) {
            JsonObject toolData = new JsonObject();
            toolData.addProperty("url", url);
            toolData.addProperty("distance", distance);
            o.add("toolData", toolData);
        }
        return o;
    }

    /** The APK of a recommended app (a download stand-in: the bytes name the package), 404 for others. */
    static void apk(Call call) throws IOException {
        String file = call.path.substring("/apk/".length());
        for (String[] app : APPS) {
            if (file.equals(app[1] + ".apk")) {
                call.send(200, "application/vnd.android.package-archive", ("APK " + app[1]).getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        call.send(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    /** The likers of each photo ("" for a user who was not logged in), for the current data. */
    private static final Map<String, List<String>> likes = new HashMap<String, List<String>>();
    private static ServerData likesOf;

    static List<String> likers(String imageId) {
        if (likesOf != ApiServer.data) {
            likesOf = ApiServer.data;
            likes.clear();
        }
        List<String> list = likes.get(imageId);
        if (list == null) {
            list = new ArrayList<String>();
            likes.put(imageId, list);
        }
        return list;
    }

    /** The album of the post postId: its photos (field "images"), tags, likes, and its shop. */
    static void fitmentDetail(Call call) throws IOException {
        JsonObject body = new JsonObject();
        synchronized (LifeApis.class) {
            ServerData.Post post = ApiServer.data.posts.get(call.param("postId"));
            String images = post == null ? null : post.fields.get("images");
            if (images == null || images.isEmpty()) {
                body.addProperty("status", 1);
                body.addProperty("message", "该相册不存在或已删除");
                call.json(body);
                return;
            }
            JsonObject data = new JsonObject();
            data.addProperty("id", post.puid);
            data.addProperty("puid", post.puid);
            data.addProperty("title", field(post, "title"));
            data.addProperty("store_flag", field(post, "company_name").isEmpty() ? 0 : 1);
            data.addProperty("store_name", field(post, "company_name"));
            data.addProperty("phones", field(post, "phone"));
            data.addProperty("contact_type", field(post, "phone").isEmpty() ? 0 : 1);
            data.addProperty("contact_name", field(post, "person"));
            data.addProperty("category", String.valueOf(post.categoryId));
            data.addProperty("city", post.cityKey);
            data.addProperty("publisher", post.ownerId);
            JsonArray photos = new JsonArray();
            String[] paths = images.split(",");
            for (int i = 0; i < paths.length; i++) {
                String imageId = post.puid + "_" + i;
                JsonObject photo = new JsonObject();
                photo.addProperty("image_id", imageId);
                photo.addProperty("post_id", post.puid);
                photo.addProperty("image", paths[i]);
                photo.addProperty("like_count", likers(imageId).size());
                photo.addProperty("liked", !call.param("userId").isEmpty() && likers(imageId).contains(call.param("userId")) ? 1 : 0);
                JsonArray tags = new JsonArray();
                for (String tag : field(post, "tags").split(",")) {
                    if (!tag.isEmpty()) {
                        tags.add(tag);
                    }
                }
                photo.add("tags", tags);
                photos.add(photo);
            }
            data.add("photos", photos);
            body.addProperty("status", 0);
            body.add("data", data);
        }
        call.json(body);
    }

    /** A like of one photo; a logged-in user likes a photo once. */
    static void fitmentLike(Call call) throws IOException {
        JsonObject body = new JsonObject();
        String imageId = call.param("imageId");
        String userId = call.param("userId");
        synchronized (LifeApis.class) {
            ServerData.Post post = ApiServer.data.posts.get(call.param("postId"));
            List<String> list = likers(imageId);
            if (post == null || !imageId.startsWith(post.puid + "_")) {
                body.addProperty("status", 1);
                body.addProperty("message", "该图片不存在");
            } else if (!userId.isEmpty() && list.contains(userId)) {
                body.addProperty("status", 2);
                body.addProperty("message", "您已经喜欢过了");
            } else {
                list.add(userId);
                body.addProperty("status", 0);
                body.addProperty("like_count", list.size());
            }
        }
        call.json(body);
    }

    /** act minor_category_list: the shop's minor categories; act detail_info: the groups of one of them. */
    static void quotation(Call call) throws IOException {
        JsonObject body = new JsonObject();
        ServerData.Post post;
        synchronized (ApiServer.data) {
            post = ApiServer.data.posts.get(call.param("post_id"));
        }
        String list = post == null ? "" : field(post, "quotation");
        if (list.isEmpty()) {
            body.addProperty("status", 1);
            body.addProperty("errDetail", "该店铺暂无报价");
            call.json(body);
            return;
        }
        JsonArray categories = JsonParser.parseString(list).getAsJsonArray();
        JsonArray data = new JsonArray();
        boolean detail = "detail_info".equals(call.param("act"));
        for (int i = 0; i < categories.size(); i++) {
            JsonObject category = categories.get(i).getAsJsonObject();
            if (!detail) {
                JsonObject o = new JsonObject();
                o.add("id", category.get("id"));
                o.add("name", category.get("name"));
                data.add(o);
            } else if (category.get("id").getAsString().equals(call.param("minor_category_id"))) {
                data = category.getAsJsonArray("groups");
            }
        }
        body.addProperty("status", 0);
        body.add("data", data);
        call.json(body);
    }

    private static String field(ServerData.Post post, String key) {
        String value = post.fields.get(key);
        return value == null ? "" : value;
    }

    private static boolean hasAccount(String id) {
        synchronized (ApiServer.data) {
            for (ServerData.Account a : ApiServer.data.accounts.values()) {
                if (a.id.equals(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    static void payPage(Call call) throws IOException {
        String state = paid ? "<p>支付成功</p><script>Android.success();</script>" : "<p>待支付</p>";
        html(call, "支付", "<p>订单金额：" + call.param("amount") + "元（" + call.param("type") + "）</p>" + state);
    }

    /** A plain page whose title is the path after /h5/. */
    static void page(Call call) throws IOException {
        String name = call.path.substring("/h5/".length());
        html(call, name, "<p>" + name + "</p>");
    }

    private static void html(Call call, String title, String content) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + content + "</body></html>";
        call.send(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * act store_list: {"status":0,"total","data":[post fields + Puid, PostID, CategoryId, MajorCategoryId]};
     * act card: {"Code":0} when user_id owns post_id and its "CanCard" is 1, else Code 1.
     */
    static void serviceStores(Call call) throws IOException {
        String userId = call.param("user_id");
        JsonObject body = new JsonObject();
        synchronized (ApiServer.data) {
            if ("card".equals(call.param("act"))) {
                ServerData.Post post = ApiServer.data.posts.get(call.param("post_id"));
                boolean ok = post != null && post.ownerId.equals(userId) && "1".equals(field(post, "CanCard"));
                body.addProperty("Code", ok ? 0 : 1);
                body.addProperty("Message", ok ? "名片申请已提交" : "该店铺不能申请名片");
                call.json(body);
                return;
            }
            JsonArray data = new JsonArray();
            for (ServerData.Post post : ApiServer.data.posts.values()) {
                if (post.categoryId != 5 || post.status != 0 || !post.ownerId.equals(userId)) {
                    continue;
                }
                JsonObject o = PostApis.json(post);
                o.addProperty("Puid", post.puid);
                o.addProperty("PostID", post.puid);
                o.addProperty("CategoryId", post.categoryId);
                o.addProperty("MajorCategoryId", post.subCategoryId);
                data.add(o);
            }
            body.addProperty("status", 0);
            body.addProperty("total", data.size());
            body.add("data", data);
        }
        call.json(body);
    }

    /** Refreshes the post puid: {"Code":0} and its refresh time set to now, Code 1 when there is no such post. */
    static void refreshPost(Call call) throws IOException {
        stamp(call, call.param("puid"), "刷新成功");
    }

    /** Updates the post post_id of user_id: as refreshPost, and only the owner may. */
    static void updatePost(Call call) throws IOException {
        stamp(call, call.param("post_id"), "更新成功");
    }

    private static void stamp(Call call, String puid, String done) throws IOException {
        JsonObject body = new JsonObject();
        synchronized (ApiServer.data) {
            ServerData.Post post = ApiServer.data.posts.get(puid);
            String userId = call.param("user_id");
            boolean ok = post != null && (userId.isEmpty() || post.ownerId.equals(userId));
            if (ok) {
                post.refreshTime = System.currentTimeMillis();
            }
            body.addProperty("Code", ok ? 0 : 1);
            body.addProperty("Message", ok ? done : "帖子不存在");
        }
        call.json(body);
    }
}
