package com.oblalor.android.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblalor.android.DataCore;
import com.oblalor.android.R;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.data.post.PostInfo;
import com.oblalor.android.lib.util.DateFormatUtil;
import com.oblalor.android.lib.util.ImageUrlBuilder;

/**
 * 帖子列表：每行是标题、价格、区域和发布时间。
 */
public class PostListAdapter extends ListItemFactory {

    private final Context context;

    /** fromType：打开列表的入口（100 为浏览记录） */
    public PostListAdapter(Context context, int fromType) {
        super(context);
        this.context = context;
    }

    @Override
    protected View createItemView(ViewGroup parent) {
        return inflater.inflate(R.layout.item_post_list, parent, false);
    }

    @Override
    protected void bindItemView(View convertView, PostInfo post) {
        TextView title = (TextView) convertView.findViewById(R.id.item_title);
        title.setText(post.getValue("title"));
        // Posts DataCore records as clicked show in light grey (0xff999999). Others show in dark
        // grey.
        title.setTextColor(DataCore.isPostClicked(post.getPuid()) ? 0xff999999 : 0xff333333);
        ((TextView) convertView.findViewById(R.id.item_price)).setText(post.getValue("price"));
        ((TextView) convertView.findViewById(R.id.item_district)).setText(post.getValue("district_name"));
        // 有电话的帖子在行上直接拨打（由列表页的 callPhone 确认后拨出）
        View callButton = convertView.findViewById(R.id.item_call);
        // The button shows only for a post with at least one phone in a host that can call. The
        // listener is set on every bind because rows are reused.
        callButton.setVisibility(post.getPhones().length > 0 && context instanceof GJLifeActivity ? View.VISIBLE : View.GONE);
        callButton.setOnClickListener(new PostCallClickListener(context instanceof GJLifeActivity ? (GJLifeActivity) context : null, post));
        // post_at is in seconds; a post without it shows no time
        int postAt = ImageUrlBuilder.parseInt(post.getValue("post_at"), 0);
        ((TextView) convertView.findViewById(R.id.item_time)).setText(postAt <= 0 ? "" : DateFormatUtil.format(postAt * 1000L, "MM-dd HH:mm"));
    }
}
