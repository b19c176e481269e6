/*
 * A filter view whose tree is the current city's districts and their streets, built by
 * createRootNode. applyParams maps incoming district_id and street_id values back onto a selected
 * node. buildParams turns the selected node back into those params, with a latlng option for
 * nearby nodes and an unrestricted fallback.
 */
package com.oblalor.android.dingdong.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.oblalor.android.DataCore;
import com.oblalor.android.GJApplication;
import com.oblalor.android.data.catalog.CategoryNode;
import com.oblalor.android.data.district.City;
import com.oblalor.android.data.district.District;
import com.oblalor.android.data.district.SubDistrict;
import com.oblalor.android.lib.ui.TreeNode;
import com.oblalor.android.ui.QuickFilterView;

import java.util.ArrayList;
import java.util.HashMap;

public class MapDistrictFilterView extends QuickFilterView {

    private boolean showAll = false;

    public MapDistrictFilterView(Context context, boolean showJiedao) {
        super(context, 2);
        this.showAll = showJiedao;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected final TreeNode createRootNode() {
        // Of these options only the last one varies; it comes from the showJiedao constructor
        // argument.
        return City.copyWithOptions(true, true, false, false, showAll);
    }

    @Override
    public final void applyParams(HashMap<String, CategoryNode> params) {
        if (params != null) {
            CategoryNode districtNode = params.get("district_id");
            // A missing district, or one set to "-1", selects the default item. A district value
            // with no matching child returns without changing the selection.
            if (districtNode != null && !districtNode.value.equals("-1")) {
                if (rootNode.getChildren() != null) {
                    boolean found = false;
                    for (TreeNode child : rootNode.getChildren()) {
                        if (child.getData() instanceof District) {
                            District d = (District) child.getData();
                            if (districtNode.value.equals(String.valueOf(d.districtId))) {
                                selectedNode = child;
                                found = true;
                                break;
                            }
                        }
                    }
                    if (found) {
                        // Street values are matched against SubDistrict.order, the same value
                        // buildParams writes, so params round-trip. District 12 with street order
                        // 3 gives district_id "12" and street_id "3", and those reselect that
                        // street here. If no street matches, the district stays selected.
                        if (params.containsKey("street_id")) {
                            districtNode = params.get("street_id");
                            if (selectedNode.getChildren() != null) {
                                for (TreeNode child : selectedNode.getChildren()) {
                                    if (child.getData() instanceof SubDistrict) {
                                        SubDistrict s = (SubDistrict) child.getData();
                                        if (districtNode.value.equals(String.valueOf(s.order))) {
                                            selectedNode = child;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // The selection is applied by name, so the deepest matched node's name is
                        // what the view selects.
                        selectByName(selectedNode.getName());
                    }
                    return;
                }
            } else {
                selectByName(defaultItem.node);
            }
        }
    }

    @Override
    protected final boolean isAllOption(TreeNode node) {
        // The all-city option is the node named 全 followed by the city name, which is read fresh
        // on each call. A null node is never the all-city option.
        String cityName = DataCore.loadCityInfo(GJApplication.getInstance()).cityName;

        return node != null && (("全" + cityName).equals(node.getName()));
    }

    @Override
    protected final ArrayList<CategoryNode> buildParams(TreeNode selectedNode) {
        ArrayList<CategoryNode> params = new ArrayList<CategoryNode>();
        if (selectedNode.getData() instanceof District) {
            District d = (District) selectedNode.getData();
            params.add(new CategoryNode(d.name, String.valueOf(d.districtId), "district_id"));
            // A district node carries its ID together with an unrestricted street (不限, -1).
            params.add(new CategoryNode("不限", "-1", "street_id"));
        } else if (selectedNode.getData() instanceof SubDistrict) {
            SubDistrict s = (SubDistrict) selectedNode.getData();
            District d = s.parent;
            // A street node reports its parent district's ID together with its own order.
            params.add(new CategoryNode(d.name, String.valueOf(d.districtId), "district_id"));
            params.add(new CategoryNode(s.name, String.valueOf(s.order), "street_id"));
        } else { // 不合法数据，默认不限
            // For any other node, a name beginning with 附近 (nearby) yields a single latlng param.
            // Anything else leaves both district and street unrestricted.
            if (!TextUtils.isEmpty(selectedNode.getName()) && selectedNode.getName().startsWith("附近")) {
                params.add(new CategoryNode("附近", "-1", "latlng"));
            } else {
                params.add(new CategoryNode("不限", "-1", "district_id"));
                params.add(new CategoryNode("不限", "-1", "street_id"));
            }
        }
        return params;
    }

}
