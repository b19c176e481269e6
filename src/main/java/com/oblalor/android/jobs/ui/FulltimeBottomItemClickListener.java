/*
 * Handles a tap on the lower grid of second-level categories inside a FulltimeCustomGridView,
 * reading and writing that grid's fields directly. A tap on a category with no sub-categories does
 * nothing. Otherwise it first collapses one other open grid in the activity. If the same category
 * was tapped again, it closes the owner's panel. If not, it splits the owner's categories around
 * the tapped row, slides the arrow to its column, fills the paged third-level area and slides the
 * remaining rows in below. The steps match FulltimeTopItemClickListener except for how the row
 * count is worked out.
 */
package com.oblalor.android.jobs.ui;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;

import com.oblalor.android.jobs.data.JobSubCategory;
import com.oblalor.android.lib.util.GridViewUtil;

import java.util.Vector;

final class FulltimeBottomItemClickListener implements AdapterView.OnItemClickListener {

    final FulltimeCustomGridView owner;

    FulltimeBottomItemClickListener(FulltimeCustomGridView gridView) {
        owner = gridView;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The category is read from the item view's tag rather than from the adapter by position,
        // so the tag must hold a JobSubCategory.
        JobSubCategory cate = (JobSubCategory) view.getTag();
        if (cate.subCategories != null && cate.subCategories.size() > 0) {
            if (owner.activity.customGridViews != null && owner.activity.customGridViews.size() > 0) {
                // The loop collapses only the first grid whose selection is set and differs from
                // the tapped category, then stops.
                for (int i = 0; i < owner.activity.customGridViews.size(); ++i) {
                    FulltimeCustomGridView gridView = owner.activity.customGridViews.get(i);
                    if ((gridView.selected != null) && (cate != gridView.selected)) {
                        gridView.selected = null;
                        gridView.arrowImageView.setVisibility(View.GONE);
                        gridView.dividerLine.setVisibility(View.GONE);
                        gridView.bottomDividerLine.setVisibility(View.GONE);
                        gridView.scrollLayout.setVisibility(View.GONE);
                        gridView.pageIndex.setVisibility(View.GONE);
                        gridView.bottomBlankView.setVisibility(View.GONE);
                        gridView.arrowImageView.clearAnimation();
                        break;
                    }
                }
            }

            // The bottom grid starts right after row page of the top grid, so the tapped row's
            // count is the old page plus this grid's row plus one. Example: page 2 and a tap on
            // bottom position 1 give 2 + 0 + 1 = 3. The top grid then shows categories 0 to 8, and
            // the tapped one, index 7, sits in its last row.
            owner.page = owner.page + (position / 3) + 1;
            // Maps the column to -1, 0 or 1 for left, middle and right; positions 3, 4 and 5 give
            // -1, 0 and 1.
            owner.columnOffset = (position % 3) - 1;
            // A second tap on the open category closes the panel, and both grids keep the contents
            // they have.
            if (owner.selected == cate) {
                owner.selected = null;
                owner.arrowImageView.setVisibility(View.GONE);
                owner.dividerLine.setVisibility(View.GONE);
                owner.bottomDividerLine.setVisibility(View.GONE);
                owner.scrollLayout.setVisibility(View.GONE);
                owner.pageIndex.setVisibility(View.GONE);
                owner.bottomBlankView.setVisibility(View.GONE);
                owner.arrowImageView.clearAnimation();
            } else {
                owner.selected = cate;

                // The top grid is cut to the first page * 3 categories, so the panel opens just
                // under the tapped row.
                Vector<JobSubCategory> data = FulltimeCustomGridView.sliceCategories(0, owner.page * 3, owner.categories);
                FulltimeSecondAdapter adapter = new FulltimeSecondAdapter(owner.activity);
                adapter.setContents(data);
                owner.topGridView.setAdapter(adapter);
                GridViewUtil.adjustGridHeight(owner.topGridView, 3);

                owner.arrowImageView.setVisibility(View.VISIBLE);
                owner.dividerLine.setVisibility(View.VISIBLE);
                owner.bottomDividerLine.setVisibility(View.VISIBLE);
                TranslateAnimation animation;
                // Integer.MIN_VALUE means the arrow has not been placed yet, so the first slide
                // starts at offset 0; later slides start from the previous column. With gridWidth
                // 1008 a column is 336 px, so moving from column -1 to 1 runs from -336 to 336.
                if (owner.lastColumnOffset != Integer.MIN_VALUE) {
                    int beginOffset = (owner.gridWidth / 3) * owner.lastColumnOffset;
                    int endOffset = (owner.gridWidth / 3) * owner.columnOffset;
                    animation = new TranslateAnimation(beginOffset, endOffset, 0, 0);
                } else {
                    int endOffset = (owner.gridWidth / 3) * owner.columnOffset;
                    animation = new TranslateAnimation(0, endOffset, 0, 0);
                }
                animation.setDuration(300);
                // Fill-after keeps the arrow at its end offset once the 300 ms animation stops,
                // which is why the next slide starts from lastColumnOffset.
                animation.setFillEnabled(true);
                animation.setFillAfter(true);
                owner.arrowImageView.startAnimation(animation);
                owner.lastColumnOffset = owner.columnOffset;
                owner.populatePages(cate.subCategories);

                // Rows after the tapped one go to the bottom grid, which slides down from 150 px
                // above into place; if the tapped row is the last, the bottom grid is hidden.
                if (owner.page * 3 < owner.categories.size()) {
                    data = FulltimeCustomGridView.sliceCategories(owner.page * 3, owner.categories.size(), owner.categories);
                    adapter = new FulltimeSecondAdapter(owner.activity);
                    adapter.setContents(data);
                    owner.bottomGridView.setAdapter(adapter);
                    GridViewUtil.adjustGridHeight(owner.bottomGridView, 3);
                    owner.bottomGridView.setVisibility(View.VISIBLE);
                    animation = new TranslateAnimation(0, 0, -150, 0);
                    animation.setDuration(300);
                    animation.setInterpolator(new DecelerateInterpolator());
                    owner.bottomGridView.clearAnimation();
                    owner.bottomGridView.startAnimation(animation);
                } else {
                    owner.bottomGridView.setVisibility(View.GONE);
                }

                // A category flagged lastRow shows a blank spacer under the panel, which is hidden
                // again only on collapse.
                if (cate.lastRow) {
                    owner.bottomBlankView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
