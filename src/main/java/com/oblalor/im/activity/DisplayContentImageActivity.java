/*
 * Shows a swipeable full-screen gallery of images and lets the user save the current one to the SD
 * card. onCreate reads an image list from the AppDataManager cache entry named by the intent's
 * "key" extra and copies it into imageUrls. It records in savedImages whether each image already
 * has a file in the save folder, then wires the pager, one indicator dot per image and the title
 * bar. ImagePagerAdapter builds each page, decoding a local file directly or otherwise trying
 * three ImageManager lookups in turn (sized URL, plain URL, thumbnail). updateItemImage places a
 * bitmap for a finished ImageTask on the page whose url equals the task's tag. The static
 * saveImage, writeImageToSdcard and isImageSaved methods use only their parameters, never instance
 * fields.
 */
package com.oblalor.im.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.common.GJActivity;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.data.ImageManager;
import com.oblalor.android.data.ImageTask;
import com.oblalor.android.lib.ui.photoview.PhotoView;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.lib.util.FileType;
import com.oblalor.android.lib.util.FileUtil;
import com.oblalor.android.lib.util.ImageUrlBuilder;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.lib.util.StorageLocation;
import com.oblalor.im.adapter.AlbumViewPager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class DisplayContentImageActivity extends GJActivity {

    private ImageView backButton;

    /**
     * Pages come from ImagePagerAdapter; updateItemImage scans only the page views currently
     * attached as children of this pager, matching them by their ImageHolder tag.
     */
    private AlbumViewPager viewPager;
    /**
     * One indicator dot per image, in the same order as imageUrls, so the dot at position i stands
     * for page i.
     */
    private List<ImageView> pointerViews = new ArrayList<>();

    private Context context;

    /**
     * Maps each image entry to whether a file for it was found in the save folder. It is filled in
     * onCreate, updated by saveImage and writeImageToSdcard through the map they are given, and a
     * true value hides the save button for that image.
     */
    HashMap<String, Boolean> savedImages = new HashMap<>();

    /**
     * True when onCreate jumped to a non-zero starting page and left the title, save button and
     * dots untouched; false when onCreate set them up itself for page 0.
     */
    boolean pendingSelect = false;

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    View titleBar;
    TextView saveButton;
    TextView centerText;
    /**
     * Local file paths or remote URLs shown by the pager. The adapter keeps a reference to this
     * same Vector, so its page count is this list's size.
     */
    Vector<String> imageUrls = new Vector<>(0);
    /**
     * Index of the page treated as current, taken from the "imageIndex" extra (default 0);
     * updatePointers highlights the dot at this index.
     */
    int currentIndex;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the inherited finishedRelaunch flag is set, onCreate stops right after the
        // superclass call, so no content view, listeners or pages are set up.
        if (finishedRelaunch) {
            return;
        }

        context = getApplicationContext();

        // 设置Content
        setContentView(R.layout.activity_im_display_image);

        final Intent intent = getIntent();

        // The "key" extra must name an existing AppDataManager cache entry; otherwise the activity
        // finishes before any view is looked up.
        if (!AppDataManager.containsCacheKey(intent.getStringExtra("key"))) {
            finish();
            return;
        }

        currentIndex = intent.getIntExtra("imageIndex", 0);

        // The cached value is cast to Vector<String> without a check. A null or empty list also
        // finishes the activity, so every later step can assume there is at least one image.
        @SuppressWarnings("unchecked")
        final Vector<String> items = (Vector<String>) AppDataManager.getFromCache(intent.getStringExtra("key"), true);
        if (items == null || items.size() <= 0) {
            finish();
            return;
        }

        // Each entry is copied and its saved state is looked up once here. isImageSaved matches by
        // substring of file paths, so the flag becomes true as soon as any file in the save folder
        // has the entry's file name inside its path.
        imageUrls.clear();
        for (final String url : items) {
            imageUrls.add(url);
            if (isImageSaved(ImageUrlBuilder.getFileName(url), this)) {
                savedImages.put(url, true);
            } else {
                savedImages.put(url, false);
            }
        }
        imageUrls.trimToSize();

        titleBar = findViewById(R.id.titlebar);
        saveButton = (TextView) findViewById(R.id.right_text_btn);
        // Only the background drawable depends on GJApplication.pushEnabled; the label, visibility
        // and click handler are the same either way.
        if (GJApplication.pushEnabled) {
            saveButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_image_button_bg));
        } else {
            saveButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_text_button_bg));
        }
        saveButton.setText("保存");
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(new ImageDownloadClickListener(this));

        centerText = (TextView) findViewById(R.id.center_text);

        backButton = (ImageView) findViewById(R.id.left_image_btn);
        backButton.setBackgroundResource(R.drawable.bg_back);
        backButton.setImageResource(R.drawable.ic_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new ImageCloseClickListener(this));

        viewPager = (AlbumViewPager) findViewById(R.id.view_pager);
        // The page change listener is attached before the adapter is set and before setCurrentItem
        // at the end of onCreate, so a jump to a non-zero starting page goes through it.
        viewPager.setOnPageChangeListener(new ImagePageChangeListener(this));
        viewPager.setAdapter(new DisplayContentImageActivity.ImagePagerAdapter(imageUrls));

        LinearLayout mLayout = (LinearLayout) findViewById(R.id.show_pointer_layout);
        // Each dot is added to the layout before its LayoutParams are read, because the
        // LinearLayout supplies those params in addView. With 2.5 dip on each side, neighbouring
        // dots end up 5 dip apart.
        for (int i = 0; i < imageUrls.size(); i++) {
            ImageView imgPointer = new ImageView(this);
            imgPointer.setImageResource(R.drawable.ic_point_normal);
            mLayout.addView(imgPointer);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imgPointer.getLayoutParams();
            params.leftMargin = AppUtils.dipToPx(2.5f);
            params.rightMargin = AppUtils.dipToPx(2.5f);
            pointerViews.add(imgPointer);
        }

        // For page 0 onCreate sets the title, save button and dots itself; for any other start
        // index it leaves that to the page change listener. With 3 images starting at 0 the title
        // reads "第1张  (共3张)", image 1 of 3.
        if (currentIndex == 0) {
            centerText.setText("第" + (0 + 1) + "张" + "  (共" + imageUrls.size() + "张)");
            // The save button stays visible only when the map holds false for the first entry;
            // true, or no entry at all, hides it.
            Boolean isSaved = savedImages.get(imageUrls.get(0));
            if (isSaved != null) {
                if (!isSaved) {
                    saveButton.setVisibility(View.VISIBLE);
                } else {
                    saveButton.setVisibility(View.GONE);
                }
            } else {
                saveButton.setVisibility(View.GONE);
            }
            updatePointers();
            pendingSelect = false;
        } else {
            pendingSelect = true;
            viewPager.setCurrentItem(currentIndex);
        }
    }

    /**
     * Set as the callback of every ImageTask that instantiateItem creates.
     */
    private ImageManager.ImageCallback loadListener = new ImageLoadCallback(this);

    /**
     * Click handler for each page's progress and loading views; taps on the photo itself go to
     * photoListener instead.
     */
    View.OnClickListener clickListener = new ImageBarToggleClickListener(this);

    /**
     * Tap handler attached to the PhotoView of every page.
     */
    com.oblalor.android.lib.ui.photoview.PhotoViewAttacher.OnTapListener photoListener = new ImageTapListener(this);

    /**
     * Puts a bitmap on the page whose ImageHolder.url equals the task's tag turned into text; a
     * null tag becomes the text "null". A null task returns at once. With a null bitmap it makes
     * one more attempt at screen size with the thumbnail URL from the "postImage" cache. If that
     * also yields nothing or runs out of memory, it shows the loading-failed drawable instead of
     * the photo.
     */
    protected final void updateItemImage(final Bitmap bitmap, final ImageTask task) {
        if (task == null) {
            return;
        }
        ImageHolder imgHolder = null;
        View view;
        // If no child matches, imgHolder is left null, so the bitmap is not drawn on any page.
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            view = viewPager.getChildAt(i);
            if (view != null) {
                imgHolder = (ImageHolder) view.getTag();
                if (imgHolder != null) {
                    if (("" + task.tag).equals(imgHolder.url)) {
                        break;
                    }
                    imgHolder = null;
                }
            }
        }

        Bitmap others;

        if (imgHolder != null) {
            if (bitmap == null) {
                others = null;
                final ImageTask othersTask = new ImageTask();
                othersTask.imageUrl = ImageUrlBuilder.buildThumbnailUrl(task.imageUrl);
                othersTask.cacheDirName = "postImage";
                othersTask.requestWidth = GJApplication.getShortSide();
                othersTask.requestHeight = GJApplication.getLongSide();
                try {
                    // Garbage collection is requested before the decode and again after an
                    // OutOfMemoryError. Catching the error lets a failed thumbnail load fall
                    // through to the failure drawable.
                    System.gc();
                    others = ImageManager.getInstance().loadBitmap(othersTask);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    System.gc();
                    others = null;
                }
            } else {
                others = bitmap;
            }

            if (others != null) {
                imgHolder.progressView.setVisibility(View.GONE);
                imgHolder.loadingView.setVisibility(View.GONE);
                imgHolder.photoView.setVisibility(View.VISIBLE);
                imgHolder.photoView.setImageBitmap(others);
            } else {
                imgHolder.progressView.setVisibility(View.GONE);
                imgHolder.photoView.setVisibility(View.GONE);
                imgHolder.loadingView.setVisibility(View.VISIBLE);
                try {
                    imgHolder.loadingView.setImageDrawable(GJApplication.getInstance().getResources()
                            .getDrawable(R.drawable.post_image_loading_failed));
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Per-page view references stored as the tag of the page view. url is the list entry for that
     * page and is what updateItemImage compares with task tags. task holds the sized request last
     * made for the page, or null.
     */
    static final class ImageHolder {
        String url;
        View progressView;
        PhotoView photoView;
        ImageView loadingView;
        ImageTask task = null;
    }

    /**
     * Pager adapter over the activity's image list. Each page view is also its own key object, so
     * isViewFromObject is an identity check and destroyItem only removes the view.
     */
    final class ImagePagerAdapter extends android.support.v4.view.PagerAdapter {

        /**
         * The empty list assigned here is replaced in the constructor by a reference to the Vector
         * that is passed in.
         */
        private List<String> imageUrls = new ArrayList<>();

        public ImagePagerAdapter(final Vector<String> imageUrls) {
            this.imageUrls = imageUrls;
        }

        @Override
        public final int getCount() {
            return imageUrls.size();
        }

        @Override
        public final boolean isViewFromObject(final View view, final Object arg) {
            return view == arg;
        }

        /**
         * Inflates a page, tags it with a new ImageHolder and starts it in the progress state. An
         * entry that is an existing local file is decoded directly. If that decode fails, or the
         * entry is not a file, three lookups run in order: the URL sized to the screen's short and
         * long sides, the URL as is, then its thumbnail. The first usable bitmap is shown; if none
         * is found the loading drawable is shown. Each request carries loadListener as its
         * callback and the entry as its tag.
         */
        @Override
        public final Object instantiateItem(final ViewGroup container, final int position) {
            Bitmap bitmap = null;
            final View view = LayoutInflater.from(container.getContext()).inflate(
                    R.layout.ganjilife_coupon_item_image_layout, null);
            final ImageHolder imgHolder = new ImageHolder();
            imgHolder.loadingView = (ImageView) view.findViewById(R.id.loadImg);
            imgHolder.photoView = (PhotoView) view.findViewById(R.id.imgShow);
            imgHolder.progressView = view.findViewById(R.id.progressLay);
            view.setTag(imgHolder);

            imgHolder.photoView.setVisibility(View.GONE);
            imgHolder.loadingView.setVisibility(View.GONE);
            imgHolder.progressView.setVisibility(View.VISIBLE);
            imgHolder.url = imageUrls.get(position);

            // The entry is first treated as a local file path; only when no such file exists does
            // it go through the remote lookups.
            File imgCache = new File(imgHolder.url);

            if (!imgCache.exists()) {
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                    final Object tag = view.getTag();
                    final ImageHolder viewHolder = (ImageHolder) tag;
                    // The tag was set to imgHolder a few lines above, so viewHolder and imgHolder
                    // refer to the same object here.
                    if (tag != null && tag instanceof ImageHolder) {
                        // An empty entry is never requested: the page goes straight to the loading
                        // drawable and a toast saying the image cannot be shown.
                        if (!TextUtils.isEmpty(imgHolder.url)) {
                            viewHolder.task = null;

                            // 先按屏幕宽高构造的地址取图片
                            final ImageTask request = new ImageTask();
                            // First lookup, in the "postImage_details" cache. It is tagged with
                            // the raw entry so updateItemImage can find this page later, and it is
                            // kept in viewHolder.task.
                            request.cacheDirName = "postImage_details";
                            request.imageUrl = ImageUrlBuilder.buildSizedUrl(imgHolder.url,
                                    GJApplication.getShortSide(), GJApplication.getLongSide());
                            request.tag = imgHolder.url;
                            request.requestWidth = GJApplication.getShortSide();
                            request.requestHeight = GJApplication.getLongSide();
                            viewHolder.task = request;

                            request.callback = loadListener;

                            try {
                                System.gc();
                                bitmap = ImageManager.getInstance().getBitmap(request);
                                // A recycled bitmap returned by getBitmap cannot be drawn, so
                                // loadBitmap is called with the same request to get a fresh one.
                                if (bitmap != null && bitmap.isRecycled()) {
                                    bitmap = ImageManager.getInstance().loadBitmap(request);
                                }
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                                System.gc();
                            }

                            // 未取到时按原地址再取一次
                            if (bitmap == null) {
                                ImageManager.getInstance().resolveTask(request);

                                final ImageTask request2 = new ImageTask();
                                request2.cacheDirName = "postImage_details";
                                request2.imageUrl = imgHolder.url;
                                // This fallback request and the thumbnail one below set no
                                // requested width or height, unlike the first request.
                                request2.tag = imgHolder.url;
                                request2.callback = loadListener;
                                try {
                                    System.gc();
                                    bitmap = ImageManager.getInstance().getBitmap(request2);
                                    if (bitmap != null && bitmap.isRecycled()) {
                                        bitmap = ImageManager.getInstance().loadBitmap(request2);
                                    }
                                } catch (OutOfMemoryError e) {
                                    e.printStackTrace();
                                    System.gc();
                                }
                            }

                            // 仍未取到时取缩略图
                            if (bitmap == null) {
                                ImageManager.getInstance().resolveTask(request);

                                final ImageTask req = new ImageTask();
                                req.cacheDirName = "postImage";
                                // The thumbnail lookup reads the "postImage" cache, the same
                                // folder updateItemImage uses for its own thumbnail attempt.
                                req.imageUrl = ImageUrlBuilder.buildThumbnailUrl(imgHolder.url);
                                req.tag = imgHolder.url;
                                req.callback = loadListener;
                                try {
                                    System.gc();
                                    bitmap = ImageManager.getInstance().getBitmap(req);
                                    if (bitmap != null && bitmap.isRecycled()) {
                                        bitmap = ImageManager.getInstance().loadBitmap(req);
                                    }
                                } catch (OutOfMemoryError e) {
                                    e.printStackTrace();
                                    System.gc();
                                }
                            }

                            // When all three lookups come back null, this shows post_image_loding,
                            // whereas updateItemImage shows post_image_loading_failed once its own
                            // attempt fails.
                            if (bitmap != null) {
                                viewHolder.progressView.setVisibility(View.GONE);
                                viewHolder.loadingView.setVisibility(View.GONE);
                                viewHolder.photoView.setVisibility(View.VISIBLE);
                                viewHolder.photoView.setImageBitmap(bitmap);
                            } else {
                                viewHolder.progressView.setVisibility(View.GONE);
                                viewHolder.photoView.setVisibility(View.GONE);
                                viewHolder.loadingView.setVisibility(View.VISIBLE);
                                try {
                                    viewHolder.loadingView.setImageDrawable(GJApplication.getInstance().getResources()
                                            .getDrawable(R.drawable.post_image_loding));
                                } catch (OutOfMemoryError e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            viewHolder.progressView.setVisibility(View.GONE);
                            viewHolder.photoView.setVisibility(View.GONE);
                            viewHolder.loadingView.setVisibility(View.VISIBLE);
                            try {
                                viewHolder.loadingView.setImageDrawable(GJApplication.getInstance().getResources()
                                            .getDrawable(R.drawable.post_image_loding));
                            } catch (OutOfMemoryError e) {
                                Logger.debug("ganji", e.getMessage());
                            }
                            showToast("无法显示此图片！");
                        }
                    }
                }
            } else {
                // The local file is decoded at full size. BitmapFactory returns null when it
                // cannot decode the file, and that case falls back to the same three lookups used
                // for a missing file.
                bitmap = BitmapFactory.decodeFile(imgHolder.url);
                if (bitmap != null) {
                    imgHolder.progressView.setVisibility(View.GONE);
                    imgHolder.loadingView.setVisibility(View.GONE);
                    imgHolder.photoView.setVisibility(View.VISIBLE);
                    imgHolder.photoView.setImageBitmap(bitmap);
                } else {
                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                        final Object tag = view.getTag();
                        final ImageHolder viewHolder = (ImageHolder) tag;
                        if (tag != null && tag instanceof ImageHolder) {
                            if (!TextUtils.isEmpty(imgHolder.url)) {
                                // Same three-step lookup as the missing-file branch, with the same
                                // cache folders, tag and callback.
                                viewHolder.task = null;

                                // 先按屏幕宽高构造的地址取图片
                                final ImageTask request = new ImageTask();
                                request.cacheDirName = "postImage_details";
                                request.imageUrl = ImageUrlBuilder.buildSizedUrl(imgHolder.url,
                                        GJApplication.getShortSide(), GJApplication.getLongSide());
                                request.tag = imgHolder.url;
                                request.requestWidth = GJApplication.getShortSide();
                                request.requestHeight = GJApplication.getLongSide();
                                viewHolder.task = request;

                                request.callback = loadListener;

                                try {
                                    System.gc();
                                    bitmap = ImageManager.getInstance().getBitmap(request);
                                    if (bitmap != null && bitmap.isRecycled()) {
                                        bitmap = ImageManager.getInstance().loadBitmap(request);
                                    }
                                } catch (OutOfMemoryError e) {
                                    e.printStackTrace();
                                    System.gc();
                                }

                                // 未取到时按原地址再取一次
                                if (bitmap == null) {
                                    ImageManager.getInstance().resolveTask(request);

                                    final ImageTask request2 = new ImageTask();
                                    request2.cacheDirName = "postImage_details";
                                    request2.imageUrl = imgHolder.url;
                                    request2.tag = imgHolder.url;
                                    request2.callback = loadListener;
                                    try {
                                        System.gc();
                                        bitmap = ImageManager.getInstance().getBitmap(request2);
                                        if (bitmap != null && bitmap.isRecycled()) {
                                            bitmap = ImageManager.getInstance().loadBitmap(request2);
                                        }
                                    } catch (OutOfMemoryError e) {
                                        e.printStackTrace();
                                        System.gc();
                                    }
                                }

                                // 仍未取到时取缩略图
                                if (bitmap == null) {
                                    ImageManager.getInstance().resolveTask(request);

                                    final ImageTask req = new ImageTask();
                                    req.cacheDirName = "postImage";
                                    req.imageUrl = ImageUrlBuilder.buildThumbnailUrl(imgHolder.url);
                                    req.tag = imgHolder.url;
                                    req.callback = loadListener;
                                    try {
                                        System.gc();
                                        bitmap = ImageManager.getInstance().getBitmap(req);
                                        if (bitmap != null && bitmap.isRecycled()) {
                                            bitmap = ImageManager.getInstance().loadBitmap(req);
                                        }
                                    } catch (OutOfMemoryError e) {
                                        e.printStackTrace();
                                        System.gc();
                                    }
                                }

                                if (bitmap != null) {
                                    viewHolder.progressView.setVisibility(View.GONE);
                                    viewHolder.loadingView.setVisibility(View.GONE);
                                    viewHolder.photoView.setVisibility(View.VISIBLE);
                                    viewHolder.photoView.setImageBitmap(bitmap);
                                } else {
                                    viewHolder.progressView.setVisibility(View.GONE);
                                    viewHolder.photoView.setVisibility(View.GONE);
                                    viewHolder.loadingView.setVisibility(View.VISIBLE);
                                    try {
                                        viewHolder.loadingView.setImageDrawable(GJApplication.getInstance()
                                                .getResources()
                                                .getDrawable(R.drawable.post_image_loding));
                                    } catch (OutOfMemoryError e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                viewHolder.progressView.setVisibility(View.GONE);
                                viewHolder.photoView.setVisibility(View.GONE);
                                viewHolder.loadingView.setVisibility(View.VISIBLE);
                                try {
                                    viewHolder.loadingView.setImageDrawable(GJApplication.getInstance()
                                            .getResources()
                                            .getDrawable(R.drawable.post_image_loding));
                                } catch (OutOfMemoryError e) {
                                    Logger.debug("ganji", e.getMessage());
                                }
                                showToast("无法显示此图片！");
                            }
                        }
                    }
                }
            }

            // The page is added at full size before its listeners are attached. Every page gets
            // the tap and click handlers, including pages that show only the loading drawable.
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            imgHolder.photoView.setOnTapListener(photoListener);
            imgHolder.progressView.setOnClickListener(clickListener);
            imgHolder.loadingView.setOnClickListener(clickListener);
            return view;
        }

        @Override
        public final void destroyItem(final ViewGroup container, final int position, final Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Walks the dots by position, giving the pressed drawable to the one at currentIndex and the
     * normal drawable to the rest. If currentIndex is outside 0..size-1, every dot shows as
     * normal.
     */
    final void updatePointers() {
        if (pointerViews != null) {
            int i = 0;
            for (final ImageView imgPointer : pointerViews) {
                if (i != currentIndex) {
                    imgPointer.setImageResource(R.drawable.ic_point_normal);
                } else {
                    imgPointer.setImageResource(R.drawable.ic_point_pressed);
                }
                i++;
            }
        }
    }

    /**
     * Back always finishes with RESULT_OK and an empty result intent. Every other key returns
     * false without calling the superclass method.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK, new Intent());
            finish();
            System.gc();
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * If isImageSaved already finds a file whose path contains the URL's file name, it only shows
     * a "already saved" toast, marks the URL true and hides the button. Otherwise it tries the
     * pager's three lookups (sized, plain, thumbnail) without tags or callbacks and hands the
     * result, possibly null, to writeImageToSdcard. For example, if the first two lookups return
     * null and the thumbnail is found, the thumbnail bitmap is what gets written.
     */
    public static void saveImage(final String url, final Context context, final TextView saveButton, final HashMap<String, Boolean> savedMap) {
        Bitmap bitmap = null;
        if (isImageSaved(ImageUrlBuilder.getFileName(url), context)) {
            Toast.makeText(GJApplication.getInstance(), "您已经保存过了这张图片,请勿重复保存！", Toast.LENGTH_SHORT).show();
            if (savedMap != null) {
                savedMap.put(url, true);
            }
            if (saveButton != null) {
                saveButton.setVisibility(View.GONE);
            }
        } else {
            // 第一次尝试：按屏幕宽高构造的地址从缓存获取
            final ImageTask request = new ImageTask();
            request.cacheDirName = "postImage_details";
            request.imageUrl = ImageUrlBuilder.buildSizedUrl(url, GJApplication.getShortSide(), GJApplication.getLongSide());
            request.requestWidth = GJApplication.getShortSide();
            request.requestHeight = GJApplication.getLongSide();

            try {
                System.gc();
                bitmap = ImageManager.getInstance().getBitmap(request);
                if (bitmap != null && bitmap.isRecycled()) {
                    bitmap = ImageManager.getInstance().loadBitmap(request);
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                System.gc();
            }

            // 第二次尝试：按原地址从缓存获取
            if (bitmap == null) {
                ImageManager.getInstance().resolveTask(request);

                final ImageTask request2 = new ImageTask();
                request2.cacheDirName = "postImage_details";
                request2.imageUrl = url;
                try {
                    System.gc();
                    bitmap = ImageManager.getInstance().getBitmap(request2);
                    if (bitmap != null && bitmap.isRecycled()) {
                        bitmap = ImageManager.getInstance().loadBitmap(request2);
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    System.gc();
                }
            }

            // 第三次尝试：从缩略图缓存获取
            if (bitmap == null) {

                ImageManager.getInstance().resolveTask(request);
                final ImageTask req = new ImageTask();
                req.cacheDirName = "postImage";
                req.imageUrl = ImageUrlBuilder.buildThumbnailUrl(url);
                try {
                    System.gc();
                    bitmap = ImageManager.getInstance().getBitmap(req);
                    if (bitmap != null && bitmap.isRecycled()) {
                        bitmap = ImageManager.getInstance().loadBitmap(req);
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    System.gc();
                }
            }

            writeImageToSdcard(url, bitmap, saveButton, savedMap, context);
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 to a file created by FileUtil.createPrefixedFile
     * in the SD-card directory, named from the original URL's file name. On success it marks
     * original as saved in the map and hides the button. A null bitmap or an IOException shows a
     * save-failed toast and leaves both unchanged. An unmounted card shows its own toast and
     * returns before any file is created.
     */
    public static void writeImageToSdcard(final String original, final Bitmap bitmap, final TextView saveButton, final HashMap<String, Boolean> savedMap, Context context) {
        if (bitmap != null) {
            String imageUrl = ImageUrlBuilder.getFileName(original);
            boolean success;
            try {
                if (!FileUtil.isSdCardMounted()) {
                    Toast.makeText(GJApplication.getInstance(), "不存在sdcard", Toast.LENGTH_SHORT).show();
                    return;
                }
                final String imgdir = FileUtil.resolveDirectory(context, StorageLocation.SDCARD);
                final File captureFile = FileUtil.createPrefixedFile(imgdir, FileType.image, "jpg", imageUrl);

                Logger.info("createTempFile", "createTempFile captureFile.exists = " + captureFile.exists());
                // try open output stream
                final BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(captureFile));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                bos.close();
                success = true;
            } catch (IOException e) {
                e.printStackTrace();
                success = false;
            }
            if (success) {
                Toast.makeText(GJApplication.getInstance(), "图片成功保存至sdcard/image", Toast.LENGTH_SHORT).show();
                if (savedMap != null) {
                    savedMap.put(original, true);
                }
                if (saveButton != null) {
                    saveButton.setVisibility(View.GONE);
                }
            } else {
                Toast.makeText(GJApplication.getInstance(), "保存图片失败！", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(GJApplication.getInstance(), "保存图片失败！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the image subfolder path under the SD-card directory and passes it through
     * FileUtil.ensureDirectory. Returns true on the first file whose absolute path contains the
     * given name as a substring, so "a.jpg" also matches a file named "banana.jpg". A null
     * directory, a directory that does not exist or a null listing gives false.
     */
    public static boolean isImageSaved(final String imageUrl, final Context context) {
        final String imgdir = FileUtil.resolveDirectory(context, StorageLocation.SDCARD) + File.separator
                + FileType.image.name();
        final File dir = FileUtil.ensureDirectory(imgdir);
        boolean isExists = false;
        if (dir != null && dir.exists()) {
            final File[] files = dir.listFiles();
            if (files != null) {
                for (final File file : files) {
                    if (file.getAbsolutePath().contains(imageUrl)) {
                        isExists = true;
                        break;
                    }
                }
            }
        }
        return isExists;
    }
}
