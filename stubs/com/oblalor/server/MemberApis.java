/*
 * Stand-in for the member centre's post services (part of ApiServer): the logged-in user's posts by
 * state (0 published, 1 deleted, 2 under review), deleting a post (a deleted post is removed for good)
 * making a resume public or private, the times of day a post is refreshed by itself, and the posts
 * published with a phone number, each with the code that deletes it by SMS; and phone upload: the
 * computer's page asks for a code (/phoneupload/code), the phone joins with it, sends pictures and
 * finishes. Works on the posts the publish services store.
 */
package com.oblalor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.oblalor.server.ApiServer.Call;
import com.oblalor.server.ServerData.Account;
import com.oblalor.server.ServerData.Post;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MemberApis {

    static void install() {
        ApiServer.answer("GetMyPosts", MemberApis::myPosts);
        ApiServer.answer("DeletePost", MemberApis::delete);
        ApiServer.answer("ChangePostState", MemberApis::changeState);
        ApiServer.answer("PrecontractRefresh", MemberApis::precontract);
        ApiServer.answer("GetSmsPostList", MemberApis::smsPosts);
        ApiServer.answer("/phoneupload/code", MemberApis::uploadCode);
        ApiServer.answer("PhoneUploadVerify", MemberApis::uploadVerify);
        ApiServer.answer("PhoneUploadImage", MemberApis::uploadImage);
    }

    /** A page (1-based pageIndex, pageSize) of the user's posts in the state "type", newest first. */
    static void myPosts(Call call) throws IOException {
        Account a = PostApis.loggedIn(call);
        if (a == null) {
            return;
        }
        int state = call.intParam("type", 0);
        List<Post> mine = new ArrayList<Post>();
        synchronized (ApiServer.data) {
            for (Post p : ApiServer.data.posts.values()) {
                if (p.ownerId.equals(a.id) && p.status == state) {
                    mine.add(p);
                }
            }
        }
        mine.sort((x, y) -> Long.compare(y.refreshTime, x.refreshTime));
        int size = Math.max(1, call.intParam("pageSize", 20));
        int first = (Math.max(1, call.intParam("pageIndex", 1)) - 1) * size;
        JsonArray posts = new JsonArray();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        for (int i = first; i < Math.min(mine.size(), first + size); i++) {
            Post p = mine.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("post_id", p.puid);
            o.addProperty("puid", p.puid);
            o.addProperty("city_id", p.cityKey);
            o.addProperty("category_id", p.categoryId);
            o.addProperty("major_category_id", p.subCategoryId);
            o.addProperty("user_id", p.ownerId);
            o.addProperty("title", PostApis.field(p, "title"));
            o.addProperty("post_at", format.format(new Date(p.postTime)));
            o.addProperty("view_times", PostApis.visitsOf(p, 0));
            o.addProperty("delete_reason", PostApis.field(p, "delete_reason"));
            o.addProperty("type", PostApis.field(p, "postType"));
            o.addProperty("state", "2".equals(p.fields.get("resume_state")) ? 2 : 1);
            // Job seekers' resumes (categories 8 and 11) can be made public or private.
            o.addProperty("is_resume", p.categoryId == 8 || p.categoryId == 11 ? 1 : 0);
            o.addProperty("is_top", "1".equals(p.fields.get("isStick")) ? 1 : 0);
            o.addProperty("detail_url", "http://" + call.header("Host") + "/h5/post/" + p.puid);
            posts.add(o);
        }
        JsonObject body = new JsonObject();
        body.addProperty("total", mine.size());
        body.add("posts", posts);
        call.json(body);
    }

    /**
     * Deletes post_id of user_id: a live or reviewed post becomes deleted, a deleted one is removed.
     * Only the owner may, or another logged-in user naming the owner (other_user 1).
     */
    static void delete(Call call) throws IOException {
        Account a = call.account();
        JsonObject body = new JsonObject();
        synchronized (ApiServer.data) {
            Post p = ApiServer.data.posts.get(call.param("post_id"));
            String userId = call.param("user_id");
            if (a == null || (!a.id.equals(userId) && call.intParam("other_user", 0) != 1)) {
                body.addProperty("status", 2);
                body.addProperty("errDetail", "请先登录");
            } else if (p == null || !p.ownerId.equals(userId)) {
                body.addProperty("status", 1);
                body.addProperty("errDetail", "帖子不存在");
            } else {
                if (p.status == 1) {
                    ApiServer.data.posts.remove(p.puid);
                } else {
                    p.status = 1;
                    p.fields.put("delete_reason", "用户自己删除");
                }
                body.addProperty("status", 0);
            }
        }
        call.json(body);
    }

    /** Makes the caller's resume public (state 1) or private (state 2). */
    static void changeState(Call call) throws IOException {
        Account a = call.account();
        int state = call.intParam("state", 0);
        JsonObject body = new JsonObject();
        synchronized (ApiServer.data) {
            Post p = ApiServer.data.posts.get(call.param("puid"));
            if (a == null || p == null || !p.ownerId.equals(a.id) || (state != 1 && state != 2)) {
                body.addProperty("status", 1);
                body.addProperty("errDetail", "操作失败");
            } else {
                p.fields.put("resume_state", String.valueOf(state));
                body.addProperty("status", 0);
            }
        }
        call.json(body);
    }

    /**
     * The caller's post's scheduled refresh times: type 1 lists those still to come today and those
     * already past, type 2 saves distinct "HH:mm" times (at most 24) and whether they repeat daily.
     */
    static void precontract(Call call) throws IOException {
        Account a = call.account();
        JsonObject body = new JsonObject();
        synchronized (ApiServer.data) {
            Post p = ApiServer.data.posts.get(call.param("post_id"));
            if (a == null || p == null || p.status != 0 || !p.ownerId.equals(a.id)) {
                body.addProperty("status", 1);
                body.addProperty("errDetail", "帖子不存在或不是您的帖子");
            } else if (call.intParam("type", 1) == 2) {
                List<String> times = new ArrayList<String>();
                for (String t : call.param("times").split(",")) {
                    if (!t.isEmpty() && !times.contains(t)) {
                        times.add(t);
                    }
                }
                if (times.size() > 24 || !times.stream().allMatch(t -> t.matches("([01]\\d|2[0-3]):[0-5]\\d"))) {
                    body.addProperty("status", 2);
                    body.addProperty("errDetail", "预约时间有误");
                } else {
                    times.sort(null);
                    p.fields.put("precontract_times", String.join(",", times));
                    p.fields.put("precontract_repeat", call.intParam("repeat", 1) == 1 ? "1" : "0");
                    body.addProperty("status", 0);
                }
            } else {
                String now = new SimpleDateFormat("HH:mm").format(new Date());
                JsonArray coming = new JsonArray();
                JsonArray done = new JsonArray();
                for (String t : PostApis.field(p, "precontract_times").split(",")) {
                    if (!t.isEmpty()) {
                        (t.compareTo(now) > 0 ? coming : done).add(t);
                    }
                }
                JsonObject data = new JsonObject();
                data.add("no_refresh", coming);
                data.add("refreshed", done);
                data.addProperty("repeat", "0".equals(p.fields.get("precontract_repeat")) ? 0 : 1);
                body.add("data", data);
                body.addProperty("status", 0);
            }
        }
        call.json(body);
    }

    /** The SMS gateway number and the text before a post's delete code in a delete SMS. */
    static final String SMS_NUMBER = "10690000";
    static final String SMS_PREFIX = "SC";

    /**
     * A page (1-based) of the live posts whose contact phone is "phone", with the SMS number, prefix and
     * each post's delete code (made once per post).
     */
    static void smsPosts(Call call) throws IOException {
        String phone = java.net.URLDecoder.decode(call.param("phone"), "UTF-8");
        int size = Math.max(1, call.intParam("pageSize", 20));
        int first = (Math.max(1, call.intParam("pageIndex", 1)) - 1) * size;
        JsonArray posts = new JsonArray();
        synchronized (ApiServer.data) {
            List<Post> found = new ArrayList<Post>();
            for (Post p : ApiServer.data.posts.values()) {
                if (p.status == 0 && !phone.isEmpty() && phone.equals(p.fields.get("phone"))) {
                    found.add(p);
                }
            }
            for (int i = first; i < Math.min(found.size(), first + size); i++) {
                Post p = found.get(i);
                if (!p.fields.containsKey("delete_code")) {
                    p.fields.put("delete_code", ApiServer.data.code(6));
                }
                JsonObject o = PostApis.json(p);
                o.addProperty("delete_code", p.fields.get("delete_code"));
                o.addProperty("post_at", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(p.postTime)));
                posts.add(o);
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("sms_number", SMS_NUMBER);
        body.addProperty("sms_prefix", SMS_PREFIX);
        body.add("posts", posts);
        call.json(body);
    }

    /** Phone upload sessions by code: the names of the pictures received; "finished" once the phone is done. */
    static final Map<String, List<String>> uploads = new LinkedHashMap<String, List<String>>();

    /** The computer's page: a new six-digit code for the phone to enter or scan. */
    static void uploadCode(Call call) throws IOException {
        JsonObject body = new JsonObject();
        synchronized (uploads) {
            String code = ApiServer.data.code(6);
            uploads.put(code, new ArrayList<String>());
            body.addProperty("code", code);
        }
        call.json(body);
    }

    /** Joins the session of the code; finish "1" ends it, which needs at least one picture. */
    static void uploadVerify(Call call) throws IOException {
        JsonObject body = new JsonObject();
        synchronized (uploads) {
            List<String> images = uploads.get(call.param("code"));
            if (images == null || images.contains("finished")) {
                body.addProperty("status", 1);
                body.addProperty("errDetail", "验证码错误或已过期");
            } else if ("1".equals(call.param("finish")) && images.isEmpty()) {
                body.addProperty("status", 2);
                body.addProperty("errDetail", "还没有上传图片");
            } else {
                if ("1".equals(call.param("finish"))) {
                    images.add("finished");
                }
                body.addProperty("status", 0);
            }
        }
        call.json(body);
    }

    /** One picture (base64 "image", not empty) into an open session; its address on the computer's page. */
    static void uploadImage(Call call) throws IOException {
        JsonObject body = new JsonObject();
        String code = call.param("code");
        byte[] image = java.util.Base64.getDecoder().decode(call.param("image"));
        synchronized (uploads) {
            List<String> images = uploads.get(code);
            if (images == null || images.contains("finished") || image.length == 0) {
                body.addProperty("status", 1);
                body.addProperty("errDetail", "上传失败");
            } else {
                images.add(call.param("file_name"));
                body.addProperty("status", 0);
                body.addProperty("url", "http://" + call.header("Host") + "/phoneupload/" + code + "/" + images.size());
            }
        }
        call.json(body);
    }
}
