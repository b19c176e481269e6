/*
 * Filter row for car brands: each click opens a CarCatalogFilter dialog titled with the group name
 * and reporting back to this view, and the picked tree node is stored and its name shown on the
 * value button.
 */
package com.oblalor.android.ui;

import android.content.Context;
import android.view.View;

import com.oblalor.android.lib.ui.TreeNode;

public class CarBrandFilterView extends TreeListFilterView {
    
    private TreeNode selectedItem;

    public CarBrandFilterView(Context context) {
        super(context);
    }
    
    @Override
    public void onClick(View view) {
        // A new dialog is built on every click, and the previous pick is not passed to it.
        CarCatalogFilter filter = new CarCatalogFilter(context);
        filter.setTitle(filterCategory.name);
        filter.setListener(this);
        filter.showDialog();
    }

    @Override
    public final void onItemPicked(TreeNode item) {
        this.selectedItem = item;
        String selectedName = this.selectedItem.getName();
        if (selectedName.startsWith("全部")) {
            selectedName = selectedName.substring(2);
        }
        valueButton.setText(selectedItem.getName());
    }

}
