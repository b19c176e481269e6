/*
 * Builds a filter panel from a list of CategoryGroup objects, sorting them into bordered blocks
 * and creating one filter view per group. Groups are bucketed by groupKeys, each non-empty bucket
 * becomes a vertical block, and each group gets a view class chosen from its type, code and
 * options. Every view is given the current params and kept in filterViews. allValid later asks
 * each view whether it is valid, and collectParams gathers their values and writes them back into
 * the same params map.
 */
package com.oblalor.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.oblalor.android.R;
import com.oblalor.android.data.catalog.CategoryGroup;
import com.oblalor.android.data.catalog.CategoryNode;
import com.oblalor.android.data.catalog.NamedOption;

import java.util.ArrayList;
import java.util.HashMap;

public class FilterPanel2 extends LinearLayout {

    /**
     * Groups and params from the last buildPanel call made with non-null groups.
     */
    public ArrayList<CategoryGroup> groups;

    public HashMap<String, CategoryNode> params;

    /**
     * Every view created by buildPanel, in display order; calling buildPanel again adds to this
     * list and to the panel without clearing either.
     */
    public ArrayList<FilterCallback> filterViews = new ArrayList<FilterCallback>();

    /**
     * Each string lists codes, each ended by a comma, so a code matches a bucket when the code
     * plus a comma occurs in that string; e.g. "price" matches the second string through "price,".
     * The bucket order is the block order on screen.
     */
    public static String[] groupKeys = new String[] {
        "pin_che_start,pin_che_end,",
        "price,agent,deal_type,",
        "anyOtherFilters,"
    };

    public FilterPanel2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void buildPanel(ArrayList<CategoryGroup> groups, HashMap<String, CategoryNode> params) {
        // A null list leaves the panel and its fields unchanged.
        if(groups != null) {
            this.groups = groups;
            this.params = params;
            ArrayList<ArrayList<CategoryGroup>> items = new ArrayList<ArrayList<CategoryGroup>>();
            for(int i = 0,size = groupKeys.length;i < size;i++) {
                items.add(new ArrayList<CategoryGroup>());
            }
            for(int i = 0,size = groups.size();i < size;i++) {
                CategoryGroup group = groups.get(i);
                boolean found = false;
                for(int j = 0,size2 = groupKeys.length;j < size2;j++) {
                    if(groupKeys[j].indexOf(group.code + ",") >= 0) {
                        ArrayList<CategoryGroup> fgs = items.get(j);
                        fgs.add(group);
                        found = true;
                        break;
                    }
                }
                //没有被匹配上的都扔进倒数第二个数组中
                if(!found) {
                    // With three keys this is index 1, so unmatched groups share a block with
                    // price, agent and deal_type.
                    ArrayList<CategoryGroup> fgs = items.get(items.size() - 2);
                    fgs.add(group);
                }
            }
            int lineSpace = getResources().getDimensionPixelSize(R.dimen.filterGroupMarginTop);
            for(ArrayList<CategoryGroup> fgs : items) {
                if(fgs.size() > 0) {
                    LinearLayout containerView = new LinearLayout(getContext());
                    containerView.setOrientation(LinearLayout.VERTICAL);
                    LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    layoutParams.topMargin = lineSpace;
                    containerView.setLayoutParams(layoutParams);
                    containerView.setBackgroundResource(R.drawable.filter_panel_background);
                    containerView.setPadding(0, 1, 0, 1);
                    addView(containerView);
                    for(int i = 0,size = fgs.size();i < size;i++) {
                        CategoryGroup group = fgs.get(i);
                        if(group == null) {
                            continue;
                        }
                        // Groups with this code get no view and take no part in validation or
                        // collection.
                        if(group.code.equals("majorScriptIndex")) {
                            continue;
                        }
                        // Dividers go between the rows of a block, inset from the left, and never
                        // above the row at index 0.
                        if(i != 0) {
                            View divider = new View(getContext());
                            divider.setBackgroundColor(getResources().getColor(R.color.divider_line));
                            LayoutParams dlp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
                            dlp.leftMargin = getResources().getDimensionPixelSize(R.dimen.filterGroupDividerMarginLeft);
                            divider.setLayoutParams(dlp);
                            containerView.addView(divider);
                        }
                        FilterCallback groupView = null;
                        // Type 0 groups get a choice view picked by the first matching rule, in
                        // order: the district code, first option a NamedOption, the base_tag code,
                        // price with customRange, then the plain FilterView. The NamedOption check
                        // runs before the base_tag and price checks, so it takes precedence over
                        // them; every other type gets an input view.
                        if(group.type == 0) {
                            if(group.code.equals("district_id")) {
                                groupView = new DistrictFilterView(getContext());
                            } else if(group.options.size() > 0
                                && group.options.get(0) instanceof NamedOption) {
                                groupView = new CarBrandFilterView(getContext());
                            } else if(group.code.equals("base_tag")) {
                                groupView = new TreeListFilterView(getContext());
                            } else if(group.code.equals("price") && group.customRange) {
                                groupView = new PriceFilterView(getContext());
                            } else {
                                groupView = new FilterView(getContext());
                            }
                        } else {
                            groupView = new InputFilterView(getContext());
                        }
                        ArrayList<CategoryGroup> list = new ArrayList<CategoryGroup>();
                        list.add(group);
                        groupView.setItems(list);
                        // Each view reads its own starting value from the shared params map.
                        groupView.applyValues(params);
                        filterViews.add(groupView);
                        containerView.addView((View)groupView);
                    }
                    // A block holding only skipped groups has no children and is removed; blocks
                    // with any view are kept, so every view in filterViews is shown.
                    if(containerView.getChildCount() == 0) {
                        removeView(containerView);
                    }
                }
            }
        }
    }

    /**
     * 必填都填了
     * @return
     */
    public final boolean allValid() {
        // Returns true when every view is valid, including when there are none.
        for(FilterCallback view : filterViews) {
            if(!view.isValid()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 遍历所有filterView中的param向上反馈
     */
    public final HashMap<String, CategoryNode> collectParams() {
        // Values are stored under their type key, so a later view overwrites an earlier one with
        // the same key, and views returning null add nothing. The map written is the one passed to
        // buildPanel, so buildPanel must have been called with non-null groups first.
        for(FilterCallback view : filterViews) {
            ArrayList<CategoryNode> fvs = view.collectValues();
            if(fvs != null) {
                for(CategoryNode fv : fvs) {
                    params.put(fv.type, fv);
                }
            }
        }
        return params;
    }
}
