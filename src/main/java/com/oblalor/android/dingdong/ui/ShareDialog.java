/*
 * A bottom-anchored, full-width, untitled dialog offering two share targets and a cancel row. Each
 * row is wired to a listener that keeps a reference to this dialog. The listeners read context,
 * shareData and shareInfo, which is why those fields are package-private.
 */
package com.oblalor.android.dingdong.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.oblalor.android.data.postcache.ActivityData;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.dingdong.model.ShareInfo;

public final class ShareDialog extends Dialog {

    Context context;

    private View contentView = null;

    /**
     * The share listeners test this for null to choose their missing-app toast.
     */
    ActivityData shareInfo;

    ShareInfo shareData;

    private LinearLayout weixinFriendButton;

    private LinearLayout weixinCircleButton;

    private LinearLayout cancelButton;

    public ShareDialog(Context context, ShareInfo shaInfo) {
        super(context);
        this.context = context;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = mInflater.inflate(R.layout.dingdong_share_dialog, null);
        Window window = getWindow();
        // requestFeature must come before setContentView; Android throws if a feature is requested
        // after content is added.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setWindowAnimations(R.style.CustomDialogStyle);
        window.setBackgroundDrawableResource(R.color.transparent);
        setContentView(contentView);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
        // This is the ShareInfo the listeners send; they may fill in a default title and bitmap on
        // it.
        this.shareData = shaInfo;
        weixinCircleButton = (LinearLayout) contentView.findViewById(R.id.share_to_weixin_friendCircle);
        weixinCircleButton.setOnClickListener(new ShareCircleClickListener(this));
        weixinFriendButton = (LinearLayout) contentView.findViewById(R.id.share_to_weixin_friend);
        weixinFriendButton.setOnClickListener(new ShareFriendClickListener(this));
        cancelButton = (LinearLayout) contentView.findViewById(R.id.share_cancel);
        cancelButton.setOnClickListener(new ShareCancelClickListener(this));
    }
}
