/*
 * Binds one post into the detail screen's content view and keeps the last bound post in the post
 * field. bind fills the text fields, rebuilds the picture strip and phone rows from scratch, and
 * wires the report row. When the full detail arrives, onFetchPostDetailFinish swaps it in for the
 * same puid on both the activity and this helper and binds again. onImageReturned scrolls the
 * strip to a picture, so it only makes sense after a bind.
 */
package com.oblalor.android.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.DataCore;
import com.oblalor.android.R;
import com.oblalor.android.control.DisplayContentImageActivity;
import com.oblalor.android.control.PostDetailActivity;
import com.oblalor.android.control.ReportActivity;
import com.oblalor.android.data.ImageManager;
import com.oblalor.android.data.ImageTask;
import com.oblalor.android.data.post.PostInfo;
import com.oblalor.android.lib.login.LoginHelper;

import java.util.Arrays;
import java.util.Vector;

/**
 * Shows one post in the content view of the post detail screen: its pictures (a tap opens the image
 * viewer, request 2), title, price, description and phone numbers. The numbers stay masked until the
 * user is logged in with a bound phone (a tap on them asks for that: PostDetailActivity.requireBoundPhone);
 * the report row opens the report screen.
 */
public final class GalleryHelper {
    final PostDetailActivity activity;
    final int categoryId;
    final int subCategoryId;
    final View contentView;
    /**
     * Null until the first bind, so a detail that arrives earlier is ignored by
     * onFetchPostDetailFinish.
     */
    PostInfo post;

    public GalleryHelper(PostDetailActivity activity, int categoryId, int subCategoryId, View contentView) {
        this.activity = activity;
        this.categoryId = categoryId;
        this.subCategoryId = subCategoryId;
        this.contentView = contentView;
    }

    /**
     * Safe to call again: the picture strip and extra phone rows are cleared before they are
     * rebuilt, so a rebind does not duplicate views.
     */
    public void bind(PostInfo post) {
        this.post = post;
        ((TextView) contentView.findViewById(R.id.post_detail_title)).setText(post.getValue("title"));
        ((TextView) contentView.findViewById(R.id.post_detail_price)).setText(post.getValue("price"));
        ((TextView) contentView.findViewById(R.id.post_detail_description)).setText(post.getValue("description"));
        bindImages();
        bindPhones();
        contentView.findViewById(R.id.post_detail_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ReportActivity.class);
                // The post goes through DataCore under a generated key rather than as an extra; it
                // is read at click time, so after a rebind the newer post is reported.
                intent.putExtra("key", DataCore.putWithGeneratedKey(GalleryHelper.this.post));
                activity.startActivity(intent);
            }
        });
    }

    /** The full detail of the shown post arrived: it replaces the one from the list. */
    public void onFetchPostDetailFinish(PostInfo detail) {
        // Matching is by puid: a detail for a different post, or one arriving before any bind, is
        // dropped.
        if (post != null && post.getPuid().equals(detail.getPuid())) {
            // The detail is flagged with pendingRefresh before it becomes the shown post.
            detail.pendingRefresh = true;
            // The comment owner from the list copy is carried over only when the detail has none
            // of its own.
            if (detail.commentOwner == null) {
                detail.commentOwner = post.commentOwner;
            }
            // The activity's post is switched before rebinding, so the activity and this helper
            // hold the same detail object.
            activity.post = detail;
            bind(detail);
        }
    }

    /** Scrolls the pictures to the one the image viewer showed last. */
    public void onImageReturned(int index) {
        LinearLayout images = (LinearLayout) contentView.findViewById(R.id.post_detail_images);
        // Negative or too large indices leave the strip where it is; e.g. index 3 with three
        // pictures does nothing.
        if (index >= 0 && index < images.getChildCount()) {
            ((HorizontalScrollView) contentView.findViewById(R.id.post_detail_gallery))
                    .scrollTo(images.getChildAt(index).getLeft(), 0);
        }
    }

    /** Sets the drawable as the view's background, keeping the view's padding. */
    public static void setRoundBackground(View view, Context context, int drawableId) {
        // Padding is saved first because setting a background drawable can replace it with the
        // drawable's own padding.
        int left = view.getPaddingLeft();
        int top = view.getPaddingTop();
        int right = view.getPaddingRight();
        int bottom = view.getPaddingBottom();
        view.setBackgroundDrawable(context.getResources().getDrawable(drawableId));
        view.setPadding(left, top, right, bottom);
    }

    private void bindImages() {
        final String[] urls = post.getImageUrls();
        LinearLayout images = (LinearLayout) contentView.findViewById(R.id.post_detail_images);
        // Old thumbnails go first so a rebind shows only the new post's pictures.
        images.removeAllViews();
        // The whole gallery is hidden when the post has no pictures.
        contentView.findViewById(R.id.post_detail_gallery).setVisibility(urls.length > 0 ? View.VISIBLE : View.GONE);
        for (int i = 0; i < urls.length; i++) {
            // Copied into a final local so each click handler keeps its own picture index.
            final int index = i;
            ImageView image = (ImageView) LayoutInflater.from(activity).inflate(R.layout.item_post_detail_image, images, false);
            ImageTask task = new ImageTask();
            task.imageUrl = urls[i];
            ImageManager.getInstance().display(task, image, Integer.valueOf(R.drawable.icon), null);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, DisplayContentImageActivity.class);
                    // Each tap stores a fresh Vector of all URLs under a new DataCore key and
                    // opens the viewer at the tapped index; request code 2 lets the activity tell
                    // this result apart.
                    intent.putExtra("key", DataCore.putWithGeneratedKey(new Vector<String>(Arrays.asList(urls))));
                    intent.putExtra("imageIndex", index);
                    activity.startActivityForResult(intent, 2);
                }
            });
            images.addView(image);
        }
    }

    /** The first number in the phone row, the others in rows below it, all masked until revealed. */
    private void bindPhones() {
        String[] phones = post.getPhones();
        View phoneRow = contentView.findViewById(R.id.post_detail_phone_layout_1);
        // The first-number row shows only when there is at least one number.
        phoneRow.setVisibility(phones.length > 0 ? View.VISIBLE : View.GONE);
        // Call and SMS icons are hidden again on every bind, even if an earlier post showed them.
        contentView.findViewById(R.id.post_detail_phone_image_view).setVisibility(View.GONE);
        contentView.findViewById(R.id.post_detail_sms_image_view).setVisibility(View.GONE);
        View.OnClickListener reveal = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The footer call button asks with 2039 and every number text with 2038, so the
                // activity can tell which tap asked for the bound phone.
                activity.requireBoundPhone(v.getId() == R.id.detail_footer_call ? 2039 : 2038);
            }
        };
        TextView first = (TextView) contentView.findViewById(R.id.post_detail_phone_1);
        first.setText(phones.length > 0 ? mask(phones[0]) : "");
        first.setOnClickListener(reveal);
        LinearLayout container = (LinearLayout) contentView.findViewById(R.id.post_detail_phone_container);
        container.removeAllViews();
        // Starts at 1 because phones[0] sits in the first row; with zero or one number the
        // container stays empty.
        for (int i = 1; i < phones.length; i++) {
            View row = LayoutInflater.from(activity).inflate(R.layout.item_post_detail_phone, container, false);
            TextView number = (TextView) row.findViewById(R.id.textview_phone_num_multi);
            number.setText(mask(phones[i]));
            number.setOnClickListener(reveal);
            container.addView(row);
        }
        // The footer is looked up on the activity, not in contentView, because it sits outside the
        // content view.
        View footer = activity.findViewById(R.id.item_post_detail_footer);
        ((TextView) footer.findViewById(R.id.detail_footer_call_text)).setText("查看电话");
        ((TextView) footer.findViewById(R.id.detail_footer_phone_number)).setText(phones.length > 0 ? mask(phones[0]) : "");
        footer.findViewById(R.id.detail_footer_call).setOnClickListener(reveal);
        // These handlers read the post field at click time, so they follow whatever post was bound
        // last.
        activity.findViewById(R.id.post_detail_phone_image_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.callPhone(post);
            }
        });
        activity.findViewById(R.id.post_detail_sms_image_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.sendSms();
            }
        });
        // A logged-in user with a bound phone sees the numbers at once.
        String boundPhone = DataCore.getHasPhone(activity);
        // Revealing needs at least one number, a login and a bound phone of 11 or more characters;
        // otherwise the masked text and the reveal handlers stay in place.
        if (phones.length > 0 && LoginHelper.isLoggedIn(activity) && boundPhone != null && boundPhone.length() >= 11) {
            activity.showPhoneNumbers();
            activity.attachPhoneClickListeners();
        }
    }

    /** "13800001111" shows as "138****1111"; numbers shorter than 8 characters show as they are. */
    static String mask(String phone) {
        // Keeps the first three and the last four characters; an 8-character "12345678" becomes
        // "123****5678".
        return phone.length() < 8 ? phone : phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }
}
