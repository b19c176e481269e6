/*
 * Stand-in answers of the [life] and [h5-pay] jobs, part of the stand-in server (see ApiServer): the
 * third-party pay address of a recharge (GetThridpartPayUrl) and the web pages that the app's web
 * screens load. The pay page is a billing stand-in: an order stays unpaid, only a test may mark it
 * paid (setPaidForTest), and then the page reports success through the app's JS interface.
 */
package com.oblalor.server;

import com.google.gson.JsonObject;
import com.oblalor.server.ApiServer.Call;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

final class LifeApis {

    private static volatile boolean paid;

    private LifeApis() {
    }

    static void install() {
        ApiServer.answer("GetThridpartPayUrl", LifeApis::payUrl);
        ApiServer.answer("/pay/order", LifeApis::payPage);
        ApiServer.answer("/h5/", LifeApis::page);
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
