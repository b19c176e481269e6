/*
 * Quick filter button for car brands and tags, backed by the car catalog held in TimedCache under
 * KEY_CAR_CATALOG. Incoming filter values are turned into a selected tree node, or held until the
 * catalog exists. A click opens the popup and either fills it from the catalog or shows loading
 * and registers a callback with the catalog loader. A pick in the popup is turned back into a
 * minor_category parameter and a tag parameter, with -1 standing for no limit.
 */
package com.oblalor.android.ui;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;

import com.oblalor.android.data.BackgroundTask;
import com.oblalor.android.data.catalog.CarCatalog;
import com.oblalor.android.data.catalog.CategoryItem;
import com.oblalor.android.data.catalog.CategoryLeaf;
import com.oblalor.android.data.catalog.CategoryNode;
import com.oblalor.android.lib.ui.TreeNode;
import com.oblalor.android.lib.util.TimedCache;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 汽车的快速类目列表。实现了选中类目。
 */
public class CarBrandQuickFilterView extends QuickFilterView {

    /** The category nodes cached until car catalog loaded when calling setFilterValues(). */
    private HashMap<String,CategoryNode> pendingCategories;
    
    /** 
     * 构建二手车品牌列表。
     */
    private CategoryFilterView createFilterAdapter(Context context) {
        // Assigns the inherited filterView, which onClick and applyCatalog rely on; the
        // constructor is the only caller.
        filterView = new CarFilterAdapter(getContext());
        filterView.setCallback((CarFilterPopup.PopupSelectionListener) this);
        filterView.setDismissListener(new QuickFilterDismissListener(this));
        return filterView;
    }

    @Override
    public final void applyParams(HashMap<String, CategoryNode> filterValues) {
        // Without a catalog nothing can be matched, so the values are kept and applyCatalog
        // replays them later.
        CarCatalog carCatalog = (CarCatalog) TimedCache.getInstance().get("KEY_CAR_CATALOG");
        if (carCatalog == null) {
            // keep the values until the catalog is loaded
            pendingCategories = filterValues;
        } else {
            // A chosen tag wins over a chosen car; -1 or a missing key counts as not chosen.
            CategoryNode istag = filterValues.get("tag");
            if (istag == null || istag.value.equals("-1")) {
                CategoryNode iscar = filterValues.get("minor_category");
                if (iscar == null || iscar.value.equals("-1")) {
                    // nothing selected
                    selectedNode = null;
                    titleView.setText("品牌");
                } else {
                    // select car at catalog and quick filter
                    titleView.setText(iscar.label);
                    // The title uses the incoming label even when no catalog node matches and
                    // selectedNode becomes null.
                    selectedNode = findMatchingItem(iscar, true);
                }
            } else {
                // select tag at catalog and quick filter
                titleView.setText(istag.label);
                selectedNode = findMatchingItem(istag, false);
            }
        }
    }

    /**
     * Searches only the root's direct children. A car matches an item's code, and a tag matches
     * the code of any leaf under an item. The first match is returned, or null if nothing matches
     * or the catalog is gone.
     */
    private static TreeNode findMatchingItem(CategoryNode selection, boolean isCar) {
        String target = selection.value;
        CarCatalog carCatalog = (CarCatalog) TimedCache.getInstance().get("KEY_CAR_CATALOG");
        if (carCatalog != null) {
            for (TreeNode node : carCatalog.rootNode.getChildren()) {
                if (node.getData() instanceof CategoryItem) {
                    CategoryItem item = (CategoryItem) node.getData();
                    if (isCar) {
                        if (item.code.equals(target)) {
                            return item;
                        }
                    } else {
                        for (CategoryLeaf tag : item.subItems) {
                            if (tag.code.equals(target)) {
                                return tag;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }
    
    @Override
    protected final ArrayList<CategoryNode> buildParams(TreeNode selection) {
        CategoryItem group = null;
        CategoryLeaf tag = null;
        ArrayList<CategoryNode> path = new ArrayList<CategoryNode>();
        if ((selection.getData()) instanceof CategoryItem) {
            // 选车
            group = (CategoryItem) selection.getData();
        } else if (selection.getData() instanceof CategoryLeaf) {
            // 选标签
            tag = (CategoryLeaf) selection.getData();
            if (tag.getName().startsWith("全部")) {
                group = tag.parent;
                tag = null;
            }
        }
        if (tag != null) {
            // 标签详情
            path.add(new CategoryNode("不限", "-1", "minor_category"));
            path.add(new CategoryNode(tag.name, tag.code, "tag"));
        } else if (group != null) {
            // 特定品牌的车列表
            path.add(new CategoryNode(group.name, group.code, "minor_category"));
            path.add(new CategoryNode("不限", "-1", "tag"));
        } else {
            // 全部品牌
            path.add(new CategoryNode("不限", "-1", "minor_category"));
            path.add(new CategoryNode("不限", "-1", "tag"));
        }
        return path;
    }
    
    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // A click is ignored when the popup was last anchored here and was dismissed within 500
        // ms, so the tap that closed it does not reopen it.
        if (this != filterView.getAnchor() || now - filterView.getLastDismissTime() > 500) {
            filterView.showAt(this);
            setSelected(true);
            CarCatalog carCatalog = (CarCatalog) TimedCache.getInstance().get("KEY_CAR_CATALOG");
            // Without a catalog, the popup is still shown, in its loading state, and a
            // QuickFilterDataCallback for this view is registered with the catalog loader.
            if (carCatalog == null) {
                filterView.showLoading();
                BackgroundTask.getInstance(CarCatalog.CarCatalogLoader.class).addCallback(new QuickFilterDataCallback(this));
            } else {
                applyCatalog(carCatalog);
            }
        }
    }

    /**
     * Pending values must be applied before setSelectedItem(), because setFilterValues() is what
     * computes selectedNode.
     */
    void applyCatalog(CarCatalog catalog) {
        // Pending values are cleared after use, so they are replayed only once.
        if (pendingCategories != null) {
            applyParams(pendingCategories);
            pendingCategories = null;
        }
        filterView.setFilterData(catalog.rootNode, columnCount);
        filterView.setSelectedItem(selectedNode);
    }

    public CarBrandQuickFilterView(Context context) {
        super(context, 2);
        createFilterAdapter(context);
    }
}
