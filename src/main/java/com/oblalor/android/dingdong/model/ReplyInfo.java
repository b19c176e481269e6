/*
 * Plain holder for a reply's type, content and remark, with setters for all three and getters for
 * type and remark.
 */
package com.oblalor.android.dingdong.model;

public final class ReplyInfo {
    private int type;
    private String content;
    private String remark;

    public final void setType(final int type) {
        this.type = type;
    }

    public final int getType() {
        return this.type;
    }

    public final void setContent(final String content) {
        this.content = content;
    }

    public final void setRemark(final String remark) {
        this.remark = remark;
    }

    public final String getRemark() {
        return this.remark;
    }
}
