/*
 * Base view for picking and uploading several images. The constructor decodes the add, loading and
 * failed bitmaps and an 8 dp margin. bindViews looks up the widgets inside the contentView that a
 * subclass inflates. pickPhotos starts the photo picker, openFullImage opens a preview, and
 * fillEntityImages copies uploaded URLs into the photos and attaches them to the post.
 * templateActivity and uploader are not set here, so they must be assigned before these methods
 * run. A title of "storepic" selects pick mode 1, sort order 2 and the categories field; any other
 * title selects mode 2, sort order 1 and extras.
 */
package com.oblalor.android.zhaohuo.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblalor.android.R;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.data.constants.CameraActions;
import com.oblalor.android.publish.control.FullImageActivity;
import com.oblalor.android.zhaohuo.control.PublicBaseZhaoHuoTemplateActivity;
import com.oblalor.android.zhaohuo.map.ImageUploader;
import com.oblalor.android.zhaohuo.model.PostAddition;
import com.oblalor.android.zhaohuo.model.PostEditInfo;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Vector;

/**
 * 多图上传View
 */
public class PubZhaoHuoImgBaseView extends ZhaoHuoPubBaseView {


    protected LinearLayout imageContainer;
    protected HorizontalScrollView scrollView;

    protected TextView countText;
    protected TextView errorText;
    protected ImageUploader uploader;

    protected PublicBaseZhaoHuoTemplateActivity templateActivity;

    protected Bitmap addBitmap, loadingBitmap, failedBitmap;
    protected int photoMargin;

    /**
     * Holds a single pair: index 0 is the add-button image and index 1 is its background.
     */
    protected int[][] imageResIds = {
            {R.drawable.zhaohuo_add_image_btn, R.drawable.zhaohuo_add_image_btn_bg},
    };

    public PubZhaoHuoImgBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = context.getResources();
        addBitmap = BitmapFactory.decodeResource(res, R.drawable.zhaohuo_add_image_btn);
        loadingBitmap = BitmapFactory.decodeResource(res, R.drawable.post_image_loding);
        failedBitmap = BitmapFactory.decodeResource(res, R.drawable.post_image_loading_failed);
        // Converts 8 dp to pixels at the screen density, for example 16 px at density 2.0.
        photoMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, res.getDisplayMetrics());
    }

    /**
     * Must run after contentView has been inflated, or every lookup fails.
     */
    public void bindViews() {
        errorText = (TextView) contentView.findViewById(R.id.pub_error);
        imageContainer = (LinearLayout) contentView.findViewById(R.id.template_publish_image_container);
        scrollView = (HorizontalScrollView) contentView.findViewById(R.id.template_publish_scroll_view);
        countText = (TextView) contentView.findViewById(R.id.zhaohuo_publish_add_img_count_tv);
    }

    public void resetMaxPhotoCount() {
    }

    /**
     * inputType serves as the cap, and one slot is held back. With inputType 10, at most 9 photos
     * are allowed, so a list of 9 or more shows the limit toast and does not open the picker.
     */
    public final synchronized void pickPhotos(Vector<PostAddition> photos) {
        boolean isB = "storepic".equals(title);
        int MAX_PHOTO_COUNT = inputType;

        if (photos != null && photos.size() >= MAX_PHOTO_COUNT - 1) {
            String textFmt = templateActivity.getString(R.string.photo_count_limit);
            String text = String.format(textFmt, MAX_PHOTO_COUNT - 1);
            Toast.makeText(templateActivity, text, Toast.LENGTH_LONG).show();
        } else {
            // The mode is stored on the activity before launch, so it is already set when the
            // result comes back.
            if ("storepic".equals(title)) {
                templateActivity.photoPickMode = 1;
            } else {
                templateActivity.photoPickMode = 2;
            }
            Intent intent = new Intent(CameraActions.GANJI_LIFE_PHOTO_LIST_ACTION);
            int n = 0;
            // A null list counts as zero photos.
            if (photos != null) {
                n = photos.size();
            }

            Bundle bundle = new Bundle();
            bundle.putInt("photoCount", n);
            // Remaining slots equal the cap minus one minus the current count. For example, 10 - 6
            // - 1 gives 3.
            bundle.putInt("photoRemain", MAX_PHOTO_COUNT - n - 1);
            bundle.putBoolean("photoSingel", false);
            bundle.putInt("photomax", MAX_PHOTO_COUNT - 1);
            bundle.putInt("photoType", 1);
            intent.putExtras(bundle);

            // Request code 1000; the result is delivered to templateActivity.
            templateActivity.startActivityForResult(intent, 1000);
        }
    }

    public final void fillEntityImages(PostEditInfo entity, Vector<PostAddition> photos) {

        HashMap<Uri, String> l = uploader.getUploadedUrls();
        // If the uploader has no URL map, the pairing and rewriting steps are skipped, but the
        // list is still attached to the entity below.
        if (l != null) {

            /* Now pair the photo.encodedUrl for each image picked by user*/
            for (int i = 0; i < photos.size(); i++) {
                PostAddition photo = photos.get(i);
                // Photos are matched by their local uri. The uploaded URL is stored URL-encoded.
                if (photo != null && l != null && l.containsKey(photo.uri)) {
                    String url = l.get(photo.uri);
                    if (url != null) {
                        photo.encodedUrl = URLEncoder.encode(url);
                    }
                }
            }

            final int photosSize = photos.size();

			/* Set the sort order and keep only the path after the host of http urls */
            for (int i = 0; i < photosSize; i++) {
                if ("storepic".equals(title)) {
                    photos.get(i).sortOrder = 2;
                } else {
                    photos.get(i).sortOrder = 1;
                }
                String encodedUrl = photos.get(i).encodedUrl != null ? URLDecoder.decode(photos.get(i).encodedUrl) : null;
                if (encodedUrl != null && encodedUrl.toLowerCase().startsWith("http://")) {
                    int secondSlashIndex = encodedUrl.indexOf("/", "http://".length());
                    if (secondSlashIndex >= 0) {
                        photos.get(i).encodedUrl = URLEncoder.encode(encodedUrl.substring(secondSlashIndex + 1));
                    }
                } else {
                    // If there is no encoded URL, or it is not http, the same host-stripping is
                    // applied to the photo's own url.
                    String url = photos.get(i).url;
                    if (url != null && url.toLowerCase().startsWith("http://")) {
                        int secondSlashIndex = url.indexOf("/", "http://".length());
                        if (secondSlashIndex >= 0) {
                            photos.get(i).encodedUrl = URLEncoder.encode(url.substring(secondSlashIndex + 1));
                        }
                    }
                }
            }
        }

        // The entity receives this same Vector instance, not a copy.
        if ("storepic".equals(title)) {
            entity.categories = photos;
        } else {
            entity.extras = photos;
        }
    }

    public final void openFullImage(int position, Vector<PostAddition> photos) {
        if (photos != null) {
            Intent intent = new Intent(templateActivity, FullImageActivity.class);
            // The photo list is placed in a cache under a fresh id, and only that id goes into the
            // intent.
            String imageDataId = AppDataManager.nextId();
            AppDataManager.putToCache(imageDataId, photos);
            intent.putExtra("image_data", imageDataId);
            intent.putExtra("imagestorepre", true);
            // Positions above 0 are lowered by one, so 3 becomes 2, and both 0 and 1 map to 0.
            if (0 != position) {
                position--;
            }
            intent.putExtra("image_position", position);
            templateActivity.startActivity(intent);
        }
    }
}
