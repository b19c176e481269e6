package com.oblalor.android.dingdong.visitor;

/**
 * 访客信息: 一个用户访问某帖子的记录 (访客列表、数据库表 my_visitor_table 和访客提醒共用).
 */
public class VisitorMessage {

    /** 被访用户 (帖子发布人) ID, 表中的 user_id */
    public long userId;

    /** 访客的名字 */
    public String userName;

    /** 访客用户ID, 表中的 to_user_id */
    public long toUserId;

    public long visitorId;

    public String postId;

    public String postTitle;

    public String postUrl;

    /**
     * These fields are kept exactly as they are set; the class does no checks or conversions.
     */
    public int adTypes;

    /** 访问时间 */
    public long visitorTime;

    /** 访问次数 */
    public int visitorCount;

    /** 1:已打过招呼 */
    public int isSayHello;

    public int isReaded;

    /** 访客提醒的通知内容 */
    public String content;
}
