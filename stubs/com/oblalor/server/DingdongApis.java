/*
 * Stand-in answers of the app's servers for the dingdong workbench screens (see ApiServer):
 * WantedShopResumeDownload, where a shop owner looks a job seeker's phone number up and spends one view of
 * his resume package to reveal it; a number once revealed stays revealed for him.
 */
package com.oblalor.server;

import com.google.gson.JsonObject;
import com.oblalor.server.ApiServer.Call;
import com.oblalor.server.ServerData.Account;
import com.oblalor.server.ServerData.Post;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class DingdongApis {

    /** The views of phone numbers that each account's resume package holds. */
    static final int PACKAGE_VIEWS = 5;

    private static ServerData owner;
    private static final Map<String, Set<String>> revealed = new HashMap<String, Set<String>>();

    static void install() {
        ApiServer.answer("WantedShopResumeDownload", DingdongApis::resumePhone);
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
