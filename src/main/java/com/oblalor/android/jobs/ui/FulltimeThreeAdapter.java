/*
 * Builds the cells of a three-column grid of full-time third-level items. Each cell shows only the
 * name of a JobCategoryItem or a JobMinorCategory. The view holder lives in the plain tag because
 * this adapter does not tag views with their data. The divider is hidden on the last column of
 * each row.
 */
package com.oblalor.android.jobs.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.jobs.data.JobCategoryItem;
import com.oblalor.android.jobs.data.JobMinorCategory;
import com.oblalor.android.lib.ui.ContentAdapter;

public final class FulltimeThreeAdapter extends ContentAdapter {

    final class FulltimeThreeHolder {
        View divider;
        TextView text;
    }

    public FulltimeThreeAdapter(final Context context) {
        super(context);
    }

    @Override
    public final View getView(final int pos, View view, final ViewGroup parent) {
        FulltimeThreeHolder holder;

        if (null == view) {
            view = mInflater.inflate(R.layout.fulltime_three_item_view, null);
            holder = new FulltimeThreeHolder();
            holder.divider = view.findViewById(R.id.item_divider);
            holder.text = (TextView) view.findViewById(R.id.item_text);
            // The plain tag is safe for the holder here because nothing else in this adapter
            // writes to it.
            view.setTag(holder);
        } else {
            holder = (FulltimeThreeHolder) view.getTag();
        }

        // JobCategoryItem is tested first. Items of neither type keep whatever text the recycled
        // view showed before.
        if (mContent.elementAt(pos) instanceof JobCategoryItem) {
            JobCategoryItem category = (JobCategoryItem) mContent.elementAt(pos);

            if (null != category) {
                holder.text.setText(category.name);
            }
        } else if (mContent.elementAt(pos) instanceof JobMinorCategory) {
            JobMinorCategory category = (JobMinorCategory) mContent.elementAt(pos);

            if (null != category) {
                holder.text.setText(category.name);
            }
        }

        // The divider is hidden for the third column. For example, pos 2, 5 and 8 have no divider.
        if (pos % 3 == 2) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        return view;
    }

}
