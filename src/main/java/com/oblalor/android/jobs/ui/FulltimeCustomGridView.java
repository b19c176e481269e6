/*
 * Builds a three-layer category picker: a top grid of second-level categories, a horizontally
 * paged area of their sub-categories with index dots and an arrow, and a bottom grid holding the
 * categories after the tapped row. setup must run first, since it inflates the layout, finds each
 * child view and installs the top and bottom click listeners. Those listeners write page,
 * columnOffset, lastColumnOffset and selected on this object, then call populatePages and
 * sliceCategories. ScrollLayout calls onPageChanged back as its pages scroll.
 */
package com.oblalor.android.jobs.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.jobs.control.FulltimeActivity;
import com.oblalor.android.jobs.data.JobCategoryItem;
import com.oblalor.android.jobs.data.JobSubCategory;
import com.oblalor.android.lib.util.GridViewUtil;

import java.util.List;
import java.util.Vector;

/**
 * 多层Grid。由上、中、下 3 层组成。
 * <ul>
 * <li>上层 GridView 显示二级类列表。</li>
 * <li>中层为自定义 ScrollLayout，分页显示三级类。</li>
 * <li>下层 GridView 也显示二级类列表，是上层 GridView 一部分数据的拷贝。</li>
 * </ul>
 * 当点击上层或下层 GridView，中层 ScrollLayout 显示该二级类对应的三级类列表，同时显示指向该二级类的箭头。
 */
public class FulltimeCustomGridView extends LinearLayout implements ScrollLayout.PageChangeListener {
    private View contentView;
    GridView topGridView;
    GridView bottomGridView;
    View bottomBlankView;
    ImageView arrowImageView;
    View dividerLine;
    View bottomDividerLine;
    ScrollLayout scrollLayout;
    LinearLayout pageIndex;

    /**
     * The full list of second-level categories; the top and bottom grids each show a copied slice
     * of it.
     */
    Vector<JobSubCategory> categories;

    FulltimeActivity activity;

    /**
     * Number of top-grid rows shown above the sub-category panel; the bottom grid starts at index
     * page * 3.
     */
    int page;
    /**
     * Usable width in pixels, of which the arrow moves one third per column; it stays 0 until
     * setup.
     */
    int gridWidth = 0;
    /**
     * Holds -1, 0 or 1 for the tapped column; Integer.MIN_VALUE means nothing has been tapped yet.
     */
    int columnOffset = Integer.MIN_VALUE;
    int lastColumnOffset = Integer.MIN_VALUE;

    // The category this grid wanna to show
    JobSubCategory selected;

    public FulltimeCustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setup(FulltimeActivity fulltimeActivity, Vector<JobSubCategory> subCategories) {
        activity = fulltimeActivity;
        categories = subCategories;

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // 24 dp of padding in pixels; a 1080 px short side at density 3 leaves 1080 - 72 = 1008.
        int padding = (int) (24 * displayMetrics.density);
        gridWidth = GJApplication.getShortSide() - padding;

        contentView = inflate(activity, R.layout.fulltime_custom_grid_view, null);
        addView(contentView);

        topGridView = (GridView) contentView.findViewById(R.id.top_grid_view);
        FulltimeSecondAdapter topGridViewAdapter = new FulltimeSecondAdapter(activity);
        topGridViewAdapter.setContents(categories);

        topGridView.setAdapter(topGridViewAdapter);
        GridViewUtil.adjustGridHeight(topGridView, 3);
        topGridView.setOnItemClickListener(new FulltimeTopItemClickListener(this));

        arrowImageView = (ImageView) contentView.findViewById(R.id.arrow_image_view);
        dividerLine = contentView.findViewById(R.id.scroll_layout_divider_line);
        bottomDividerLine = contentView.findViewById(R.id.scroll_layout_bottom_divider_line);
        scrollLayout = (ScrollLayout) contentView.findViewById(R.id.horizontal_scroll_layout);
        // The paged area is as wide as the screen's short side, and ScrollLayout measures each
        // page at that width.
        scrollLayout.setLayoutParams(new LinearLayout.LayoutParams(GJApplication.getShortSide(),ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollLayout.setOnPageChangeListener(this);

        pageIndex = (LinearLayout) contentView.findViewById(R.id.page_index);
        bottomGridView = (GridView) contentView.findViewById(R.id.bottom_grid_view);
        bottomGridView.setOnItemClickListener(new FulltimeBottomItemClickListener(this));
        bottomBlankView = contentView.findViewById(R.id.bottom_blank_view);
    }

    final void populatePages(Vector<JobCategoryItem> subCategories) {
    	// fromSource 为 3 时数据含有“全部”这一选项，所以要去掉第一个元素
    	if(activity.fromSource==3){
	    	// get(0) needs a non-empty list, which the click listeners check before calling.
	    	// removeElementAt changes the category's own vector, so the element stays gone on
	    	// later openings.
	    	JobCategoryItem item = subCategories.get(0);
	    	if(item != null && TextUtils.equals(item.name, "全部")){
	    		subCategories.removeElementAt(0);
	    	}
    	}
        // Scroll position and old pages are dropped first, so reopening a category always starts
        // on page 0.
        scrollLayout.reset();
        scrollLayout.removeAllViews();

        pageIndex.removeAllViews();

        // Twelve items per page, rounded up: 25 items give 2 full pages plus 1, so 3 pages, the
        // last holding only item 24.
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

            // Each page gets its own copy of its slice, and its click listener holds that same
            // copy, so a grid position maps to the right item on that page.
            Vector<JobCategoryItem> data = new Vector<JobCategoryItem>();
            if (end > subCategories.size()) {
                end = subCategories.size();
            }
            List<JobCategoryItem> sub = subCategories.subList(start, end);
            for (JobCategoryItem cate : sub) {
                data.add(cate);
            }
            gridAdapter.setContents(data);
            scrollLayout.addView(threeView);
            GridViewUtil.adjustGridHeight(gridView, 3);

            gridView.setOnItemClickListener(new FulltimeSubItemClickListener(this, data));
        }

        // Dots are shown only for more than one page. Page 0's dot gets fulltime_dot_unselected
        // and the others fulltime_dot_selected, the same mapping onPageChanged applies to the
        // current page.
        if (pageCount > 1) {
            for (int index = 0; index < pageCount; ++index) {
                ImageView v = new ImageView(activity);
                v.setPadding(5, 20, 5, 20);
                v.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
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

        // With no dots the paged area requests focus itself; otherwise focus is requested through
        // this view for the paged area, with the dot row as the focused view.
        if(pageIndex.getVisibility() == View.GONE){
        	scrollLayout.requestFocus();
        }else{
        	this.requestChildFocus(scrollLayout, pageIndex);
        }
        scrollLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Returns a new vector holding categories x to y - 1, with y clamped to the size; x is not
     * clamped and must not exceed the clamped y. Example: 7 categories with x 0 and y 9 give all
     * 7. The copy keeps the adapter from holding a view backed by the full list.
     */
    static Vector<JobSubCategory> sliceCategories(int x, int y, Vector<JobSubCategory> categories) {
        Vector<JobSubCategory> data = new Vector<JobSubCategory>();
        if (y > categories.size()) {
            y = categories.size();
        }
        List<JobSubCategory> categoryList = categories.subList(x, y);
        for (JobSubCategory cate : categoryList) {
            data.add(cate);
        }
        return data;
    }

    /**
     * The argument is the page index that ScrollLayout passes, whatever its name says. The dot at
     * that index gets fulltime_dot_unselected, and every other dot gets fulltime_dot_selected.
     */
    @Override
    public final void onPageChanged(int scrollX) {
        for (int i = 0; i < pageIndex.getChildCount(); i++) {
            if (scrollX != i) {
                ((ImageView) pageIndex.getChildAt(i)).setImageResource(R.drawable.fulltime_dot_selected);
            } else {
                ((ImageView) pageIndex.getChildAt(i))
                        .setImageResource(R.drawable.fulltime_dot_unselected);
            }
        }
    }
}
