/*
 * Quick-filter dropdown for choosing a district or street of the current city, built on
 * QuickFilterView. applyParams maps a saved selection back onto the tree, buildParams turns a
 * chosen node into district_id and street_id parameters, and isAllOption recognises the whole-city
 * entry. Clicks are passed to the superclass first, then logged by list origin and category when
 * the view is hosted in CategoryPostListActivity.
 */
package com.oblalor.android.ui;

import android.content.Context;
import android.view.View;

import com.oblalor.android.DataCore;
import com.oblalor.android.GJApplication;
import com.oblalor.android.control.CategoryPostListActivity;
import com.oblalor.android.data.catalog.CategoryNode;
import com.oblalor.android.data.district.City;
import com.oblalor.android.data.district.District;
import com.oblalor.android.data.district.SubDistrict;
import com.oblalor.android.lib.ui.TreeNode;

import java.util.ArrayList;
import java.util.HashMap;

public class DistrictQuickFilterView extends QuickFilterView {

    public DistrictQuickFilterView(Context context) {
        super(context, 2);
    }

    @Override
    protected final TreeNode createRootNode() {
        return City.copyWithOptions(true, true, false, false, false);
    }

    @Override
    public final void applyParams(HashMap<String, CategoryNode> selection) {
        // A null map leaves the current selection as it is.
        if(selection == null) {
            return;
        }
        CategoryNode districtValue = selection.get("district_id");
        // A missing district or the value "-1" selects the default item instead.
        if(districtValue != null && !districtValue.value.equals("-1")) {
            if(rootNode.getChildren() == null) {
                return;
            }
            // Districts match by id as text and streets by their order; if street_id is absent or
            // no street matches, the district itself stays selected, e.g. district_id "12" with
            // street_id "3" selects the street of order 3 under district 12.
            for(TreeNode node : rootNode.getChildren()) {
                if(node.getData() instanceof District) {
                    District districtData = (District)node.getData();
                    if(districtValue.value.equals(String.valueOf(districtData.districtId))) {
                        selectedNode = node;
                        if (selection.containsKey("street_id")) {
                            CategoryNode streetValue = selection.get("street_id");
                            if (node.getChildren() != null) {
                                for (TreeNode streetNode : node.getChildren()) {
                                    if (streetNode.getData() instanceof SubDistrict) {
                                        SubDistrict streetData = (SubDistrict) streetNode.getData();
                                        if (streetValue.value.equals(String.valueOf(streetData.order))) {
                                            selectedNode = streetNode;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // Selection is applied by node name; if no district matches, the method
                        // ends without selecting anything.
                        selectByName(selectedNode.getName());
                        return;
                    }
                }
            }
        } else {
            selectByName(defaultItem.node);
        }
    }

    @Override
    protected final boolean isAllOption(TreeNode item) {
        // The current city is read on each call, so the match follows a city change; only the name
        // 全 followed by that city name counts, and a null item gives false.
        String cityName = DataCore.loadCityInfo(GJApplication.getInstance()).cityName;
        if(item != null && ("全" + cityName).equals(item.getName())) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected final ArrayList<CategoryNode> buildParams(TreeNode node) {
        // Always returns two entries, district first and then street, with 不限 and -1 for a level
        // not chosen; e.g. a street of order 3 in district 12 gives "12" and "3", while district
        // 12 alone gives "12" and "-1".
        ArrayList<CategoryNode> selection = new ArrayList<CategoryNode>();
        if(node.getData() instanceof District) {
            District districtData = (District)node.getData();
            CategoryNode districtValue = new CategoryNode(districtData.name, String.valueOf(districtData.districtId), "district_id");
            CategoryNode streetValue = new CategoryNode("不限", "-1", "street_id");
            selection.add(districtValue);
            selection.add(streetValue);
        } else if(node.getData() instanceof SubDistrict) {
            SubDistrict streetData = (SubDistrict)node.getData();
            // The district comes from the street's parent, so a street node must have one.
            District districtData = streetData.parent;
            CategoryNode districtValue = new CategoryNode(districtData.name, String.valueOf(districtData.districtId), "district_id");
            CategoryNode streetValue = new CategoryNode(streetData.name, String.valueOf(streetData.order), "street_id");
            selection.add(districtValue);
            selection.add(streetValue);
        } else {
            // Any other node, such as the whole-city entry, clears both levels.
            CategoryNode districtValue = new CategoryNode("不限", "-1", "district_id");
            CategoryNode streetValue = new CategoryNode("不限", "-1", "street_id");
            selection.add(districtValue);
            selection.add(streetValue);
        }
        return selection;
    }

    @Override
    public void onClick(View v) {
        // The superclass handles the click first, and the logging below does not change that
        // handling.
        super.onClick(v);
        if (getContext() instanceof CategoryPostListActivity) {
            CategoryPostListActivity active = (CategoryPostListActivity) getContext();
            int mFromType = active.getFromType();
            int mCategoryId = active.getCategoryId();
            // Logs only for from types 1, 2 and 4, with one code for category 14, another shared
            // by 5 and 4, and a third for 7; other categories log nothing.
            if (mFromType == 1
                    || mFromType == 4
                    || mFromType == 2) {
                if (mCategoryId == 14) {
                    GJApplication.getCrashReporter().logCode(859);
                } else if (mCategoryId == 5
                        || mCategoryId == 4) {
                    GJApplication.getCrashReporter().logCode(861);
                } else if (mCategoryId == 7) {
                    GJApplication.getCrashReporter().logCode(863);
                }

            }

        }
    }
}
