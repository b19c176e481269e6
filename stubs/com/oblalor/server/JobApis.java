/*
 * Stand-in for the job-seeker side of the app's post services: the user's resumes
 * (GetUserFindJobList), sending a resume to job posts (SendResume; an unknown job is refused) and the records of sent and
 * downloaded resumes (GetResumeDeliveredRecords, GetResumeDownloadedRecords); the jobs home pages: tags and
 * job kinds of the full-time or part-time category (GetJobHotCategory) and all full-time job kinds
 * (GetWantedTagList; with schema=1 the part-time positions, PublishApis); one company's jobs (GetCompanyJobs).
 * The high-salary list of a job category (getHighSalaryPostList). Part of ApiServer.
 */
package com.oblalor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.oblalor.server.ApiServer.Call;
import com.oblalor.server.ServerData.Account;
import com.oblalor.server.ServerData.Post;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class JobApis {

    /** One record: whose resume, its title line, when. */
    private static final class Record {
        final String ownerId;
        final String title;
        final long time = System.currentTimeMillis();

        Record(String ownerId, String title) {
            this.ownerId = ownerId;
            this.title = title;
        }
    }

    private static ServerData owner;
    private static final List<Record> delivered = new ArrayList<Record>();
    private static final List<Record> downloaded = new ArrayList<Record>();

    static void install() {
        ApiServer.answer("GetUserFindJobList", JobApis::resumes);
        ApiServer.answer("SendResume", JobApis::send);
        ApiServer.answer("GetResumeDeliveredRecords", call -> records(call, delivered));
        ApiServer.answer("GetResumeDownloadedRecords", call -> records(call, downloaded));
        ApiServer.answer("GetJobHotCategory", JobApis::hotCategories);
        ApiServer.answer("GetCompanyJobs", JobApis::companyJobs);
        ApiServer.answer("getHighSalaryPostList", JobApis::highSalary);
        ApiServer.answer("GetWantedTagList", JobApis::allKinds);
    }

    /** The names of the job tags (the "tag" filter values of the full-time and part-time categories). */
    private static final java.util.Map<String, String> TAG_NAMES = new java.util.HashMap<String, String>();

    static {
        TAG_NAMES.put("-2", "放心企业");
        TAG_NAMES.put("1", "五险一金");
        TAG_NAMES.put("3", "地铁沿线");
        TAG_NAMES.put("6", "日结专区");
        TAG_NAMES.put("7", "长期兼职");
    }

    /** All full-time job kinds (category 2) as one group, each kind with itself as its only position. */
    static void allKinds(Call call) throws IOException {
        if ("1".equals(call.param("schema"))) {
            PublishApis.partTimePositions(call);
            return;
        }
        ServerData.Category jobs = ApiServer.data.category(2);
        JsonArray kinds = new JsonArray();
        for (ServerData.Category c : jobs.children) {
            JsonObject position = new JsonObject();
            position.addProperty("name", c.name);
            position.addProperty("majorScriptIndex", c.id);
            JsonArray positions = new JsonArray();
            positions.add(position);
            JsonObject kind = position.deepCopy();
            kind.add("subClass", positions);
            kinds.add(kind);
        }
        JsonObject group = new JsonObject();
        group.addProperty("name", jobs.name);
        group.add("subClass", kinds);
        JsonArray groups = new JsonArray();
        groups.add(group);
        JsonObject body = new JsonObject();
        body.addProperty("version", jobs.version);
        body.add("top", new JsonArray());
        body.add("allCategorys", groups);
        call.json(body);
    }

    /** The jobs home page of a category (2 full-time, 3 part-time): its tag values and its job kinds. */
    /** The live posts of one company (their company_id field), newest first, without the post postId; paged. */
    static void companyJobs(Call call) throws IOException {
        String company = call.param("companyId");
        List<Post> jobs = new ArrayList<Post>();
        synchronized (ApiServer.data) {
            for (Post p : ApiServer.data.posts.values()) {
                if (p.status == 0 && company.equals(p.fields.get("company_id")) && !p.puid.equals(call.param("postId"))) {
                    jobs.add(p);
                }
            }
        }
        jobs.sort((x, y) -> Long.compare(y.refreshTime, x.refreshTime));
        call.json(PostApis.page(call, jobs));
    }

    /** The category's (and subcategory's, when given) live posts in the city, highest salary first (jsonArgs). */
    static void highSalary(Call call) throws IOException {
        JsonObject args = JsonParser.parseString(call.param("jsonArgs").isEmpty() ? "{}" : call.param("jsonArgs")).getAsJsonObject();
        int categoryId = args.has("categoryId") ? args.get("categoryId").getAsInt() : 0;
        int sub = args.has("majorCategoryScriptIndex") ? args.get("majorCategoryScriptIndex").getAsInt() : -1;
        ServerData.City city = ApiServer.data.city(args.has("cityId") ? args.get("cityId").getAsString() : "");
        List<Post> jobs = new ArrayList<Post>();
        synchronized (ApiServer.data) {
            for (Post p : ApiServer.data.posts.values()) {
                if (p.status == 0 && p.categoryId == categoryId && (sub <= 0 || p.subCategoryId == sub)
                        && (city == null || city.key.equals(PostApis.cityKey(p)))) {
                    jobs.add(p);
                }
            }
        }
        jobs.sort((x, y) -> Double.compare(salary(y), salary(x)));
        call.json(PostApis.page(call, jobs));
    }

    /** The lower end of a salary like "5000-8000" (0 when it has none). */
    private static double salary(Post p) {
        try {
            return Double.parseDouble(PostApis.field(p, "salary").split("-")[0]);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static void hotCategories(Call call) throws IOException {
        ServerData.Category category = ApiServer.data.category(call.intParam("categoryId", 0));
        if (category == null) {
            call.fail(1, "没有该类目");
            return;
        }
        JsonArray tags = new JsonArray();
        for (String value : category.filters.getOrDefault("tag", new ArrayList<String>())) {
            JsonObject tag = new JsonObject();
            tag.addProperty("name", TAG_NAMES.getOrDefault(value, value));
            tag.addProperty("value", value);
            tags.add(tag);
        }
        JsonArray kinds = new JsonArray();
        for (ServerData.Category c : category.children) {
            JsonObject kind = new JsonObject();
            kind.addProperty("id", c.id);
            kind.addProperty("name", c.name);
            kinds.add(kind);
        }
        JsonObject body = new JsonObject();
        body.addProperty("status", 0);
        body.addProperty("tagKey", "tag");
        body.add("tags", tags);
        body.add("categories", kinds);
        call.json(body);
    }

    /** Resumes are posts of the full-time (11) and part-time (8) job-seeker categories. */
    private static boolean isResume(Post p) {
        return p.status == 0 && (p.categoryId == 11 || p.categoryId == 8);
    }

    /** The records of the current data; a fresh ApiServer.start() empties them. */
    private static synchronized void sync() {
        if (owner != ApiServer.data) {
            owner = ApiServer.data;
            delivered.clear();
            downloaded.clear();
        }
    }

    /** An employer downloads the resume with this puid (the employer side runs in web pages). */
    public static synchronized void download(String puid, String employer) {
        sync();
        Post p = ApiServer.data.posts.get(puid);
        if (p != null && isResume(p)) {
            downloaded.add(new Record(p.ownerId, employer + " 下载了简历 " + PostApis.field(p, "title")));
        }
    }

    static void resumes(Call call) throws IOException {
        Account a = PostApis.loggedIn(call);
        if (a == null) {
            return;
        }
        JsonArray list = new JsonArray();
        synchronized (ApiServer.data) {
            for (Post p : ApiServer.data.posts.values()) {
                if (isResume(p) && p.ownerId.equals(a.id)) {
                    list.add(row(PostApis.field(p, "title"), p.postTime, p.puid));
                }
            }
        }
        reply(call, list);
    }

    /** jsonArgs {findjob_id, wantedInfos:[{wanted_id}]}: the resume must be the caller's own. */
    static void send(Call call) throws IOException {
        Account a = call.account();
        JsonObject args = JsonParser.parseString(call.param("jsonArgs")).getAsJsonObject();
        Post resume = ApiServer.data.posts.get(args.get("findjob_id").getAsString());
        if (a == null || resume == null || !isResume(resume) || !resume.ownerId.equals(a.id)) {
            call.fail(0, "简历不存在");
            return;
        }
        synchronized (JobApis.class) {
            sync();
            List<Record> sent = new ArrayList<Record>();
            for (JsonElement e : args.getAsJsonArray("wantedInfos")) {
                Post job = ApiServer.data.posts.get(e.getAsJsonObject().get("wanted_id").getAsString());
                if (job == null) {
                    call.fail(0, "职位不存在");
                    return;
                }
                sent.add(new Record(a.id, PostApis.field(job, "title")));
            }
            delivered.addAll(sent);
        }
        JsonObject body = new JsonObject();
        body.addProperty("status", 0);
        call.json(body);
    }

    static void records(Call call, List<Record> records) throws IOException {
        Account a = PostApis.loggedIn(call);
        if (a == null) {
            return;
        }
        JsonArray list = new JsonArray();
        synchronized (JobApis.class) {
            sync();
            for (Record r : records) {
                if (r.ownerId.equals(a.id)) {
                    list.add(row(r.title, r.time, ""));
                }
            }
        }
        reply(call, list);
    }

    private static JsonObject row(String title, long time, String puid) {
        JsonObject o = new JsonObject();
        o.addProperty("puid", puid);
        o.addProperty("title", title);
        o.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time)));
        return o;
    }

    private static void reply(Call call, JsonArray list) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("status", 0);
        body.add("data", list);
        call.json(body);
    }
}
