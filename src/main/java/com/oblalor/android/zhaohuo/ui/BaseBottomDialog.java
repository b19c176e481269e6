/*
 * Base for dialogs that slide up from the bottom. The constructor asks the subclass for its
 * content view, then removes the title and applies the dialog animation and a transparent
 * background. It also sets the window attributes' width to FILL_PARENT and the gravity to bottom.
 */
package com.oblalor.android.zhaohuo.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import com.oblalor.android.R;

/**
 * 从底部弹出的对话框基类
 * 
 */
public abstract  class BaseBottomDialog extends Dialog  {
	protected LayoutInflater inflater;
	protected Context context;
	protected View contentView;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public BaseBottomDialog(Context context) {
		super(context);
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// This runs inside the base constructor, so a subclass's own fields are not yet assigned
		// when createContentView is called. Only context and inflater, set just above, can be
		// relied on there.
		contentView = createContentView();

		final Window dialogWindow = getWindow();
		// Android requires requestFeature to run before setContentView below, otherwise it throws.
		dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
		dialogWindow.setWindowAnimations(R.style.CustomDialogStyle);
		dialogWindow.setBackgroundDrawableResource(R.color.transparent);
		setContentView(contentView);
		LayoutParams layoutParams = dialogWindow.getAttributes();
		layoutParams.width = LayoutParams.FILL_PARENT;
		dialogWindow.setGravity(Gravity.BOTTOM);
	}
	
	public abstract View createContentView();
}
