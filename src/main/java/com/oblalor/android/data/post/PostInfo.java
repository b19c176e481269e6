package com.oblalor.android.data.post;

import android.content.Context;
import android.text.TextUtils;

import com.oblalor.android.comment.CommentUtils;
import com.oblalor.android.data.detail.PostItem;
import com.oblalor.android.lib.util.ImageUrlBuilder;
import com.oblalor.android.lifeservice.ServiceData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 帖子数据。服务器返回的帖子 JSON 的每个字段以字符串存在 values 中，详情页补充的数据存在 extras 中。
 */
public class PostInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Every JSON value is kept as text; numbers and nested objects are stored in their string
     * form.
     */
    private HashMap<String, String> values = new HashMap<String, String>();

    private HashMap<String, String> extras = new HashMap<String, String>();

    /**
     * 详情页按类型（4 分享活动、5 运营卡片、6 参数列表）附上的数据。
     */
    private transient HashMap<Integer, Object> data = new HashMap<Integer, Object>();

    /**
     * 详情里有启用的 commentOwnerInfo 时才设置，拨打电话后的评价用它。
     */
    public CommentUtils commentOwner;

    /**
     * 商家页的评价入口。
     */
    public CommentUtils commentEntry;

    /**
     * 刚从详情接口取到的帖子：详情页不再为它发第二次详情请求。
     */
    public transient boolean pendingRefresh;

    public PostInfo() {
    }

    public PostInfo(JSONObject json) {
        Iterator<?> keys = json.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            // optString turns nested objects into JSON text, which getValue later parses again
            // when it starts with '{'.
            values.put(key, json.optString(key));
        }
    }

    /**
     * 与 getValue 相同的取值规则：空值和 "null" 给 ""；以 '{' 开头的值按 JSON 读，有 "u" 时是 v 加上 u
     * （{"v":"500","u":"元"} 给 "500元"），否则是 "t"。
     */
    public String getValue(String key) {
        String value = values.get(key);
        // Only the lowercase literal "null" is blanked here; inside the JSON form the check
        // ignores case.
        if (TextUtils.isEmpty(value) || value.equals("null")) {
            return "";
        }
        // {"t":"x"} gives "x". {"v":"","u":"元"} gives "", because an empty v is blanked before u
        // is looked at.
        if (value.charAt(0) == '{') {
            try {
                JSONObject json = new JSONObject(value);
                if (json.has("u")) {
                    String v = json.optString("v");
                    if (TextUtils.isEmpty(v) || v.equalsIgnoreCase("null")) {
                        return "";
                    }
                    String u = json.optString("u");
                    return (TextUtils.isEmpty(u) || u.equalsIgnoreCase("null")) ? v : v + u;
                }
                String t = json.optString("t");
                return (TextUtils.isEmpty(t) || t.equalsIgnoreCase("null")) ? "" : t;
            } catch (Exception e) {
            }
        }
        // Text that starts with '{' but is not valid JSON is returned unchanged.
        return value;
    }

    /**
     * 服务器给的原值，没有时给 ""。
     */
    public String getRawValue(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    public String getValueOrDefault(String key, String defaultValue) {
        String value = getValue(key);
        // A value that getValue blanks, such as "null", also yields defaultValue.
        return value.length() > 0 ? value : defaultValue;
    }

    public HashMap<String, String> getExtras() {
        return extras;
    }

    public void setData(int type, Object value) {
        // Needed because data is transient and comes back null after load.
        if (data == null) {
            data = new HashMap<Integer, Object>();
        }
        data.put(type, value);
    }

    /**
     * 帖子管理页显示的各行：标题（类型 1），价格、区域、联系人（类型 0），描述（类型 11）；没有值的不显示。
     */
    public Vector<PostItem> getItems() {
        Vector<PostItem> items = new Vector<PostItem>();
        // Each row is {item type, key, title}; the type string becomes the PostItem's type.
        String[][] rows = {{"1", "title", ""}, {"0", "price", "价格"}, {"0", "district_name", "区域"},
                {"0", "person", "联系人"}, {"11", "description", ""}};
        for (String[] row : rows) {
            String value = getValue(row[1]);
            if (value.length() > 0) {
                PostItem item = new PostItem(Integer.parseInt(row[0]));
                item.name = row[1];
                item.title = row[2];
                item.value = value;
                items.add(item);
            }
        }
        return items;
    }

    public String getPuid() {
        return getValue("puid");
    }

    public String getId() {
        return getValue("id");
    }

    public String getPostId() {
        return getValue("post_id");
    }

    public String getUserId() {
        return getValue("user_id");
    }

    public String getCityId() {
        // The city id is read from the "city" key.
        return getValue("city");
    }

    public int getCategoryId() {
        return ImageUrlBuilder.parseIntOrDefault(getValue("category_id"), 0);
    }

    public int getSubCategoryId() {
        // The sub-category is read from the "major_category" key.
        return ImageUrlBuilder.parseIntOrDefault(getValue("major_category"), 0);
    }

    public int getPostType() {
        return ImageUrlBuilder.parseIntOrDefault(getValue("type"), 0);
    }

    public int getPostState() {
        return ImageUrlBuilder.parseIntOrDefault(getValue("post_state"), 0);
    }

    public String getLatLng() {
        return getValue("latlng");
    }

    /**
     * 电话，多个号码以逗号分开；没有时给空数组。
     */
    public String[] getPhones() {
        return split(getValue("phone"));
    }

    /**
     * 图片地址，以逗号分开；没有时给空数组。
     */
    public String[] getImageUrls() {
        return split(getValue("image"));
    }

    /**
     * commentOwnerInfo 的 enabled 为 1 时可以评价。
     */
    public boolean isCommentEnabled() {
        try {
            // A missing or malformed commentOwnerInfo makes the JSONObject constructor throw,
            // which gives false.
            return new JSONObject(getRawValue("commentOwnerInfo")).optInt("enabled") == 1;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 服务列表（[{"name": ..., "price": ...}]）；读不出时给 null。
     */
    public static Vector<ServiceData.ServiceItem> parseServiceItems(String json) {
        // One bad entry makes the whole list null rather than being skipped.
        try {
            JSONArray array = new JSONArray(json);
            Vector<ServiceData.ServiceItem> items = new Vector<ServiceData.ServiceItem>();
            for (int i = 0; i < array.length(); i++) {
                ServiceData.ServiceItem item = new ServiceData.ServiceItem();
                item.name = array.getJSONObject(i).optString("name");
                item.price = array.getJSONObject(i).optString("price");
                items.add(item);
            }
            return items;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 存到 dir 目录（如 "browsehistory"），文件名是保存的时间，所以名字大的是新的。
     */
    public void save(Context context, String dir) {
        // Two saves in the same millisecond share a file name, so the later one overwrites the
        // earlier.
        File file = new File(context.getDir(dir, Context.MODE_PRIVATE), String.valueOf(System.currentTimeMillis()));
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
            try {
                out.writeObject(this);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            // A failed write removes the partial file, so load never finds half a post.
            file.delete();
        }
    }

    /**
     * 读出 save 存的帖子，读不出时给 null。
     */
    public static PostInfo load(Context context, String dir, String name) {
        try {
            // name is a file name written by save, that is, the millisecond count as text.
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(context.getDir(dir, Context.MODE_PRIVATE), name)));
            try {
                return (PostInfo) in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // A missing file, an unreadable stream or a failed cast all give null.
            return null;
        }
    }

    private static String[] split(String value) {
        ArrayList<String> list = new ArrayList<String>();
        // "a, ,b" gives {"a", "b"}. Blank pieces are dropped and the rest are trimmed; "" gives an
        // empty array.
        for (String s : value.split(",")) {
            if (s.trim().length() > 0) {
                list.add(s.trim());
            }
        }
        return list.toArray(new String[list.size()]);
    }
}
