/*
 * Stand-in for the app's call-rating service: a rating after a call or of a service
 * (CreateCallComment; a bad rating of a broker needs the SMS code of the rater's phone) and the
 * user's rating records per type, or the ratings one owner received (GetCallCommentRecords); who
 * a post's caller may rate (GetCommentOwnerInfo: the publisher of a post that has a phone).
 * Part of ApiServer.
 */
package com.oblalor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.oblalor.server.ApiServer.Call;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class CommentApis {

    private static ServerData owner;
    private static final List<Map<String, String>> comments = new ArrayList<Map<String, String>>();

    static void install() {
        ApiServer.answer("CreateCallComment", CommentApis::create);
        ApiServer.answer("GetCallCommentRecords", CommentApis::records);
        ApiServer.answer("GetCommentOwnerInfo", CommentApis::ownerInfo);
    }

    /** The ratings of the current data; a fresh ApiServer.start() empties them. */
    private static List<Map<String, String>> comments() {
        if (owner != ApiServer.data) {
            owner = ApiServer.data;
            comments.clear();
        }
        return comments;
    }

    static void create(Call call) throws IOException {
        String state = call.param("state");
        if (!state.matches("[1-4]") || call.param("ownerId").equals("-1")) {
            call.json(status(1, "评价内容有误"));
            return;
        }
        if ("3".equals(state) && call.param("content").length() < 10) {
            call.json(status(1, "差评理由至少10个字符"));
            return;
        }
        if ("3".equals(state) && !call.param("code").isEmpty()
                && !ApiServer.data.checkSmsCode(call.param("phone"), call.param("code"))) {
            call.json(status(1, "验证码错误"));
            return;
        }
        Map<String, String> c = new java.util.LinkedHashMap<String, String>(call.params);
        c.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
        synchronized (CommentApis.class) {
            comments().add(c);
        }
        call.json(status(0, ""));
    }

    static void records(Call call) throws IOException {
        JsonArray list = new JsonArray();
        synchronized (CommentApis.class) {
            for (Map<String, String> c : comments()) {
                boolean mine = call.params.containsKey("ownerId") ? c.get("ownerId").equals(call.param("ownerId"))
                        : c.get("userId").equals(call.param("userId")) && c.get("commentType").equals(call.param("commentType"));
                if (mine) {
                    JsonObject o = new JsonObject();
                    for (String key : new String[] {"ownerId", "puid", "serviceType", "categoryId", "state", "content", "time"}) {
                        o.addProperty(key, c.containsKey(key) ? c.get(key) : "");
                    }
                    o.addProperty("serveRated", rated(c.get("userId"), c.get("ownerId")) ? 1 : 0);
                    list.add(o);
                }
            }
        }
        JsonObject body = status(0, "");
        body.add("data", list);
        call.json(body);
    }

    /** Whether the user also rated the service (type 1) of this owner. */
    private static boolean rated(String userId, String ownerId) {
        for (Map<String, String> c : comments) {
            if (c.get("userId").equals(userId) && c.get("ownerId").equals(ownerId) && "1".equals(c.get("commentType"))) {
                return true;
            }
        }
        return false;
    }

    /** {"status":0,"data":{"enabled","id","service_type"}}: a post with a phone and a known publisher. */
    static void ownerInfo(Call call) throws IOException {
        ServerData.Post post;
        synchronized (ApiServer.data) {
            post = ApiServer.data.posts.get(call.param("puid"));
        }
        if (post == null) {
            call.json(status(1, "该帖子不存在或已删除"));
            return;
        }
        String phone = post.fields.get("phone");
        boolean enabled = phone != null && !phone.isEmpty() && post.ownerId.matches("\\d+");
        JsonObject data = new JsonObject();
        data.addProperty("enabled", enabled ? 1 : 0);
        data.addProperty("id", enabled ? Integer.parseInt(post.ownerId) : -1);
        data.addProperty("service_type", post.categoryId);
        JsonObject body = status(0, "");
        body.add("data", data);
        call.json(body);
    }

    private static JsonObject status(int status, String detail) {
        JsonObject body = new JsonObject();
        body.addProperty("status", status);
        body.addProperty("errDetail", detail);
        return body;
    }
}
