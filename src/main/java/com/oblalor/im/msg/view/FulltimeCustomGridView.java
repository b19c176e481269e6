/*
 * Builds an expandable category grid: a top GridView shows every item until one is toggled, then
 * the items are split into rows above and below an expanded panel. The panel is a paged
 * ScrollLayout holding the item's subcategories, twelve per page, with an arrow that slides to the
 * clicked column and a row of page dots. init must run first because it inflates the layout and
 * sets every view field. The click listeners built in init call back into toggleItem, which reads
 * pageIndex and targetOffset and then uses fillPages and subItems to rebuild the grids.
 * ScrollLayout reports page changes through onPageChanged, which updates the dots.
 */
package com.oblalor.im.msg.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.lib.util.GridViewUtil;
import com.oblalor.im.activity.BaseActivity;
import com.oblalor.im.adapter.FulltimeSecondAdapter;
import com.oblalor.im.adapter.FulltimeThreeAdapter;
import com.oblalor.model.CategoryItem;
import com.oblalor.model.SubCategory;

import java.util.List;
import java.util.Vector;

/**
 * 全职类目列表中的gridview
 */
public class FulltimeCustomGridView extends LinearLayout implements ScrollLayout.OnPageChangeListener {

    /**
     * Context for inflating pages and building adapters; it is null until init runs.
     */
    BaseActivity activity;

    /**
     * A mode of 3 makes fillPages drop a leading "全部" subcategory.
     */
    private int gridMode;

    List<FulltimeCustomGridView> siblingGrids;

    // 上部分展示
    GridView topGridView;

    // 滚动分页控制控件
    ScrollLayout scrollLayout;

    // 页码标志
    LinearLayout pageIndexLayout;

    // 下方三栏分类
    GridView bottomGridView;

    // 底部留白
    View bottomBlankView;

    // 指向展开分类的箭头
    ImageView arrowImageView;

    // 滚动页与分割线
    View dividerLine;

    // 可用的总宽度
    int itemWidth = 0;

    /**
     * Number of rows of three shown above the panel; toggleItem puts items [0, pageIndex * 3) in
     * the top grid and the rest below.
     */
    int pageIndex;

    // 当前展开的分类项
    CategoryItem selectedItem;

    // 箭头当前与上次所在的列
    int targetOffset = Integer.MIN_VALUE, lastOffset = Integer.MIN_VALUE;

    // gridview中的item
    Vector<CategoryItem> items;

    // 收起展开的分类
    void collapse(CategoryItem item) {
        // Clearing selectedItem means the next toggleItem call on any item expands it. lastOffset
        // is kept, so the next arrow slide starts from the previous column.
        selectedItem = null;
        arrowImageView.setVisibility(View.GONE);
        dividerLine.setVisibility(View.GONE);
        scrollLayout.setVisibility(View.GONE);
        pageIndexLayout.setVisibility(View.GONE);
        arrowImageView.clearAnimation();
    }

    // 展开或收起点击的分类
    void toggleItem(CategoryItem item, boolean flag) {
        // Compared by reference, so toggling the item that is already open collapses it.
        if (selectedItem == item) {
            selectedItem = null;
            arrowImageView.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
            scrollLayout.setVisibility(View.GONE);
            pageIndexLayout.setVisibility(View.GONE);
            bottomBlankView.setVisibility(View.GONE);
            arrowImageView.clearAnimation();
        } else {
            selectedItem = item;
            // With 8 items and pageIndex 2, the top grid gets items 0 to 5 and the bottom grid
            // gets 6 and 7.
            Vector<CategoryItem> topItems = subItems(0, pageIndex * 3, items);
            FulltimeSecondAdapter topAdapter = new FulltimeSecondAdapter(activity);
            topAdapter.setContents(topItems);
            topGridView.setAdapter(topAdapter);
            GridViewUtil.adjustGridHeight(topGridView, 3);
            arrowImageView.setVisibility(View.VISIBLE);
            dividerLine.setVisibility(View.VISIBLE);
            // itemWidth / 3 is integer division before the multiply. With itemWidth 672 each
            // column is 224 px, so targetOffset 2 moves the arrow to 448 px. On the first
            // expansion lastOffset is still MIN_VALUE, so the slide starts at 0.
            TranslateAnimation arrowAnimation = new TranslateAnimation(lastOffset != Integer.MIN_VALUE
                    ? itemWidth / 3 * lastOffset : 0.0F, itemWidth / 3 * targetOffset, 0.0F, 0.0F);
            arrowAnimation.setDuration(300L);
            arrowAnimation.setFillEnabled(true);
            // Fill-after keeps the arrow at its end position after the 300 ms slide.
            arrowAnimation.setFillAfter(true);
            arrowImageView.startAnimation(arrowAnimation);
            // Records the arrow's end column as the start point for the next slide.
            lastOffset = targetOffset;
            fillPages(item.subClasses);
            // When no items fall below the split row, the bottom grid is hidden instead of showing
            // an empty grid.
            if (pageIndex * 3 < items.size()) {
                Vector<CategoryItem> bottomItems = subItems(pageIndex * 3, items.size(), items);
                FulltimeSecondAdapter bottomAdapter = new FulltimeSecondAdapter(activity);
                bottomAdapter.setContents(bottomItems);
                bottomGridView.setAdapter(bottomAdapter);
                GridViewUtil.adjustGridHeight(bottomGridView, 3);
                bottomGridView.setVisibility(View.VISIBLE);
                // The bottom rows drop in from 150 px above their place while the panel opens.
                TranslateAnimation dropAnimation = new TranslateAnimation(0.0F, 0.0F, -150.0F, 0.0F);
                dropAnimation.setDuration(300L);
                dropAnimation.setInterpolator(new DecelerateInterpolator());
                bottomGridView.clearAnimation();
                bottomGridView.startAnimation(dropAnimation);
            } else {
                bottomGridView.setVisibility(View.GONE);
            }
        }
    }

    public FulltimeCustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private View rootView;

    /**
     * Must be called once, right after construction, before toggleItem, fillPages or onPageChanged
     * can run without null view fields.
     */
    public final void init(BaseActivity activity, Vector<CategoryItem> items,
                           List<FulltimeCustomGridView> siblingGrids, String jsCategoryType,
                           boolean showVideo, int mode) {
        this.activity = activity;
        this.items = items;
        this.siblingGrids = siblingGrids;
        this.gridMode = mode;

        // 左右两边的内边距
        int gridPadding = (int) (getResources().getDisplayMetrics().density * 24.0F);
        // Columns are sized from the device's short side minus 24 dp of padding, for example 720 −
        // 48 = 672 px at density 2.
        itemWidth = GJApplication.getShortSide() - gridPadding;

        // The layout is inflated without a parent and then added, so its root layout params from
        // XML are not applied.
        rootView = inflate(this.activity, R.layout.group_fulltime_custom_grid_view, null);
        addView(rootView);
        topGridView = (GridView) rootView.findViewById(R.id.top_grid_view);
        FulltimeSecondAdapter adapter = new FulltimeSecondAdapter(this.activity); // 第2级
        adapter.setContents(this.items);
        topGridView.setAdapter(adapter);
        GridViewUtil.adjustGridHeight(topGridView, 3);
        topGridView.setOnItemClickListener(new GridItemClickListener(this));

        arrowImageView = (ImageView) rootView.findViewById(R.id.arrow_image_view);

        // 滚动区域栏目
        dividerLine = rootView.findViewById(R.id.scroll_layout_divider_line);
        scrollLayout = (ScrollLayout) rootView.findViewById(R.id.horizontal_scroll_layout);
        // The pager spans the full short side, unlike itemWidth, which excludes the padding.
        scrollLayout.setLayoutParams(new LinearLayout.LayoutParams(GJApplication.getShortSide(),
                LinearLayout.LayoutParams.WRAP_CONTENT));
        scrollLayout.setPageListener(this);
        pageIndexLayout = (LinearLayout) rootView.findViewById(R.id.page_index);

        // 底部展开分类栏
        bottomGridView = (GridView) rootView.findViewById(R.id.bottom_grid_view);
        bottomGridView.setOnItemClickListener(new BottomGridItemClickListener(this));
        bottomBlankView = rootView.findViewById(R.id.bottom_blank_view);

    }

    // 设置页卡内容
    private void fillPages(Vector<SubCategory> items) {

        // This removes from the item's own subClasses vector, so the change persists across later
        // expansions of that item.
        if (this.gridMode == 3) {
            SubCategory sub = items.get(0);
            // 去掉“全部”项
            if (sub != null && TextUtils.equals(sub.name, "全部")) {
                items.removeElementAt(0);
            }
        }

        // Old pages and dots are cleared first; without this, every expansion would append more
        // pages.
        scrollLayout.reset();
        scrollLayout.removeAllViews();
        pageIndexLayout.removeAllViews();
        // Ceiling division: 25 subcategories give 2 full pages plus 1, so 3 pages holding 12, 12
        // and 1 items.
        int pageCount = items.size() / 12;
        if (items.size() % 12 > 0) {
            pageCount += 1;
        }
        for (int i = 0; i < pageCount; i++) {
            // 设置通用属性
            View pageView = View.inflate(activity, R.layout.group_fulltime_three_view, null);
            GridView gv = (GridView) pageView.findViewById(R.id.item_grid_view);
            FulltimeThreeAdapter adapter = new FulltimeThreeAdapter(activity);
            gv.setAdapter(adapter);

            // 设置特殊属性
            int start = i * 12;
            int end = i * 12 + 12;
            // Each page gets its own copy of its slice, so its adapter and click listener are not
            // tied to a view of the shared vector.
            Vector<SubCategory> subItems = new Vector<SubCategory>();
            if (end > items.size()) {
                end = items.size();
            }
            List<SubCategory> subList = items.subList(start, end);
            for (SubCategory subCategory : subList) {
                subItems.add(subCategory);
            }
            adapter.setContents(subItems);

            scrollLayout.addView(pageView);
            GridViewUtil.adjustGridHeight(gv, 3);
            gv.setOnItemClickListener(new FulltimeGridClickListener(this, subItems));
        }
        // 设置翻页控制容器
        if (pageCount > 1) {
            for (int i = 0; i < pageCount; i++) {
                // 1.设置位移图片位置
                ImageView imageView = new ImageView(activity);
                imageView.setPadding(5, 20, 5, 20);
                imageView
                        .setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
                // 2.设置图片状态
                if (i == 0) {
                    imageView.setImageResource(R.drawable.fulltime_dot_unselected);
                } else {
                    imageView.setImageResource(R.drawable.fulltime_dot_selected);
                }
                pageIndexLayout.addView(imageView);
            }
            pageIndexLayout.setVisibility(View.VISIBLE);
        } else {
            // 不超过一页时隐藏
            pageIndexLayout.setVisibility(View.GONE);
        }
        scrollLayout.requestFocus();
        scrollLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 遍历源数据，逐个返回区间源数据， start - 开始坐标(包括start) end - 结束坐标(不包括end) source -
     * 源数据
     *
     * @return Vector<CategoryItem>
     */
    static Vector<CategoryItem> subItems(int start, int end, Vector<CategoryItem> source) {
        // The result is a new vector, so later changes to source do not affect it. end is clamped
        // to the size, but start is not, so a start past the clamped end makes subList throw.
        Vector<CategoryItem> items = new Vector<CategoryItem>();
        if (end > source.size()) {
            end = source.size();
        }
        List<CategoryItem> subList = source.subList(start, end);
        for (CategoryItem item : subList) {
            items.add(item);
        }
        return items;
    }

    // 当前页卡编号
    @Override
    public final void onPageChanged(int indexPage) {
        // 标记页码
        for (int i = 0; i < pageIndexLayout.getChildCount(); i++) {
            // The current page gets the drawable that page 0 received in fillPages, and every
            // other dot gets the alternate. With one page there are no dots and the loop does
            // nothing.
            if (indexPage != i) {
                ((ImageView) pageIndexLayout.getChildAt(i))
                        .setImageResource(R.drawable.fulltime_dot_selected);
            } else {
                ((ImageView) pageIndexLayout.getChildAt(i))
                        .setImageResource(R.drawable.fulltime_dot_unselected);
            }
        }
    }

}
