package com.oblalor.android.lib.ui.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 给ImageView加上双指缩放、双击缩放、拖动和单击：图片先居中适配视图，再叠加用户的缩放和平移
 */
public class PhotoViewAttacher extends GestureDetector.SimpleOnGestureListener
        implements View.OnTouchListener, ScaleGestureDetector.OnScaleGestureListener, OnViewTapListener {

    /** 单击图片 */
    public interface OnTapListener {
        void onTap();
    }

    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 1.75f;
    private static final float MAX_SCALE = 3.0f;

    private final ImageView imageView;
    /**
     * base fits the image to the view, supp holds the user's zoom and pan, and draw is base
     * followed by supp.
     */
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final float[] values = new float[9];
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private OnTapListener tapListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        // setImageMatrix only takes effect with the MATRIX scale type.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        // This replaces any touch listener already set on the view.
        imageView.setOnTouchListener(this);
        gestureDetector = new GestureDetector(imageView.getContext(), this);
        gestureDetector.setOnDoubleTapListener(new PhotoGestureListener(this));
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), this);
    }

    public void setOnTapListener(OnTapListener listener) {
        this.tapListener = listener;
    }

    OnViewTapListener getOnViewTapListener() {
        // This object is handed out only while a tap listener is set, and onViewTap relies on
        // that.
        return tapListener == null ? null : this;
    }

    /** 点在图片外面时没有单独的监听 */
    OnViewTapListener getOutsideTapListener() {
        return null;
    }

    @Override
    public void onViewTap() {
        tapListener.onTap();
    }

    public float getMinimumScale() {
        return MIN_SCALE;
    }

    public float getMediumScale() {
        return MID_SCALE;
    }

    public float getMaximumScale() {
        return MAX_SCALE;
    }

    public float getScale() {
        // This reads the user's matrix only, so 1.0 means the fitted size whatever the image's
        // real size.
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** 以(focalX, focalY)为中心缩放到scale倍 */
    public void setScale(float scale, float focalX, float focalY, boolean animate) {
        // The scale is clamped to 1.0..3.0. Going from 1.5 to 3.0 gives a factor of 2.
        scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        float factor = scale / getScale();
        suppMatrix.postScale(factor, factor, focalX, focalY);
        updateMatrix();
    }

    /** 按视图和图片的大小重算居中适配矩阵，并把平移限制在图片边缘以内 */
    public void updateMatrix() {
        Drawable drawable = imageView.getDrawable();
        int viewWidth = imageView.getWidth();
        int viewHeight = imageView.getHeight();
        baseMatrix.reset();
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            baseMatrix.setRectToRect(src, new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        }
        RectF rect = computeDisplayRect();
        if (rect != null) {
            // A dimension smaller than the view is centered: width 800 at left 100 in a 1080 view
            // moves by 40. A larger one is pulled back so no gap shows at an edge, so left 50
            // moves by -50.
            float dx = rect.width() <= viewWidth ? (viewWidth - rect.width()) / 2 - rect.left
                    : rect.left > 0 ? -rect.left : rect.right < viewWidth ? viewWidth - rect.right : 0;
            float dy = rect.height() <= viewHeight ? (viewHeight - rect.height()) / 2 - rect.top
                    : rect.top > 0 ? -rect.top : rect.bottom < viewHeight ? viewHeight - rect.bottom : 0;
            suppMatrix.postTranslate(dx, dy);
        }
        imageView.setImageMatrix(getDrawMatrix());
    }

    private Matrix getDrawMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    private RectF computeDisplayRect() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getDrawMatrix().mapRect(rect);
        return rect;
    }

    public RectF getDisplayRect() {
        return computeDisplayRect();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Without a drawable the touch is not consumed and falls through.
        return imageView.getDrawable() != null;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // There is no panning while a pinch is in progress.
        if (scaleDetector.isInProgress()) {
            return false;
        }
        // The distance is the old position minus the new one, hence the negation.
        suppMatrix.postTranslate(-distanceX, -distanceY);
        updateMatrix();
        // 拖到图片边缘时让父视图（如ViewPager）接着翻页
        RectF rect = getDisplayRect();
        if (rect != null && imageView.getParent() != null) {
            // Away from both edges the parent may not intercept; at either edge it may take the
            // drag.
            boolean atEdge = rect.left >= 0 || rect.right <= imageView.getWidth();
            imageView.getParent().requestDisallowInterceptTouchEvent(!atEdge);
        }
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        setScale(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY(), false);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }
}
