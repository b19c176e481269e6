/*
 * Stand-in answers of the app's servers for the dingdong workbench screens (see ApiServer):
 * WantedShopResumeDownload, where a shop owner looks a job seeker's phone number up and spends one view of
 * his resume package to reveal it; a number once revealed stays revealed for him. CommonOperateList: the
 * operation banners of ServerData for the page type, city and category asked, each with its picture (a plain
 * one-colour PNG served under /operate/).
 */
package com.oblalor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.oblalor.server.ApiServer.Call;
import com.oblalor.server.ServerData.Account;
import com.oblalor.server.ServerData.Post;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

final class DingdongApis {

    /** The views of phone numbers that each account's resume package holds. */
    static final int PACKAGE_VIEWS = 5;

    private static ServerData owner;
    private static final Map<String, Set<String>> revealed = new HashMap<String, Set<String>>();

    static void install() {
        ApiServer.answer("WantedShopResumeDownload", DingdongApis::resumePhone);
        ApiServer.answer("CommonOperateList", DingdongApis::operations);
        ApiServer.answer("/operate/", DingdongApis::operationImage);
    }

    /** {"data":{"top":[{id, title, url, type, ssidFlag, imageUrl, duration}]},"errorno":0}: the banners of the page, city and category. */
    static void operations(Call call) throws IOException {
        String host = "http://" + call.header("Host");
        JsonArray top = new JsonArray();
        synchronized (ApiServer.data) {
            for (Map<String, String> o : ApiServer.data.operations) {
                if (o.get("pageType").equals(call.param("pageType"))
                        && (o.get("cityId").isEmpty() || o.get("cityId").equals(call.param("cityId")))
                        && (o.get("categoryId").isEmpty() || o.get("categoryId").equals(call.param("categoryId")))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", Integer.parseInt(o.get("id")));
                    item.addProperty("title", o.get("title"));
                    item.addProperty("url", host + o.get("url"));
                    item.addProperty("type", Integer.parseInt(o.get("type")));
                    item.addProperty("ssidFlag", 0);
                    item.addProperty("imageUrl", host + "/operate/" + o.get("id") + ".png");
                    item.addProperty("duration", 3);
                    top.add(item);
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("top", top);
        JsonObject body = new JsonObject();
        body.add("data", data);
        body.addProperty("errormsg", "");
        body.addProperty("errorno", 0);
        call.json(body);
    }

    /** An operation's picture (/operate/{id}.png): one colour, 640x200. */
    static void operationImage(Call call) throws IOException {
        String id = call.path.substring("/operate/".length()).replace(".png", "");
        boolean known = false;
        synchronized (ApiServer.data) {
            for (Map<String, String> o : ApiServer.data.operations) {
                known |= o.get("id").equals(id);
            }
        }
        if (!known) {
            call.send(404, "text/plain", new byte[0]);
            return;
        }
        BufferedImage image = new BufferedImage(640, 200, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, 0xFF8F00);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        call.send(200, "image/png", out.toByteArray());
    }

    /** {"errCode":0,"ret":{"phone","available","msg"}}; action=phone spends a view, else only looks up. */
    static synchronized void resumePhone(Call call) throws IOException {
        if (owner != ApiServer.data) {
            owner = ApiServer.data;
            revealed.clear();
        }
        JsonObject body = new JsonObject();
        Account a = call.account();
        Post p = ApiServer.data.posts.get(call.param("findjob_id"));
        if (a == null || !a.id.equals(call.param("user_id"))) {
            body.addProperty("errCode", 1);
            body.addProperty("errMsg", "请先登录");
        } else if (p == null || p.status != 0 || (p.categoryId != 8 && p.categoryId != 11)) {
            body.addProperty("errCode", 2);
            body.addProperty("errMsg", "简历不存在或已删除");
        } else {
            Set<String> mine = revealed.computeIfAbsent(a.id, k -> new HashSet<String>());
            if ("phone".equals(call.param("action")) && mine.size() < PACKAGE_VIEWS) {
                mine.add(p.puid);
            }
            JsonObject ret = new JsonObject();
            ret.addProperty("phone", mine.contains(p.puid) ? PostApis.field(p, "phone") : "");
            ret.addProperty("available", PACKAGE_VIEWS - mine.size());
            ret.addProperty("msg", "您的简历套餐已用完");
            body.addProperty("errCode", 0);
            body.add("ret", ret);
        }
        call.json(body);
    }
}
