/*
 * Base for the publish-form field views. The constructor reads the pubView styled attributes into
 * the text and flag fields. Subclasses inflate their own contentView, set errorView, and override
 * isValid, fillEntity and onUpdate, which callers outside drive to validate and to copy values
 * into the entity. The base versions of those methods do nothing, and isValid reports false.
 * showErrorPopup shows toastText in a popup under an anchor view and posts DismissPopupRunnable to
 * close it two seconds later.
 */
package com.oblalor.android.zhaohuo.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.zhaohuo.control.PublishZhaoHuoAddJobBaseActivity;
import com.oblalor.android.zhaohuo.model.PostEditInfo;
import com.oblalor.android.zhaohuo.model.PostOption;
import com.oblalor.android.zhaohuo.model.PostDetailInfo;

public class ZhaoHuoPubBaseView extends LinearLayout {

    public static interface OnSelectListener {
        void onSelected(PostOption option);
    }

    protected String title;
    protected String suffix;
    protected String unit;
    protected String label;
    protected String placeholder;
    protected String tips;
    protected String toastText;
    protected String hint;
    protected String errorText;
    protected Boolean required;
    protected Boolean enabled;
    /**
     * Set by subclass isValid implementations to their latest result.
     */
    protected boolean valid;
    protected int layoutResId;
    protected int inputType;
    /**
     * The subclass must set this before showErrorPopup is called, because that method reads its
     * shown state.
     */
    protected View errorView;

    /** 子view加载的布局 */
    protected View contentView;

    protected LayoutInflater inflater;

    /**
     * Created on the first showErrorPopup call and reused afterwards; DismissPopupRunnable closes
     * it.
     */
    protected PopupWindow popupWindow;
    protected String selectedKey;

    /**
     * This field is not assigned in this class; CheckboxClickListener and ShowAllOnTouchListener
     * read it through their owning view.
     */
    protected PublishZhaoHuoAddJobBaseActivity activity;

    public PostDetailInfo zhaoHuoData;

    /**
     * 选择变化时的回调接口
     */
    public static interface OnChangeListener {
        void onSelectionChanged();
    }
    /** 监听接口 */
    public OnChangeListener changeListener;

    /**
     * @param changeListener
     *            the changeListener to set
     */
    public final void setChangeListener(OnChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * 构造函数
     * 
     * @param context
     * @param attrs
     */
    public ZhaoHuoPubBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        // Each value is read by index into R.styleable.pubView, so every index must match that
        // styleable's entry order. required and enabled default to true, inputType defaults to 0,
        // and the layout defaults to pub_1lable1inputview.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.pubView);
        title = ta.getString(4);
        label = ta.getString(2);
        toastText = ta.getString(1);
        hint = ta.getString(0);
        unit = ta.getString(3);
        tips = ta.getString(8);
        errorText = ta.getString(5);
        placeholder = ta.getString(6);
        suffix = ta.getString(7);
        required = ta.getBoolean(10, true);
        enabled = ta.getBoolean(11, true);
        inputType = ta.getInteger(12, 0);
        layoutResId = ta.getResourceId(9, R.layout.pub_1lable1inputview);
        // recycle hands the TypedArray back for reuse, so every value has to be copied out before
        // this call.
        ta.recycle();
    }

    protected final void showErrorPopup(View serrorView) {
        // The guard checks the field errorView, not the anchor passed in. Nothing shows while that
        // error view, or any of its ancestors, is hidden or detached.
        if (!errorView.isShown()) {
            return;
        }
        if (popupWindow == null) {
            TextView tView = (TextView) inflater.inflate(R.layout.custom_toast_lv, null);
            popupWindow = new PopupWindow(tView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        final TextView tView = (TextView) popupWindow.getContentView();
        // toastText must not be null, because it is also measured below.
        tView.setText(toastText);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        getContext().getSystemService(Context.WINDOW_SERVICE);

        // 提示框相对传入的view水平居中后左移30dp显示
        int width = (int) tView.getPaint().measureText(toastText.toString());
        // Example: a 400 px anchor and 200 px of text, with dipToPx(30) giving 90 px, yield 200 -
        // 100 - 90 = 10 px. The -7 y offset moves the popup 7 px up.
        int xOffset = serrorView.getWidth() / 2 - width / 2 - AppUtils.dipToPx(30.0F);
        popupWindow.showAsDropDown(serrorView, xOffset, -7);

        // 2秒后自动关闭提示框
        serrorView.postDelayed(new DismissPopupRunnable(this), 2000L);
    }

    /**
     * A hook for subclasses to refresh their content; the base version does nothing.
     */
    public void onUpdate() {

    }

    /**
     * 校验当前view的内容
     * 
     * @return
     */
    public boolean isValid() {
        // The base answer is false, so a view that does not override this never passes validation.
        return false;
    }

    /**
     * 将当前view的内容填充到实体中
     * 
     * @param entity
     */
    public void fillEntity(PostEditInfo entity) {

    }
}
