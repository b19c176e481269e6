package com.oblalor.android.dingdong.filter;

import com.oblalor.android.dingdong.model.PostItem2;
import com.oblalor.android.dingdong.ui2.PostListAdapter;

/**
 * Binds one post item to a post list view holder.
 */
public interface ItemBinder {
    void onBind(PostListAdapter.ViewHolder viewHolder, PostItem2 postItem2);
}
