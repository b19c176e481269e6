/*
 * Single-choice handler for a row of option buttons. The clicked button becomes the only selected
 * child of its parent, and its tag becomes the chosen key. The view's change listener is told only
 * when the visible label actually changes.
 */
package com.oblalor.android.zhaohuo.ui;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * 选项按钮的点击响应
 * 
 */
final class CheckboxClickListener implements View.OnClickListener {

    CheckboxClickListener(PubZhaoHuoCheckboxView view) {
        this.outer = view;
    }

    @Override
    public final void onClick(View v) {
        Button button = (Button) v;
        ViewGroup parent = (ViewGroup) button.getParent();
        int count = parent.getChildCount();
        // This clears the selected state of every child, the clicked one included, so exactly one
        // button ends up selected afterwards.
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            child.setSelected(false);
        }
        button.setSelected(true);
        // Each button must carry a tag, since a null tag throws here. The key is stored even when
        // the label has not changed.
        outer.selectedKey = button.getTag().toString();
        String selectedText = button.getText().toString();
        // 选中项变化时，记录选中的key并通知监听
        if (!selectedText.equals(outer.selectedLabel)) {
            outer.selectedLabel = selectedText;
            outer.activity.stateKey = outer.selectedKey;
            Log.i("info", "mBaseActivity.mCurrentJobsKey:" + outer.activity.stateKey);
            // changeListener must be set beforehand. For example, clicking the already selected
            // button again leaves the label equal, so no callback fires.
            outer.changeListener.onSelectionChanged();
        }
    }

    /** 所属的view */
    final PubZhaoHuoCheckboxView outer;
}
