/*
 * Stand-in for the web-IM service, which cannot be had here: the long-poll connection (/ImRecvMsg,
 * answered as <script>json</script> lines with message, version, heartBeat and command values) and
 * the IM HTTP APIs under /message/, /friend/, /group/, /search/ and index.php that im.ImSocketManager,
 * im.network.ImUrlBuilder and the im.constant logic classes call, plus the "UploadImages" upload the
 * voice and image messages, the group and profile photos and the publish photos use. It rides on ApiServer (same host and port; GJApplication.useServer
 * points ImSocketManager there) and keeps its data in memory: a message one user sends is stored,
 * pushed to the other user's open connection and kept until acknowledged (so are the friend and
 * join requests, as notices of the system account to the friend asked and to the group's owner and
 * managers); talks, friends, groups,
 * profiles and positions are built up by the requests. Users are ApiServer's accounts, found by the
 * request's token.
 *
 * Tests: ImApis.install() once (ApiServer does it), ImApis.reset() for fresh IM data,
 * ImApis.addProfile(account, nickName) for a user who chats.
 */
package com.oblalor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class ImApis {

    /** Seconds between heartbeats on an idle connection. */
    public static volatile int heartbeatSeconds = 30;

    static final class Group {
        String id;
        String owner;
        JsonObject info = new JsonObject();
        /** member id -> authority: 1 owner, 2 manager, 3 member, 5 acting owner (MemberDao.cycleAuthority maps them). */
        final Map<String, Integer> members = new LinkedHashMap<String, Integer>();
        final Set<String> applicants = new LinkedHashSet<String>();
        /** member id -> the msg_receive_policy he set (ImSetGroupMsgStatus); 0, the client's default, when unset. */
        final Map<String, Integer> msgSettings = new HashMap<String, Integer>();
        long updateTime;
    }

    /** One open long-poll connection: events waiting to be written to it. */
    static final class Connection {
        final LinkedBlockingQueue<JsonObject> events = new LinkedBlockingQueue<JsonObject>();
        volatile boolean closed;
    }

    static final class Data {
        long nextMsgId = 1;
        long nextGroupId = 1000;
        final Map<String, JsonObject> profiles = new HashMap<String, JsonObject>();
        final List<JsonObject> messages = new ArrayList<JsonObject>();
        /** user -> messages pushed but not yet acknowledged. */
        final Map<String, List<JsonObject>> inbox = new HashMap<String, List<JsonObject>>();
        /** user -> (talkType-targetId -> talk). */
        final Map<String, Map<String, JsonObject>> talks = new HashMap<String, Map<String, JsonObject>>();
        final Map<String, Set<String>> friends = new HashMap<String, Set<String>>();
        final Map<String, Set<String>> friendRequests = new HashMap<String, Set<String>>();
        final Map<String, Set<String>> blacklist = new HashMap<String, Set<String>>();
        final Map<String, Long> friendVersion = new HashMap<String, Long>();
        /** user -> (friend -> the user's friend version when that friendship began or ended). */
        final Map<String, Map<String, Long>> friendChanges = new HashMap<String, Map<String, Long>>();
        final Map<String, Long> groupVersion = new HashMap<String, Long>();
        final Map<String, Long> talkVersion = new HashMap<String, Long>();
        final Map<String, Group> groups = new LinkedHashMap<String, Group>();
        final Map<String, Connection> connections = new HashMap<String, Connection>();
        final Map<String, byte[]> files = new HashMap<String, byte[]>();
        final List<String> reports = new ArrayList<String>();
    }

    static volatile Data data = new Data();

    /** The system account whose talk holds the friend and group notices (the client's official account). */
    static final String SYSTEM_ID = "100";

    private static final String[] LABELS = {"同城", "同行", "老乡", "兴趣", "求职"};

    private ImApis() {
    }

    public static void install() {
        ApiServer.answer("/ImRecvMsg", ImApis::receive);
        ApiServer.answer("/index.php", ImApis::index);
        ApiServer.answer("/message/", ImApis::message);
        ApiServer.answer("/friend/", ImApis::friend);
        ApiServer.answer("/group/", ImApis::group);
        ApiServer.answer("/search/", ImApis::search);
        ApiServer.answer("UploadImages", ImApis::upload);
        ApiServer.answer("/im/files/", ImApis::file);
    }

    /** Fresh IM data; open connections are closed. */
    public static synchronized void reset() {
        for (Connection c : data.connections.values()) {
            c.closed = true;
            c.events.offer(new JsonObject());
        }
        data = new Data();
    }

    // ---------------------------------------------------------------- helpers

    /** The IM user of the request: the account of its token, else null. */
    private static String user(ApiServer.Call call) {
        String token = call.param("token");
        if (token.isEmpty()) {
            token = call.header("Token");
        }
        ServerData.Account a = ApiServer.data.byToken(token);
        return a == null ? null : a.id;
    }

    /** The IM id of an account: it has one once it has an IM profile, else "" (no IM account yet). */
    static String imId(String userId) {
        JsonObject p = data.profiles.get(userId);
        return p == null ? "" : p.get("imId").getAsString();
    }

    /** Gives an account that chats its IM profile, as its client's ImCreateImUser would. */
    public static synchronized void addProfile(ServerData.Account a, String nickName) {
        newProfile(a.id).addProperty("nickName", nickName);
    }

    private static JsonObject newProfile(String userId) {
        JsonObject p = new JsonObject();
        p.addProperty("userId", userId);
        p.addProperty("imId", "im" + userId);
        p.addProperty("registerTime", System.currentTimeMillis() / 1000);
        data.profiles.put(userId, p);
        return p;
    }

    private static String name(String userId) {
        JsonObject p = data.profiles.get(userId);
        if (p != null && p.has("nickName")) {
            return p.get("nickName").getAsString();
        }
        for (ServerData.Account a : ApiServer.data.accounts.values()) {
            if (a.id.equals(userId)) {
                return a.name;
            }
        }
        return "";
    }

    private static JsonObject reply(int code, String message, JsonElement payload) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", code);
        o.addProperty("errorMsg", message);
        o.addProperty("responseTime", System.currentTimeMillis() / 1000);
        if (payload != null) {
            o.add("data", payload);
        }
        return o;
    }

    private static JsonObject ok(JsonElement payload) {
        return reply(0, "", payload);
    }

    private static JsonObject body(ApiServer.Call call) {
        try {
            return JsonParser.parseString(call.body).getAsJsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    private static <T> Set<T> set(Map<String, Set<T>> map, String key) {
        Set<T> s = map.get(key);
        if (s == null) {
            s = new LinkedHashSet<T>();
            map.put(key, s);
        }
        return s;
    }

    private static long bump(Map<String, Long> versions, String user) {
        long v = Math.max(System.currentTimeMillis(), (versions.containsKey(user) ? versions.get(user) : 0) + 1);
        versions.put(user, v);
        return v;
    }

    private static long version(Map<String, Long> versions, String user) {
        return versions.containsKey(user) ? versions.get(user) : 0;
    }

    /** Queues one value on the user's open connection, if any. */
    private static void push(String user, String valueType, JsonArray value) {
        Connection c = data.connections.get(user);
        if (c != null) {
            JsonObject item = new JsonObject();
            item.addProperty("valueType", valueType);
            item.add("value", value);
            c.events.offer(item);
        }
    }

    private static void pushVersions(String user) {
        JsonObject v = new JsonObject();
        v.addProperty("recentContactListVersion", String.valueOf(version(data.talkVersion, user)));
        v.addProperty("jiaoyouFriendListVersion", String.valueOf(version(data.friendVersion, user)));
        v.addProperty("jiaoyouGroupListVersion", String.valueOf(version(data.groupVersion, user)));
        JsonArray a = new JsonArray();
        a.add(v);
        push(user, "version", a);
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = Math.PI / 180;
        double a = Math.sin((lat2 - lat1) * r / 2) * Math.sin((lat2 - lat1) * r / 2)
                + Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.sin((lng2 - lng1) * r / 2) * Math.sin((lng2 - lng1) * r / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String action(ApiServer.Call call, String prefix) {
        return call.path.substring(prefix.length());
    }

    // ---------------------------------------------------------------- long poll

    private static void receive(ApiServer.Call call) throws IOException {
        Connection connection = new Connection();
        String user;
        synchronized (ImApis.class) {
            user = user(call);
            if (user != null && user.equals(call.param("userid"))) {
                Connection old = data.connections.put(user, connection);
                if (old != null) {
                    old.closed = true;
                    old.events.offer(new JsonObject());
                }
                pushVersions(user);
                List<JsonObject> waiting = data.inbox.get(user);
                if (waiting != null && !waiting.isEmpty()) {
                    JsonArray a = new JsonArray();
                    for (JsonObject m : waiting) {
                        a.add(m);
                    }
                    push(user, "message", a);
                }
            } else {
                user = null;
            }
        }
        OutputStream out = call.stream("text/html; charset=utf-8");
        try {
            if (user == null) {
                JsonObject off = new JsonObject();
                off.addProperty("name", "FORCEOFF");
                JsonArray a = new JsonArray();
                a.add(off);
                JsonObject item = new JsonObject();
                item.addProperty("valueType", "command");
                item.add("value", a);
                write(out, item);
                return;
            }
            while (!connection.closed) {
                JsonObject item = connection.events.poll(heartbeatSeconds, TimeUnit.SECONDS);
                if (connection.closed) {
                    break;
                }
                if (item == null) {
                    item = new JsonObject();
                    item.addProperty("valueType", "heartBeat");
                    JsonArray a = new JsonArray();
                    a.add(new JsonObject());
                    item.add("value", a);
                }
                write(out, item);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (IOException e) {
            // the client went away
        } finally {
            synchronized (ImApis.class) {
                if (user != null && data.connections.get(user) == connection) {
                    data.connections.remove(user);
                }
            }
            out.close();
        }
    }

    private static void write(OutputStream out, JsonObject item) throws IOException {
        JsonObject envelope = new JsonObject();
        JsonArray a = new JsonArray();
        a.add(item);
        envelope.add("data", a);
        out.write(("<script>" + envelope + "</script>\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    // ---------------------------------------------------------------- index.php

    private static void index(ApiServer.Call call) throws IOException {
        String op = call.param("op");
        if ("getservertime".equals(op)) {
            call.send(200, "text/plain", String.valueOf(System.currentTimeMillis() / 1000).getBytes(StandardCharsets.UTF_8));
        } else if ("getuserstatuss".equals(op)) {
            // {"data":{"<userId>":{"status":..,"clientType":..}}}, as DingDongIMChatRoomActivity reads it
            JsonObject a = new JsonObject();
            synchronized (ImApis.class) {
                for (String id : call.param("userIds").split(",")) {
                    JsonObject s = new JsonObject();
                    s.addProperty("status", data.connections.containsKey(id) ? 1 : 0);
                    s.addProperty("clientType", "android");
                    a.add(id, s);
                }
            }
            call.json(ok(a));
        } else if ("getVisitor".equals(op)) {
            PostApis.visitors(call);
        } else {
            call.json(reply(1, "没有此操作: " + op, null));
        }
    }

    // ---------------------------------------------------------------- messages and talks

    private static synchronized void message(ApiServer.Call call) throws IOException {
        String user = user(call);
        if (user == null) {
            call.json(reply(401, "请先登录", null));
            return;
        }
        String action = action(call, "/message/");
        if ("ImSendMsg".equals(action) || "ImSendGroupMsg".equals(action)) {
            JsonObject m = body(call);
            String to = m.has("toId") ? m.get("toId").getAsString() : "";
            boolean group = "ImSendGroupMsg".equals(action);
            List<String> receivers = new ArrayList<String>();
            if (group) {
                Group g = data.groups.get(to);
                if (g == null || !g.members.containsKey(user)) {
                    call.json(reply(43001, "您不在此群中", null));
                    return;
                }
                receivers.addAll(g.members.keySet());
                receivers.remove(user);
                m.addProperty("toName", g.info.get("name").getAsString());
            } else {
                if (to.isEmpty() || set(data.blacklist, to).contains(user)) {
                    call.json(reply(41001, "对方拒绝接收您的消息", null));
                    return;
                }
                receivers.add(to);
                m.addProperty("toName", name(to));
            }
            long id = data.nextMsgId++;
            m.addProperty("msgId", id);
            m.addProperty("msgSeq", id);
            m.addProperty("senderId", user);
            m.addProperty("senderName", name(user));
            m.addProperty("updateTime", System.currentTimeMillis() / 1000);
            if (!m.has("msgType")) {
                m.addProperty("msgType", group ? "group" : "private");
            }
            data.messages.add(m);
            String type = m.get("msgType").getAsString();
            touchTalk(user, type, to, group ? m.get("toName").getAsString() : name(to), false);
            for (String r : receivers) {
                touchTalk(r, type, group ? to : user, group ? m.get("toName").getAsString() : name(user), true);
                deliver(r, m);
            }
            JsonObject idObject = new JsonObject();
            idObject.addProperty("msgid", id);
            JsonArray ids = new JsonArray();
            ids.add(idObject);
            call.json(ok(ids));
        } else if ("ImAckRecvMsg".equals(action) || "ImAckRecvGroupMsg".equals(action)) {
            JsonObject b = body(call);
            Set<Long> acked = new HashSet<Long>();
            if (b.has("msgIds")) {
                for (JsonElement e : b.getAsJsonArray("msgIds")) {
                    acked.add(e.getAsLong());
                }
            }
            List<JsonObject> box = data.inbox.get(user);
            if (box != null) {
                for (int i = box.size() - 1; i >= 0; i--) {
                    if (acked.contains(box.get(i).get("msgId").getAsLong())) {
                        box.remove(i);
                    }
                }
            }
            call.json(ok(null));
        } else if ("ImGetHistoryMsg".equals(action) || "ImGetHistoryGroupMsg".equals(action)) {
            String other = call.param("toId");
            long lastMsgId = Long.parseLong(call.param("lastMsgId").isEmpty() ? "0" : call.param("lastMsgId"));
            int count = call.intParam("count", 20);
            boolean group = "ImGetHistoryGroupMsg".equals(action);
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonObject m : data.messages) {
                String from = m.get("senderId").getAsString();
                String to = m.get("toId").getAsString();
                boolean between = group ? "group".equals(m.get("msgType").getAsString()) && to.equals(other)
                        : !"group".equals(m.get("msgType").getAsString())
                                && ((from.equals(user) && to.equals(other)) || (from.equals(other) && to.equals(user)));
                if (between && (lastMsgId <= 0 || m.get("msgId").getAsLong() <= lastMsgId)) {
                    found.add(m);
                }
            }
            JsonArray a = new JsonArray();
            for (JsonObject m : found.subList(Math.max(0, found.size() - count), found.size())) {
                a.add(m);
            }
            call.json(ok(a));
        } else if ("ImGetRecentTalk".equals(action)) {
            long since = Long.parseLong(call.param("talkupdatetime").isEmpty() ? "0" : call.param("talkupdatetime"));
            JsonArray a = new JsonArray();
            Map<String, JsonObject> mine = data.talks.get(user);
            if (mine != null) {
                for (JsonObject t : mine.values()) {
                    if (t.get("updateTime").getAsLong() > since) {
                        a.add(t);
                    }
                }
            }
            JsonObject d = new JsonObject();
            d.add("recentTalk", a);
            d.addProperty("talkupdatetime", version(data.talkVersion, user));
            call.json(ok(d));
        } else {
            call.json(reply(1, "没有此接口: " + call.path, null));
        }
    }

    /** Keeps a message for the receiver until he acknowledges it and pushes it to his open connection. */
    private static void deliver(String receiver, JsonObject m) {
        List<JsonObject> box = data.inbox.get(receiver);
        if (box == null) {
            box = new ArrayList<JsonObject>();
            data.inbox.put(receiver, box);
        }
        box.add(m);
        JsonArray a = new JsonArray();
        a.add(m);
        push(receiver, "message", a);
    }

    /**
     * A notice of the system account (SYSTEM_ID, msgType post_system, the client's "system" talk)
     * carrying one part, e.g. ["friendassist", {...}]; stored and delivered as a chat message is.
     */
    private static void notice(String receiver, String part, JsonObject payload) {
        JsonArray segment = new JsonArray();
        segment.add(part);
        segment.add(payload);
        JsonObject m = new JsonObject();
        m.add("contents", new JsonArray());
        m.getAsJsonArray("contents").add(segment);
        long id = data.nextMsgId++;
        m.addProperty("msgId", id);
        m.addProperty("msgSeq", id);
        m.addProperty("msgType", "post_system");
        m.addProperty("senderId", SYSTEM_ID);
        m.addProperty("senderName", "官方");
        m.addProperty("toId", receiver);
        m.addProperty("toName", name(receiver));
        m.addProperty("updateTime", System.currentTimeMillis() / 1000);
        data.messages.add(m);
        touchTalk(receiver, "system", SYSTEM_ID, "官方", true);
        deliver(receiver, m);
    }

    /** The applicant of a friend or join request as FriendAssistMessage/GroupAssistMessage read him; state 0: not answered. */
    private static JsonObject applicant(String user, int type, String reason) {
        JsonObject p = data.profiles.get(user);
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("userId", user);
        o.addProperty("nickName", name(user));
        for (String key : new String[] {"avatar", "gender", "birthday"}) {
            o.addProperty(key, p != null && p.has(key) ? p.get(key).getAsString() : "");
        }
        o.addProperty("reason", reason);
        o.addProperty("state", 0);
        return o;
    }

    private static void touchTalk(String user, String type, String target, String targetName, boolean unread) {
        Map<String, JsonObject> mine = data.talks.get(user);
        if (mine == null) {
            mine = new LinkedHashMap<String, JsonObject>();
            data.talks.put(user, mine);
        }
        JsonObject t = mine.remove(type + "-" + target);
        if (t == null) {
            t = new JsonObject();
            t.addProperty("targetId", target);
            t.addProperty("talkType", type);
            t.addProperty("noReadCount", 0);
        }
        t.addProperty("userName", targetName);
        if (unread) {
            t.addProperty("noReadCount", t.get("noReadCount").getAsInt() + 1);
        }
        t.addProperty("updateTime", bump(data.talkVersion, user));
        mine.put(type + "-" + target, t);
    }

    // ---------------------------------------------------------------- friends and profiles

    private static synchronized void friend(ApiServer.Call call) throws IOException {
        String user = user(call);
        if (user == null) {
            call.json(reply(401, "请先登录", null));
            return;
        }
        String action = action(call, "/friend/");
        String friendId = call.param("friendId");
        if ("ImGetImUserInfo".equals(action)) {
            String id = call.param("userId").isEmpty() ? user : call.param("userId");
            JsonObject p = data.profiles.get(id);
            if (p == null) {
                call.json(reply(40001, "用户还没有IM资料", null));
            } else {
                call.json(ok(p));
            }
        } else if ("ImGetDefaultImUserInfo".equals(action)) {
            JsonObject p = new JsonObject();
            p.addProperty("userId", user);
            p.addProperty("nickName", name(user));
            call.json(ok(p));
        } else if ("ImCreateImUser".equals(action) || "ImUpdateImUserInfo".equals(action)) {
            JsonObject b = body(call);
            JsonObject p = data.profiles.get(user);
            if (p == null) {
                if ("ImUpdateImUserInfo".equals(action)) {
                    call.json(reply(40001, "用户还没有IM资料", null));
                    return;
                }
                p = newProfile(user);
            }
            for (Map.Entry<String, JsonElement> e : b.entrySet()) {
                if (!"userId".equals(e.getKey()) && !"imId".equals(e.getKey())) {
                    p.add(e.getKey(), e.getValue());
                }
            }
            p.addProperty("userInfoUpdateTime", System.currentTimeMillis() / 1000);
            call.json(ok(p));
        } else if ("ImGetAvatarByUserId".equals(action)) {
            JsonObject p = data.profiles.get(call.param("userId"));
            JsonObject d = new JsonObject();
            d.addProperty("avatar", p != null && p.has("avatar") ? p.get("avatar").getAsString() : "");
            call.json(ok(d));
        } else if ("ImApplyFriend".equals(action)) {
            if (set(data.blacklist, friendId).contains(user)) {
                call.json(reply(41001, "对方拒绝了您的申请", null));
            } else if (set(data.friendRequests, user).remove(friendId)) {
                makeFriends(user, friendId);
                call.json(ok(null));
            } else {
                if (set(data.friendRequests, friendId).add(user)) {
                    // the friend asked finds the request under the system talk: type 1, a request
                    notice(friendId, "friendassist", applicant(user, 1, call.param("reason")));
                }
                call.json(ok(null));
            }
        } else if ("ImConfirmFriend".equals(action)) {
            if (!set(data.friendRequests, user).remove(friendId)) {
                call.json(reply(41002, "没有此好友申请", null));
            } else {
                if ("1".equals(call.param("confirmType"))) {
                    makeFriends(user, friendId);
                }
                call.json(ok(null));
            }
        } else if ("ImDeleteFriend".equals(action) || "ImPullBlackImUser".equals(action)
                || "ImReportAndPullBlackImUser".equals(action)) {
            if (!"ImDeleteFriend".equals(action)) {
                set(data.blacklist, user).add(friendId);
            }
            if (!"ImPullBlackImUser".equals(action) && !"ImDeleteFriend".equals(action)) {
                data.reports.add(user + " -> " + friendId + ": " + call.body);
            }
            if (set(data.friends, user).remove(friendId) | set(data.friends, friendId).remove(user)) {
                friendChanged(user, friendId);
            }
            call.json(ok(null));
        } else if ("ImReportImUser".equals(action)) {
            data.reports.add(user + " -> " + friendId + ": " + call.body);
            call.json(ok(null));
        } else if ("ImGetFriendList".equals(action)) {
            // the friends changed after the asked version; a removed one with status 0
            long since = Long.parseLong(call.param("friendUpdateTime").isEmpty() ? "0" : call.param("friendUpdateTime"));
            JsonArray list = new JsonArray();
            for (Map.Entry<String, Long> e : data.friendChanges.getOrDefault(user, new HashMap<String, Long>()).entrySet()) {
                String f = e.getKey();
                if (e.getValue() <= since) {
                    continue;
                }
                JsonObject c = new JsonObject();
                JsonObject p = data.profiles.get(f);
                c.addProperty("friendId", f);
                c.addProperty("nickName", name(f));
                c.addProperty("avatar", p != null && p.has("avatar") ? p.get("avatar").getAsString() : "");
                c.addProperty("gender", p != null && p.has("gender") ? p.get("gender").getAsString() : "");
                c.addProperty("status", set(data.friends, user).contains(f) ? 1 : 0);
                // the client keeps a friend's 接收消息 switch on the phone and sends no change, so
                // each friend is answered as the contact table's default: 1, receive
                c.addProperty("msgSetting", 1);
                list.add(c);
            }
            JsonObject d = new JsonObject();
            d.add("friendList", list);
            d.addProperty("friendUpdateTime", String.valueOf(version(data.friendVersion, user)));
            call.json(ok(d));
        } else if ("ImUpdateGps".equals(action)) {
            JsonObject p = data.profiles.get(user);
            if (p == null) {
                call.json(reply(40001, "用户还没有IM资料", null));
                return;
            }
            p.addProperty("longitude", Double.parseDouble(call.param("longitude")));
            p.addProperty("latitude", Double.parseDouble(call.param("latitude")));
            p.addProperty("gpsUpdateTime", System.currentTimeMillis() / 1000);
            call.json(ok(null));
        } else if ("ImGetNearbyPerson".equals(action)) {
            double lng = Double.parseDouble(call.param("longitude"));
            double lat = Double.parseDouble(call.param("latitude"));
            int page = Math.max(1, call.intParam("page", 1));
            String gender = call.param("gender");
            List<JsonObject> near = new ArrayList<JsonObject>();
            for (JsonObject p : data.profiles.values()) {
                String pg = p.has("gender") ? p.get("gender").getAsString() : "";
                boolean genderOk = gender.isEmpty() || "0".equals(gender) || ("1".equals(gender) ? "男" : "女").equals(pg);
                if (!p.get("userId").getAsString().equals(user) && p.has("gpsUpdateTime") && genderOk) {
                    JsonObject n = new JsonObject();
                    n.addProperty("friendId", p.get("userId").getAsString());
                    n.addProperty("nickName", name(p.get("userId").getAsString()));
                    n.addProperty("gender", pg);
                    n.add("avatar", p.get("avatar"));
                    n.add("birthday", p.get("birthday"));
                    n.add("personDescribe", p.get("personDescribe"));
                    n.add("latitude", p.get("latitude"));
                    n.add("longitude", p.get("longitude"));
                    n.add("updateTime", p.get("gpsUpdateTime"));
                    n.addProperty("distance", (int) distance(lat, lng, p.get("latitude").getAsDouble(), p.get("longitude").getAsDouble()));
                    near.add(n);
                }
            }
            Collections.sort(near, (a, b) -> a.get("distance").getAsInt() - b.get("distance").getAsInt());
            JsonArray list = new JsonArray();
            for (JsonObject n : near.subList(Math.min(near.size(), (page - 1) * 20), Math.min(near.size(), page * 20))) {
                list.add(n);
            }
            JsonObject d = new JsonObject();
            d.add("nearbyPersonList", list);
            call.json(ok(d));
        } else {
            call.json(reply(1, "没有此接口: " + call.path, null));
        }
    }

    private static void makeFriends(String a, String b) {
        set(data.friends, a).add(b);
        set(data.friends, b).add(a);
        friendChanged(a, b);
    }

    /** The friendship of a and b began or ended: both friend versions move on and mark the other changed. */
    private static void friendChanged(String a, String b) {
        data.friendChanges.computeIfAbsent(a, k -> new HashMap<String, Long>()).put(b, bump(data.friendVersion, a));
        data.friendChanges.computeIfAbsent(b, k -> new HashMap<String, Long>()).put(a, bump(data.friendVersion, b));
        pushVersions(a);
        pushVersions(b);
    }

    // ---------------------------------------------------------------- groups

    private static JsonObject groupJson(Group g, String user) {
        JsonObject o = g.info.deepCopy();
        o.addProperty("groupId", g.id);
        o.addProperty("currentCount", g.members.size());
        o.addProperty("show", 1);
        Integer authority = g.members.get(user);
        o.addProperty("authority", authority == null ? 0 : authority);
        o.addProperty("msgSetting", g.msgSettings.getOrDefault(user, 0));
        return o;
    }

    private static JsonArray memberList(Group g) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Integer> e : g.members.entrySet()) {
            JsonObject m = new JsonObject();
            JsonObject p = data.profiles.get(e.getKey());
            m.addProperty("userId", e.getKey());
            m.addProperty("nickName", name(e.getKey()));
            m.addProperty("avatar", p != null && p.has("avatar") ? p.get("avatar").getAsString() : "");
            m.addProperty("authority", e.getValue());
            m.addProperty("show", 1);
            m.addProperty("updateTime", g.updateTime);
            list.add(m);
        }
        return list;
    }

    private static void groupChanged(Group g, String... alsoTell) {
        g.updateTime = System.currentTimeMillis() / 1000;
        Set<String> users = new LinkedHashSet<String>(g.members.keySet());
        Collections.addAll(users, alsoTell);
        for (String u : users) {
            bump(data.groupVersion, u);
            pushVersions(u);
        }
    }

    private static synchronized void group(ApiServer.Call call) throws IOException {
        String user = user(call);
        if (user == null) {
            call.json(reply(401, "请先登录", null));
            return;
        }
        String action = action(call, "/group/");
        if ("ImCanCreateGroup".equals(action)) {
            call.json(data.profiles.containsKey(user) ? ok(null) : reply(42101, "请先完善个人资料", null));
            return;
        }
        if ("ImCreateGroup".equals(action)) {
            JsonObject b = body(call);
            if (!b.has("name") || b.get("name").getAsString().trim().isEmpty()) {
                call.json(reply(42001, "请填写群名称", null));
                return;
            }
            Group g = new Group();
            g.id = String.valueOf(data.nextGroupId++);
            g.owner = user;
            g.info = b;
            g.info.addProperty("maxCount", 200);
            g.info.addProperty("level", 1);
            g.info.addProperty("createTime", System.currentTimeMillis() / 1000);
            if (b.has("picUrls") && b.getAsJsonArray("picUrls").size() > 0) {
                g.info.add("avatar", b.getAsJsonArray("picUrls").get(0));
            }
            g.members.put(user, 1);
            data.groups.put(g.id, g);
            groupChanged(g);
            call.json(ok(groupJson(g, user)));
            return;
        }
        if ("ImGetMemberGroup".equals(action)) {
            JsonArray list = new JsonArray();
            for (Group g : data.groups.values()) {
                if (g.members.containsKey(user)) {
                    list.add(groupJson(g, user));
                }
            }
            JsonObject d = new JsonObject();
            d.add("groupList", list);
            d.addProperty("updateTime", String.valueOf(version(data.groupVersion, user)));
            call.json(ok(d));
            return;
        }
        if ("ImGetGroupLabel".equals(action)) {
            JsonArray labels = new JsonArray();
            for (String l : LABELS) {
                labels.add(l);
            }
            call.json(ok(labels));
            return;
        }
        Group g = data.groups.get(call.param("groupId"));
        if (g == null) {
            call.json(reply(43002, "群不存在或已解散", null));
            return;
        }
        Integer mine = g.members.get(user);
        boolean manager = mine != null && mine <= 2;
        String other = !call.param("friendId").isEmpty() ? call.param("friendId")
                : call.param("userId").isEmpty() ? call.param("memberId") : call.param("userId");
        if ("ImGetGroupInfo".equals(action) || "ImGetGroupAvatar".equals(action)) {
            JsonObject o = groupJson(g, user);
            JsonArray members = memberList(g);
            o.add("members", members);
            for (JsonElement m : members) {
                if (m.getAsJsonObject().get("userId").getAsString().equals(g.owner)) {
                    o.add("owner", m);
                }
            }
            call.json(ok(o));
        } else if ("ImGetGroupMember".equals(action)) {
            JsonObject d = new JsonObject();
            d.add("memberList", memberList(g));
            d.addProperty("updateTime", g.updateTime);
            call.json(ok(d));
        } else if ("ImApplyJoinGroupBySelf".equals(action)) {
            if (mine != null) {
                call.json(reply(43003, "您已在群中", null));
            } else if (g.info.has("authType") && g.info.get("authType").getAsInt() == 1) {
                if (g.applicants.add(user)) {
                    // the owner and managers find the request under the system talk: event 5, a join request
                    JsonObject request = applicant(user, 5, call.param("reason"));
                    request.addProperty("groupId", g.id);
                    request.add("name", g.info.get("name"));
                    for (Map.Entry<String, Integer> e : g.members.entrySet()) {
                        if (e.getValue() <= 2) {
                            notice(e.getKey(), "groupAssist", request);
                        }
                    }
                }
                call.json(ok(null));
            } else {
                g.members.put(user, 3);
                groupChanged(g);
                call.json(ok(null));
            }
        } else if ("ImAcceptJoinGroup".equals(action) || "ImRefuseJoinGroup".equals(action)) {
            String applicant = call.param("applyUserId");
            if (!manager || !g.applicants.remove(applicant)) {
                call.json(reply(43004, "没有此申请", null));
            } else {
                if ("ImAcceptJoinGroup".equals(action)) {
                    g.members.put(applicant, 3);
                    groupChanged(g);
                }
                call.json(ok(null));
            }
        } else if ("ImInviteOtherJoinToGroup".equals(action)) {
            if (mine == null) {
                call.json(reply(43001, "您不在此群中", null));
                return;
            }
            for (String id : call.body.split(",")) {
                if (!id.trim().isEmpty() && !g.members.containsKey(id.trim())) {
                    g.members.put(id.trim(), 3);
                }
            }
            groupChanged(g);
            call.json(ok(null));
        } else if ("ImKickOutGroupUser".equals(action) || "ImReportGroupMember".equals(action)) {
            if ("ImReportGroupMember".equals(action)) {
                data.reports.add(user + " -> " + g.id + "/" + other + ": " + call.body);
                if (!"1".equals(call.param("kickOut"))) {
                    call.json(ok(null));
                    return;
                }
            }
            Integer target = g.members.get(other);
            if (!manager || target == null || target <= mine) {
                call.json(reply(43005, "没有权限", null));
                return;
            }
            g.members.remove(other);
            groupChanged(g, other);
            call.json(ok(null));
        } else if ("ImQuitGroup".equals(action)) {
            if (mine == null || mine == 1) {
                call.json(reply(43005, mine == null ? "您不在此群中" : "群主不能退出，请解散群", null));
                return;
            }
            g.members.remove(user);
            groupChanged(g, user);
            call.json(ok(null));
        } else if ("ImDisbandGroup".equals(action)) {
            if (mine == null || mine != 1) {
                call.json(reply(43005, "只有群主可以解散群", null));
                return;
            }
            Set<String> former = new LinkedHashSet<String>(g.members.keySet());
            g.members.clear();
            data.groups.remove(g.id);
            groupChanged(g, former.toArray(new String[0]));
            call.json(ok(null));
        } else if ("ImDeleteGroupOwner".equals(action)) {
            // the acting owner steps down to a member
            if (mine == null || mine != 5) {
                call.json(reply(43005, "您不是执行群主", null));
                return;
            }
            g.members.put(user, 3);
            groupChanged(g);
            call.json(ok(null));
        } else if ("ImAddManager".equals(action) || "ImDeleteManager".equals(action)) {
            if (mine == null || mine != 1 || !g.members.containsKey(other) || g.members.get(other) == 1) {
                call.json(reply(43005, "只有群主可以设置", null));
                return;
            }
            g.members.put(other, "ImAddManager".equals(action) ? 2 : 3);
            groupChanged(g);
            call.json(ok(null));
        } else if ("ImUpdateGroup".equals(action)) {
            if (!manager) {
                call.json(reply(43005, "没有权限", null));
                return;
            }
            for (Map.Entry<String, JsonElement> e : body(call).entrySet()) {
                g.info.add(e.getKey(), e.getValue());
            }
            groupChanged(g);
            call.json(ok(groupJson(g, user)));
        } else if ("ImReportGroup".equals(action)) {
            data.reports.add(user + " -> " + g.id + ": " + call.body);
            call.json(ok(null));
        } else if ("ImSetGroupMsgStatus".equals(action) || "ImSetMemberActiveDegreeInGroup".equals(action)) {
            if (mine != null && "ImSetGroupMsgStatus".equals(action)) {
                g.msgSettings.put(user, call.intParam("status", 0));
            }
            call.json(mine == null ? reply(43001, "您不在此群中", null) : ok(null));
        } else {
            call.json(reply(1, "没有此接口: " + call.path, null));
        }
    }

    // ---------------------------------------------------------------- search

    private static synchronized void search(ApiServer.Call call) throws IOException {
        String user = user(call);
        String action = action(call, "/search/");
        if ("ImSearchUserOrGroup".equals(action)) {
            // one kind of answer, as the client reads it: a user or a group by id, else the
            // groups whose name holds the key
            String key = call.param("searchInfo");
            JsonObject d = new JsonObject();
            if (data.profiles.containsKey(key)) {
                d.addProperty("searchType", "person");
                d.add("info", data.profiles.get(key));
            } else if (data.groups.containsKey(key)) {
                d.addProperty("searchType", "group");
                d.add("info", groupJson(data.groups.get(key), user));
            } else {
                JsonArray groups = new JsonArray();
                for (Group g : data.groups.values()) {
                    if (!key.isEmpty() && g.info.get("name").getAsString().contains(key)) {
                        groups.add(groupJson(g, user));
                    }
                }
                d.addProperty("searchType", "groupName");
                d.add("info", groups);
            }
            call.json(ok(d));
            return;
        }
        // nearby and recommended groups: the groups the user is not in, nearest first, of the
        // asked type, without the filtered ids
        double lng = call.param("longitude").isEmpty() ? 0 : Double.parseDouble(call.param("longitude"));
        double lat = call.param("latitude").isEmpty() ? 0 : Double.parseDouble(call.param("latitude"));
        int type = call.intParam("type", -1);
        int page = Math.max(1, call.intParam("page", 1));
        Set<String> filtered = new HashSet<String>();
        Collections.addAll(filtered, call.param("filterIds").split(","));
        List<Group> found = new ArrayList<Group>();
        for (Group g : data.groups.values()) {
            int gType = g.info.has("type") ? g.info.get("type").getAsInt() : 3;
            if (!g.members.containsKey(user) && !filtered.contains(g.id) && (type < 0 || type == gType)) {
                found.add(g);
            }
        }
        Collections.sort(found, (a, b) -> Double.compare(
                distance(lat, lng, a.info.has("latitude") ? a.info.get("latitude").getAsDouble() : 0,
                        a.info.has("longitude") ? a.info.get("longitude").getAsDouble() : 0),
                distance(lat, lng, b.info.has("latitude") ? b.info.get("latitude").getAsDouble() : 0,
                        b.info.has("longitude") ? b.info.get("longitude").getAsDouble() : 0)));
        JsonArray list = new JsonArray();
        for (Group g : found.subList(Math.min(found.size(), (page - 1) * 20), Math.min(found.size(), page * 20))) {
            list.add(groupJson(g, user));
        }
        JsonObject d = new JsonObject();
        d.add("groupList", list);
        d.addProperty("updateTime", String.valueOf(System.currentTimeMillis() / 1000));
        call.json(ok(d));
    }

    // ---------------------------------------------------------------- uploads

    private static synchronized void upload(ApiServer.Call call) throws IOException {
        String type = call.header("Content-Type");
        List<byte[]> parts = new ArrayList<byte[]>();
        if (type != null && type.contains("boundary=")) {
            // each file is a part with a filename, after its blank line
            String text = new String(call.raw, StandardCharsets.ISO_8859_1);
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            for (int at = text.indexOf("filename="); at >= 0; at = text.indexOf("filename=", at + 1)) {
                int start = text.indexOf("\r\n\r\n", at);
                int end = text.indexOf("\r\n" + boundary, start);
                if (start >= 0 && end > start) {
                    parts.add(text.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1));
                }
            }
        } else {
            parts.add(call.raw);
        }
        JsonArray urls = new JsonArray();
        for (byte[] part : parts) {
            String name = "f" + data.files.size();
            data.files.put(name, part);
            urls.add("http://127.0.0.1:" + call.header("Host").replaceAll(".*:", "") + "/im/files/" + name);
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", urls.size() > 0 ? 0 : 1);
        // the data API of version 1.0 (im.image.ImageUploader) answers the one address; the
        // older form (common.ImageUploader, the publish uploads) the list of addresses
        if (call.header("GjData-Version") != null && urls.size() > 0) {
            o.add("data", urls.get(0));
        } else {
            o.add("data", urls);
        }
        call.json(o);
    }

    private static void file(ApiServer.Call call) throws IOException {
        byte[] bytes;
        synchronized (ImApis.class) {
            // a sized address (name_W-H[c]_Q-0, ImageUrlBuilder.buildUrl) gets the stored picture
            bytes = data.files.get(call.path.substring("/im/files/".length()).replaceFirst("_\\d+-\\d+c?_\\d+-0$", ""));
        }
        if (bytes == null) {
            call.send(404, "text/plain", new byte[0]);
        } else {
            call.send(200, "application/octet-stream", bytes);
        }
    }
}
