/*
 * Supplies MaskedImage with an oval mask, so the drawable shows only inside the oval inscribed in
 * the view's bounds and everything outside it becomes transparent.
 */
package com.oblalor.im.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class CircleImageView extends MaskedImage
{

    public CircleImageView(Context context)
    {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
    }

    public CircleImageView(Context context, AttributeSet attributeset, int i)
    {
        super(context, attributeset, i);
    }

    @Override
    public final Bitmap createMask()
    {
        // The mask takes the view's size at the moment it is built, and MaskedImage keeps reusing
        // that bitmap until it is recycled.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Flag 1 turns on anti-aliasing so the oval edge is smooth; only the alpha of the opaque
        // black fill matters to the mask.
        Paint paint = new Paint(1);
        paint.setColor(0xff000000);
        float f = getWidth();
        float f1 = getHeight();
        // A non-square view gets an ellipse, not a circle: for example, a 200 by 100 view gets an
        // ellipse 200 wide and 100 tall.
        RectF rectf = new RectF(0.0F, 0.0F, f, f1);
        canvas.drawOval(rectf, paint);
        return bitmap;
    }
}
