/*
 * Stand-in answers of the [life] and [h5-pay] jobs, part of the stand-in server (see ApiServer): the
 * third-party pay address of a recharge (GetThridpartPayUrl) and the web pages that the app's web
 * screens load; the refresh options of a post and the refresh order paid from the balance
 * (SelfRefreshOptions, SelfCreateRefreshOrder). The pay page is a billing stand-in: an order stays unpaid, only a test may mark it
 * paid (setPaidForTest), and then the page reports success through the app's JS interface.
 */
package com.oblalor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.oblalor.server.ApiServer.Call;

import java.io.IOException;
import java.net.URLDecoder;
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
}
