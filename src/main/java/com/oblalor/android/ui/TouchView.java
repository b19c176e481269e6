/*
 * Shows a bitmap that the user can pinch to zoom and drag, by editing the view's image matrix
 * directly. setImageBitmap fits and centres the image. onTouchEvent then runs a small state
 * machine in touchMode: 0 is idle, 1 is drag and 2 is pinch. Each gesture starts from savedMatrix,
 * a copy taken when a finger lands, and builds the new transform in currentMatrix. When a finger
 * lifts, the code clamps the zoom to three screen sizes and snaps the edges to the screen. A short
 * tap fires the stored click listener, and dragging past a screen edge by more than 20 px calls
 * EdgeListener, which can cancel the drag.
 */
package com.oblalor.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.lib.util.Logger;

/**
 * 可手势缩放， 拖动的imageView
 */
@Deprecated
public class TouchView extends ImageView {
    private final String logTag = "TouchView";

    Matrix currentMatrix = new Matrix();
    Matrix savedMatrix = new Matrix();

    /**
     * 0 idle, 1 single-finger drag, 2 two-finger zoom; move events act only in modes 1 and 2.
     */
    int touchMode = 0;
    PointF startPoint = new PointF();
    PointF midPoint = new PointF();
    float oldDistance = 1.f;

    int bitmapWidth = 0;
    int bitmapHeight = 0;
    /**
     * Portrait bounds: width is the device's short side and height the long side, whatever the
     * current orientation.
     */
    int screenWidth = GJApplication.getShortSide();
    int screenHeight = GJApplication.getLongSide();

    float scale = 1.0f;
    /**
     * Row-major identity 3x3 matrix, used to reset the image matrix before a new bitmap is fitted.
     */
    float[] identityValues = {1.0f, 0, 0, 0, 1.0f, 0, 0, 0, 1.0f};

    /**
     * Zoom ceiling: the scaled image may be at most three screens wide and three screens tall.
     */
    private float maxWidth = 3.0f * screenWidth;
    private float maxHeight = 3.0f * screenHeight;

    public TouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);

        bitmapHeight = bm.getHeight();
        bitmapWidth = bm.getWidth();

        // maxWidth is three times screenWidth, so for a positive screen width this branch runs. It
        // fits the width, and falls back to fitting the height when the image would exceed three
        // screen heights. For example, with a 1080x1920 screen and a 540x4000 bitmap, width-fit
        // gives a scale of 2 and a height of 8000, which is over 5760, so the scale becomes
        // 1920/4000 = 0.48.
        if (maxWidth > screenWidth) {
            scale = (float) screenWidth / bitmapWidth;
            if (bitmapHeight * scale > maxHeight) {
                if (maxHeight > screenHeight) {
                    scale = (float) screenHeight / bitmapHeight;
                } else {
                    scale = (float) maxHeight / bitmapHeight;
                }
            }
        } else {
            scale = (float) maxWidth / bitmapWidth;
            if (bitmapHeight * scale > maxHeight) {
                if (maxHeight > screenHeight) {
                    scale = (float) screenHeight / bitmapHeight;
                } else {
                    scale = (float) maxHeight / bitmapHeight;
                }
            }
        }

        setScaleType(ScaleType.MATRIX);
        Matrix matrix = getImageMatrix();
        matrix.setValues(identityValues);
        matrix.postScale(scale, scale, 0f, 0f);
        // Centres the scaled image. In the 0.48 example above, x = (1080 - 259.2)/2 = 410.4 and y
        // = (1920 - 1920)/2 = 0.
        matrix.postTranslate((screenWidth - bitmapWidth * scale) / 2, (screenHeight - bitmapHeight * scale) / 2);
        setImageMatrix(matrix);

        postInvalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Forces matrix mode so the matrices set below take effect.
        setScaleType(ScaleType.MATRIX);

        // Matrix values use Android's order: [0] scale x, [2] translate x, [4] scale y, [5]
        // translate y.
        float[] values = new float[9];

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                Logger.debug(logTag, "ACTION_DOWN");
                // Both matrices start from what is on screen, so a drag is always the saved state
                // plus the finger's total offset, not a sum of per-move steps.
                currentMatrix.set(getImageMatrix());
                savedMatrix.set(currentMatrix);
                startPoint.set(event.getX(), event.getY());
                touchMode = 1;
                break;
            case MotionEvent.ACTION_MOVE:
                Logger.debug(logTag, "ACTION_MOVE");

                // Each pinch move rescales savedMatrix by the ratio of the current finger spacing
                // to the spacing when the second finger landed, around the midpoint fixed at that
                // moment. Spacings of 10 px or less are skipped.
                if (touchMode == 2 && event.getPointerCount() >= 2) {
                    // 缩放
                    float newDist = distanceBetween(event);
                    if (newDist > 10f) {
                        currentMatrix.set(savedMatrix);
                        // This local scale shadows the field of the same name; the field keeps the
                        // fit scale from setImageBitmap.
                        float scale = (newDist / oldDistance);
                        currentMatrix.postScale(scale, scale, midPoint.x, midPoint.y);

                        currentMatrix.getValues(values);
                        float currentScale = bitmapWidth * values[0];

                        // Zooming out is refused once the image would be under 100 px tall or 200
                        // px wide. currentMatrix reverts so the next move starts clean.
                        if (values[0] * bitmapHeight < 100f || currentScale < 200f) {
                            // 已超过比例
                            currentMatrix.set(savedMatrix);
                        } else {
                            setImageMatrix(currentMatrix);
                        }

                    }
                    break;
                } else if (touchMode == 1 && event.getPointerCount() == 1) {
                    // 拖动
                    currentMatrix.set(savedMatrix);
                    // The offset is measured from the ACTION_DOWN point and applied to
                    // savedMatrix.
                    float moveDistanceX = event.getX() - startPoint.x;
                    float moveDistanceY = event.getY() - startPoint.y;
                    currentMatrix.postTranslate(moveDistanceX, moveDistanceY);

                    // 先判断是否超过边界
                    currentMatrix.getValues(values);
                    float currentScale = bitmapWidth * values[0];
                    float bitmapCurrentHeight = bitmapHeight * values[0];

                    // An image narrower than the screen cannot pan, so any horizontal finger
                    // travel over 20 px is offered to the edge listener. A true return reverts the
                    // drag and skips the redraw.
                    if (screenWidth > currentScale) {
                        // 已滑动到最右边
                        if (event.getX() - startPoint.x > 20) {
                            if (edgeListener != null) {
                                boolean ret = edgeListener.onSwipeRight();
                                if (ret) {
                                    currentMatrix.set(savedMatrix);
                                    break;
                                }
                            }
                        } else if (event.getX() - startPoint.x < -20) {
                            // 已滑动到最左边
                            if (edgeListener != null) {
                                boolean ret = edgeListener.onSwipeLeft();
                                if (ret) {
                                    currentMatrix.set(savedMatrix);
                                    break;
                                }
                            }
                        }
                    } else {
                        // A wider image reports an edge only once it has been pulled 20 px past
                        // one: its left edge right of x = 20, or its right edge left of
                        // screenWidth - 20.
                        if (values[2] > 20) {
                            // 已滑动到最右边
                            if (edgeListener != null) {
                                boolean ret = edgeListener.onSwipeRight();
                                if (ret) {
                                    currentMatrix.set(savedMatrix);
                                    break;
                                }
                            }
                        }

                        if (values[2] < screenWidth - currentScale - 20) {
                            // 已滑动到最左边
                            if (edgeListener != null) {
                                boolean ret = edgeListener.onSwipeLeft();
                                if (ret) {
                                    currentMatrix.set(savedMatrix);
                                    break;
                                }
                            }
                        }
                    }
                    // Reached only when no listener consumed the swipe.
                    setImageMatrix(currentMatrix);

                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                Logger.debug(logTag, "ACTION_POINTER_DOWN");
                // Zoom starts only if the two fingers are more than 10 px apart. Otherwise the
                // mode stays as it was.
                oldDistance = distanceBetween(event);
                if (oldDistance > 10f) {
                    currentMatrix.set(getImageMatrix());
                    savedMatrix.set(currentMatrix);

                    // The midpoint of the first two pointers stays the zoom centre for the whole
                    // pinch.
                    midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    touchMode = 2;
                }
                break;
            case MotionEvent.ACTION_UP:
                Logger.debug(logTag, "ACTION_UP");
                // After a pinch, mode 2 is normally already reset to 0 by ACTION_POINTER_UP, so
                // this snap also runs when the last finger lifts after zooming.
                if (touchMode != 2) {
                    if (event.getPointerCount() == 1) {
                        float moveWidth = startPoint.x - event.getX();
                        float moveHeight = startPoint.y - event.getY();
                        float moveLength = FloatMath.sqrt(moveWidth * moveWidth + moveHeight * moveHeight);
                        // Travel under 5 px from the down point counts as a tap and skips the edge
                        // snapping.
                        if (moveLength < 5 && clickListener != null) {
                            // 非拖动，只是单击
                            clickListener.onClick(this);
                            break;
                        }
                        currentMatrix.getValues(values);
                        float currentScale = bitmapWidth * values[0];
                        float bitmapCurrentHeight = bitmapHeight * values[0];

                        // A wider image is clamped so no gap shows at either side; a narrower one
                        // is centred. For example, with screenWidth 1080 and an image 2160 wide,
                        // translate x of 50 becomes 0 and -1200 becomes -1080.
                        if (screenWidth < currentScale) {
                            // 已超过左边界
                            if (values[2] > 0) {
                                values[2] = 0;
                            }

                            // 已超过右边界
                            if (values[2] < (screenWidth - currentScale)) {
                                values[2] = (screenWidth - currentScale);
                            }
                        } else {
                            values[2] = (screenWidth - currentScale) / 2;
                        }

                        // Applies the same rule vertically: clamp when taller than the screen,
                        // centre when shorter.
                        if (screenHeight < bitmapCurrentHeight) {
                            // 已超过上边界
                            if (values[5] > 0) {
                                values[5] = 0;
                            }
                            // 已超过下边界
                            if (values[5] < (screenHeight - bitmapCurrentHeight)) {
                                values[5] = screenHeight - bitmapCurrentHeight;
                            }
                        } else {
                            values[5] = (screenHeight - bitmapCurrentHeight) / 2;
                        }

                        currentMatrix.setValues(values);
                        setImageMatrix(currentMatrix);
                    }
                    touchMode = 0;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                Logger.debug(logTag, "ACTION_POINTER_UP");
                // The count still includes the finger being lifted, so this runs whenever a pinch
                // ends.
                if (event.getPointerCount() >= 2) {
                    currentMatrix.getValues(values);
                    float currentScale = bitmapWidth * values[0];
                    float bitmapCurrentHeight = bitmapHeight * values[0];
                    // 判断是否到达极限
                    if (currentScale > maxWidth) {
                        values[0] = values[4] = (float) maxWidth / bitmapWidth;
                        values[2] = (screenWidth - maxWidth) / 2;
                        values[5] = (screenHeight - bitmapHeight * values[0]) / 2;

                        // 高度也到了极限
                        if (bitmapHeight * values[0] > maxHeight) {
                            values[0] = values[4] = (float) maxHeight / bitmapHeight;
                            values[2] = (screenWidth - bitmapWidth * values[0]) / 2;
                            values[5] = (screenHeight - maxHeight) / 2;
                        }
                        currentMatrix.setValues(values);
                        setImageMatrix(currentMatrix);
                    } else {
                        if (bitmapCurrentHeight > maxHeight) {
                            values[0] = values[4] = (float) maxHeight / bitmapHeight;
                            values[2] = (screenWidth - bitmapWidth * values[0]) / 2;
                            values[5] = (screenHeight - maxHeight) / 2;
                        }
                        currentMatrix.setValues(values);
                        setImageMatrix(currentMatrix);
                    }

                }

                // Resetting to idle means the remaining finger does nothing until a new
                // ACTION_DOWN, so a pinch never turns into a drag.
                touchMode = 0;
                break;
        }
        // Every event is consumed, so the view receives the whole gesture. View's own click
        // handling never runs, which is why taps are detected above.
        return true;
    }

    /**
     * Euclidean distance between pointers 0 and 1; the event must carry at least two pointers.
     */
    private static float distanceBetween(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }

    private EdgeListener edgeListener;
    private OnClickListener clickListener;

    /**
     * A true return means the swipe was handled, and the drag that caused it is undone.
     */
    public interface EdgeListener {
        public boolean onSwipeLeft();

        public boolean onSwipeRight();
    }

    /**
     * The listener is only stored, not passed to View, so it fires solely from the tap check in
     * onTouchEvent.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }

}
