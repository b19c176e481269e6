/*
 * Builds a ShopInfo account summary from the "data" object of an object-form reply. Flat keys map
 * straight to fields, while the optional "bangPackage", "microInfo" and "simpleLives" objects fill
 * badge, contact and stats only when present. A reply without "data" yields a ShopInfo with its
 * defaults.
 */
package com.oblalor.android.dingdong.api;

import com.oblalor.android.dingdong.model.ShopInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserInfoResponse extends JsonListResponse<ShopInfo> {
    public UserInfoResponse(String rawText) throws JSONException {
        super(rawText);
    }

    /**
     * Each call builds a new ShopInfo; nothing is cached on the response.
     */
    public final ShopInfo parseUserInfo() {
        boolean brandBang;
        ShopInfo shopInfo = new ShopInfo();
        if (!(this.statisticObject == null || "[]".equals(this.statisticObject))) {
            shopInfo.name = this.statisticObject.optString("userName");
            // The "account" string is parsed as a float into rating.
            shopInfo.rating = Float.valueOf(this.statisticObject.optString("account"));
            shopInfo.bangAge = this.statisticObject.optInt("bangAge");
            shopInfo.smsPackage = this.statisticObject.optInt("smsPackage");
            // Exactly one of resumePackage and recruitCoin is set; the other keeps its default, so
            // callers can tell which package the account has.
            if (this.statisticObject.has("resumePackage")) {
                shopInfo.resumePackage = this.statisticObject.optInt("resumePackage");
            } else {
                shopInfo.recruitCoin = this.statisticObject.optInt("recruitCoin");
            }
            shopInfo.punchCardNum = this.statisticObject.optInt("punchCardNum");
            shopInfo.refreshNum = this.statisticObject.optInt("refreshNum");
            shopInfo.refreshPoints = this.statisticObject.optInt("refreshPoints");
            JSONObject jsonBangPackage = this.statisticObject.optJSONObject("bangPackage");
            // badge keeps its defaults when "bangPackage" is absent.
            if (jsonBangPackage != null) {
                shopInfo.badge.type = jsonBangPackage.optInt("type");
                shopInfo.badge.expire = jsonBangPackage.optString("expire");
            }
            JSONObject jsonMicroSite = this.statisticObject.optJSONObject("microInfo");
            // contact keeps its defaults when "microInfo" is absent.
            if (jsonMicroSite != null) {
                shopInfo.contact.title = jsonMicroSite.optString("title");
                shopInfo.contact.url = jsonMicroSite.optString("url");
                shopInfo.contact.shareUrl = jsonMicroSite.optString("shareUrl");
                shopInfo.contact.shareTitle = jsonMicroSite.optString("shareTitle");
                shopInfo.contact.shareDesc = jsonMicroSite.optString("shareDesc");
                shopInfo.contact.status = jsonMicroSite.optInt("status");
            }
            shopInfo.newReceiveResumeNum = this.statisticObject.optInt("newReceiveResumeNum");
            shopInfo.receiveResumeUrl = this.statisticObject.optString("receiveResumeUrl");
            shopInfo.downResumeUrl = this.statisticObject.optString("downResumeUrl");
            shopInfo.resumeUrl = this.statisticObject.optString("resumeUrl");
            shopInfo.allNum = this.statisticObject.optInt("allNum");
            shopInfo.bangNum = this.statisticObject.optInt("bangNum");
            shopInfo.directionNum = this.statisticObject.optInt("directionNum");
            shopInfo.stickNum = this.statisticObject.optInt("stickNum");
            shopInfo.bangTotalNum = this.statisticObject.optInt("bangTotalNum");
            shopInfo.directionUrl = this.statisticObject.optString("directionUrl");
            shopInfo.bangSpreadUrl = this.statisticObject.optString("bangSpreadUrl");
            shopInfo.stickSpreadUrl = this.statisticObject.optString("stickSpreadUrl");
            shopInfo.refreshUrl = this.statisticObject.optString("refreshUrl");
            shopInfo.wantedPackage = this.statisticObject.optString("wantedPackage");
            shopInfo.rechargeUrl = this.statisticObject.optString("rechargeUrl");
            shopInfo.rebateUrl = this.statisticObject.optString("rebateUrl");
            shopInfo.couponUrl = this.statisticObject.optString("couponUrl");
            shopInfo.spreadCenterUrl = this.statisticObject.optString("spreadCenterUrl");
            shopInfo.couponNum = this.statisticObject.optInt("couponNum");
            shopInfo.bangSurplusNum = this.statisticObject.optInt("bangSurplusNum");
            // Both flags are true only when the value is exactly 1.
            shopInfo.isBang = this.statisticObject.optInt("isBang") == 1;
            if (this.statisticObject.optInt("isBrandBang") == 1) {
                brandBang = true;
            } else {
                brandBang = false;
            }
            shopInfo.isBrandBang = brandBang;
            shopInfo.visitNum = this.statisticObject.optInt("visitNum");
            JSONObject jsonSimpleLives = this.statisticObject.optJSONObject("simpleLives");
            // simpleLivesFlag records whether "simpleLives" was present: 1 when it was, -1 when it
            // was not; without "data" it keeps its default.
            if (jsonSimpleLives != null) {
                shopInfo.stats.robUrl = jsonSimpleLives.optString("robUrl");
                shopInfo.stats.myOrderUrl = jsonSimpleLives.optString("myOrderUrl");
                shopInfo.stats.myAchievementUrl = jsonSimpleLives.optString("myAchievementUrl");
                shopInfo.stats.moreUrl = jsonSimpleLives.optString("moreUrl");
                shopInfo.simpleLivesFlag = 1;
            } else {
                shopInfo.simpleLivesFlag = -1;
            }
        }
        return shopInfo;
    }
}
