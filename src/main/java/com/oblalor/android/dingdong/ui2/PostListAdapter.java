/*
 * Shows a user's posts in a list. Each row is created and partly bound by a PostItemBinderBase
 * that PostRendererFactory picks from the SearchCondition, while getView fills the shared fields:
 * title, state, category, views, date and the more/collapse toggle. Row actions reported by the
 * binder come back through PostListItemListener to handleAction, which may remove the post from
 * mContent and always refreshes the list. setFilter passes a StringCallback on to the binder.
 */
package com.oblalor.android.dingdong.ui2;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblalor.android.common.GJActivity;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.dingdong.filter.StringCallback;
import com.oblalor.android.dingdong.model.UserPostItem;
import com.oblalor.android.dingdong.model.SearchCondition;
import com.oblalor.android.dingdong.bang.action.PostItemBinderBase;
import com.oblalor.android.dingdong.bang.action.PostRendererFactory;
import com.oblalor.android.lib.ui.ContentAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * 帖子列表数据适配器
 */
public final class PostListAdapter extends ContentAdapter {

    /**
     * Its districtId decides, in handleAction, which actions remove a post from the list.
     */
    private SearchCondition memberSource;

    private PostItemBinderBase binder;

    /**
     * The MM-dd format also serves as the same-day test in getView; fullDateFormat parses the
     * posts' time strings.
     */
    private SimpleDateFormat shortDateFormat;

    private SimpleDateFormat fullDateFormat;

    private SimpleDateFormat timeFormat;

    private StringCallback filter;

    /**
     * 初始化视图绑定器及日期格式
     */
    public PostListAdapter(GJActivity context, Vector<?> data,
                           SearchCondition memberSource) {
        super(context, data);
        this.memberSource = memberSource;
        this.binder = PostRendererFactory.create((GJActivity) mContext, this.memberSource);

        this.fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        this.shortDateFormat = new SimpleDateFormat("MM-dd");
        this.timeFormat = new SimpleDateFormat("HH:mm");

        // The binder reports row actions through this listener, which forwards them to
        // handleAction.
        this.binder.setListener(new PostListItemListener(this));
    }

    /**
     * 设置回调并传给视图绑定器
     */
    public final void setFilter(StringCallback filter) {
        this.filter = filter;
        binder.setFilter(filter);
    }

    /**
     * 处理帖子操作状态
     */
    public final void handleAction(UserPostItem post, int action) {
        // Action 8 always removes the post; action 5 removes it only when districtId is 1; actions
        // 2, 6 and 7 remove it only when districtId is 3; any other action leaves the list
        // unchanged. notifyDataSetChanged runs in every case, so action 2 with districtId 1 keeps
        // the post but still redraws the list.
        switch (action) {
            case 5:
                if (memberSource.districtId == 1) {
                    mContent.remove(post);
                }
                break;

            case 2:
                if (memberSource.districtId == 3) {
                    mContent.remove(post);
                }
                break;

            case 6:
                if (memberSource.districtId == 3) {
                    mContent.remove(post);
                }
                break;

            case 8:
                mContent.remove(post);
                break;    
                
            case 7:
                if (memberSource.districtId == 3) {
                    mContent.remove(post);
                }
                break;
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserPostItem post = (UserPostItem) getItem(position);
        View view = convertView;
        // Holder lookups and binder.bindView run only for a new row. Recycled views reuse the
        // tagged holder, so binding that depends on the post has to happen below, through
        // bindViewAt and bindToggleListener.
        if (convertView == null) {
            view = binder.createItemView();
            ViewHolder holder = new ViewHolder();

            holder.title = (TextView) view.findViewById(R.id.tv_m_member_item_title);
            holder.postState = (TextView) view.findViewById(R.id.tv_m_member_item_post_state);
            holder.category = (TextView) view
                    .findViewById(R.id.tv_m_member_item_post_category);
            holder.views = (TextView) view
                    .findViewById(R.id.tv_m_member_item_post_views);
            holder.publishDate = (TextView) view
                    .findViewById(R.id.tv_m_member_item_post_publish_date);
            holder.action1 = (TextView) view.findViewById(R.id.tv_m_member_item_action1);
            holder.action2 = (TextView) view.findViewById(R.id.tv_m_member_item_action2);
            holder.action3 = (TextView) view.findViewById(R.id.tv_m_member_item_action3);
            holder.action4 = (TextView) view.findViewById(R.id.tv_m_member_item_action4);
            holder.action5 = (TextView) view.findViewById(R.id.tv_m_member_item_action5);
            holder.action6 = (TextView) view.findViewById(R.id.tv_m_member_item_action6);
            holder.action7 = (TextView) view.findViewById(R.id.tv_m_member_item_action7);
            holder.moreButton = (TextView) view.findViewById(R.id.ib_m_member_item_more);

            holder.moreActionContainer = view.findViewById(R.id.item_more_action);
            holder.action2Discount = (TextView) view.findViewById(R.id.item_action2_discount);
            holder.action3Discount = (TextView) view.findViewById(R.id.item_action3_discount);

            holder.label1 = (TextView) view.findViewById(R.id.tv_post_item_label1);
            holder.label2 = (TextView) view.findViewById(R.id.tv_post_item_label2);

            holder.textLabelContainer = view.findViewById(R.id.container_item_text_label);

            binder.bindView(holder, post);
            view.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) view.getTag();

        // The post's expanded flag decides whether the extra action row is visible, and which
        // label and top icon the more button shows. Bounds are set from each drawable's minimum
        // size because setCompoundDrawables does not size the drawable itself.
        if (post.expanded) {
            holder.moreActionContainer.setVisibility(View.VISIBLE);
            holder.moreButton.setText("\u6536\u8d77");
            Drawable closeDrawable = mContext.getResources().getDrawable(
                    R.drawable.btn_post_close_action);
            closeDrawable.setBounds(0, 0, closeDrawable.getMinimumWidth(),
                    closeDrawable.getMinimumHeight());
            holder.moreButton.setCompoundDrawables(null, closeDrawable, null, null);
        } else {
            holder.moreActionContainer.setVisibility(View.GONE);
            holder.moreButton.setText("\u66f4\u591a");
            Drawable moreDrawable = mContext.getResources().getDrawable(
                    R.drawable.btn_post_more_action);
            moreDrawable.setBounds(0, 0, moreDrawable.getMinimumWidth(),
                    moreDrawable.getMinimumHeight());
            holder.moreButton.setCompoundDrawables(null, moreDrawable, null, null);
        }

        // Trimming writes back into the post, so the stored title also loses its surrounding
        // whitespace.
        if (post.title != null) {
            post.title = post.title.trim();
        }

        holder.title.setText(post.title);
        // postState must not be null here, because its value field is read without a check.
        holder.postState.setText(mContext.getResources().getString(
                R.string.dd_post_state, post.postState.value));


        if (post.majorCategoryName != null) {
            post.majorCategoryName = post.majorCategoryName.trim();
        }
        holder.category.setText(post.majorCategoryName);

        String viewCount = mContext.getResources().getString(
                R.string.post_list_item_views, post.viewTimes);
        holder.views.setText(viewCount);

        // An update time, when present, takes priority over the post time and switches the label
        // to the update-date string. With neither time, the date stays null and the label is
        // formatted with null date text.
        String dateText = null;
        Date date = null;
        int dateRes = R.string.post_list_item_pub_date;
        if (TextUtils.isEmpty(post.updateTime)) {
            dateRes = R.string.post_list_item_pub_date;
            if (!TextUtils.isEmpty(post.postTime)) {
                date = parseDate(post.postTime);
            }
        } else {
            dateRes = R.string.post_list_item_update_date;
            date = parseDate(post.updateTime);
            // parseDate yields null for any text that fails the full pattern. The seconds value is
            // multiplied by 1000 for Date, so 90 becomes 90000 ms.
            if (date == null) {
                // 非日期格式时按秒级时间戳处理
                date = new Date(Long.valueOf(post.updateTime).longValue() * 1000);
            }
        }

        // A date whose month and day match today's shows as HH:mm; any other date shows as MM-dd.
        if (date != null) {
            Date nowDate = new Date();
            boolean isToday = date != null
                    && shortDateFormat.format(nowDate).equals(shortDateFormat.format(date));
            if (isToday) {
                dateText = timeFormat.format(date);
            } else {
                dateText = shortDateFormat.format(date);
            }
        }
        holder.publishDate.setText(mContext.getString(dateRes, dateText));

        // These run for every row, new or recycled, and tie the action views to this post and
        // position.
        binder.bindViewAt(holder, post, position);
        binder.bindToggleListener(holder, post, position);
        return view;
    }

    /**
     * 解析给定的日期字符串
     */
    private Date parseDate(String dateText) {
        Date date = null;
        try {
            date = fullDateFormat.parse(dateText);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Caches a row's views so recycled rows skip findViewById; it is filled once in getView and
     * also read by the binder.
     */
    public static final class ViewHolder {

        public TextView title;

        public TextView postState;

        public TextView category;

        public TextView views;

        public TextView publishDate;

        public TextView label1;

        public TextView label2;

        public TextView action1;

        public TextView action2;

        public TextView action2Discount;

        public TextView action3;

        public TextView action3Discount;

        public TextView action4;

        public TextView action5;

        public TextView action6;

        public TextView action7;

        public TextView moreButton;

        public View textLabelContainer;

        public View moreActionContainer;

    }
}
