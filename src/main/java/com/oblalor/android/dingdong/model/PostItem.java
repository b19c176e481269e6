/*
 * Holds one post parsed from a JSON object, and parseList builds the posts of a response whose
 * "ret" object carries "total" and a "list" array. The constructor fills the fields read from
 * JSON, while areaInfo, total, startLatLng and endLatLng are set by parseList and hold the same
 * values on every item of one call. Missing keys fall back to the org.json defaults: optString
 * gives an empty string and optInt gives 0.
 */
package com.oblalor.android.dingdong.model;

import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.oblalor.android.lib.util.ImageUrlBuilder;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PostItem implements Serializable {
    private static final long serialVersionUID = -8774489238516907187L;
    public int updateAt;
    public int categoryId;
    public String categoryName;
    public String id;
    public String userId;
    public String person;
    public String findjobSex;
    public String birthYear;
    public String birthMonth;
    public int majorCategory;
    public String majorCategoryName;
    public String location;
    public String tag;
    public String tagName;
    public String salary;
    public int districtId;
    public int streetId;
    public int authPhone;
    public int postAt;
    public int openStatus;
    public String displayUpdateAt;
    public int city;
    public String displayFindjobSex;
    public int displayFindjobAge;
    public String displayOpenStatus;
    public double latitude;
    public double longitude;
    public String districtName;
    public String streetName;
    public AreaLevel areaInfo;
    public int total;
    public String count;
    public LatLng startLatLng;
    public LatLng endLatLng;
    public String extraInfo;
    /** 应聘人数 */
    public int applyCount;

    /**
     * A null json leaves every field at its Java default, so string fields stay null rather than
     * empty.
     */
    public PostItem(JSONObject json) {
        if (json != null) {
            this.id = json.optString("id");
            this.userId = json.optString("user_id");
            this.person = json.optString("person");
            this.findjobSex = json.optString("findjob_sex");
            this.birthYear = json.optString("birthdate_year");
            this.birthMonth = json.optString("birthdate_month");
            this.categoryId = json.optInt("category_id");
            this.majorCategory = json.optInt("major_category");
            this.location = json.optString("location");
            this.tag = json.optString("mTag");
            this.districtId = json.optInt("district_id");
            this.streetId = json.optInt("street_id");
            this.authPhone = json.optInt("auth_phone");
            this.postAt = json.optInt("post_at");
            this.updateAt = json.optInt("update_at");
            this.openStatus = json.optInt("open_status");
            this.city = json.optInt("city");
            this.displayFindjobSex = json.optString("display_findjob_sex");
            this.displayFindjobAge = json.optInt("display_findjob_age");
            this.categoryName = json.optString("category_name");
            this.majorCategoryName = json.optString("major_category_name");
            this.tagName = json.optString("tag_name");
            this.salary = json.optString("salary");
            // latlng is read as two comma-separated parts, latitude first. For "b39.9,b116.4" both
            // markers are stripped, and the values are parsed as floats and widened to double, so
            // latitude becomes 39.900001525878906. An empty string, or one that splits into any
            // count other than 2, leaves both coordinates at 0.0.
            final String optString = json.optString("latlng");
            if (!TextUtils.isEmpty(optString)) {
                final String[] split = optString.split(",");
                if (split.length == 2) {
                    // coordinates may carry a leading "b" marker
                    if (split[0].startsWith("b")) {
                        split[0] = split[0].substring(1);
                    }
                    this.latitude = ImageUrlBuilder.parseFloat(split[0], 0.0f);
                    if (split[1].startsWith("b")) {
                        split[1] = split[1].substring(1);
                    }
                    this.longitude = ImageUrlBuilder.parseFloat(split[1], 0.0f);
                }
            }
            this.districtName = json.optString("district_name");
            this.streetName = json.optString("street_name");
            this.displayUpdateAt = json.optString("display_update_at");
            this.displayOpenStatus = json.optString("display_open_status");
            this.count = json.optString("count");
        }
    }

    /**
     * Returns null rather than a partial list whenever anything throws: a malformed string, a
     * missing "ret" or "list" (the opt call returns null and the next dereference fails), or a
     * list entry that is not an object. An empty "list" array gives an empty list. Every item
     * shares the areaInfo and LatLng references passed in, and total is the response-wide count,
     * not the item's index.
     */
    public static ArrayList<PostItem> parseList(final String s, final AreaLevel areaInfo, final LatLng startLatLng, final LatLng endLatLng) {
        ArrayList<PostItem> list;
        try {
            final JSONObject optJSONObject = new JSONObject(s).optJSONObject("ret");
            list = new ArrayList<PostItem>();
            final int optInt = optJSONObject.optInt("total");
            final JSONArray optJSONArray = optJSONObject.optJSONArray("list");
            for (int i = 0; i < optJSONArray.length(); ++i) {
                final JSONObject jsonObject = optJSONArray.getJSONObject(i);
                final PostItem e = new PostItem(jsonObject);
                e.total = optInt;
                e.areaInfo = areaInfo;
                e.startLatLng = startLatLng;
                e.endLatLng = endLatLng;
                list.add(e);
            }
        }
        catch (Exception ex) {
            list = null;
        }
        return list;
    }

    /**
     * Area granularity attached to parsed posts, running from CITY_LEVEL with level 1 down to
     * STREET_LEVEL with level 3.
     */
    public enum AreaLevel
    {
        CITY_LEVEL(1),
        DISTRICT_LEVEL(2),
        STREET_LEVEL(3);

        public final int level;

        AreaLevel(final int level) {
            this.level = level;
        }
    }
}
