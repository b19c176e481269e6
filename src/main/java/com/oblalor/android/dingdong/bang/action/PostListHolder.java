/*
 * Extends PostBean with an ordered list of key/value pairs for a post list page.
 */
package com.oblalor.android.dingdong.bang.action;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 帖子列表页实体
 *
 */
public final class PostListHolder extends PostBean {

    public List<KeyValue> items = new ArrayList<KeyValue>();

    public final class KeyValue implements Serializable {
        public String key;
        public String value;
    }

    public final void addItem(String key, String value) {
        // A pair with a null key or value is skipped without notice.
        if (key == null || value == null)
            return;

        KeyValue item = new KeyValue();
        item.key = key;
        item.value = value;
        items.add(item);
    }

    public final boolean hasItems() {
        // Checked for null because callers can replace the public list.
        return items != null && !items.isEmpty();
    }

}
