package com.oblalor.android.rss.data;

import android.content.Context;
import android.net.Uri;

import com.oblalor.android.DataCore;
import com.oblalor.android.data.catalog.FilterCategory;
import com.oblalor.android.data.catalog.CategoryNode;
import com.oblalor.android.data.post.PostInfo;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.rss.control.GetDataService;
import com.oblalor.android.rss.control.RssReceiver;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 定制信息的增删、更新时机与更新结果的保存。未读条数按订阅的 key 存在 "rss" 偏好里。
 */
public final class RssManager {

    private RssManager() {
    }

    /**
     * 保存新订阅，给它一个没被占用的更新 action；条件相同的订阅已存在或 action 用完时给 null。
     */
    public static Uri insert(Context context, Subscription subscription) {
        // The key joins category, subcategory, city, keyword and the deserialized applied filters
        // with "_". Subscriptions with equal conditions therefore get equal keys.
        subscription.key = subscription.categoryId + "_" + subscription.subCategoryId + "_" + subscription.cityId
                + "_" + subscription.keyword + "_" + AppUtils.deserialize(subscription.appliedFilters);
        Vector<Subscription> all = SubscriptionRepository.loadAll(context);
        ArrayList<String> usedActions = new ArrayList<String>();
        for (Subscription sub : all) {
            // Another row with the same key blocks the save. The subscription's own row is
            // skipped, so saving an edited one again still works.
            if (sub.key.equals(subscription.key) && sub.id != subscription.id) {
                return null;
            }
            if (sub.id != subscription.id) {
                usedActions.add(sub.action);
            }
        }
        // The current action is kept unless another subscription holds it. Otherwise the first
        // free entry of RssReceiver.updateActions is taken, so that list's length caps the number
        // of subscriptions.
        if (subscription.action == null || usedActions.contains(subscription.action)) {
            subscription.action = null;
            for (String action : RssReceiver.updateActions) {
                if (!usedActions.contains(action)) {
                    subscription.action = action;
                    break;
                }
            }
            if (subscription.action == null) {
                return null;
            }
        }
        // save assigns the row id to a new subscription, so getUri below returns the real row.
        SubscriptionRepository.save(context, subscription);
        return subscription.getUri();
    }

    /** 删除订阅和它存下的帖子 */
    public static boolean delete(Context context, Subscription subscription) {
        // Files are removed only after the rows are gone; a failed row delete leaves them in
        // place.
        if (subscription == null || !SubscriptionRepository.delete(context, subscription.id)) {
            return false;
        }
        File dir = new File(context.getDir("rss", Context.MODE_PRIVATE), String.valueOf(subscription.id));
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        // File.delete removes only an empty directory, so a file that could not be deleted keeps
        // the directory.
        dir.delete();
        return true;
    }

    /** 去掉偏好 name 里 key 的记录（如某订阅的未读条数） */
    public static void removeRecord(Context context, String name, String key) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().remove(key).commit();
    }

    public static ArrayList<Subscription> loadAll(Context context) {
        return new ArrayList<Subscription>(SubscriptionRepository.loadAll(context));
    }

    /** 订阅的更新间隔；订阅不存在时按每日 */
    public static long getUpdateInterval(Context context, Uri uri) {
        Subscription subscription = uri == null ? null : SubscriptionRepository.getByUri(uri);
        // 24*60*60*1000 = 86,400,000 ms, one day.
        return subscription == null ? 24 * 60 * 60 * 1000 : subscription.interval;
    }

    /** 当前小时在 [rangeStart, rangeEnd) 内；起点大于终点时跨过零点 */
    public static boolean isDueForUpdate(int rangeStart, int rangeEnd) {
        // Example: with start 22 and end 6, hour 23 is due and hour 6 is not. Equal bounds are
        // never due.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (rangeStart <= rangeEnd) {
            return hour >= rangeStart && hour < rangeEnd;
        }
        return hour >= rangeStart || hour < rangeEnd;
    }

    /** 订阅条件转成帖子搜索的参数串（类目、城市、关键词、已选筛选项）；订阅不存在时给 null */
    public static String buildFeedUrl(Context context, GetDataService.UpdateRequest request) {
        Subscription subscription = request.uri == null ? null : SubscriptionRepository.getByUri(request.uri);
        if (subscription == null) {
            return null;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("categoryId", String.valueOf(subscription.categoryId));
        // A negative subcategory (-1 for tag subscriptions) is sent as 0.
        params.put("majorCategoryId", String.valueOf(Math.max(subscription.subCategoryId, 0)));
        params.put("cityId", subscription.cityId == null ? "" : subscription.cityId);
        params.put("keyword", subscription.keyword == null ? "" : subscription.keyword);
        params.put("pageSize", "20");
        // Filter entries whose value is "-1" are skipped; each other one adds type=value.
        Object applied = AppUtils.deserialize(subscription.appliedFilters);
        if (applied instanceof Map) {
            for (Object value : ((Map<?, ?>) applied).values()) {
                if (value instanceof CategoryNode && !"-1".equals(((CategoryNode) value).value)) {
                    params.put(((CategoryNode) value).type, ((CategoryNode) value).value);
                }
            }
        }
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Values are URL-encoded as UTF-8 and keys are written as they are, so keyword "a
                // b" becomes "keyword=a+b". The order follows the HashMap.
                sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this branch is not reached.
            return null;
        }
        return sb.toString();
    }

    /** 本地类目表里有的类目才能订阅 */
    public static boolean isSupported(int categoryId, int subCategoryId) {
        Vector<FilterCategory> categories = DataCore.loadCategories();
        return categories != null && DataCore.findCategory(categories, categoryId) != null;
    }

    /** 上报订阅（PostSubscribe）的参数：订阅条件和它是否新加的 */
    public static String toJsonArgs(Subscription subscription, boolean isNew) {
        JSONObject json = new JSONObject();
        try {
            json.put("categoryId", subscription.categoryId);
            // Unlike buildFeedUrl, the subcategory goes out unchanged, so -1 stays -1.
            json.put("majorCategoryId", subscription.subCategoryId);
            json.put("cityId", subscription.cityId);
            json.put("keyword", subscription.keyword == null ? "" : subscription.keyword);
            json.put("key", subscription.key);
            json.put("isNew", isNew ? 1 : 0);
            JSONObject filters = new JSONObject();
            Object applied = AppUtils.deserialize(subscription.appliedFilters);
            if (applied instanceof Map) {
                for (Object value : ((Map<?, ?>) applied).values()) {
                    if (value instanceof CategoryNode && !"-1".equals(((CategoryNode) value).value)) {
                        filters.put(((CategoryNode) value).type, ((CategoryNode) value).value);
                    }
                }
            }
            json.put("filters", filters);
        } catch (org.json.JSONException e) {
            // 值都是字符串和数字，不会失败
        }
        return json.toString();
    }

    /** 可订阅的一级类目 */
    public static Vector<FilterCategory> loadCategories(Context context) {
        return DataCore.loadCategories();
    }

    /**
     * 存下搜索结果里还没存过的帖子，记下更新时间，未读条数加上新帖数；给出新帖数。
     */
    public static int saveResult(Context context, Subscription subscription, JSONArray posts) {
        File dir = new File(context.getDir("rss", Context.MODE_PRIVATE), String.valueOf(subscription.id));
        int count = 0;
        // A null posts array gives a count of 0. The update time and the unread count are still
        // written.
        for (int i = 0; posts != null && i < posts.length(); i++) {
            JSONObject json = posts.optJSONObject(i);
            PostInfo post = json == null ? null : new PostInfo(json);
            // Entries without a puid are skipped. An existing file means the post was saved
            // earlier, so repeated results are not counted twice.
            if (post == null || post.getPuid() == null || post.getPuid().length() == 0 || new File(dir, post.getPuid()).exists()) {
                continue;
            }
            // The puid names both the file and the RssItem row's postFileName.
            AppUtils.writeObjectToFile(post, new File(dir, post.getPuid()).getAbsolutePath());
            SubscriptionRepository.addItem(context, subscription.id, post.getPuid());
            count++;
        }
        // Set even when nothing new arrived.
        subscription.lastUpdateTime = System.currentTimeMillis();
        SubscriptionRepository.save(context, subscription);
        android.content.SharedPreferences prefs = context.getSharedPreferences("rss", Context.MODE_PRIVATE);
        // Unread counts accumulate under the subscription key: 3 unread plus 2 new gives 5.
        // SubscriptionText reads this and removeRecord clears it.
        prefs.edit().putInt(subscription.key, prefs.getInt(subscription.key, 0) + count).commit();
        return count;
    }

    /** 一条订阅存下的帖子（未读出帖子内容），新的在前 */
    public static ArrayList<RssItem> loadItems(Context context, long subscriptionId) {
        return SubscriptionRepository.items(context, subscriptionId);
    }

    public static void deleteItem(long itemId) {
        SubscriptionRepository.deleteItem(itemId);
    }
}
