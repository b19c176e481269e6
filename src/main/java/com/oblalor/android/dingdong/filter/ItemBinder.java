/*
 * Callback that fills a post list view holder from one UserPostItem.
 */
package com.oblalor.android.dingdong.filter;

import com.oblalor.android.dingdong.model.UserPostItem;
import com.oblalor.android.dingdong.ui2.PostListAdapter;

public interface ItemBinder {
    void onBind(PostListAdapter.ViewHolder viewHolder, UserPostItem userPostItem);
}
