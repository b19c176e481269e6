/*
 * A form row that shows a title and hosts caller-supplied views in a container. Validity is not
 * computed from content: the caller reports it through setValid, and checkValid turns that flag
 * plus required into a pass or fail result. checkValid also shows or hides the error view to
 * match. setEnabled swaps the container background to show the enabled state.
 */
package com.oblalor.im.msg.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.R;

public class InputCustomItem extends InputBaseItem {

    private View rootView;

    private TextView titleView;

    private LinearLayout customLayout;

    // 错误信息视图
    private View errorView;

    // 是否填写正确的
    private boolean valid = false;

    public InputCustomItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The row is inflated without a parent, so addView below supplies match-parent width and
        // wrap-content height.
        rootView = inflater.inflate(R.layout.item_input_custom, null);
        titleView = (TextView) rootView.findViewById(R.id.input_title_tv);
        customLayout = (LinearLayout) rootView.findViewById(R.id.input_custom_layout);
        errorView = rootView.findViewById(R.id.pub_error);

        // 加入标题
        if (!TextUtils.isEmpty(this.title)) {
            titleView.setText(this.title);
        }

        addView(rootView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

    }

    public final void addCustomView(View customView) {
        // Each call stacks another full-width view in the container.
        customLayout.addView(customView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public final void setCustomOnClickListener(OnClickListener clickListener) {
        // The listener is attached to the custom container, not to the whole row or the title.
        customLayout.setOnClickListener(clickListener);
    }

    /**
     * 设置当前选择的数据是否是合法值
     */
    public final void setValid(boolean isValid) {
        this.valid = isValid;
    }

    /**
     * 检测是否校验通过
     */
    public final boolean checkValid() {
        // A row that is not required always passes. A required row passes only after
        // setValid(true), since valid starts false. For example, required with no setValid call
        // returns false and shows the error view.
        boolean rst = true;
        if (this.required) {
            rst = this.valid;
        }
        if (rst) {
            errorView.setVisibility(View.GONE);
        } else {
            errorView.setVisibility(View.VISIBLE);
        }
        return rst;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            customLayout.setBackgroundResource(R.drawable.spinner2_bg);
        } else {
            customLayout.setBackgroundResource(R.color.white);
        }
    }
}
