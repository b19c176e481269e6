/*
 * Stand-in for the publish services of the app's servers: the form template of a category
 * (GetLastPostTemplates: its choice fields and their options) and the self-promotion tips shown
 * under a form (SelfPubPoint). Publishing itself is PostApis.publish. Part of ApiServer.
 */
package com.oblalor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.oblalor.server.ApiServer.Call;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PublishApis {

    /** The choice fields of each category's publish form: field key → option texts. */
    static final Map<Integer, Map<String, List<String>>> TEMPLATES = new LinkedHashMap<Integer, Map<String, List<String>>>();

    static {
        Map<String, List<String>> goods = new LinkedHashMap<String, List<String>>();
        goods.put("deal_type", Arrays.asList("转让", "免费赠送", "求购"));
        TEMPLATES.put(14, goods);
    }

    static void install() {
        ApiServer.answer("GetLastPostTemplates", PublishApis::templates);
        ApiServer.answer("SelfPubPoint", PublishApis::promotion);
    }

    /** {"data":{"id","version","groups":[{"name","items":[{"text","value"}]}]}} for the category. */
    static void templates(Call call) throws IOException {
        int categoryId = call.intParam("categoryId", -1);
        Map<String, List<String>> fields = TEMPLATES.get(categoryId);
        if (fields == null) {
            call.fail(404, "没有该类目的模板");
            return;
        }
        JsonArray groups = new JsonArray();
        for (Map.Entry<String, List<String>> e : fields.entrySet()) {
            JsonArray items = new JsonArray();
            for (String text : e.getValue()) {
                JsonObject item = new JsonObject();
                item.addProperty("text", text);
                item.addProperty("value", text);
                items.add(item);
            }
            JsonObject group = new JsonObject();
            group.addProperty("name", e.getKey());
            group.add("items", items);
            groups.add(group);
        }
        JsonObject template = new JsonObject();
        template.addProperty("id", categoryId + "_" + call.intParam("majorCategoryScriptIndex", 0));
        template.addProperty("version", "1");
        template.add("groups", groups);
        JsonObject reply = new JsonObject();
        reply.add("data", template);
        call.json(reply);
    }

    /** jsonArgs {cityId, categoryId} → the promotion page and the sticky/refresh/direction tips. */
    static void promotion(Call call) throws IOException {
        JsonObject args = JsonParser.parseString(URLDecoder.decode(call.param("jsonArgs"), "UTF-8")).getAsJsonObject();
        JsonObject reply = new JsonObject();
        reply.addProperty("url", "http://" + call.header("Host") + "/h5/promote?city=" + args.get("cityId").getAsInt()
                + "&category=" + args.get("categoryId").getAsInt());
        JsonObject tips = new JsonObject();
        tips.add("sticky", tip("8折", "置顶帖子排在列表前面"));
        tips.add("refresh", tip("", "刷新帖子回到最新位置"));
        tips.add("direction", tip("", "定向推广给附近的人"));
        reply.add("tips", tips);
        call.json(reply);
    }

    private static JsonObject tip(String discount, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("youhui", discount);
        o.addProperty("text", text);
        return o;
    }
}
