/*
 * Compound view showing a grid of upload photos that ends with an add tile. Tapping the add tile
 * opens a camera-or-album chooser. Tapping a photo acts on its upload state: it opens the full
 * view, offers retry or delete, or shows a wait toast. The onResult and onProgress callbacks do
 * not touch views; they pack their values into a Bundle and post it through uiHandler 100 ms
 * later. setItems and setActivity must be called before taps or checkValidPhotos, since those
 * paths use items and activity.
 */
package com.oblalor.im.msg.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.common.ImageUploader;
import com.oblalor.common.ImageUploader.UploadItem;
import com.oblalor.im.activity.BaseActivity;
import com.oblalor.im.activity.GroupFullImageActivity;
import com.oblalor.im.dialog.ListDialog;
import com.oblalor.im.util.ToastUtil;
import com.oblalor.model.MediaItem;

import java.util.List;

public class PhotoGridView extends LinearLayout implements
        AdapterView.OnItemClickListener, ImageUploader.UploadListener {
    private Context context;

    private View rootView;

    /**
     * Created in the constructor while items is still null; setItems hands it the list later.
     */
    PhotoGridAdapter adapter;

    private MyGridView gridView;

    /**
     * 需要发布图片
     */
    public List<ImageUploader.UploadItem> items;

    /**
     * uphoto控件上的tip
     */
    public TextView tipsView;

    /**
     * 加号图片
     */
    private Bitmap addPhotoBitmap;

    /**
     * 默认背景图片
     */
    private Bitmap defaultBitmap;
    
    /**
	 * 占位图片
	 */
	private Bitmap placeholderBitmap;

    /**
     * 行间距
     */
    private int spacing;

    /**
     * 图片数据是否改变
     */
    private boolean changed;

    /**
     * 图片上传器
     */
    ImageUploader listener;

    /**
     * Host screen used to start the full image view, build dialogs and show toasts. It must be set
     * through setActivity before any tap on a photo or any call to checkValidPhotos.
     */
    public BaseActivity activity;

    /**
     * 消息处理器
     */
    private Handler uiHandler = new PhotoGridUploadHandler(this);

    /**
     * 尚未选择图片时的提示
     */
    private String tipText = "请上传至少一张照片，第一张为您的头像！";

    public PhotoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The bitmaps and spacing below are computed once per view. defaultBitmap and
        // placeholderBitmap decode the same drawable, and spacing turns 8 dp into pixels for the
        // screen, for example 16 px at density 2.
        this.context = context;

        // 图片加号
        addPhotoBitmap = BitmapFactory.decodeResource(
                context.getResources(), R.drawable.add_photo);

        // 正常背景图片
        defaultBitmap = BitmapFactory.decodeResource(
                context.getResources(), R.drawable.default_photo_img);

        // 占位图片
		placeholderBitmap = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.default_photo_img);

        // 行间距
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                8, this.context.getResources().getDisplayMetrics());

        // Inflated with no parent, so the layout root's own layout attributes are not applied;
        // addView below attaches it with this LinearLayout's default params.
        rootView = LayoutInflater.from(this.context).inflate(R.layout.item_photo_gridview, null);

        gridView = (MyGridView) rootView.findViewById(R.id.grid_view);
        gridView.setOnItemClickListener(this);
        // The transparent selector removes the default press highlight from the cells.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        tipsView = (TextView) rootView.findViewById(R.id.tips);

        // items is null at this point, so the adapter has no list until setItems supplies one.
        adapter = new PhotoGridAdapter(this.context, items, this);
        gridView.setAdapter(adapter);

        gridView.invalidate();
        addView(rootView);

    }

    /**
     * 标记图片数据发生变化
     */
    public final void markChanged(boolean flag) {
        changed = true;
    }

    /**
     * 设置图片数据
     */
    public final void setItems(List<ImageUploader.UploadItem> items) {
        // A null list is stored here but not passed to the adapter, so the adapter keeps whatever
        // list it had.
        this.items = items;
        if (items != null) {
            adapter.setItems(this.items);
            adapter.getCount();
        }
    }

    /**
     * 设置宿主Activity
     */
    public final void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * 设置图片上传器
     */
    public final void setListener(ImageUploader listener) {
        this.listener = listener;
    }

    /**
     * 格子点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The add tile is recognised by being the last entry and having checked set. The cast
        // assumes the adapter returns MediaItem entries.
        if (position == parent.getCount() - 1 && ((MediaItem) parent.getItemAtPosition(position)).checked) {
            MultipleSelectDialog dialog = new MultipleSelectDialog(getContext());
            dialog.setChoices("选择添加方式", "拍照上传", "从相册中选择");
            dialog.choiceOneLayout.setOnClickListener(new CameraClickListener(this, dialog));
            dialog.choiceTwoLayout.setOnClickListener(new AlbumClickListener(this, dialog));
            dialog.mCancelBtn.setOnClickListener(new CancelClickListener(this, dialog));
            dialog.show();
        } else if (items != null) {
            // position indexes items directly, so the adapter must list entries in the same order
            // as items.
            UploadItem item = items.get(position);
            // State 1 or 3 opens the full image view. 0 offers re-upload or delete. Any other
            // value shows the "uploading" toast.
            if (item.state == 1
                    || item.state == 3) {
                if (items != null) {
                    Intent intent = new Intent(activity, GroupFullImageActivity.class);
                    // Only a cache key goes into the Intent; the list itself is handed over
                    // through AppDataManager's cache under a freshly generated key.
                    String key = AppDataManager.nextId();
                    // 移除末尾的添加项
                    if (items.size() > 0) {
                        MediaItem lastItem = (MediaItem) items.get(items.size() - 1);
                        if (lastItem.checked) {
                            // The add tile is removed from the items list held by this view itself
                            // before the list is cached.
                            items.remove(items.size() - 1);
                        }
                    }
                    AppDataManager.putToCache(key, items);
                    intent.putExtra("image_data", key);
                    intent.putExtra("image_position", position);
                    // Request code 1002 lets the host activity recognise the result coming back
                    // from the full image screen.
                    activity.startActivityForResult(intent, 1002);
                }
            } else if (item.state == 0) {
                // PhotoActionListener is given the position so that retry or delete applies to the
                // tapped item.
                new ListDialog(activity, "操作", new String[]{"重新上传 ",
                        "删除"}, new PhotoActionListener(this, position)).show();
            } else {
                ToastUtil.showToast("照片上传中，请稍后...");
            }

        }
    }

    /**
     * 提示当前的状态，开始上传、上传成功、上传失败
     *
     * @param uploadKey 单项key，适用于单个文件多状态的视图的提示
     * @param success   是否上传成功
     * @param msg       提示消息
     */
    @Override
    public final void onResult(final String uploadKey, final boolean success,
                               final String msg) {
        // what 0 marks a result message, and its Bundle keys are uploadKey, isSuccess and errMsg.
        Message m = uiHandler.obtainMessage();
        m.what = 0;

        Bundle data = new Bundle();
        data.putString("uploadKey", uploadKey);
        data.putBoolean("isSuccess", success);
        data.putString("errMsg", msg);
        m.setData(data);

        // Posting through uiHandler keeps view work out of this callback, and every result waits
        // the same 100 ms.
        uiHandler.sendMessageDelayed(m, 100);
    }

    /**
     * 提供进度的回调
     *
     * @param uploadKey     单项key，用此key值来区分当前项
     * @param uploadedSize  已经上传了的大小，bytes
     * @param totalSize     总共需要上传的文件大小，bytes
     */
    @Override
    public final void onProgress(final String uploadKey, final long uploadedSize,
                                 final long totalSize) {
        Message m = uiHandler.obtainMessage();
        // what 1 marks a progress message, with byte counts stored under totalBytes and
        // uploadedBytes.
        m.what = 1;

        Bundle data = new Bundle();
        data.putString("uploadKey", uploadKey);
        data.putLong("totalBytes", totalSize);
        data.putLong("uploadedBytes", uploadedSize);
        m.setData(data);

        uiHandler.sendMessageDelayed(m, 100);
    }

    /**
     * 校验有没有选择图片
     */
    public final boolean checkValidPhotos() {
        // Valid only if at least one photo (not the add tile) is uploaded (1) or remote (3). Otherwise
        // tipText is shown through activity, which must already be set.
        boolean valid = false;
        if (items != null) {
            for (UploadItem it : items) {
                // Skips the add tile, which is the entry with checked set.
                if (!it.checked)
                    if (it.state == 1
                            || it.state == 3) {
                        valid = true;
                    }
            }
            if (!valid) {
                // The loop never stops early, so this toast appears only after every item has been
                // checked without finding a valid photo.
                activity.showToast(tipText);
            }
        } else {
            // A null list counts as no photos, so the toast shows and the result is false.
            activity.showToast(tipText);
        }
        return valid;
    }

    /**
     * 设置tips
     */
    public final void setTipsText(String text) {
        // Changes the label shown on the grid itself, while setTipText changes only the toast text
        // that checkValidPhotos uses.
        tipsView.setText(text);
    }

    /**
     * 设置tip文本
     */
    public final void setTipText(String tipText) {
        this.tipText = tipText;
    }
}
