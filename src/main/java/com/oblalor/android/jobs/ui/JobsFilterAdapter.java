/*
 * Lists job search results, where each row is either a popular-position JobSubCategory or a
 * full-time JobCategoryItem. Each row shows the name in a black HTML font and, for full-time
 * items, its category name. Clicks go to the row's inner layout, which carries the item as its
 * tag. A click converts a JobSubCategory into a JobCategoryItem, returns it under
 * "fulltime_three_category", and finishes the activity.
 */
package com.oblalor.android.jobs.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.jobs.data.JobCategoryItem;
import com.oblalor.android.jobs.data.JobSubCategory;
import com.oblalor.android.lib.ui.ContentAdapter;
import com.oblalor.android.lib.util.AppUtils;

public final class JobsFilterAdapter extends ContentAdapter implements View.OnClickListener {

    final class JobsFilterHolder {
        View layout;
        TextView jobName;
        TextView categoryName;
    }

    private GJLifeActivity activity;
    private int filterType;
    private String name;
    private String subName;
    private String keyword;
    /**
     * Holds a value only during a single onClick. It is reset to null at the end so the next click
     * starts empty.
     */
    private JobCategoryItem selected = null;

    public JobsFilterAdapter(final GJLifeActivity activity, final int type) {
        this(activity, type, null);
    }

    public JobsFilterAdapter(final GJLifeActivity activity, final int type, final String keyword) {
        super(activity);

        this.activity = activity;
        filterType = type;
        // An empty keyword leaves the field null rather than storing "".
        if (!TextUtils.isEmpty(keyword)) {
            this.keyword = keyword;
        }
    }

    @Override
    public final View getView(final int pos, View view, final ViewGroup parent) {
        JobsFilterHolder holder;

        if (null == view) {
            holder = new JobsFilterHolder();
            view = mInflater.inflate(R.layout.activity_jobs_filter_lv_item, null);
            holder.layout = view.findViewById(R.id.activity_jobs_filter_item_layout);
            holder.jobName = (TextView) view.findViewById(R.id.mJobName);
            holder.categoryName = (TextView) view.findViewById(R.id.mCategoryName);
            view.setTag(holder);
        } else {
            holder = (JobsFilterHolder) view.getTag();
        }

        Object tag = mContent.get(pos);
        // For popular positions, the category line is blanked. Without this, a recycled row would
        // still show a full-time item's category.
        if (tag instanceof JobSubCategory) { //熟门职位
            name = ((JobSubCategory) tag).name;
            subName = "";
        } else if (tag instanceof JobCategoryItem) { // 全职;
            name = ((JobCategoryItem) tag).name;
            subName = ((JobCategoryItem) tag).categoryName;
        }

        holder.jobName.setText(Html.fromHtml("<font color='#FF000000'>"
                + name + "</font>"));
        holder.categoryName.setText(subName);

        // The listener and tag are set on the inner layout, not the list row. This is why onClick
        // reads the item from v.getTag().
        holder.layout.setOnClickListener(this);
        holder.layout.setTag(tag);
        return view;
    }

    @Override
    public final void onClick(final View v) {
        Object tag = v.getTag();
        if (tag == null) {
            return;
        }

        AppUtils.onEventFlagF("classify_search");
        // 熟门职位点击判断
        if (tag instanceof JobSubCategory) {
            // Copies the name, majorScriptIndex, url and pinyin into a new JobCategoryItem. The
            // caller always receives a JobCategoryItem under the same extra key.
            JobSubCategory category = (JobSubCategory) v.getTag();
            selected = new JobCategoryItem();
            selected.name = category.name;
            selected.majorScriptIndex = category.majorScriptIndex;
            selected.url = category.url;
            selected.pinyin = category.pinyin;
        }
        // Reaching here with selected still null means the tag was not a JobSubCategory. The tag
        // is then cast to JobCategoryItem, and any other type throws ClassCastException.
        if (selected == null) {
            selected = (JobCategoryItem) v.getTag();
        }
        Intent intent = new Intent();
        intent.putExtra("fulltime_three_category", selected);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
        // Clearing selected matters. If it were left set, the next click would skip the check
        // above and return the previous item.
        selected = null;
    }
}
