/*
 * Draws an ImageView's drawable through an alpha mask that subclasses supply. onDraw paints the
 * drawable into an offscreen layer, draws the mask over it with DST_IN so that only pixels under
 * opaque mask areas survive, and then restores the layer onto the view. The paint is created on
 * the first draw. The mask comes from createMask and is reused on later draws until it is
 * recycled.
 */
package com.oblalor.im.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/** 
 * 带背景的图片（使用蒙版）
 * 
 */  
public abstract class MaskedImage extends ImageView {  
    /**
     * DST_IN keeps the destination, which is the drawable, scaled by the alpha of the source,
     * which is the mask, so transparent mask areas erase the image.
     */
    private static final Xfermode maskXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);  

    private Bitmap cachedMask;  
    private Paint maskPaint;  

    public MaskedImage(Context context) {  
        super(context);  
    }  

    public MaskedImage(Context context, AttributeSet attrs) {  
        super(context, attrs);  
    }  

    public MaskedImage(Context context, AttributeSet attrs, int defStyle) {  
        super(context, attrs, defStyle);  
    }  

    /** 
     * @return 使用alpha通道描述前景物体的掩模图像 
     */  
    public abstract Bitmap createMask();  

    @Override  
    protected void onDraw(Canvas canvas) {  
        Drawable foreDraw = getDrawable();  
        if (foreDraw != null) 
        	try {
        		if (maskPaint == null) {  
        			maskPaint = new Paint();  
        			maskPaint.setFilterBitmap(false);  
        			maskPaint.setXfermode(maskXfermode);  
        		}  

        		// The separate layer limits DST_IN to combining the drawable with the mask,
        		// instead of erasing whatever the view's canvas already held.
        		int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.MATRIX_SAVE_FLAG |  
        				Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |  
        				Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);  
        		// The drawable is stretched to the full view size, bypassing the ImageView scale
        		// type, image matrix and padding.
        		foreDraw.setBounds(0, 0, getWidth(), getHeight());  
        		foreDraw.draw(canvas);  

        		// A null or recycled mask is rebuilt here, so freeing the bitmap elsewhere only
        		// costs a new createMask call on the next draw.
        		if (cachedMask == null || cachedMask.isRecycled()) {  
        			cachedMask = createMask();  
        		}  

        		canvas.drawBitmap(cachedMask, 0, 0, maskPaint);  
        		canvas.restoreToCount(saved);
			} catch (Exception e) {
				// Any exception during drawing is caught and only printed to standard output, so
				// it never propagates out of onDraw.
				StringBuilder builder = new StringBuilder("Attempting to draw with recycled bitmap. View ID = ");
				System.out.println("localStringBuilder=="+builder);
			}
          
    }  
}
