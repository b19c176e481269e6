/*
 * Serializable record for one post in the user's post list; its public fields are read by list
 * binders and action handlers. The nested PostState pairs a numeric state code with its name.
 * postState starts as an empty object, so it is non-null unless reassigned.
 */
package com.oblalor.android.dingdong.model;

import java.io.Serializable;

/**
 * 我的帖子列表中的一条帖子 (CommonGetUserPostList).
 */
public class UserPostItem implements Serializable {

    /**
     * Kept at 1 so serialized copies stay readable while the fields remain compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 帖子状态: value 为状态码 (2 已删除, 7 审核中...), name 为状态名.
     */
    public static class PostState implements Serializable {

        private static final long serialVersionUID = 1L;

        public int value;

        public String name;
    }

    public String id;
    public String puid;
    public int cityId;
    public int categoryId;
    public int majorCategoryId;
    public String majorCategoryName;
    public String title;
    public String thumbImg;
    public String districtName;
    public String person;
    public String phone;
    public PostState postState = new PostState();
    public String delReason;
    public String postTime;
    public String updateTime;
    public int viewTimes;
    public boolean isBang;
    public boolean isStick;
    public boolean isBrand;
    public boolean isPunchCard;
    public int extendType;
    public String detailUrl;
    public String directionManageUrl;
    public String discount;
    public boolean isExpire;

    /** 置顶可续费 */
    public boolean stickRenewable;
    /** 已申请帮帮推广 / 重新推广 */
    public boolean bangApplied;
    public boolean rehireApplied;
    /** 取消推广后仍留在推广列表中 */
    public boolean keepOnCancel;
    /** 更多操作已展开 */
    public boolean expanded;
    /** 所在列表名称 (统计用) */
    public String listName;
}
