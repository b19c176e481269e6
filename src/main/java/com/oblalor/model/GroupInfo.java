/*
 * Turns a server JSON response into a group record: fromJsonString parses the text and hands its
 * "data" object to fromJson, which copies each known key into a public field with org.json's
 * lenient opt getters. Missing keys leave empty strings, zeros or empty lists instead of failing,
 * and the raw "members" text is kept unparsed. The owner is decoded separately with Gson, and
 * clone gives a shallow copy.
 */
package com.oblalor.model;

import com.oblalor.im.parse.pmember.PMember;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群组信息
 */
public final class GroupInfo extends BaseEntity implements Serializable, Cloneable {

    // serial version uid
    private static final long serialVersionUID = 1L;

    /**
     * 群组ID
     */
    public String groupId;

    /**
     * 群名称
     */
    public String name;

    /**
     * 群图像
     */
    public String avatar;

    /**
     * 群类型(id)
     */
    public int type;

    /**
     * 群类型(名称)
     */
    public String typeName;

    /**
     * 群级别
     */
    public int level;

    /**
     * 群位置
     */
    public String location;

    /**
     * 纬度
     */
    public double latitude;

    /**
     * 经度
     */
    public double longitude;

    /**
     * 群标签
     */
    public ArrayList<String> labels;

    /**
     * 群公告
     */
    public String introduction;

    /**
     * 群创建时间
     */
    public long createTime;

    /**
     * 群更新时间
     */
    public long updateTime;

    /**
     * 群成员数目
     */
    public int currentCount;

    /**
     * 群最多成员数目
     */
    public int maxCount;

    /**
     * 群归属者
     */
    public PMember owner;

    /**
     * 行业
     */
    public int industryId;

    /**
     * 岗位
     */
    public int jobId;

    /**
     * 群加入验证
     */
    public int authType;

    /**
     * 消息设置
     */
    public int msgSetting;

    /**
     * 操作权限
     */
    public int authority;

    /**
     * 成员(未解析的原始数据)
     */
    public String members;

    /**
     * 群图像列表
     */
    public ArrayList<String> picUrls;

    /**
     * from json object
     *
     * @param json
     */
    public static GroupInfo fromJsonString(String json) {
        // Returns null when the text is not valid JSON or has no "data" object, since fromJson
        // returns null for a null argument.
        GroupInfo info = null;
        try {
            JSONObject topLevel = new JSONObject(json);
            JSONObject dataJson = topLevel.optJSONObject("data");
            info = fromJson(dataJson);
        } catch (JSONException e) {
            // Parse errors are only printed, so callers see them only as a null result.
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 创建群组对象
     *
     * @param o json格式数据
     */
    public static GroupInfo fromJson(JSONObject o) {
        // Stays null only for null input; once created, the object is returned even if a later
        // step throws.
        GroupInfo rt = null;
        if (o != null) {
            try {
                rt = new GroupInfo();

                // 群ID
                rt.groupId = o.optString("groupId");

                // 群名称
                rt.name = o.optString("name");

                // 群图像
                rt.avatar = o.optString("avatar");

                // 群图像列表
                rt.picUrls = new ArrayList<String>();
                // picUrls is always a non-null list; a missing or empty array leaves it empty, and
                // optString turns each element, including non-strings, into text.
                JSONArray picUrls = o.optJSONArray("picUrls");
                if ((null != picUrls) && (picUrls.length() > 0)) {
                    for (int i = 0; i < picUrls.length(); i++) {
                        String picUrl = picUrls.optString(i);
                        rt.picUrls.add(picUrl);
                    }
                }

                // 级别
                rt.level = o.optInt("level");

                // 位置
                rt.location = o.optString("location");

                // 经度纬度
                rt.latitude = o.optDouble("latitude", 0);
                // Coordinates default to 0 when absent or not numeric, so a location at 0,0 looks
                // the same as no location.
                rt.longitude = o.optDouble("longitude", 0);

                // 创建时间
                rt.createTime = o.optLong("createTime");

                // 类型名称
                rt.typeName = o.optString("typeName");

                // 标签
                rt.labels = new ArrayList<String>();
                // labels follows the same rule as picUrls: always allocated, empty when the array
                // is absent.
                JSONArray labels = o.optJSONArray("labels");
                if ((null != labels) && (labels.length() > 0)) {
                    for (int i = 0; i < labels.length(); i++) {
                        String label = labels.optString(i);
                        rt.labels.add(label);
                    }
                }

                // 公告
                rt.introduction = o.optString("introduction");

                // 群主
                try {
                    // optString yields the owner object's JSON text, which Gson maps onto PMember;
                    // a decoding failure is caught here, leaving owner null without stopping the
                    // rest of the parse.
                    rt.owner = new Gson().fromJson(o.optString("owner"), PMember.class);
                } catch (Exception e) {
                    rt.owner = null;
                }

                // 成员(不解析)
                rt.members = o.optString("members");

                // 当前成员数目
                rt.currentCount = o.optInt("currentCount");

                // 最多成员数目
                rt.maxCount = o.optInt("maxCount");

                // 行业ID
                rt.industryId = o.optInt("industryId");

                // 岗位ID
                rt.jobId = o.optInt("jobId");

                // 权限标识
                rt.authority = o.optInt("authority");

                // 消息设置
                rt.msgSetting = o.optInt("msgSetting");

                // 类别(ID)
                rt.type = o.optInt("type");

                // 加群验证
                rt.authType = o.optInt("authType");

            } catch (Exception e) {
                // Any other failure is printed and the partly filled object is still returned,
                // with the fields after the failure left at their defaults.
                e.printStackTrace();
            }
        }
        return rt;
    }

    /**
     * 克隆自身
     */
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies fields one by one, so the clone shares the labels and picUrls lists
        // and the owner object with the original.
        return super.clone();
    }
}
