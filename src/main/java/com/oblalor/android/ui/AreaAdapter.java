/*
 * Extends the cascade list adapter used by the geography picker so each area row shows its right
 * arrow only when the row's node has a further level worth opening.
 */
package com.oblalor.android.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.oblalor.android.R;
import com.oblalor.android.lib.ui.CascadeListAdapter;
import com.oblalor.android.lib.ui.TreeNode;

import java.util.ArrayList;

/**
 * 区域适配器（处理右侧箭头显示与否）
 */
final class AreaAdapter extends CascadeListAdapter {
	/**
	 * 外部弹出框对象
	 */
	final GeographyPickerDialog geographyDialog;
	
	/**
	 * 构造器
	 * @param geographyDialog 外部弹出框对象
	 * @param context 环境上下文
	 * @param rootItem 地址根节点
	 */
	AreaAdapter(final GeographyPickerDialog geographyDialog, final Context context, final TreeNode rootItem) {
		super(context, rootItem);
		this.geographyDialog = geographyDialog;
	}
	
	/**
	 * 获取指定位置视图（决定右侧箭头是否显示）
	 */
    @Override
    public final View getView(final int position, View cellView, final ViewGroup catContainer) {
    	// 获取指定位置视图（父类实现）
        cellView = super.getView(position, cellView, catContainer);
        // 获取当前地址
        final TreeNode item = (TreeNode) getItem(position);
        // 获取子节点
        final ArrayList<TreeNode> children = item != null ? item.getChildren() : null;
        // A row with null or empty children hides the arrow. A row whose only child's name starts
        // with 全 also hides it. For example, children [全市] hide the arrow, while [A] or [全市, A]
        // show it.
        boolean rightIconVisibility = false;
        if (item != null && children != null && children.size() > 0) {
            if (children.size() != 1 || !children.get(0).getName().startsWith("全")) {
                rightIconVisibility = true;
            }
        }
        // 设置右侧箭头视图
        cellView.findViewById(R.id.right_icon).setVisibility(rightIconVisibility ? View.VISIBLE : View.GONE);
        // 返回结果
        return cellView;
    }
}
