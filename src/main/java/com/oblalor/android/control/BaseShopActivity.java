/*
 * Base class for broker shop screens: it holds the shared view references, the intent-derived IDs
 * and the loaded `ShopInfo`. `onCreate` reads the intent extras, unless the application-stopped
 * flag is set, in which case it finishes. A subclass sets its layout, calls `initViews` to look up
 * and wire the views, implements `loadData`, and passes the result to `bindShop`. `bindShop` fills
 * the profile, enables or disables the phone, IM and comment entries, attaches a comment entry to
 * the post, and decides whether the comment block shows. `showProgress`, `showLoadFailed` and
 * `showContent` switch between the loading, failure and content panels. The static helpers treat
 * the literal text "null" the same as an empty value.
 */
package com.oblalor.android.control;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.comment.CommentUtils;
import com.oblalor.android.data.ImageManager;
import com.oblalor.android.data.ImageTask;
import com.oblalor.android.data.shop.ShopInfo;
import com.oblalor.android.data.post.PostInfo;
import com.oblalor.android.lib.util.ImageUrlBuilder;
import com.oblalor.android.ui.FoldTextView;

public abstract class BaseShopActivity extends GJLifeActivity {

    protected Context context;

    protected GJLifeActivity activity;

    protected int sourceFrom = -1;

    protected String shopId = null;

    protected String brokerUid = null;

    protected PostInfo postEntity = null;

    protected ShopInfo shopInfo;

    protected TextView serviceView;

    protected TextView companyView;

    protected TextView titleView;

    protected ImageView avatarView;

    protected TextView nameView;

    protected LinearLayout commentContainer;

    protected LinearLayout commentLayout;

    protected TextView commentCountView;

    protected LinearLayout commentLevelLayout;

    protected TextView commentPercentView;

    protected LinearLayout icLayout;

    protected LinearLayout bcLayout;

    protected RatingBar ratingBar;

    protected FoldTextView infoContentView;

    protected LinearLayout phoneLayout;

    protected LinearLayout imLayout;

    protected View dataContainer;

    protected View topBorder;

    protected View bottomBorder;

    protected LinearLayout progressLayout;

    protected LinearLayout loadFailLayout;

    protected LinearLayout retryLayout;

    protected LinearLayout infoLayout;

    protected Bitmap defaultAvatar;

    protected Bitmap placeholderAvatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mApplicationStopedUnexpectedly) {
            // With the flag set the extras are never read, so `sourceFrom` stays -1 and the three
            // reference fields stay null for any code that runs afterwards.
            finish();
        } else {
            // 初始化一些通用的变量
            context = getApplicationContext();
            this.activity = this;
            Intent intent = getIntent();
            // A missing extra gives -1, the same as the field's initial value.
            sourceFrom = intent.getIntExtra("extra_from", -1);
            shopId = intent.getStringExtra("shop_id");
            brokerUid = intent.getStringExtra("broker_uid");
            postEntity = (PostInfo) intent.getSerializableExtra("post_entity");
        }
    }

    /**
     * Subclasses fetch shop data here and are expected to hand it to `bindShop`.
     */
    public abstract void loadData();

    /**
     * Must run after the subclass calls `setContentView`, because every field below comes from
     * `findViewById`. Both bitmaps are decoded from the same drawable, so the fallback avatar and
     * the placeholder look the same.
     */
    protected final void initViews() {
        defaultAvatar = BitmapFactory.decodeResource(getResources(), R.drawable.ic_broker_avatar_default);
        placeholderAvatar = BitmapFactory.decodeResource(getResources(), R.drawable.ic_broker_avatar_default);

        titleView = (TextView) findViewById(R.id.center_text);
        titleView.setText("经纪人店铺");
        avatarView = (ImageView) findViewById(R.id.img_bi_avatar);
        nameView = (TextView) findViewById(R.id.txt_bi_name);
        bcLayout = (LinearLayout) findViewById(R.id.ll_bi_bc);
        icLayout = (LinearLayout) findViewById(R.id.ll_bi_ic);
        ratingBar = (RatingBar) findViewById(R.id.rb_bi_star_level);
        companyView = (TextView) findViewById(R.id.txt_bi_company);

        imLayout = (LinearLayout) findViewById(R.id.ll_bi_im);
        phoneLayout = (LinearLayout) findViewById(R.id.ll_bi_phone);

        commentContainer = (LinearLayout) findViewById(R.id.ll_comment_container);
        commentLayout = (LinearLayout) findViewById(R.id.ll_comment);
        commentLevelLayout = (LinearLayout) findViewById(R.id.ll_comment_level);
        commentCountView = (TextView) findViewById(R.id.txt_comment_count);
        commentPercentView = (TextView) findViewById(R.id.txt_comment_level_percent);

        serviceView = (TextView) findViewById(R.id.txt_bi_service);

        infoLayout = (LinearLayout) findViewById(R.id.ll_info);
        infoContentView = (FoldTextView) findViewById(R.id.ftv_info_content);
        infoContentView.setExpandText("展开全部");
        infoContentView.setOnFoldListener(new InfoFoldListener(this));

        dataContainer = findViewById(R.id.data_container);
        progressLayout = (LinearLayout) findViewById(R.id.post_detail_progress_layout);
        topBorder = findViewById(R.id.post_detail_top_border);
        bottomBorder = findViewById(R.id.post_detail_bottom_border);
        loadFailLayout = (LinearLayout) findViewById(R.id.post_detail_load_fail);
        retryLayout = (LinearLayout) findViewById(R.id.post_detail_retry);
        retryLayout.setOnClickListener(new RetryClickListener(this));
    }

    protected final void bindShop(ShopInfo info) {
        if (info != null) {
            this.shopInfo = info;

            ImageTask request = new ImageTask();
            // 如果有头像
            if (!TextUtils.isEmpty(info.avatar)) {
                if (!info.avatar.startsWith("http://")) {
                    if (GJApplication.useAltImageHost) {
                        info.avatar = "http://image3.cdn.example/" + info.avatar;
                    } else {
                        info.avatar = "http://image1.cdn.example/" + info.avatar;
                    }
                }
                request.imageUrl = ImageUrlBuilder.buildUrl(info.avatar, 90, 120);
                request.cacheDirName = "postImage";
                ImageManager.getInstance().display(request, avatarView, defaultAvatar,
                        placeholderAvatar);
            } else {
                // With no avatar path, the placeholder is shown directly and no image request is
                // made.
                avatarView.setImageBitmap(placeholderAvatar);
            }
            String name = info.name;
            // Names longer than five characters are cut. For example, "ABCDEFG" becomes
            // "ABCDE...", while a name of exactly five characters is kept whole.
            if (!TextUtils.isEmpty(name) && name.length() > 5) {
                name = name.substring(0, 5) + "...";
            }
            setTextOrDefault(nameView, name, "示例经纪人");
            // "1" shows the badge; any other value, including null, hides it but keeps its space.
            icLayout.setVisibility(toVisibility(info.icStatus));
            bcLayout.setVisibility(toVisibility(info.bcStatus));
            // A missing or non-numeric star level gives a rating of 0.
            int level = parseIntOrDefault(info.starLevel, 0);
            ratingBar.setRating(level);
            String company = info.company;
            setTextOrDefault(companyView, company, "公司名称");
            // 联系电话
            String phone = info.phone;
            if (phoneLayout != null) {
                // The phone entry is enabled only when a phone value is present. The click
                // listener is attached either way, carrying 2029 and the raw phone value.
                if (activity != null && !TextUtils.isEmpty(phone)) {
                    phoneLayout.setEnabled(true);
                } else {
                    phoneLayout.setEnabled(false);
                }
                phoneLayout.setOnClickListener(new PhoneClickListener(this, 2029, phone));
            }

            // 在线IM
            String fromUser = brokerUid;
            PostInfo post = postEntity;
            if (imLayout != null) {
                // IM is enabled only when `brokerUid` is non-empty, is not "0", and a post was
                // passed in. The listener is attached regardless.
                if (activity != null && !TextUtils.isEmpty(fromUser) && !"0".equals(fromUser) && post != null) {
                    imLayout.setEnabled(true);
                } else {
                    imLayout.setEnabled(false);
                }
                imLayout.setOnClickListener(new ImClickListener(this, 2031, fromUser));
            }

            // 评价
            int commentCount = parseIntOrDefault(info.commentCount, 0);
            // The label always holds a number, for example "评价（3）", so the default text is never
            // used here. The percentage is set only for a non-zero count; otherwise that view
            // keeps whatever text it already had.
            String comment = "评价（" + commentCount + "）";
            setTextOrDefault(commentCountView, comment, "评价（0）");

            if (commentCount != 0) {
                String ratio = info.commentPercent;
                setTextOrDefault(commentPercentView, ratio, "");
            }

            if (commentLayout != null) {
                // Comment entry enabled under the same `brokerUid` rule as IM, but without needing
                // a post.
                if (activity != null && !TextUtils.isEmpty(brokerUid) && !"0".equals(brokerUid)) {
                    commentLayout.setEnabled(true);
                } else {
                    commentLayout.setEnabled(false);
                }
                commentLayout.setOnClickListener(new CommentClickListener(this, 2035));
            }
            if (this.postEntity != null) {
                // A post with no comment entry gets a new one, but only if `brokerUid` parses to a
                // non-zero integer. An existing entry just has its `entryType` set to 1. Without a
                // post, nothing is attached.
                if (this.postEntity.commentEntry == null) {
                    int uid = parseIntOrDefault(brokerUid, 0);
                    if (uid != 0) {
                        CommentUtils commentEntry = new CommentUtils();
                        commentEntry.uid = uid;
                        commentEntry.entryType = 1;
                        postEntity.commentEntry = commentEntry;
                    }
                } else {
                    postEntity.commentEntry.entryType = 1;
                }
            }
            boolean noViewPostDetail = postEntity == null || postEntity.commentEntry == null;
            boolean noCommentCount = shopInfo == null
                    || (parseIntOrDefault(shopInfo.commentCount, 0) <= 0);
            boolean isWriteComments = shopInfo != null
                    && "1".equals(shopInfo.commentEnabled);
            // The comment block shows only when all three hold: the post has a comment entry, the
            // comment count parses above 0, and `commentEnabled` is exactly "1". For example, a
            // count of "0" or a missing count hides it.
            boolean commentOnPostDetail = !noViewPostDetail && !noCommentCount
                    && isWriteComments;
            if (commentOnPostDetail) {
                commentContainer.setVisibility(View.VISIBLE);
            } else {
                commentContainer.setVisibility(View.GONE);
            }
            // 擅长服务种类
            String skill = info.service;
            String skillType = info.serviceType;
            String serve = skillType;
            // Both blank gives ""; skill "A" with type "B" gives "A-B"; skill "A" with blank type
            // gives "A"; blank skill with type "B" gives "B".
            if (isBlank(skill) && isBlank(skillType)) {
                serve = "";
            } else if (!isBlank(skill)) {
                serve = skill + (isBlank(skillType) ? "" : ("-" + skillType));
            }
            setTextOrDefault(serviceView, serve, "");
            String infoContent = info.introduction;
            // A non-empty introduction other than "null" shows folded at 200 with the expand
            // label. Otherwise the whole section is hidden.
            if (!TextUtils.isEmpty(infoContent) && !"null".equals(infoContent)) {
                infoLayout.setVisibility(View.VISIBLE);
                infoContentView.setFoldText(infoContent, 200);
            } else {
                infoLayout.setVisibility(View.GONE);
            }
        }
    }

    private static boolean isBlank(String str) {
        // Trims before comparing, so "  null " counts as blank. `setTextOrDefault` does not trim,
        // so it would display that same string.
        return str == null || "".equals(str.trim()) || "null".equals(str.trim());
    }

    protected static void setTextOrDefault(TextView v, String text, String sdefault) {
        // A null view is a no-op, and a null default is shown as an empty string.
        if (v == null) {
            return;
        }
        if (!TextUtils.isEmpty(text) && !"null".equals(text)) {
            v.setText(text);
        } else {
            v.setText(sdefault == null ? "" : sdefault);
        }
    }

    /**
     * 值为"1"时可见，否则不可见（仍占位）
     */
    private static int toVisibility(String str) {
        return "1".equals(str) ? View.VISIBLE : View.INVISIBLE;
    }

    protected static int parseIntOrDefault(String str, int sdefault) {
        try {
            // `Integer.parseInt` throws `NumberFormatException` for null, empty, non-numeric or
            // padded input such as " 5", and the default is returned in each case.
            sdefault = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            // ignore number format exception
        }
        return sdefault;
    }

    /**
     * The three panel states each show exactly one of content, failure or progress, and all of
     * them hide both borders.
     */
    protected final void showProgress() {
        dataContainer.setVisibility(View.GONE);
        loadFailLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        topBorder.setVisibility(View.GONE);
        bottomBorder.setVisibility(View.GONE);
    }

    protected final void showLoadFailed() {
        dataContainer.setVisibility(View.GONE);
        loadFailLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        topBorder.setVisibility(View.GONE);
        bottomBorder.setVisibility(View.GONE);
    }

    protected final void showContent() {
        dataContainer.setVisibility(View.VISIBLE);
        loadFailLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
        topBorder.setVisibility(View.GONE);
        bottomBorder.setVisibility(View.GONE);
    }

    protected static void sendHandlerMessage(Handler handler, int what, Object obj) {
        // A null handler drops the message. `Message.obtain` takes a message from the shared pool
        // rather than allocating a new one.
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = obj;
            handler.sendMessage(msg);
        }
    }
}
