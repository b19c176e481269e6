/*
 * Builds the cells of a three-column grid of full-time subcategories and major categories. The
 * items come from the inherited mContent. The view holder is stored under a keyed tag, which
 * leaves the plain tag free for the bound category object. Click listeners read that object back
 * through view.getTag(). The divider is hidden on the last column of each row.
 */
package com.oblalor.android.jobs.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.jobs.data.JobMajorCategory;
import com.oblalor.android.jobs.data.JobSubCategory;
import com.oblalor.android.lib.ui.ContentAdapter;

public final class FulltimeSecondAdapter extends ContentAdapter {

    public FulltimeSecondAdapter(final Activity activity) {
        super(activity);
    }

    @Override
    public final View getView(final int pos, View view, final ViewGroup parent) {
        FulltimeSecondHolder holder;

        if (null == view) {
            view = mInflater.inflate(R.layout.fulltime_second_item_view, null);
            holder = new FulltimeSecondHolder();
            holder.text = (TextView) view.findViewById(R.id.item_text);
            holder.divider = view.findViewById(R.id.item_divider);
            // The holder uses a keyed tag because setTag(subCategory) or setTag(majorCategory)
            // below replaces the plain tag. Storing the holder there would lose it on the next
            // recycle.
            view.setTag(R.layout.fulltime_second_item_view, holder);
        } else {
            holder = (FulltimeSecondHolder) view.getTag(R.layout.fulltime_second_item_view);
        }

        // JobSubCategory is tested before JobMajorCategory. An item of neither type leaves the
        // recycled view's old text and tag in place.
        if (mContent.elementAt(pos) instanceof JobSubCategory) { // 小类
            JobSubCategory subCategory = (JobSubCategory) mContent.elementAt(pos);

            if (null != subCategory) {
                view.setTag(subCategory);

                holder.text.setText(subCategory.name);
            }
        } else if (mContent.elementAt(pos) instanceof JobMajorCategory) { // 大类
            JobMajorCategory majorCategory = (JobMajorCategory) mContent.elementAt(pos);
            if (null != majorCategory) {
                view.setTag(majorCategory);

                holder.text.setText(majorCategory.name);
            }
        }

        // Columns are counted 0 to 2, so the right-most cell has no divider. For example, pos 5
        // gives 5 % 3 = 2, which hides the divider, while pos 4 shows it.
        if (pos % 3 == 2) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        return view;
    }

    final class FulltimeSecondHolder {
        TextView text;
        View divider;

    }

}
