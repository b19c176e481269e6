package com.oblalor.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.oblalor.android.R;
import com.oblalor.android.data.model.CarBrand;
import com.oblalor.android.data.model.FilterGroup;
import com.oblalor.android.data.filter.FilterValue;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Groups the filters into bordered blocks by key: car-pool, then price/agent/deal type, then
 * everything else.
 */
public class FilterPanel2 extends LinearLayout {

    public ArrayList<FilterGroup> groups;

    public HashMap<String, FilterValue> params;

    public ArrayList<FilterCallback> filterViews = new ArrayList<FilterCallback>();

    /**
     * Each entry lists keys, each followed by a comma, so indexOf(key + ",") matches whole keys
     * only; for example "price," does not match in a key like "xprice". Unmatched groups go to the
     * second-to-last list, so "anyOtherFilters" marks the catch-all block and the last block stays
     * empty unless a group's key matches it.
     */
    public static String[] groupKeys = new String[] {
        "pin_che_start,pin_che_end,",
        "price,agent,deal_type,",
        "anyOtherFilters,"
    };

    public FilterPanel2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null groups leaves the panel unchanged. Calling it twice adds a second set of blocks and
     * filter views. The params map is kept and later written to by collectParams.
     */
    public final void buildPanel(ArrayList<FilterGroup> groups, HashMap<String, FilterValue> params) {
        if(groups != null) {
            this.groups = groups;
            this.params = params;
            ArrayList<ArrayList<FilterGroup>> items = new ArrayList<ArrayList<FilterGroup>>();
            for(int i = 0,size = groupKeys.length;i < size;i++) {
                items.add(new ArrayList<FilterGroup>());
            }
            for(int i = 0,size = groups.size();i < size;i++) {
                FilterGroup group = groups.get(i);
                boolean found = false;
                for(int j = 0,size2 = groupKeys.length;j < size2;j++) {
                    if(groupKeys[j].indexOf(group.key + ",") >= 0) {
                        ArrayList<FilterGroup> fgs = items.get(j);
                        fgs.add(group);
                        found = true;
                        break;
                    }
                }
                //没有被匹配上的都扔进倒数第二个数组中
                if(!found) {
                    ArrayList<FilterGroup> fgs = items.get(items.size() - 2);
                    fgs.add(group);
                }
            }
            int lineSpace = getResources().getDimensionPixelSize(R.dimen.filterGroupMarginTop);
            for(ArrayList<FilterGroup> fgs : items) {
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
                        FilterGroup group = fgs.get(i);
                        if(group == null) {
                            continue;
                        }
                        if(group.key.equals("majorScriptIndex")) {
                            continue;
                        }
                        // The divider test uses the list index, so a skipped group at index 0
                        // makes the first drawn view get a divider above it.
                        if(i != 0) {
                            View divider = new View(getContext());
                            divider.setBackgroundColor(getResources().getColor(R.color.divider_line));
                            LayoutParams dlp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
                            dlp.leftMargin = getResources().getDimensionPixelSize(R.dimen.filterGroupDividerMarginLeft);
                            divider.setLayoutParams(dlp);
                            containerView.addView(divider);
                        }
                        FilterCallback groupView = null;
                        // Type 0 groups choose a view by key or value type in the order shown; any
                        // other type gets a text input.
                        if(group.type == 0) {
                            if(group.key.equals("district_id")) {
                                groupView = new DistrictFilterView(getContext());
                            } else if(group.values != null && group.values.size() > 0
                                && group.values.get(0) instanceof CarBrand) {
                                groupView = new CarBrandFilterView(getContext());
                            } else if(group.key.equals("base_tag")) {
                                groupView = new TreeListFilterView(getContext());
                            } else if(group.key.equals("price") && group.customRange) {
                                groupView = new PriceFilterView(getContext());
                            } else {
                                groupView = new FilterView(getContext());
                            }
                        } else {
                            groupView = new InputFilterView(getContext());
                        }
                        ArrayList<FilterGroup> list = new ArrayList<FilterGroup>();
                        list.add(group);
                        groupView.setFilterGroups(list);
                        groupView.setSelectedValues(params);
                        filterViews.add(groupView);
                        containerView.addView((View)groupView);
                    }
                    // A block holding only skipped groups has no children and is kept, so only
                    // blocks with exactly one view are removed. That view stays in filterViews, so
                    // it is still validated and collected.
                    if(containerView.getChildCount() == 1) {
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
        for(FilterCallback view : filterViews) {
            if(!view.isComplete()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 遍历所有filterView中的param向上反馈
     */
    public final HashMap<String, FilterValue> collectParams() {
        for(FilterCallback view : filterViews) {
            ArrayList<FilterValue> fvs = view.getValues();
            if(fvs != null) {
                for(FilterValue fv : fvs) {
                    params.put(fv.key, fv);
                }
            }
        }
        return params;
    }
}
