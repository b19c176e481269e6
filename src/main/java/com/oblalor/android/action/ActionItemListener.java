/*
 * Callback that receives the item the user selected.
 */
package com.oblalor.android.action;

/**
 * 节点点击监听器
 */
public interface ActionItemListener {
	void onItemSelected(ActionItem action);
}
