package com.oblalor.android.data.post;

import java.io.Serializable;

/**
 * 会员中心的一条帖子：列表里选中后存入缓存，删帖、查看删除原因和帖子管理页都用它。
 */
public class Post implements Serializable {

    /**
     * Fixed, so serialized copies still match this class after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private int postId;
    private int cityId;
    private int categoryId;
    private int majorCategoryId;
    private int userId;
    private String title;
    private String createTime;
    private int viewTimes;
    private String deleteReason;
    private boolean resume;
    private int postType;
    private boolean top;
    private String detailUrl;

    /** 帖子的 puid，0 表示没有 */
    public int puid;

    /** 帖子类型，7 的帖子按带类型的详情请求取 */
    public int type;

    /** 帖子状态：1、2 可编辑，5 不能删除 */
    public int status;

    /**
     * puid, type and status are not constructor arguments; they stay 0 until assigned after
     * construction.
     */
    public Post(int postId, int cityId, int categoryId, int majorCategoryId, int userId, String title,
            String createTime, int viewTimes, String deleteReason, boolean resume, int postType, boolean top,
            String detailUrl) {
        this.postId = postId;
        this.cityId = cityId;
        this.categoryId = categoryId;
        this.majorCategoryId = majorCategoryId;
        this.userId = userId;
        this.title = title;
        this.createTime = createTime;
        this.viewTimes = viewTimes;
        this.deleteReason = deleteReason;
        this.resume = resume;
        this.postType = postType;
        this.top = top;
        this.detailUrl = detailUrl;
    }

    public int getPostId() {
        return postId;
    }

    public int getCityId() {
        return cityId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getMajorCategoryId() {
        return majorCategoryId;
    }

    public int getUserId() {
        return userId;
    }

    public int getViewTimes() {
        return viewTimes;
    }

    public String getDeleteReason() {
        return deleteReason;
    }

    public boolean isResume() {
        return resume;
    }

    public int getPostType() {
        return postType;
    }

    public int getPuid() {
        return puid;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }
}
