/*
 * Base row for form input views. The constructor reads the inputView styleable attributes by index
 * into protected fields that subclasses use for title, key, limits and flags. validate and
 * showErrorPopup are hooks that subclasses override. By default, input always passes and no error
 * is shown.
 */
package com.oblalor.im.msg.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.oblalor.android.R;

public class InputBaseItem extends LinearLayout {

    protected Context context;
    protected LayoutInflater inflater;

    protected String title;
    protected String key;
    protected int maxLength;
    protected boolean required;
    protected boolean readOnly;
    protected boolean showDivider;
    protected String placeholder;
    protected String defaultValue;
    protected CharSequence hintText = null;

    public InputBaseItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Index mapping: 0 key, 1 title, 2 maxLength, 3 required, 4 showDivider, 5 readOnly, 6
        // defaultValue, 7 placeholder. Missing attributes leave null, 0 or false.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.inputView);
        this.title = typedArray.getString(1);
        this.key = typedArray.getString(0);
        this.maxLength = typedArray.getInt(2,
                0);
        this.required = typedArray.getBoolean(
                3, false);
        this.readOnly = typedArray.getBoolean(
                5, false);
        this.placeholder = typedArray
                .getString(7);
        this.defaultValue = typedArray
                .getString(6);
        this.showDivider = typedArray.getBoolean(
                4, false);
        // All reads must happen before recycle, because the TypedArray can't be used afterwards.
        typedArray.recycle();
    }

    /**
     * 校验输入, 不合格时返回false
     */
    public boolean validate() {
        // The base row accepts any input; subclasses replace this check.
        return true;
    }

    /**
     * 在输入项下提示错误
     */
    protected void showErrorPopup(View anchor) {
    }
}
