package com.oblalor.android.rss.data;

import com.oblalor.android.data.post.PostInfo;

/**
 * 订阅更新拿到的一条帖子：帖子本身存成 rss/<订阅id>/<postFileName> 文件。
 */
public class RssItem {

    /**
     * The _id of the RssItem row.
     */
    public long itemId;

    /**
     * The post's puid, which is also its file name under the subscription's directory.
     */
    public String postFileName;

    private PostInfo post;

    public PostInfo getPost() {
        return post;
    }

    public void setPost(PostInfo post) {
        this.post = post;
    }
}
