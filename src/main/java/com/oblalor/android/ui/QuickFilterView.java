package com.oblalor.android.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.data.catalog.CategoryGroup;
import com.oblalor.android.data.catalog.CategoryNode;
import com.oblalor.android.lib.ui.DefaultTreeNode;
import com.oblalor.android.lib.ui.TreeNode;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 列表页筛选栏上的一个快速筛选项：按钮显示当前选项，点击后在按钮下弹出分列的选项（CategoryFilterView），
 * 选中后把筛选参数交给FilterChangeListener。
 */
public class QuickFilterView extends LinearLayout implements View.OnClickListener, CarFilterPopup.PopupSelectionListener {

    public interface FilterChangeListener {
        void onFilterChanged(ArrayList<CategoryNode> params);
    }

    /** 未选择时按钮上显示的项 */
    protected static final class DefaultItem {
        public final String node;

        DefaultItem(String node) {
            this.node = node;
        }
    }

    /** 弹出选项的列数 */
    protected final int columnCount;
    protected final TextView titleView;
    protected ArrayList<CategoryGroup> groups;
    protected TreeNode rootNode;
    protected TreeNode selectedNode;
    protected DefaultItem defaultItem;
    protected CategoryFilterView filterView;
    private FilterChangeListener listener;

    public QuickFilterView(Context context, int columnCount) {
        super(context);
        this.columnCount = columnCount;
        setGravity(Gravity.CENTER);
        // Width 0 with weight 1 shares the bar's width with siblings of the same weight.
        setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        titleView = new TextView(context);
        titleView.setSingleLine(true);
        titleView.setTextColor(0xff333333);
        addView(titleView);
        setOnClickListener(this);
    }

    /** 第一组的标题是未选择时的文字，它的选项是弹出列表的内容 */
    public final void setGroups(ArrayList<CategoryGroup> groups) {
        this.groups = groups;
        defaultItem = new DefaultItem(groups.get(0).name);
        rootNode = createRootNode();
        selectedNode = null;
        selectByName(defaultItem.node);
    }

    public final void setFilterChangeListener(FilterChangeListener listener) {
        this.listener = listener;
    }

    public final void setFilterParams(HashMap<String, CategoryNode> params) {
        applyParams(params);
    }

    protected TreeNode createRootNode() {
        CategoryGroup group = groups.get(0);
        return new DefaultTreeNode(group.name, null, group.options, group);
    }

    /** 按已有的筛选参数选中对应的选项 */
    public void applyParams(HashMap<String, CategoryNode> params) {
        // The parameter is looked up by the first group's code. Null params clear the selection.
        CategoryNode param = params == null ? null : params.get(groups.get(0).code);
        selectedNode = null;
        if (param != null && rootNode.getChildren() != null) {
            for (TreeNode child : rootNode.getChildren()) {
                // The first top-level option whose findByValue finds the value wins.
                if (child instanceof CategoryNode && ((CategoryNode) child).findByValue(param.value) != null) {
                    selectedNode = ((CategoryNode) child).findByValue(param.value);
                    break;
                }
            }
        }
        // With no match, or a match on 不限, the button shows the group title again.
        selectByName(selectedNode == null || isAllOption(selectedNode) ? defaultItem.node : selectedNode.getName());
    }

    protected final void selectByName(String name) {
        titleView.setText(name);
    }

    /** 选中“全部”一类的选项时按钮显示标题 */
    protected boolean isAllOption(TreeNode node) {
        return node != null && "不限".equals(node.getName());
    }

    protected ArrayList<CategoryNode> buildParams(TreeNode selectedNode) {
        ArrayList<CategoryNode> params = new ArrayList<CategoryNode>();
        // Any other node, such as the DefaultTreeNode root, gives an empty list.
        if (selectedNode instanceof CategoryNode) {
            params.add((CategoryNode) selectedNode);
        }
        return params;
    }

    @Override
    public void onClick(View v) {
        // The popup is made on the first click and reused after that.
        if (filterView == null) {
            filterView = new CategoryFilterView(getContext());
            filterView.setCallback(this);
            filterView.setDismissListener(new QuickFilterDismissListener(this));
        }
        // A click while the popup is open closes it, so the button toggles.
        if (filterView.isShowing()) {
            filterView.dismiss();
            return;
        }
        // Data and selection are pushed on every show, so setGroups or applyParams changes appear.
        filterView.setFilterData(rootNode, columnCount);
        filterView.setSelectedItem(selectedNode);
        filterView.showAt(this);
        setSelected(true);
    }

    @Override
    public void onSelect(TreeNode node) {
        // node must not be null. Unless it is 不限, its name goes on the button.
        filterView.dismiss();
        selectedNode = node;
        selectByName(isAllOption(node) ? defaultItem.node : node.getName());
        if (listener != null) {
            listener.onFilterChanged(buildParams(node));
        }
    }

    /** 返回键先收起弹出的选项：展开时收起并返回true */
    public final boolean isExpanded() {
        if (filterView != null && filterView.isShowing()) {
            filterView.dismiss();
            return true;
        }
        return false;
    }

    final void onPopupDismissed() {
        setSelected(false);
    }
}
