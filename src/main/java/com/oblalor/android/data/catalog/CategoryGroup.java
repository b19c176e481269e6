package com.oblalor.android.data.catalog;

import com.oblalor.android.lib.ui.TreeNode;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一组筛选项（例如 district_id、price）：参数名 code、标题、单位 link 和选项树。
 */
public class CategoryGroup implements TreeNode, Serializable {
	private static final long serialVersionUID = 1L;
	public String code;
	public String name;
	public String link;
	/** 0：从选项里选；其他：输入框 */
	public int type;
	/** 价格可另填最低、最高价 */
	public boolean customRange;
	public ArrayList<TreeNode> options = new ArrayList<TreeNode>();

	/** hideValue 暂时拿掉的选项，showValue 放回 */
	private ArrayList<TreeNode> hiddenOptions = new ArrayList<TreeNode>();

	public final void hideValue(String label) {
		// The loop runs backwards, so removing an option skips none. Every option with that name
		// is hidden, and a null label throws.
		for (int i = options.size() - 1; i >= 0; i--) {
			if (label.equals(options.get(i).getName())) {
				hiddenOptions.add(options.remove(i));
			}
		}
	}

	public final void showValue(String label) {
		for (int i = hiddenOptions.size() - 1; i >= 0; i--) {
			if (label.equals(hiddenOptions.get(i).getName())) {
				// Options come back at the end of the list, so they lose their place.
				options.add(hiddenOptions.remove(i));
			}
		}
	}

	/** 按值找这一组里的选项（含下级），找不到为null */
	public final CategoryNode findValue(String value) {
		for (TreeNode option : options) {
			// Every option must be a CategoryNode, or this cast throws.
			CategoryNode found = ((CategoryNode) option).findByValue(value);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Override
	public final String getName() {
		return name;
	}

	@Override
	public final TreeNode getParent() {
		return null;
	}

	@Override
	public final ArrayList<TreeNode> getChildren() {
		// This is the live list, so changes made through it change the group.
		return options;
	}

	@Override
	public final Object getData() {
		return this;
	}
}
