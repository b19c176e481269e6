/*
 * Builds the URL for creating a new post or updating an existing one, choosing the path and query
 * by whether post data is given, by the main category and by the major id. The constructor fills
 * the format placeholders in order: user id, city code, category id, a fresh random session id and
 * the major index, plus a tag or fixed flags for some categories. Extra parameters given through
 * setExtraParams are URL-encoded and added only when createRequest runs, so they must be set
 * before then. The constructor also passes the major index to the calling activity, which must be
 * a PubBaseTemplateActivity.
 */
package com.oblalor.android.account;

import android.text.TextUtils;

import com.oblalor.android.DataCore;
import com.oblalor.android.common.ApiRequestFactory;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.data.district.City;
import com.oblalor.android.data.postcache.FavoriteItem;
import com.oblalor.android.lib.http.ApiRequest;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.publish.control.PubBaseTemplateActivity;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * 发贴请求
 * 
 */
public final class PublishPostRequest extends ApiRequest {
    /**
     * 发帖附带的额外的参数。String:参数名; LinkedHashMap<String, String>：参数id,参数value
     */
    HashMap<String, LinkedHashMap<String, String>> extraParams = null;

    /**
     * These values fill the URL placeholders and are kept after formatting.
     */
    private String userId;

    private String requestId;

    private String cityCodeText;

    private String categoryIdText;

    private String majorIndexText;

    private int cityCode;

    private String cityIdText;

    private String tag;

    /**
     * Null for a new post; otherwise the existing post being updated, whose id and user id go into
     * the URL.
     */
    private FavoriteItem postData;

    private GJLifeActivity activity;

    public PublishPostRequest(GJLifeActivity activity, FavoriteItem postData, int mainCategoryId,
            int majorCategoryScriptIndex, String optype, String tag, int majorId) {
        // 构造要请求的url
        this.activity = activity;
        this.postData = postData;
        if (this.postData == null) {
            // Without post data the URL targets NewPost; with post data it targets update on the
            // existing post's id.
            baseUrl = ApiRequestFactory.postsUrl + "%s/posts/%s/%s/NewPost?post_session_id=%s"
                    + "&major_category_script_index=%s";
        } else {
            // For major id 7 the update path uses the post's house_id value instead of its id.
            if (majorId == 7) {
                baseUrl = ApiRequestFactory.postsUrl + "%s/posts/%s/%s/"
                        + this.postData.getValue("house_id")
                        + "/update?post_session_id=%s&major_category_script_index=%s";
            } else {
                baseUrl = ApiRequestFactory.postsUrl + "%s/posts/%s/%s/" + this.postData.getId()
                        + "/update?post_session_id=%s&major_category_script_index=%s";
            }
        }
        // If no city info loads, cityCode stays 0 and cityIdText stays null.
        City city = DataCore.loadCityInfo(this.activity);
        if (city != null) {
            // The city code puts the script index below the numeric city id, e.g. script index 5
            // with city id 12 gives 5 + 1200 = 1205.
            cityCode = city.scriptIndex + city.cityIdNum * 100;
            cityIdText = city.cityIdText;
        }
        // For main categories 11, 8, 2 and 3 the major index sent is the optype string rather than
        // majorCategoryScriptIndex, and an optional tag can be appended.
        if (mainCategoryId == 11
                || mainCategoryId == 8
                || mainCategoryId == 2
                || mainCategoryId == 3) {
            String cityCodeText = String.valueOf(cityCode);
            String categoryIdText = String.valueOf(mainCategoryId);
            String requestId = UUID.randomUUID().toString();
            String userId = null;
            // A new post is sent as the logged-in user; an update keeps the post's own user id.
            if (this.postData == null) {
                userId = LoginHelper.getLoginId();
            } else {
                userId = this.postData.getUserId();
            }
            this.userId = userId;
            this.cityCodeText = cityCodeText;
            this.categoryIdText = categoryIdText;
            this.requestId = requestId;
            this.majorIndexText = optype;
            this.tag = tag;
            // The tag placeholder is appended only when a tag is given, so the format call gets a
            // sixth argument just in that case.
            if (!TextUtils.isEmpty(this.tag)) {
                baseUrl = baseUrl + "&tag=%s";
                baseUrl = String.format(baseUrl, this.userId, this.cityCodeText, this.categoryIdText,
                        this.requestId, this.majorIndexText, this.tag);
            } else {
                baseUrl = String.format(baseUrl, this.userId, this.cityCodeText, this.categoryIdText,
                        this.requestId, this.majorIndexText);
            }
        } else {
            // Major id 7 adds fixed pg and pi flags, plus up=0 for a new post or operation_type
            // and fee_type for an update.
            if (majorId == 7) {
                String cityCodeText = String.valueOf(cityCode);
                String categoryIdText = String.valueOf(mainCategoryId);
                String requestId = UUID.randomUUID().toString();
                String majorIndexText = String.valueOf(majorCategoryScriptIndex);

                String userId = null;
                if (this.postData == null) {
                    userId = LoginHelper.getLoginId();
                } else {
                    userId = this.postData.getUserId();
                }
                this.userId = userId;
                this.cityCodeText = cityCodeText;
                this.categoryIdText = categoryIdText;
                this.requestId = requestId;
                this.majorIndexText = majorIndexText;
                if (this.postData == null) {
                    // 新发帖
                    baseUrl = baseUrl + "&pg=2&pi=1&up=0";
                } else {
                    // 更新帖子
                    baseUrl = baseUrl + "&pg=2&pi=1&operation_type=6&fee_type=1";
                }
                baseUrl = String.format(baseUrl, this.userId, this.cityCodeText, this.categoryIdText,
                        this.requestId, this.majorIndexText);
            } else {
                String cityCodeText = String.valueOf(cityCode);
                String categoryIdText = String.valueOf(mainCategoryId);
                String requestId = UUID.randomUUID().toString();
                String majorIndexText = String.valueOf(majorCategoryScriptIndex);

                String userId = null;
                if (this.postData == null) {
                    userId = LoginHelper.getLoginId();
                } else {
                    userId = this.postData.getUserId();
                }
                this.userId = userId;
                this.cityCodeText = cityCodeText;
                this.categoryIdText = categoryIdText;
                this.requestId = requestId;
                this.majorIndexText = majorIndexText;
                // The five arguments match the five placeholders in order: user id, city code,
                // category id, session id, major index.
                baseUrl = String.format(baseUrl, this.userId, this.cityCodeText, this.categoryIdText,
                        this.requestId, this.majorIndexText);
            }

        }
        // The cast requires the caller's activity to be a PubBaseTemplateActivity; it receives the
        // same major index that went into the URL.
        PubBaseTemplateActivity atc = (PubBaseTemplateActivity) this.activity;
        atc.setJobTypeId(majorIndexText);
    }

    @Override
    protected final HttpUriRequest createRequest() {
        // An entry is added only when its inner map holds a non-empty value under the same key as
        // the outer map, so other ids in the inner map are ignored; e.g. outer key price with
        // inner price mapped to 10 k adds price=10+k.
        if (extraParams != null) {
            for (String pKey : extraParams.keySet()) {
                LinkedHashMap<String, String> pItem = extraParams.get(pKey);
                if (null != pItem && !TextUtils.isEmpty(pItem.get(pKey))) {
                    this.addParam(pKey, URLEncoder.encode(pItem.get(pKey)));
                }
            }
        }
        return super.createRequest();
    }

    /**
     * 设置可选参数
     * 
     * @param extraParams
     */
    public final void setExtraParams(
            HashMap<String, LinkedHashMap<String, String>> extraParams) {
        // The map is kept by reference, so changes made to it before createRequest runs are still
        // sent.
        this.extraParams = extraParams;
    }
}
