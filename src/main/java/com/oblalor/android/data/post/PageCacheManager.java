package com.oblalor.android.data.post;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 列表页加载过的帖子，按加载器的缓存键一页页存着，详情页从这里翻前后的帖子。
 */
public final class PageCacheManager {

    /**
     * 缓存里的帖子更新了（详情页补全了字段）时重画。
     */
    public interface PostCacheListener {
        void refreshContent();
    }

    private static PageCacheManager instance;

    /**
     * LinkedHashMap keeps the pages in the order their keys were first added.
     */
    private final LinkedHashMap<String, ArrayList<PostInfo>> pages = new LinkedHashMap<String, ArrayList<PostInfo>>();

    private PostCacheListener listener;

    private PageCacheManager() {
    }

    public static synchronized PageCacheManager getInstance() {
        if (instance == null) {
            instance = new PageCacheManager();
        }
        return instance;
    }

    /**
     * 把新加载的一页接到 key 已有的帖子后面。
     */
    public synchronized void put(String key, List<PostInfo> posts) {
        ArrayList<PostInfo> list = pages.get(key);
        if (list == null) {
            list = new ArrayList<PostInfo>();
            pages.put(key, list);
        }
        // Putting the same page twice adds its posts twice; nothing removes duplicates.
        list.addAll(posts);
    }

    /**
     * 用补全了的帖子替换缓存里同 puid 的帖子，并通知监听者。
     */
    public void put(PostInfo post) {
        synchronized (this) {
            for (ArrayList<PostInfo> list : pages.values()) {
                for (int i = 0; i < list.size(); i++) {
                    // A post without a puid yields "" here, so it replaces every cached post that
                    // also lacks one.
                    if (list.get(i).getPuid().equals(post.getPuid())) {
                        list.set(i, post);
                    }
                }
            }
        }
        // The listener is called after the lock is released.
        if (listener != null) {
            listener.refreshContent();
        }
    }

    public synchronized ArrayList<PostInfo> get(String key) {
        // Returns the live list, not a copy, so later puts under the same key show up in it.
        return pages.get(key);
    }

    public synchronized void remove(String key) {
        pages.remove(key);
    }

    /**
     * 清掉键以 prefix 开头的所有页，如 "information_"。
     */
    public synchronized void removeByPrefix(String prefix) {
        Iterator<String> it = pages.keySet().iterator();
        // Removing through the iterator keeps the loop valid while entries go. An empty prefix
        // clears everything.
        while (it.hasNext()) {
            if (it.next().startsWith(prefix)) {
                it.remove();
            }
        }
    }

    public void setListener(PostCacheListener listener) {
        this.listener = listener;
    }
}
