/*
 * Stand-in for the app's datashare answers on the start path (ApiRequestFactory.baseDataShareUrl,
 * the "interface" header names them): device user id, city geography, the city at a coordinate,
 * categories, version check,
 * feedback (also the feedback web page), push registration, users' online status (backendUrl); and the client log endpoints (clientLogUrl, commercialLogUrl).
 * Part of ApiServer.
 */
package com.oblalor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.oblalor.server.ApiServer.Call;
import com.oblalor.server.ServerData.Account;
import com.oblalor.server.ServerData.Area;
import com.oblalor.server.ServerData.Category;
import com.oblalor.server.ServerData.City;
import com.oblalor.server.ServerData.Post;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

final class DataShareApis {

    static void install() {
        ApiServer.answer("userRegister", DataShareApis::deviceUser);
        ApiServer.answer("GetLastGeography", DataShareApis::geography);
        ApiServer.answer("SearchCityByLocation", DataShareApis::locateCity);
        ApiServer.answer("GetLastCategories", DataShareApis::categories);
        ApiServer.answer("CheckVersion", DataShareApis::checkVersion);
        ApiServer.answer("YJJY", DataShareApis::feedback);
        ApiServer.answer("/misc/suggest/", DataShareApis::feedbackPage);
        ApiServer.answer("PushSettingSync", DataShareApis::pushSettings);
        ApiServer.answer("CollectPushRegId", DataShareApis::pushDevice);
        ApiServer.answer("/ClientLog.ashx", DataShareApis::clientLog);
        ApiServer.answer("/clientcommerciallog.ashx", DataShareApis::clientLog);
        ApiServer.answer("/booster/index.php", DataShareApis::crashReport);
        ApiServer.answer("/ajax.php", UserApis::captcha);
        ApiServer.answer("GetUserStatuss", DataShareApis::userStatus);
    }

    /** The device's user id, one a device (by imei, android id or MAC, else its client agent). */
    static void deviceUser(Call call) throws IOException {
        String device = null;
        for (String name : new String[] {"imei", "androidId", "wlanMac", "btMac"}) {
            if (device == null && call.header(name) != null && !call.header(name).isEmpty()) {
                device = name + ":" + call.header(name);
            }
        }
        if (device == null) {
            device = "agent:" + call.header("clientAgent");
        }
        String id;
        synchronized (ApiServer.data) {
            id = ApiServer.data.deviceIds.get(device);
            if (id == null) {
                id = ApiServer.data.newId();
                ApiServer.data.deviceIds.put(device, id);
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("userid", id);
        call.json(body);
    }

    /** A city's geography: "name" is its data version, districts with their streets in "subAreas". */
    static void geography(Call call) throws IOException {
        City city = ApiServer.data.city(call.intParam("cityScriptIndex", -1));
        if (city == null) {
            call.fail(0, "没有这个城市");
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("name", city.version);
        body.addProperty("cityName", city.name);
        body.addProperty("latLng", city.latLng);
        body.add("subAreas", areas(city.districts));
        call.json(body);
    }

    /** The known city nearest to coordinate=lat,lng ("latlng" answers lng,lat, as the caller reads it). */
    static void locateCity(Call call) throws IOException {
        String[] at = call.param("coordinate").split(",");
        if (at.length != 2) {
            call.fail(0, "缺少坐标");
            return;
        }
        double lat = Double.parseDouble(at[0]);
        double lng = Double.parseDouble(at[1]);
        City nearest = null;
        double best = Double.MAX_VALUE;
        for (City c : ApiServer.data.cities) {
            String[] ll = c.latLng.split(",");
            double d = Math.pow(Double.parseDouble(ll[0]) - lat, 2) + Math.pow(Double.parseDouble(ll[1]) - lng, 2);
            if (d < best) {
                best = d;
                nearest = c;
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("cityScriptIndex", nearest.scriptIndex);
        body.addProperty("cityCode", nearest.idNum);
        body.addProperty("cityName", nearest.name);
        body.addProperty("currentLocation", nearest.name);
        body.addProperty("latlng", lng + "," + lat);
        call.json(body);
    }

    static JsonArray areas(List<Area> list) {
        JsonArray array = new JsonArray();
        for (Area area : list) {
            JsonObject o = new JsonObject();
            o.addProperty("id", area.id);
            o.addProperty("name", area.name);
            o.addProperty("pinyin", area.key);
            o.add("subAreas", areas(area.children));
            array.add(o);
        }
        return array;
    }

    /**
     * The categories of the city whose "value" (id_version) is not among the "versions" the client
     * already holds; all of them when it holds none.
     */
    static void categories(Call call) throws IOException {
        if (ApiServer.data.city(call.intParam("cityScriptIndex", -1)) == null) {
            call.fail(0, "没有这个城市");
            return;
        }
        List<String> held = Arrays.asList(call.param("versions").split(","));
        JsonArray array = new JsonArray();
        for (Category c : ApiServer.data.categories) {
            if (!held.contains(c.id + "_" + c.version)) {
                array.add(category(c));
            }
        }
        call.json(array);
    }

    static JsonObject category(Category c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("name", c.name);
        o.addProperty("value", c.id + "_" + c.version);
        JsonArray children = new JsonArray();
        for (Category child : c.children) {
            children.add(category(child));
        }
        o.add("children", children);
        JsonArray filters = new JsonArray();
        for (Map.Entry<String, List<String>> f : c.filters.entrySet()) {
            JsonObject filter = new JsonObject();
            filter.addProperty("name", f.getKey());
            JsonArray values = new JsonArray();
            for (String v : f.getValue()) {
                values.add(v);
            }
            filter.add("values", values);
            filters.add(filter);
        }
        o.add("filters", filters);
        return o;
    }

    /**
     * status 0: current, 1: a newer version exists, 2: this version is no longer served. A frozen
     * account gets Code 100; anonymousUserId is the device's id when it holds posts published without
     * an account.
     */
    static void checkVersion(Call call) throws IOException {
        ServerData data = ApiServer.data;
        Account a = call.account();
        if (a != null && a.frozen) {
            call.fail(100, "您的账号已被冻结");
            return;
        }
        String version = call.header("versionId") == null ? "" : call.header("versionId");
        int status = 0;
        if (!data.oldestVersion.isEmpty() && compareVersions(version, data.oldestVersion) < 0) {
            status = 2;
        } else if (!data.latestVersion.isEmpty() && compareVersions(version, data.latestVersion) < 0) {
            status = 1;
        }
        String device = call.header("userId");
        long anonymous = 0;
        synchronized (data) {
            for (Post p : data.posts.values()) {
                if (p.ownerId.isEmpty() && p.status == 0 && device != null && device.equals(p.device)) {
                    anonymous = number(device);
                }
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("status", status);
        body.addProperty("version", status == 0 ? version : data.latestVersion);
        body.addProperty("url", status == 0 ? "" : data.downloadUrl);
        body.addProperty("message", status == 0 ? "当前已是最新版本" : "发现新版本" + data.latestVersion);
        body.addProperty("upgradeInterval", 24L * 3600 * 1000);
        body.addProperty("clientLogCount", "30");
        body.addProperty("anonymousUserId", anonymous);
        body.addProperty("messagePhone", ServerData.SMS_SENDER);
        body.addProperty("messageCode", ServerData.SMS_CODE_TEXT);
        body.addProperty("serverTime", System.currentTimeMillis() / 1000);
        body.addProperty("capichaUrl", "http://" + call.header("Host") + "/ajax.php?module=mclient_captcha&dir=common");
        body.addProperty("expressQueryUrl", "");
        call.json(body);
    }

    /** Numeric compare of dotted versions: "1.10" is newer than "1.9". */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = number(i < x.length ? x[i] : "0") - number(i < y.length ? y[i] : "0");
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Stores a feedback (act 1: a suggestion; with puid: a report on that post). */
    static void feedback(Call call) throws IOException {
        String contents = call.param("contents");
        if (contents.isEmpty()) {
            call.fail(0, "请输入反馈内容");
            return;
        }
        if (!call.param("puid").isEmpty() && !ApiServer.data.posts.containsKey(call.param("puid"))) {
            call.fail(0, "帖子不存在");
            return;
        }
        ApiServer.data.feedback.add(new HashMap<String, String>(call.params));
        // the feedback screens (control/ and dingdong/control/FeedbackNewActivity) read a plain "true"
        call.send(200, "text/plain; charset=utf-8", "true".getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The feedback web page (ApiRequestFactory.feedbackUrl, FeedbackWebActivity): a form; its POST (to the same
     * address, with the app's query) stores the suggestion like YJJY and thanks the user.
     */
    static void feedbackPage(Call call) throws IOException {
        String content = "<form method=\"post\"><textarea name=\"contents\"></textarea><button>提交</button></form>";
        if ("POST".equals(call.method) && !call.param("contents").isEmpty()) {
            ApiServer.data.feedback.add(new HashMap<String, String>(call.params));
            content = "<p>谢谢您的反馈！</p>";
        }
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>用户反馈</title></head><body>" + content + "</body></html>";
        call.send(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** Remembers the device's push id (the body, or its "regId"/"uncid" parameter) for the account. */
    /**
     * A user's notification settings, jsonArgs {"action","loginId",...}: action 1 reads the stored
     * ones, any other action stores the ones sent; the answer is {"status":0,"data":{settings}}.
     */
    static void pushSettings(Call call) throws IOException {
        JsonObject args = JsonParser.parseString(call.param("jsonArgs")).getAsJsonObject();
        String loginId = args.has("loginId") ? args.get("loginId").getAsString() : "";
        if (loginId.isEmpty() || "null".equals(loginId)) {
            call.fail(0, "请先登录");
            return;
        }
        String stored;
        synchronized (ApiServer.data) {
            if (!"1".equals(args.get("action").getAsString())) {
                args.remove("action");
                ApiServer.data.pushSettings.put(loginId, args.toString());
            }
            stored = ApiServer.data.pushSettings.get(loginId);
        }
        JsonObject body = new JsonObject();
        body.addProperty("status", 0);
        body.add("data", stored == null ? new JsonObject() : JsonParser.parseString(stored));
        call.json(body);
    }

    static void pushDevice(Call call) throws IOException {
        String regId = call.params.containsKey("regId") ? call.param("regId")
                : call.params.containsKey("uncid") ? call.param("uncid") : call.body.trim();
        if (regId.isEmpty()) {
            call.fail(0, "缺少设备标识");
            return;
        }
        Account a = call.account();
        synchronized (ApiServer.data) {
            ApiServer.data.pushDevices.put(regId, a == null ? "" : a.id);
        }
        JsonObject body = new JsonObject();
        body.addProperty("status", 0);
        call.json(body);
    }

    /** 1 for each of the "userids" (account id or name) that has an open session, else 0. */
    static void userStatus(Call call) throws IOException {
        JsonObject args = JsonParser.parseString(call.param("jsonArgs")).getAsJsonObject();
        JsonObject statuses = new JsonObject();
        synchronized (ApiServer.data) {
            for (String user : args.get("userids").getAsString().split(",")) {
                Account a = ApiServer.data.find(user);
                for (Account each : ApiServer.data.accounts.values()) {
                    if (each.id.equals(user)) {
                        a = each;
                    }
                }
                JsonObject status = new JsonObject();
                status.addProperty("status", a != null && a.token != null ? 1 : 0);
                statuses.add(user, status);
            }
        }
        JsonObject params = new JsonObject();
        params.addProperty("errorno", 0);
        params.addProperty("errormsg", "");
        params.add("data", statuses);
        JsonObject body = new JsonObject();
        body.add("params", params);
        call.json(body);
    }

    /** Keeps a crash or sync report: JSON, sent raw-deflated. */
    static void crashReport(Call call) throws IOException {
        Inflater inflater = new Inflater(true);
        inflater.setInput(call.raw);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            while (!inflater.finished() && !inflater.needsInput()) {
                out.write(buffer, 0, inflater.inflate(buffer));
            }
        } catch (DataFormatException e) {
            call.fail(0, "数据格式错误");
            return;
        }
        ApiServer.data.clientLogs.add(call.param("a") + " " + out.toString("UTF-8"));
        JsonObject body = new JsonObject();
        body.addProperty("errNo", 0);
        call.json(body);
    }

    /** Keeps an uploaded batch of client log lines. */
    static void clientLog(Call call) throws IOException {
        if (call.params.isEmpty()) {
            call.fail(0, "日志为空");
            return;
        }
        ApiServer.data.clientLogs.add(call.path + " " + call.params);
        call.send(200, "text/plain", new byte[0]);
    }
}
