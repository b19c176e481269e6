/*
 * Bottom share sheet. The constructor inflates the share layout and sets up the window the same
 * way BaseBottomDialog does. It then wires three buttons to listeners that each hold this dialog.
 * setShareInfo must be called before a share button is tapped, because the Weibo path and the
 * Weixin listener both read shareUrl and shareTitle from the fields it fills. shareToWeibo
 * performs the Weibo share itself, while WeixinCircleClickListener reads the fields directly.
 */
package com.oblalor.android.zhaohuo.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;

import com.oblalor.android.R;
import com.oblalor.android.common.GJActivity;
import com.oblalor.android.data.postcache.ActivityData;
import com.oblalor.android.sina.WeiboShareHelper;
import com.oblalor.android.zhaohuo.model.PostEditInfo;

/**
 * 分享功能的对话框
 * 
 */
public final class ShareDialog extends Dialog {

    /** 对话框的布局 */
    private View contentView;
    /** 上下文环境 */
    Context context;

    /** 微信朋友圈按钮 */
    private LinearLayout friendCircleLayout;
    /** 新浪微博按钮 */
    private LinearLayout weiboLayout;
    /** 取消按钮 */
    private LinearLayout cancelLayout;

    /**
     * 构造函数
     * 
     * @param context
     */
    public ShareDialog(Context context) {
        super(context);
        this.context = context;
        contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.zhaohuo_share_dialog, null);

        final Window dialogWindow = getWindow();
        // requestFeature has to come before setContentView below, or Android throws.
        dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
        dialogWindow.setWindowAnimations(R.style.CustomDialogStyle);
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        setContentView(contentView);
        LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = LayoutParams.FILL_PARENT;
        dialogWindow.setGravity(Gravity.BOTTOM);
        // Tapping outside the sheet dismisses it, the same as the cancel button.
        setCanceledOnTouchOutside(true);

        friendCircleLayout = (LinearLayout) contentView.findViewById(R.id.share_to_weixin_friendCircle);
        friendCircleLayout.setOnClickListener(new WeixinCircleClickListener(this));

        weiboLayout = (LinearLayout) contentView.findViewById(R.id.share_to_weibo);
        weiboLayout.setOnClickListener(new WeiboClickListener(this));

        cancelLayout = (LinearLayout) contentView.findViewById(R.id.share_cancel);
        cancelLayout.setOnClickListener(new CancelClickListener(this));
    }

    /** 分享页面的url */
    String shareUrl;
    /** 分享页面的标题 */
    String shareTitle;
    /** 活动数据 */
    ActivityData shareData;

    /**
     * 设置分享的数据
     * 
     * @param entity
     */
    public final void setShareInfo(PostEditInfo entity) {
        // The url comes from the entity's welfare field and the title from its remark field;
        // entity must not be null.
        shareUrl = entity.welfare;
        shareTitle = entity.remark;
    }

    /**
     * 调用新浪微博的分享
     */
    public final void shareToWeibo() {
        // 新浪微博
        WeiboShareHelper.initApi(context.getApplicationContext());
        // 新建WeiboShareHelper
        WeiboShareHelper weiboShare = new WeiboShareHelper((GJActivity) context);
        // 设置描述
        weiboShare.description = "\u8d76\u96c6\u53ee\u549a";
        // 设置缩略图
        weiboShare.thumbnail = BitmapFactory.decodeStream(context.getResources().openRawResource(R.drawable.icon2));
        // 设置页面跳转地址
        weiboShare.pageUrl = shareUrl;
        // 设置标题
        weiboShare.title = shareTitle;
        // Before this point, the API is initialised with the application context on every call,
        // and the thumbnail is decoded again from a raw resource each time. context must be a
        // GJActivity, otherwise the cast in the constructor call throws.
        weiboShare.share();
    }

}
