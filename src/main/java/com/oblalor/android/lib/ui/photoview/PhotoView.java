package com.oblalor.android.lib.ui.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可缩放、拖动的图片视图，手势由PhotoViewAttacher处理
 */
public class PhotoView extends ImageView {

    private final PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attacher switches the view to matrix scaling and takes over its touch listener.
        attacher = new PhotoViewAttacher(this);
    }

    public void setOnTapListener(PhotoViewAttacher.OnTapListener listener) {
        attacher.setOnTapListener(listener);
    }

    public float getScale() {
        return attacher.getScale();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor can set a drawable from XML before attacher is assigned.
        if (attacher != null) {
            attacher.updateMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new view size needs a new fit matrix.
        attacher.updateMatrix();
    }
}
