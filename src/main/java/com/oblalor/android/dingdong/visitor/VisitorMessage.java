package com.oblalor.android.dingdong.visitor;

/**
 * 访客信息: 一个用户访问某帖子的记录 (访客列表、数据库表 my_visitor_table 和访客提醒共用).
 */
public class VisitorMessage {

    /** 访客用户ID */
    public long userId;

    public String userName;

    /** 被访用户ID */
    public long toUserId;

    public long visitorId;

    public String postId;

    public String postTitle;

    public String postUrl;

    public int adTypes;

    /** 访问时间 */
    public long time;

    public long visitorTime;

    /** 访问次数 */
    public int visitCount;

    public int visitorCount;

    /** 1:已打过招呼 */
    public int sayHelloStatus;

    public int isSayHello;

    public int isReaded;

    public long fromUserId;

    public String fromUserName;

    public long visitTime;

    public int count;

    /** 访客提醒的通知内容 */
    public String content;
}
