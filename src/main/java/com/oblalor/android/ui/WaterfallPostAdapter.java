package com.oblalor.android.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.data.post.PostInfo;

/**
 * 瀑布流样式的帖子：图片在上，标题和价格在下。
 */
public class WaterfallPostAdapter extends ListItemFactory {

    public WaterfallPostAdapter(Context context, int fromType) {
        super(context);
    }

    @Override
    protected View createItemView(ViewGroup parent) {
        // attachToRoot is false because the list adds the cell itself.
        return inflater.inflate(R.layout.item_post_waterfall, parent, false);
    }

    @Override
    protected void bindItemView(View view, PostInfo post) {
        ((TextView) view.findViewById(R.id.item_title)).setText(post.getValue("title"));
        ((TextView) view.findViewById(R.id.item_price)).setText(post.getValue("price"));
    }
}
