package com.oblalor.android.data.catalog;

import com.oblalor.android.lib.ui.TreeNode;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一组筛选项（例如 district_id、price）：参数名 code、标题、单位 link 和选项树。
 */
public class CategoryGroup implements Serializable {
	private static final long serialVersionUID = 1L;
	public String code;
	public String name;
	public String link;
	public ArrayList<TreeNode> options = new ArrayList<TreeNode>();
}
