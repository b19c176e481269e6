/*
 * Mutable shop and workbench data: location, counters, promotion and workbench links, and three
 * nested groups for badge, stats and contact details. The workbench click listeners read
 * stickSpreadUrl, refreshUrl, directionUrl, bangSpreadUrl, resumeUrl, rebateUrl, spreadCenterUrl
 * and the contact group from it to build the pages they open.
 */
package com.oblalor.android.dingdong.model;

public final class ShopInfo {
    public int cityId;
    public String cityName;
    public int districtId;
    public String districtName;
    public int streetId;
    public String streetName;
    public String address;
    public boolean hasShop;
    public boolean hasPhone;
    public String name;
    public int years;
    public int categoryId;
    public int level;
    public String bannerUrl;
    public float rating;
    public int orderCount;
    public int fansCount;
    public int praiseCount;
    public int wantedCount;
    public int shopCount;
    /**
     * Both selections start at -1, a value no list or tab index takes, until something sets them.
     */
    public int selectedTab = -1;
    public int selectedPosition = -1;
    /**
     * The nested objects are created with each ShopInfo, so on a new instance data.contact is
     * non-null; the workbench listeners read data.contact fields after checking only that data
     * itself is not null.
     */
    public ShopBadge badge = new ShopBadge();
    public ShopStats stats = new ShopStats();
    public ShopContact contact = new ShopContact();

    public String smartPromotionUrl;
    public String refreshPromotionUrl;
    public String topPromotionUrl;
    public String bangbangPromotionUrl;
    public String promotionCenterUrl;
    public String resumePromotionUrl;
    public String commissionPromotionUrl;

    public int score;
    public int todayVisitors;
    public int totalVisitors;
    public int totalOrders;

    /**
     * 工作台数据 (CommonBenchInfo).
     */
    public int bangAge;
    public int smsPackage;
    public int resumePackage;
    public int recruitCoin;
    public int punchCardNum;
    public int refreshNum;
    public int refreshPoints;
    public int newReceiveResumeNum;
    public String receiveResumeUrl;
    public String downResumeUrl;
    public String resumeUrl;
    public int allNum;
    public int bangNum;
    public int directionNum;
    public int stickNum;
    public int bangTotalNum;
    public String directionUrl;
    public String bangSpreadUrl;
    public String stickSpreadUrl;
    public String refreshUrl;
    public String wantedPackage;
    public String rechargeUrl;
    public String rebateUrl;
    public String couponUrl;
    public String spreadCenterUrl;
    public int couponNum;
    public int bangSurplusNum;
    public boolean isBang;
    public boolean isBrandBang;
    public int visitNum;
    /**
     * 1: 有快速接单等服务链接, -1: 没有.
     */
    public int simpleLivesFlag;
    /** 房产帮帮已开通 */
    public boolean fangEnabled;

    /**
     * ShopBadge, ShopStats and ShopContact are inner, non-static classes, so each instance is tied
     * to an enclosing ShopInfo, and outside code must create one as info.new ShopBadge().
     */
    public final class ShopBadge {
        public int level;
        public String label;
        public int type;
        public String expire;
        public int categoryId;
    }

    public final class ShopStats {
        public String views;
        public String orders;
        public String favorites;
        public String comments;
        public String robUrl;
        public String myOrderUrl;
        public String myAchievementUrl;
        public String moreUrl;
    }

    public final class ShopContact {
        public String title;
        public String url;
        public String subtitle;
        public String describe;
        public String shareTitle;
        public String shareUrl;
        public String shareDesc;
        public int status;
    }
}
