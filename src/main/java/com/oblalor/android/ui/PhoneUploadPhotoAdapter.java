package com.oblalor.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.camera.PhoneUploadManager;
import com.oblalor.android.lib.ui.ContentAdapter;
import com.oblalor.android.publish.model.PhotoItem;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Vector;

/**
 * 手机传图的图片格子：每张图片和它的上传状态（上传中、已上传、上传失败、待上传）。
 */
public class PhoneUploadPhotoAdapter extends ContentAdapter {

    /** 每个位置的状态：{上传中, 上传失败} */
    private final HashMap<Integer, Boolean[]> states = new HashMap<Integer, Boolean[]>();

    Handler handler;

    public PhoneUploadPhotoAdapter(Context context, Vector<PhotoItem> photos) {
        super(context, photos);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Replaces both flags for the position and redraws the grid. State is keyed by position, not
     * by photo.
     */
    public void updateItemState(Integer position, Boolean uploading, Boolean failed) {
        states.put(position, new Boolean[] {uploading, failed});
        notifyDataSetChanged();
    }

    /** 是否标为上传失败 */
    public boolean isFailed(int position) {
        Boolean[] state = states.get(position);
        return state != null && state[1];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = mInflater.inflate(R.layout.item_phone_upload_photo, parent, false);
        }
        PhotoItem photo = (PhotoItem) getItem(position);
        // 格子里只放缩小的图
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at a quarter of each side, so a 4000x3000 photo becomes a 1000x750 thumbnail
        // with a sixteenth of the pixels.
        options.inSampleSize = 4;
        Bitmap thumbnail = null;
        try {
            InputStream in = PhoneUploadManager.open(photo.uri);
            thumbnail = BitmapFactory.decodeStream(in, null, options);
            in.close();
        } catch (Exception e) {
            thumbnail = null;
        }
        ((ImageView) view.findViewById(R.id.photo_image)).setImageBitmap(thumbnail);
        Boolean[] state = states.get(position);
        // An upload result always reads as uploaded. Otherwise uploading wins over failed, and no
        // state or neither flag reads as waiting.
        String text = photo.uploadResult != null ? "已上传"
                : state == null ? "待上传" : state[0] ? "上传中" : state[1] ? "上传失败" : "待上传";
        ((TextView) view.findViewById(R.id.photo_state)).setText(text);
        return view;
    }
}
