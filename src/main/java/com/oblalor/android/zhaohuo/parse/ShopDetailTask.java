package com.oblalor.android.zhaohuo.parse;

import com.oblalor.android.lib.http.ResponseModel;
import com.oblalor.android.zhaohuo.model.JobItem;
import com.oblalor.android.zhaohuo.model.PostAddition;
import com.oblalor.android.zhaohuo.model.PostEditInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Vector;

/**
 * 解析店铺详情（WantedShopDetail）：字段名与发布店铺时提交的一致。success 为 false 表示还没有店铺。
 */
public final class ShopDetailTask extends ResponseModel {
    public PostEditInfo data;
    public boolean success;

    /**
     * Leaves data null and success false on a failed response, a nonzero errCode, a missing "data"
     * object or any parse error.
     */
    @Override
    public void parse() {
        if (!isSuccess()) {
            return;
        }
        try {
            JSONObject root = new JSONObject(readBodyString());
            JSONObject shop = root.optJSONObject("data");
            // optInt gives 0 when "errCode" is absent, so a missing code passes this check.
            if (root.optInt("errCode") != 0 || shop == null) {
                return;
            }
            PostEditInfo info = new PostEditInfo();
            info.id = shop.optString("shop_id");
            info.title = shop.optString("name");
            info.postTime = shop.optString("latlng");
            info.tags = info.postTime.split(",");
            info.area = shop.optString("location");
            info.phone = shop.optString("person");
            info.address = shop.optString("phone");
            info.contact = shop.optString("remark");
            info.description = shop.optString("shop_company");
            info.workTime = shop.optString("update_time");
            // Only the value 1 counts as true. An absent field or any other number is false.
            info.isUrgent = shop.optInt("is_urgent") == 1;
            info.isPublic = shop.optInt("is_public") == 1;
            // isNegotiable (the detail's isPaused) is true while hiring: its footer button then pauses
            info.isNegotiable = shop.optInt("is_paused") == 0;
            info.startDate = info.isNegotiable ? "正在招聘" : "暂停招聘";
            info.endDate = "审核中";
            info.feeEndTime = shop.optString("fee_end_time");
            info.imageUrls = new Vector<String>();
            // the edit page splits categories by sortOrder: 2 shop photos, others qualification photos
            info.categories = images(shop.optJSONArray("shop_image"), info.imageUrls, 2);
            info.extras = images(shop.optJSONArray("license_image"), null, 1);
            // categories ends up with shop photos first, then licence photos. extras still holds
            // the licence photos on their own.
            info.categories.addAll(info.extras);
            info.jobs = new Vector<JobItem>();
            JSONArray positions = shop.optJSONArray("position");
            for (int i = 0; positions != null && i < positions.length(); i++) {
                JSONObject p = positions.getJSONObject(i);
                JobItem job = new JobItem();
                job.typeCode = p.optString("category_id");
                // Only category "2" shows as 全职. Any other value, including a missing one, shows
                // as 兼职.
                job.typeName = "2".equals(job.typeCode) ? "全职" : "兼职";
                job.jobId = p.optString("url");
                job.jobName = p.optString("name");
                job.peopleNum = job.peopleNumDisplay = p.optString("need_num");
                job.welfareId = p.optString("tag_info");
                job.welfareText = p.optString("tag_text");
                // These three fall back to null, so an absent field stays distinct from an empty
                // string.
                job.payTypeId = p.optString("price", null);
                job.payAmount = p.optString("parttime_price", null);
                job.payNumId = p.optString("price_unit", null);
                job.payText = p.optString("price_text");
                info.jobs.add(job);
            }
            // Both fields are set only after every position has parsed. A failure part way leaves
            // them untouched.
            data = info;
            success = true;
        } catch (Exception e) {
        }
    }

    /**
     * Every item gets the same sortOrder. When urls is non-null it receives each URL in array
     * order.
     */
    private static Vector<PostAddition> images(JSONArray array, Vector<String> urls, int sortOrder) {
        Vector<PostAddition> items = new Vector<PostAddition>();
        for (int i = 0; array != null && i < array.length(); i++) {
            PostAddition item = new PostAddition();
            item.url = item.encodedUrl = array.optString(i);
            item.sortOrder = sortOrder;
            items.add(item);
            if (urls != null) {
                urls.add(item.url);
            }
        }
        return items;
    }
}
