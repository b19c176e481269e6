/*
 * Shows a swipeable full-screen viewer for a list of MediaItem that onCreate takes from
 * AppDataManager's cache under the key in the "image_data" extra. The flip layout holds three
 * recycled pages: child 0 shows the item before position, child 1 the current item and child 2 the
 * next one. switchPage moves position by one and rebinds the neighbour pages. deleteCurrent
 * removes the current item, records it and flips the layout; it also sets changed, which tells the
 * next switchPage to rebind both neighbours. startDelete shows progress dialog 1 and posts a
 * successful ApiResponse to handler. On back, finishWithResult caches the remaining list, the
 * deleted items and the deleted local URIs, and returns their keys.
 */
package com.oblalor.im.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.data.ApiResponse;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.data.ImageManager;
import com.oblalor.android.data.ImageTask;
import com.oblalor.android.lib.ui.GJFlipImageLayout;
import com.oblalor.android.lib.ui.SelectionCallback;
import com.oblalor.android.lib.util.ImageUrlBuilder;
import com.oblalor.im.image.ImageUrls;
import com.oblalor.im.msg.view.TipPointView;
import com.oblalor.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class GroupFullImageActivity extends BaseActivity {
    /**
     * Set as the tag of each page view; bindImage skips any view whose tag is not an ImageHolder.
     */
    final class ImageHolder {
        ImageView imageView;
    }

    private Context context;

    private LayoutInflater inflater;

    private GJFlipImageLayout flipLayout;

    private TextView centerText2;

    private TipPointView tipPoint;

    private ImageView backButton;

    /**
     * Decoded once in onCreate and handed to every remote load as the placeholder shown while the
     * image downloads; failedBitmap is shown if the load fails.
     */
    private Bitmap loadingBitmap;

    private Bitmap failedBitmap;

    private Button operateButton;

    /**
     * The list taken from the cache; deleteCurrent removes items from it in place, and
     * finishWithResult hands it back under a fresh cache key.
     */
    List<MediaItem> images;

    /**
     * Every item removed by deleteCurrent, in removal order; returned under the "image_delete"
     * extra.
     */
    private List<MediaItem> deletedImages = new ArrayList<MediaItem>();

    /**
     * Only removed items that have no link but do have an imageUri, meaning images that exist only
     * on the device.
     */
    private List<Uri> localDeletedUris = new ArrayList<Uri>();

    /**
     * Index of the item on the middle page. It is read unchecked from the "image_position" extra,
     * so each bind guards its index against the list size.
     */
    int position = 0;

    /**
     * Set by deleteCurrent and cleared by the next switchPage, which then rebinds both neighbour
     * pages because the list has shifted.
     */
    private boolean changed = false;

    boolean destroyed = false;

    boolean firstShow = true;

    boolean deleted = false;

    View titleBar2;
    View operatePanel;

    /**
     * From the "only_show" extra; while true, setOperatePanelVisibility keeps the operate panel
     * gone whatever visibility is requested.
     */
    boolean onlyShow = false;

    /**
     * Registered in initViews as the flip layout's selection callback.
     */
    private SelectionCallback flipListener = new GroupFullImageNavigationListener(this);

    public Handler handler = new GroupFullImageDeleteHandler(this);

    /**
     * Asks the user to confirm the deletion; the answer goes to GroupFullImageDialogClickListener.
     */
    static void showDeleteConfirm(GroupFullImageActivity activity) {
        activity.showAlertDialog("要删除这张图片吗？", new GroupFullImageDialogClickListener(activity));
    }

    // In show-only mode the operate panel always stays hidden.
    static void setOperatePanelVisibility(GroupFullImageActivity activity, int visibility) {
        if (activity.onlyShow) {
            activity.operatePanel.setVisibility(View.GONE);
        } else {
            activity.operatePanel.setVisibility(visibility);
        }
    }

    /**
     * Ignores value: it always clears firstShow and returns false. clearDeleted below does the
     * same for deleted.
     */
    static boolean clearFirstShow(GroupFullImageActivity activity, boolean value) {
        activity.firstShow = false;
        return false;
    }

    static boolean clearDeleted(GroupFullImageActivity activity, boolean value) {
        activity.deleted = false;
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops before any view or data setup when the base class has flagged a finished relaunch.
        if (finishedRelaunch) {
            return;
        }
        context = getApplicationContext();
        inflater = LayoutInflater.from(this);

        setContentView(R.layout.activity_group_full_image);

        Intent it = getIntent();
        String imageDataKey = it.getStringExtra("image_data");
        // Without a cache key or a cached list there is nothing to show, so the screen closes at
        // once.
        if (imageDataKey == null) {
            finish();
            return;
        }
        images = (List<MediaItem>) AppDataManager.getFromCache(imageDataKey, true);
        if (images == null) {
            finish();
            return;
        }
        onlyShow = it.getBooleanExtra("only_show", false);

        position = it.getIntExtra("image_position", 0);

        loadingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.post_image_loding);
        failedBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.post_image_loading_failed);

        // Must run after the cache check, because initViews reads images.size() to set up the tip
        // points.
        initViews();

        if (images.size() > 0) {
            // For example, with three images and position 0, page 0 is hidden (null item), page 1
            // shows images[0] and page 2 shows images[1].
            bindImage(flipLayout.getChildAt(0), position > 0 ? images.get(position - 1) : null);

            bindImage(flipLayout.getChildAt(1), position >= 0 && position < images.size() ? images
                    .get(position) : null);
            if (position >= 0 && position < images.size()) {
                MediaItem mediaItem = images.get(position);
                // The operate button appears only for items whose visible flag is set; INVISIBLE
                // keeps its space in the layout.
                if (mediaItem.visible) {
                    operateButton.setVisibility(View.VISIBLE);
                } else {
                    operateButton.setVisibility(View.INVISIBLE);
                }
            }

            bindImage(flipLayout.getChildAt(2), position + 1 < images.size() ? images
                    .get(position + 1) : null);
        }
        // The counter is one-based: position 2 in a list of 5 shows page 3 of 5.
        centerText2.setText("第" + (position + 1) + "张  " + "(共" + images.size() + "张)");
        tipPoint.setSelectedPoint(position);
    }

    @Override
    protected final void initViews() {
        titleBar2 = findViewById(R.id.titlebar);
        operatePanel = findViewById(R.id.ui_component_operate_panel);
        operateButton = (Button) findViewById(R.id.ui_component_operate_one_button_orange);
        operateButton.setOnClickListener(new GroupFullImageBackClickListener(this));

        flipLayout = (GJFlipImageLayout) findViewById(R.id.flip_image_layout);
        // Exactly three pages are added, in order, so getChildAt(0), (1) and (2) map to the
        // previous, current and next item everywhere else in the class.
        for (int i = 0; i < 3; i++) {
            View child = inflater.inflate(R.layout.item_post_full_image_layout, null);
            ImageHolder holder = new ImageHolder();
            holder.imageView = (ImageView) child.findViewById(R.id.post_full_image_view);
            holder.imageView.setOnClickListener(new GroupFullImageToggleClickListener(this));
            child.setTag(holder);
            flipLayout.addView(child);
        }
        flipLayout.setSelectionCallback(this.flipListener);
        centerText2 = (TextView) findViewById(R.id.center_text);
        tipPoint = (TipPointView) findViewById(R.id.tip_point);
        tipPoint.setupPoints(images.size(), position);
        backButton = (ImageView) findViewById(R.id.left_image_btn);
        backButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_back));
        backButton.setBackgroundResource(R.drawable.title_image_button_bg);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new GroupFullImageRefreshClickListener(this));
    }

    /**
     * Items with a link load asynchronously from a URL sized to the screen's short and long sides.
     * Items without a link treat caption as a local file path and decode it synchronously; on
     * OutOfMemoryError the decode is retried with the request size capped at the screen size. An
     * OutOfMemoryError from the retry or the remote path is logged with code 612 and swallowed.
     * The page is then made visible; a null item hides it.
     */
    private void bindImage(View v, MediaItem item) {
        if (v == null) {
            return;
        }
        Object tag = v.getTag();
        if (tag == null || !(tag instanceof ImageHolder)) {
            return;
        }
        ImageHolder holder = (ImageHolder) tag;
        if (item != null) {
            ImageTask task = new ImageTask();
            try {
                if (item.link != null) {
                    task.imageUrl = ImageUrlBuilder.buildSizedUrl(item.link, GJApplication.getShortSide(),
                            GJApplication.getLongSide());
                    task.imageUrl = ImageUrls.toFullUrl(task.imageUrl);
                    task.cacheDirName = "postImage_details";
                    ImageManager.getInstance().display(task, holder.imageView, loadingBitmap,
                            failedBitmap);
                } else if (item.caption != null && item.caption.length() > 0) {
                    try {
                        task.setLocalPath(item.caption);
                        Bitmap bitmap = ImageManager.getInstance().getBitmap(task);
                        if (bitmap != null) {
                            holder.imageView.setImageBitmap(bitmap);
                        }
                    } catch (OutOfMemoryError e) {
                        task.setLocalPath(item.caption);
                        task.requestWidth = GJApplication.getShortSide();
                        task.requestHeight = GJApplication.getLongSide();
                        Bitmap bitmap = ImageManager.getInstance().getBitmap(task);
                        if (bitmap != null) {
                            holder.imageView.setImageBitmap(bitmap);
                        }
                    }
                }
            } catch (OutOfMemoryError e) {
                GJApplication.getCrashReporter().logCode(612);
                e.printStackTrace();
            }
            holder.imageView.setVisibility(View.VISIBLE);
        } else {
            holder.imageView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            // Dialog 1 is the cancelable delete-progress dialog opened by startDelete; its dismiss
            // and cancel listeners report back to this activity.
            case 1: {
                ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("正在删除图片...");
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(true);
                progressDialog.setOnDismissListener(new GroupFullImageDismissListener(this));
                progressDialog.setOnCancelListener(new GroupFullImageCancelListener(this));
                dialog = progressDialog;
                break;
            }
            default:
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    /**
     * No request is sent: a response already marked successful is posted at once as message
     * what=0, arg1=0, arg2=0. showDialog runs first, so the progress dialog is up before the
     * handler processes the message.
     */
    protected final void startDelete() {
        showDialog(1);
        ApiResponse response = new ApiResponse();
        response.success = true;
        Message msg = handler.obtainMessage(0, 0, 0);
        msg.obj = response;
        handler.sendMessage(msg);
    }

    /**
     * 删除正在查看的图片，并更新界面
     */
    public final void deleteCurrent() {
        // A list of one item is emptied and the screen returns at once; an empty list or an
        // out-of-range position changes nothing.
        int index = position;
        int count = images.size();
        if (count <= 1) {
            if (count == 1) {
                images.clear();
                finishWithResult();
            }
            return;
        }
        if (index < 0 || index >= count) {
            return;
        }
        changed = true;
        MediaItem remove = images.remove(index);
        deletedImages.add(remove);
        // Removed items with only a local imageUri are also tracked separately, so the caller can
        // tell device files from uploaded images.
        if (remove.link == null && remove.imageUri != null) {
            localDeletedUris.add(remove.imageUri);
        }
        deleted = true;
        // Deleting the last item leaves position at the removed index, one past the new end, and
        // flips back to the previous page. For example, with three items at index 2, the list
        // shrinks to two and position stays 2.
        if (index == count - 1) {
            if (position == 0) {
                centerText2.setText("第" + (position + 1) + "张  " + "(共" + images.size() + "张)");
            }
            flipLayout.flipToPrevious();
        } else if (position > 0) {
            position--;
            flipLayout.flipToNext();
        } else {
            centerText2.setText("第" + (position + 1) + "张  " + "(共" + images.size() + "张)");
            bindImage(flipLayout.getChildAt(1), position >= 0 && position < images.size() ? images
                    .get(position) : null);
            refreshNextImage(images.size());
        }
        // The tip points are rebuilt, not just reselected, because the count has changed.
        tipPoint.setupPoints(images.size(), position);
    }

    /**
     * Each of the three results is cached under its own fresh AppDataManager key and only the keys
     * travel in the intent. RESULT_OK is set even when nothing was deleted.
     */
    final void finishWithResult() {
        Intent intent = new Intent();
        String dataKey = AppDataManager.nextId();
        AppDataManager.putToCache(dataKey, images);
        intent.putExtra("image_data", dataKey);
        dataKey = AppDataManager.nextId();
        AppDataManager.putToCache(dataKey, this.localDeletedUris);
        intent.putExtra("local_image_deleted", dataKey);
        dataKey = AppDataManager.nextId();
        AppDataManager.putToCache(dataKey, this.deletedImages);
        intent.putExtra("image_delete", dataKey);

        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 切换页面的处理逻辑，每次切换完成后更新按钮和页码文字。
     */
    protected final void switchPage(boolean isnext) {
        // Position is clamped to 0..count-1. For example, at position 1 of 3, moving next gives 2,
        // and the next page is bound to null and hidden.
        int count = images.size();
        // After a deletion both neighbours may be stale, so both are rebound; otherwise only the
        // page on the side moved towards needs new content.
        if (changed) {
            changed = false;
            if (isnext) {
                if (position < count - 1) {
                    position++;
                }
            } else {
                if (position > 0) {
                    position--;
                }
            }
            refreshNextImage(count);
            refreshPrevImage();
        } else if (isnext) {
            if (position < count - 1) {
                position++;
            }
            refreshNextImage(count);
        } else {
            if (position > 0) {
                position--;
            }
            refreshPrevImage();
        }
        centerText2.setText("第" + (position + 1) + "张  " + "(共" + images.size() + "张)");
        tipPoint.setSelectedPoint(position);
        if (position >= 0 && position < images.size()) {
            MediaItem mediaItem = images.get(position);
            if (mediaItem.visible) {
                operateButton.setVisibility(View.VISIBLE);
            } else {
                operateButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void refreshPrevImage() {
        bindImage(flipLayout.getChildAt(0), position > 0 ? images.get(position - 1) : null);
    }

    /**
     * Callers pass the current list size as count.
     */
    private void refreshNextImage(int count) {
        bindImage(flipLayout.getChildAt(2), position + 1 < count ? images.get(position + 1) : null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back always leaves through finishWithResult, so the caller receives the list and
        // deletions instead of a cancelled result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Only requests a collection; the system may ignore it.
        System.gc();
    }
}
