/*
 * Filter view that shows its value on a single button. Tapping the button opens an
 * ItemPickerDialog starting at getSelectedItem, and the picked node becomes selectedValue and the
 * button's text.
 */
package com.oblalor.android.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.oblalor.android.data.catalog.CategoryNode;
import com.oblalor.android.lib.ui.TreeNode;

/**
 * 树形结构的过滤器。
 * 
 */
public class TreeListFilterView extends FilterView implements View.OnClickListener, ItemPickerDialog.ItemPickedListener {

	protected Button valueButton;

	public TreeListFilterView(Context context) {
		super(context);
	}

	/** 一个按钮显示选中值，点开选择对话框 */
	@Override
	protected void addValueViews(ViewGroup container) {
		valueButton = new Button(context);
		valueButton.setOnClickListener(this);
		container.addView(valueButton);
	}

	@Override
	public void onClick(View view) {
		// getSelectedItem gives the dialog's starting node; subclasses may override it, and a null
		// result opens no dialog.
		TreeNode current = getSelectedItem();
		if (current != null) {
			ItemPickerDialog dialog = new ItemPickerDialog(getContext());
			dialog.setCurrent(current);
			dialog.setTitle(filterCategory.name);
			dialog.setListener(this);
			dialog.showDialog();
		}
	}

	@Override
	public void onItemPicked(TreeNode item) {
		// The cast requires the picked TreeNode to be a CategoryNode; any other node type throws
		// ClassCastException here.
		selectedValue = (CategoryNode) item;
		updateDisplay();
	}

	protected TreeNode getSelectedItem() {
		return filterCategory;
	}

	/**
	 * Falls back to the category's name when nothing is picked or the picked label is null or
	 * empty.
	 */
	protected void updateDisplay() {
		// Example: a picked label "SUV" shows SUV, while an empty label or no pick shows the
		// filter category's name.
		valueButton.setText(selectedValue == null ? filterCategory.name : TextUtils.isEmpty(selectedValue.label) ? filterCategory.name
				: selectedValue.label);
	}

}
