/*
 * Provides the same three-layer picker as FulltimeCustomGridView, built from the same layout and
 * adapters, for major categories whose sub-categories are minor categories. setup must run first:
 * it stores the activity, category list and sibling grids, inflates the layout, and attaches
 * SetPositionClickListener to the top grid and AddPositionClickListener to the bottom grid. Unlike
 * the full-time version, the open and close logic lives here in showSubGrid, and selectCategory
 * hands a major category back to the calling activity. Taps on the paged area go to
 * ClassifyItemClickListener with that page's copied slice.
 */
package com.oblalor.android.jobs.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oblalor.android.ClientApplication;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.jobs.data.JobMajorCategory;
import com.oblalor.android.jobs.data.JobMinorCategory;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.lib.util.GridViewUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class PartimeCustomGridView extends LinearLayout implements ScrollLayout.PageChangeListener {
    private View contentView;
    GridView topGridView;
    GridView bottomGridView;
    View bottomBlankView;
    ImageView arrowImageView;
    View dividerLine;
    ScrollLayout scrollLayout;
    LinearLayout pageIndex;
    /**
     * All major categories; the grids show copied slices of it.
     */
    Vector<JobMajorCategory> categories;

    GJLifeActivity activity;

    /**
     * Rows of the top grid shown above the panel. showSubGrid reads this field and columnOffset
     * but sets neither, so both must be set before each call.
     */
    int page;
    /**
     * Width in pixels that the arrow offsets are thirds of; it stays 0 until setup.
     */
    int gridWidth = 0;
    /**
     * Holds -1, 0 or 1 for the tapped column, or Integer.MIN_VALUE before any tap.
     */
    int columnOffset = Integer.MIN_VALUE;
    int lastColumnOffset = Integer.MIN_VALUE;
    // The category this grid wanna to show
    JobMajorCategory selected;
    /**
     * Other grids of the same screen, passed in through setup.
     */
    List<PartimeCustomGridView> siblingGrids;

    public PartimeCustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Reports the chosen category and returns it to the calling activity.
    void selectCategory(JobMajorCategory item) {
        // The panel is folded before the activity ends; bottomBlankView is left as it is.
        selected = null;
        arrowImageView.setVisibility(View.GONE);
        dividerLine.setVisibility(View.GONE);
        scrollLayout.setVisibility(View.GONE);
        pageIndex.setVisibility(View.GONE);
        arrowImageView.clearAnimation();
        // Logs the category name as an analytics event, then records it a second time through
        // ClientApplication.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("小类名称", item.name);
        AppUtils.onEventWithMap(activity, "Job_parttime_job", params);
        ClientApplication.getInstance().recordEvent(3134, item.name);
        // The caller receives the major category under the key partime_first_category, with
        // RESULT_OK.
        Intent data = new Intent();
        data.putExtra("partime_first_category", item);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    // Collapses the sub-category area if the item is already selected, else shows it below the item's row.
    void showSubGrid(JobMajorCategory item, boolean fromSibling) {
        // A repeated call with the open item closes the panel but leaves the top and bottom grids
        // as they are.
        if (selected == item) {
            selected = null;
            arrowImageView.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
            scrollLayout.setVisibility(View.GONE);
            pageIndex.setVisibility(View.GONE);
            bottomBlankView.setVisibility(View.GONE);
            arrowImageView.clearAnimation();
        } else {
            selected = item;

            // Keeps categories 0 to page * 3 - 1 in the top grid. Example: page 2 with 8
            // categories keeps 0 to 5, and the bottom grid later shows 6 and 7.
            Vector<JobMajorCategory> data = sliceCategories(0, page * 3, categories);
            FulltimeSecondAdapter adapter = new FulltimeSecondAdapter(activity);
            adapter.setContents(data);
            topGridView.setAdapter(adapter);
            GridViewUtil.adjustGridHeight(topGridView, 3);

            arrowImageView.setVisibility(View.VISIBLE);
            dividerLine.setVisibility(View.VISIBLE);
            TranslateAnimation animation;
            // MIN_VALUE means the arrow has not moved yet, so it slides from offset 0. Later
            // slides start from the previous column and move gridWidth / 3 pixels per step, e.g.
            // from -336 to 0 for a width of 1008.
            if (lastColumnOffset != Integer.MIN_VALUE) {
                int beginOffset = (gridWidth / 3) * lastColumnOffset;
                int endOffset = (gridWidth / 3) * columnOffset;
                animation = new TranslateAnimation(beginOffset, endOffset, 0, 0);
            } else {
                int endOffset = (gridWidth / 3) * columnOffset;
                animation = new TranslateAnimation(0, endOffset, 0, 0);
            }
            animation.setDuration(300);
            animation.setFillEnabled(true);
            // The arrow keeps its end position after the 300 ms slide, which is why
            // lastColumnOffset is recorded right after it.
            animation.setFillAfter(true);
            arrowImageView.startAnimation(animation);
            lastColumnOffset = columnOffset;
            // populatePages may remove a leading 全部 entry from the item's own list, which changes
            // that list for later calls.
            populatePages(item.subCategories);

            // Rows after the selected one go to the bottom grid, which slides down from 150 px
            // above with deceleration; with no rows left it is hidden.
            if (page * 3 < categories.size()) {
                data = sliceCategories(page * 3, categories.size(), categories);
                adapter = new FulltimeSecondAdapter(activity);
                adapter.setContents(data);
                bottomGridView.setAdapter(adapter);
                GridViewUtil.adjustGridHeight(bottomGridView, 3);
                bottomGridView.setVisibility(View.VISIBLE);
                animation = new TranslateAnimation(0, 0, -150, 0);
                animation.setDuration(300);
                animation.setInterpolator(new DecelerateInterpolator());
                bottomGridView.clearAnimation();
                bottomGridView.startAnimation(animation);
            } else {
                bottomGridView.setVisibility(View.GONE);
            }

            // Items flagged lastRow get a blank spacer below the panel, which is hidden again only
            // on collapse.
            if (item.lastRow) {
                bottomBlankView.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void setup(GJLifeActivity fulltimeActivity, Vector<JobMajorCategory> subCategories,
                            List<PartimeCustomGridView> SiblingGrids) {
        activity = fulltimeActivity;
        categories = subCategories;
        siblingGrids = SiblingGrids;

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // 24 dp in pixels; a 1080 px short side at density 3 leaves 1008.
        int padding = (int) (24 * displayMetrics.density);
        gridWidth = GJApplication.getShortSide() - padding;

        contentView = inflate(activity, R.layout.fulltime_custom_grid_view, null);
        addView(contentView);

        topGridView = (GridView) contentView.findViewById(R.id.top_grid_view);
        FulltimeSecondAdapter topGridViewAdapter = new FulltimeSecondAdapter(activity);
        topGridViewAdapter.setContents(categories);

        topGridView.setAdapter(topGridViewAdapter);
        GridViewUtil.adjustGridHeight(topGridView, 3);
        topGridView.setOnItemClickListener(new SetPositionClickListener(this));

        arrowImageView = (ImageView) contentView.findViewById(R.id.arrow_image_view);
        dividerLine = contentView.findViewById(R.id.scroll_layout_divider_line);
        scrollLayout = (ScrollLayout) contentView.findViewById(R.id.horizontal_scroll_layout);
        // The paged area takes the full short side of the screen, and its pages are measured at
        // this width.
        scrollLayout.setLayoutParams(new LinearLayout.LayoutParams(GJApplication.getShortSide(),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollLayout.setOnPageChangeListener(this);

        pageIndex = (LinearLayout) contentView.findViewById(R.id.page_index);
        bottomGridView = (GridView) contentView.findViewById(R.id.bottom_grid_view);
        bottomGridView.setOnItemClickListener(new AddPositionClickListener(this));
        bottomBlankView = contentView.findViewById(R.id.bottom_blank_view);
    }

    /**
     * Rebuilds the paged area, always starting at page 0. subCategories must be non-empty, because
     * get(0) is called with no check here. A leading 全部 entry is removed from the passed vector
     * itself.
     */
    private void populatePages(Vector<JobMinorCategory> subCategories) {
        JobMinorCategory item = subCategories.get(0);
        if (item != null && TextUtils.equals(item.name, "全部")) {
            subCategories.removeElementAt(0);
        }
        scrollLayout.reset();
        scrollLayout.removeAllViews();

        pageIndex.removeAllViews();

        // Pages of 12, rounded up: 13 items make 2 pages, the second holding only item 12.
        int pageCount = subCategories.size() / 12;
        if (subCategories.size() % 12 > 0) {
            pageCount += 1;
        }
        for (int i = 0; i < pageCount; ++i) {
            View threeView = View.inflate(activity, R.layout.fulltime_three_view, null);

            GridView gridView = (GridView) threeView.findViewById(R.id.item_grid_view);
            FulltimeThreeAdapter gridAdapter = new FulltimeThreeAdapter(activity);
            gridView.setAdapter(gridAdapter);

            int start = i * 12;
            int end = (i * 12) + 12;

            // Each page's listener gets the same copy as its adapter, so a tap position indexes
            // that page's items.
            Vector<JobMinorCategory> data = new Vector<JobMinorCategory>();
            if (end > subCategories.size()) {
                end = subCategories.size();
            }
            List<JobMinorCategory> sub = subCategories.subList(start, end);
            for (JobMinorCategory cate : sub) {
                data.add(cate);
            }
            gridAdapter.setContents(data);
            scrollLayout.addView(threeView);
            GridViewUtil.adjustGridHeight(gridView, 3);

            gridView.setOnItemClickListener(new ClassifyItemClickListener(this, data));
        }

        // Dots appear only with two or more pages. The first dot starts with
        // fulltime_dot_unselected and the rest with fulltime_dot_selected, matching onPageChanged.
        if (pageCount > 1) {
            for (int index = 0; index < pageCount; ++index) {
                ImageView v = new ImageView(activity);
                v.setPadding(5, 20, 5, 20);
                v.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT));
                if (index == 0) {
                    v.setImageResource(R.drawable.fulltime_dot_unselected);
                } else {
                    v.setImageResource(R.drawable.fulltime_dot_selected);
                }
                pageIndex.addView(v);
            }
            pageIndex.setVisibility(View.VISIBLE);
        } else {
            pageIndex.setVisibility(View.GONE);
        }

        // Focus always goes to the paged area here, even when the dots are shown.
        scrollLayout.requestFocus();
        scrollLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Copies categories x to y - 1 into a new vector, with y clamped to the size; x must not
     * exceed the clamped y, or subList throws.
     */
    private static Vector<JobMajorCategory> sliceCategories(int x, int y,
            Vector<JobMajorCategory> categories) {
        Vector<JobMajorCategory> data = new Vector<JobMajorCategory>();
        if (y > categories.size()) {
            y = categories.size();
        }
        List<JobMajorCategory> categoryList = categories.subList(x, y);
        for (JobMajorCategory cate : categoryList) {
            data.add(cate);
        }
        return data;
    }

    /**
     * The argument is the page index from ScrollLayout; only that page's dot gets
     * fulltime_dot_unselected.
     */
    @Override
    public final void onPageChanged(int scrollX) {
    	for (int i = 0; i < pageIndex.getChildCount(); i++) {
            if (scrollX != i) {
                ((ImageView) pageIndex.getChildAt(i)).setImageResource(R.drawable.fulltime_dot_selected);
            } else {
                ((ImageView) pageIndex.getChildAt(i)).setImageResource((R.drawable.fulltime_dot_unselected));
            }
        }
    }

}
