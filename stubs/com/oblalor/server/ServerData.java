/*
 * Stand-in for the app servers' storage: the in-memory data behind ApiServer's answers. Cities,
 * districts and categories are the reference data a fresh server starts with; accounts, codes,
 * posts, favourites, feedback and logs are built up by the requests (and by a test's own calls).
 */
package com.oblalor.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public final class ServerData {

    public static final class Account {
        public String id;
        public String name;
        public String password;
        public String phone = "";
        public String email = "";
        public String token;
        public String sessionId;
        public boolean frozen;
        public int failures;
        public double balance;
        /** The name of the company the account recruits for ("" until it creates one). */
        public String company = "";
        public final List<String> favorites = new ArrayList<String>();
        /** When each favourite was added (ms), by puid. */
        public final Map<String, Long> favoriteTimes = new LinkedHashMap<String, Long>();
    }

    public static final class Area {
        public final int id;
        public final String name;
        public final String key;
        public final List<Area> children = new ArrayList<Area>();

        Area(int id, String name, String key) {
            this.id = id;
            this.name = name;
            this.key = key;
        }

        Area add(Area child) {
            children.add(child);
            return this;
        }
    }

    public static final class City {
        public final int idNum;
        public final int scriptIndex;
        public final String key;
        public final String name;
        public final String latLng;
        public String version = "1";
        public final List<Area> districts = new ArrayList<Area>();

        City(int idNum, int scriptIndex, String key, String name, String latLng) {
            this.idNum = idNum;
            this.scriptIndex = scriptIndex;
            this.key = key;
            this.name = name;
            this.latLng = latLng;
        }
    }

    /** A category; its filters map a post field to the allowed values ("min-max" for ranges). */
    public static final class Category {
        public final int id;
        public final String name;
        public String version = "1";
        public final List<Category> children = new ArrayList<Category>();
        public final Map<String, List<String>> filters = new LinkedHashMap<String, List<String>>();

        Category(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public static final class Post {
        public String puid;
        public int categoryId;
        public int subCategoryId;
        public String cityKey = "";
        public String ownerId = "";
        public String device = "";
        public int status;
        public long postTime;
        public long refreshTime;
        public final Map<String, String> fields = new LinkedHashMap<String, String>();
    }

    public final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    public final Map<String, String> captchas = new LinkedHashMap<String, String>();
    public final Map<String, String> smsCodes = new LinkedHashMap<String, String>();
    /** The SMS gateway's sender number and the text its codes start with (the version check tells the app both). */
    public static final String SMS_SENDER = "1069012345";
    public static final String SMS_CODE_TEXT = "您的验证码是";
    /** Sent SMS texts, "phone: text", as the SMS gateway would deliver them. */
    public final List<String> smsOutbox = Collections.synchronizedList(new ArrayList<String>());
    public final Set<String> verifiedPhones = new HashSet<String>();
    /** Devices that registered an account; the next register from them needs a captcha. */
    public final Set<String> registeredDevices = new HashSet<String>();
    /** Device user ids (userRegister) by device fingerprint. */
    public final Map<String, String> deviceIds = new LinkedHashMap<String, String>();
    public final List<City> cities = new ArrayList<City>();
    public final List<Category> categories = new ArrayList<Category>();
    public final Map<String, Post> posts = new LinkedHashMap<String, Post>();
    /** Orders by order id: owner (account id), price, description, notice_url, status (0 unpaid, 1 paid). */
    public final Map<String, Map<String, String>> orders = new LinkedHashMap<String, Map<String, String>>();
    /** Visits of logged-in users to posts: {puid, visitor account id, time ms}. */
    public final List<String[]> visits = Collections.synchronizedList(new ArrayList<String[]>());
    public final List<Map<String, String>> feedback = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** Users' reports on posts: puid, contact, content. */
    public final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public final List<String> clientLogs = Collections.synchronizedList(new ArrayList<String>());
    public final Map<String, String> pushDevices = new LinkedHashMap<String, String>();
    /** Each user's push/notification settings (PushSettingSync), by login id: the JSON the client sent. */
    public final Map<String, String> pushSettings = new LinkedHashMap<String, String>();
    /** Operation banners (CommonOperateList): id, pageType, cityId and categoryId ("" for any), title, url, type (how it opens). */
    public final List<Map<String, String>> operations = new ArrayList<Map<String, String>>();
    /** The newest client version and the oldest one still served (older ones must update). */
    public String latestVersion = "";
    public String oldestVersion = "";
    public String downloadUrl = "";

    private final Random random = new Random();
    private int nextId = 10001;

    ServerData() {
        City bj = new City(12, 0, "bj", "北京", "39.904,116.407");
        bj.districts.add(new Area(1, "朝阳", "chaoyang").add(new Area(101, "望京", "wangjing")).add(new Area(102, "国贸", "guomao")));
        bj.districts.add(new Area(2, "海淀", "haidian").add(new Area(201, "中关村", "zhongguancun")).add(new Area(202, "五道口", "wudaokou")));
        cities.add(bj);
        City sh = new City(13, 0, "sh", "上海", "31.230,121.473");
        sh.districts.add(new Area(1, "浦东", "pudong").add(new Area(101, "陆家嘴", "lujiazui")).add(new Area(102, "张江", "zhangjiang")));
        sh.districts.add(new Area(2, "徐汇", "xuhui").add(new Area(201, "徐家汇", "xujiahui")));
        cities.add(sh);

        Category jobs = category(2, "全职招聘", 201, "销售", 202, "普工");
        jobs.filters.put("salary", list("0-3000", "3000-5000", "5000-8000", "8000-0"));
        jobs.filters.put("tag", list("-2", "1", "3"));
        Category partTime = category(3, "兼职招聘", 301, "促销", 302, "家教");
        partTime.filters.put("tag", list("6", "7"));
        Category goods = category(14, "二手物品", 1401, "手机", 1402, "电脑");
        goods.filters.put("price", list("0-500", "500-1000", "1000-3000", "3000-0"));
        // The subcategory ids of cars, housing, pets and tickets are the ones the publish forms are chosen by
        // (PubTemplateActivity): cars 1 brand pick, 9 carpool; housing 1-12 one form each; pets 1 dogs, 6 gifts, 8 services.
        Category cars = category(6, "二手车", 1, "轿车", 2, "货车", 9, "拼车");
        cars.filters.put("price", list("0-50000", "50000-100000", "100000-0"));
        Category houses = category(7, "房产", 1, "整租", 2, "求租", 3, "合租", 4, "求购二手房", 5, "二手房", 6, "商铺出租",
                7, "商铺出售", 8, "写字楼出租", 9, "写字楼出售", 10, "日租短租", 11, "厂房", 12, "新房");
        houses.filters.put("price", list("0-1500", "1500-3000", "3000-0"));
        houses.filters.put("huxing_shi", list("1", "2", "3"));
        Category service = category(5, "生活服务", 501, "家政", 502, "搬家");
        Category business = category(4, "商务服务", 401, "装修", 402, "快递物流");
        Category pets = category(1, "宠物", 1, "狗", 2, "猫", 6, "宠物赠送", 8, "宠物服务");
        Category tickets = category(10, "票务", 1, "演出票", 10, "其他票务");
        for (Category c : new Category[] {jobs, partTime, goods, cars, houses, service, business, pets, tickets}) {
            c.filters.put("district_id", list("1", "2"));
            categories.add(c);
        }

        Map<String, String> banner = new LinkedHashMap<String, String>();
        banner.put("id", "1");
        banner.put("pageType", "2");
        banner.put("cityId", "");
        banner.put("categoryId", "");
        banner.put("title", "叮咚工作台使用指南");
        banner.put("url", "/h5/guide");
        banner.put("type", "7");
        operations.add(banner);
    }

    /** A category and its subcategories, given as id, name, id, name, ... */
    private static Category category(int id, String name, Object... children) {
        Category c = new Category(id, name);
        for (int i = 0; i < children.length; i += 2) {
            c.children.add(new Category((Integer) children[i], (String) children[i + 1]));
        }
        return c;
    }

    private static List<String> list(String... values) {
        List<String> l = new ArrayList<String>();
        Collections.addAll(l, values);
        return l;
    }

    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    public synchronized String code(int digits) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    public synchronized Account addAccount(String name, String password, String phone) {
        Account a = new Account();
        a.id = newId();
        a.name = name;
        a.password = password;
        a.phone = phone == null ? "" : phone;
        accounts.put(name, a);
        return a;
    }

    /** The account by login name, or by its bound phone number. */
    public synchronized Account find(String nameOrPhone) {
        Account a = accounts.get(nameOrPhone);
        if (a == null && nameOrPhone != null && !nameOrPhone.isEmpty()) {
            for (Account each : accounts.values()) {
                if (nameOrPhone.equals(each.phone)) {
                    return each;
                }
            }
        }
        return a;
    }

    public synchronized Account byToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (Account a : accounts.values()) {
            if (token.equals(a.token)) {
                return a;
            }
        }
        return null;
    }

    /** Opens a new session for the account: a fresh session id and token. */
    public synchronized void openSession(Account a) {
        a.sessionId = UUID.randomUUID().toString().replace("-", "");
        a.token = UUID.randomUUID().toString().replace("-", "");
        a.failures = 0;
    }

    /** Sends an SMS code to the phone and keeps it for the check. */
    public synchronized String sendSmsCode(String phone) {
        String code = code(6);
        smsCodes.put(phone, code);
        smsOutbox.add(phone + ": " + SMS_CODE_TEXT + code);
        return code;
    }

    /** True once for the code last sent to the phone. */
    public synchronized boolean checkSmsCode(String phone, String code) {
        if (code == null || code.isEmpty() || !code.equals(smsCodes.get(phone))) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    /** The captcha last shown to the client; a captcha is good for one check. */
    public synchronized boolean checkCaptcha(String client, String text) {
        String expected = captchas.remove(client);
        return expected != null && expected.equalsIgnoreCase(text);
    }

    public synchronized City city(int packedIndex) {
        for (City c : cities) {
            if (c.idNum * 100 + c.scriptIndex == packedIndex) {
                return c;
            }
        }
        return null;
    }

    /** The city named by its key ("bj"), id number ("12") or packed index ("1200"). */
    public synchronized City city(String name) {
        for (City c : cities) {
            if (c.key.equals(name) || String.valueOf(c.idNum).equals(name) || String.valueOf(c.idNum * 100 + c.scriptIndex).equals(name)) {
                return c;
            }
        }
        return null;
    }

    public synchronized Category category(int id) {
        for (Category c : categories) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    /** The subcategory of that id in the category (subcategory ids repeat across categories). */
    public synchronized Category subCategory(int categoryId, int id) {
        Category c = category(categoryId);
        for (Category child : c == null ? new ArrayList<Category>() : c.children) {
            if (child.id == id) {
                return child;
            }
        }
        return null;
    }
}
