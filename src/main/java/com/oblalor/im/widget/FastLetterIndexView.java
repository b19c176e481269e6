/*
 * A vertical letter-index bar. onDraw spreads the letters of a string array evenly over the view's
 * height, sizing text to fit. When an indicator drawable is set, it takes the place of the first
 * letter. While pressed, it draws a nine-patch background and uses the pressed colour. onDraw also
 * records upper and lower touch bounds, which onTouchEvent uses to map the finger's y to a letter
 * index for the callback. Touch mapping therefore depends on at least one draw having run.
 */
package com.oblalor.im.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.oblalor.android.R;

public class FastLetterIndexView extends View {

    /**
     * Decided by setIndicatorDrawable; -1 means no indicator.
     */
    private boolean hasIndicator; // 是否有特别的指示器(indicator)

    private NinePatchDrawable background; // 背景

    private Drawable indicator; // 指示器

    private int normalColor; // 字母未选中时颜色

    private int pressedColor; // 字母选中时颜色

    private boolean pressed; // 是否按下事件处理

    private String[] letters; // 字母表
    private int letterCount; // 字母个数

    private Paint paint;

    private LetterTouchCallback listener;

    private Rect backgroundBounds; // 背景位置

    private Rect indicatorBounds; // 指示器位置

    /**
     * Both bounds are computed in onDraw and are zero before the first draw.
     */
    private float upperBound; // 手指点击区域上边界

    private float lowerBound; // 手指点击区域下边界

    /**
     * Each gap between rows is a third of a row's height.
     */
    final private float spacingRatio = 1f / 3f; // 间隔比率

    /**
     * Extra pixels added inside the view's own top padding; the bottom value does the same at the
     * bottom.
     */
    final private float topPadding = (float) 4; // 上封顶

    final private float bottomPadding = (float) 4; // 下封顶

    final private int zeroOffset = 0;

    public interface LetterTouchCallback {

        /**
         * 字母点击事件
         *
         * @param event
         *            MotionEvent
         * @param index
         *            字母号数
         * @param letter
         *            字母
         */
        void onLetterTouched(MotionEvent event, int index, String letter);

    }

    public FastLetterIndexView(Context context) {

        super(context);

        init(context);

    }

    public FastLetterIndexView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        init(context);

    }

    public FastLetterIndexView(Context context, AttributeSet attrs) {

        super(context, attrs);

        init(context);

    }

    private void init(final Context context) {

        // Loads the default indicator and letters before the paint is set up.
        setIndicatorDrawable(context, R.drawable.btn_scroller_search);

        setLetters(context, R.array.fast_letter_index_letters);

        // The resource must be a nine-patch, or the cast throws.
        background = (NinePatchDrawable) context.getResources().getDrawable(
                R.drawable.icon_scroller_bg);

        normalColor = context.getResources().getColor(R.color.blue);

        pressedColor = context.getResources().getColor(R.color.blue);

        paint = new Paint();

        paint.setAntiAlias(true);

        paint.setColor(normalColor);

        paint.setStyle(Paint.Style.FILL);

        paint.setTextAlign(Paint.Align.CENTER);

        backgroundBounds = new Rect();

        indicatorBounds = new Rect();

    }

    /**
     * 设置指示器图标资源
     *
     * @param drawableId
     *            指示器图标资源IDD，输入-1表示没有指示器图标
     */
    public final void setIndicatorDrawable(final Context context, final int drawableId) {

        // The transparent drawable keeps indicator non-null even when there is none.
        if (drawableId == -1) {

            hasIndicator = false;

            indicator = new ColorDrawable(Color.TRANSPARENT);

        } else {

            hasIndicator = true;

            indicator = context.getResources().getDrawable(drawableId);

        }

    }

    /**
     * 设置字母表
     */
    public final void setLetters(final Context context, final int resId) {

        // letterCount is cached here. Nothing in this method triggers a redraw.
        letters = context.getResources().getStringArray(resId);

        letterCount = letters.length;

    }

    @Override
    protected void onDraw(final Canvas canvas) {

        super.onDraw(canvas);

        int indicatorHeight = 0, indicatorWidth = 0;

        // The branches differ only in setting the indicator's pressed state; both draw the
        // background when pressed.
        if (hasIndicator) {

            if (pressed) {

                backgroundBounds.set(getPaddingLeft(), getPaddingTop(), getWidth()
                        - getPaddingRight(), getHeight() - getPaddingBottom());

                background.setBounds(backgroundBounds);

                background.draw(canvas);

                invalidate(backgroundBounds);

                indicator.setState(View.PRESSED_ENABLED_STATE_SET);

                paint.setColor(pressedColor);

            } else {

                indicator.setState(View.EMPTY_STATE_SET);

                paint.setColor(normalColor);

            }
        } else {

            if (pressed) {

                backgroundBounds.set(getPaddingLeft(), getPaddingTop(), getWidth()
                        - getPaddingRight(), getHeight() - getPaddingBottom());

                background.setBounds(backgroundBounds);

                background.draw(canvas);

                invalidate(backgroundBounds);

                paint.setColor(pressedColor);

            } else {

                paint.setColor(normalColor);

            }

        }

        // A zero height is used when there is no indicator, so none of its space is reserved.
        if (hasIndicator) {

            indicatorHeight = indicator.getIntrinsicHeight();

        }

        // 文字行数：有指示器时首个字母由指示器代替
        int rows = hasIndicator ? letterCount - 1 : letterCount;

        // 先动态计算行高，确定文字大小
        float heightDip = getHeight() - getPaddingTop() - getPaddingBottom();

        // Example: with no indicator, 26 letters and an inner height of 358 px, the space left is
        // 350. The divisor is 26 + 27/3 = 35, so each line is 10 px.
        float lineHeightDip = (heightDip - indicatorHeight - topPadding - bottomPadding)
                / ((float) rows + (float) (letterCount + 1) * spacingRatio);

        // In the same example the gap is 10/3 ≈ 3.33 px.
        float lineSpaceDip = lineHeightDip * spacingRatio;

        // 再考虑宽度
        float widthDip = getWidth() - getPaddingRight() - getPaddingLeft();

        // In a narrow view, text height is capped at the width and the leftover space goes into
        // the letterCount + 1 gaps. With a width of 8, the gap becomes (350 - 208)/27 ≈ 5.26.
        if (lineHeightDip > widthDip) {

            lineHeightDip = widthDip;

            lineSpaceDip = (heightDip - indicatorHeight - topPadding - bottomPadding - rows
                    * lineHeightDip)
                    / (float) (letterCount + 1);

        }

        // 文字中心线位置
        float centerLinePos = getWidth() / 2;

        if (hasIndicator) {

            // Text size equals the row height, so letters fill their rows.
            paint.setTextSize(lineHeightDip);

            indicatorWidth = indicator.getIntrinsicWidth();

            // The indicator is centred horizontally and sits one gap below the top padding.
            indicatorBounds.left = (getWidth() - indicatorWidth) / 2;
            indicatorBounds.top = (int) (getPaddingTop() + lineSpaceDip + topPadding);
            indicatorBounds.right = (getWidth() + indicatorWidth) / 2;
            indicatorBounds.bottom = indicatorBounds.top + indicatorHeight;

            indicator.setBounds(indicatorBounds);

            indicator.draw(canvas);

            // Touches above the midpoint of the gap below the indicator map to index 0.
            upperBound = indicatorBounds.bottom + lineSpaceDip / 2f;

            // Starts at 1 because the indicator stands in for letters[0]. y is the text baseline.
            for (int i = 1; i < letterCount; ++i) {

                float y;

                if (1 == i) {

                    y = indicatorBounds.bottom + lineSpaceDip + lineHeightDip;

                } else {

                    y = indicatorBounds.bottom + lineSpaceDip + lineHeightDip
                            + (i - 1) * (lineHeightDip + lineSpaceDip);

                }

                // Half a gap below the second-to-last baseline. Everything below it maps to the
                // last letter.
                if (letterCount - 2 == i) {

                    lowerBound = y + lineSpaceDip / 2f;

                }

                canvas.drawText(letters[i], centerLinePos, y, paint);

            }

            // Both rectangles are rebuilt on every draw.
            backgroundBounds.setEmpty();

            indicatorBounds.setEmpty();
        } else {

            paint.setTextSize(lineHeightDip);

            // Half a gap below the first baseline. In the example: 4 + 3.33 + 10 + 1.67 = 19.
            upperBound = getPaddingTop() + lineSpaceDip + topPadding + lineHeightDip + lineSpaceDip
                    / 2f;

            for (int i = 0; i < letterCount; ++i) {

                // Baseline of row i. In the example with no view padding, row 0 is at 4 + 13.33 =
                // 17.33.
                float y = getPaddingTop() + topPadding + (lineSpaceDip + lineHeightDip) * (i + 1);

                if (letterCount - 2 == i) {

                    lowerBound = y + lineSpaceDip / 2f;

                }

                canvas.drawText(letters[i], centerLinePos, y, paint);

            }

            backgroundBounds.setEmpty();

            indicatorBounds.setEmpty();
        }

    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {

        // Only CANCEL, DOWN and UP change the pressed state; MOVE leaves it as it is.
        switch (event.getAction()) {

            case MotionEvent.ACTION_CANCEL:

                pressed = false;

                break;

            case MotionEvent.ACTION_DOWN:

                pressed = true;

                break;

            case MotionEvent.ACTION_UP:

                pressed = false;

                break;

        }

        // The two branches below map y to an index the same way.
        int index = 0;

        if (hasIndicator) {

            if (listener != null) {

                float y = event.getY();

                // Continuing the example, the upper bound is 19 and the lower bound is 337.33 +
                // 1.67 = 339.
                if (y <= upperBound) {

                    index = 0;

                } else if (y >= lowerBound) {

                    index = letterCount - 1;

                } else {

                    // getHeight cancels out, leaving (lowerBound - upperBound)/(letterCount - 2).
                    // In the example that is 320/24 ≈ 13.33 per row.
                    float lineHeightDip = (getHeight() - upperBound - (getHeight() - lowerBound))
                            / (letterCount - 2);

                    // For y = 50: (50 - 19)/13.33 = 2.32, which truncates to 2, so the index is 3.
                    // The index is then clamped to 1..letterCount-2, since the ends are handled
                    // above.
                    index = (int) ((y - upperBound) / lineHeightDip) + 1;

                    if (index <= 1) {

                        index = 1; // 首部标签无用

                    } else if (index >= letterCount - 1) {

                        index = letterCount - 2;

                    }

                }

                // Called for every event the view receives, including each MOVE, along with the
                // index just computed.
                listener.onLetterTouched(event, index, letters[index]);

            }
        } else {

            if (listener != null) {

                float y = event.getY();

                if (y <= upperBound) {

                    index = 0;

                } else if (y >= lowerBound) {

                    index = letterCount - 1;

                } else {

                    float lineHeightDip = (getHeight() - upperBound - (getHeight() - lowerBound))
                            / (letterCount - 2);

                    index = (int) ((y - upperBound) / lineHeightDip) + 1;

                    if (index <= 1) {

                        index = 1; // 首部标签无用

                    } else if (index >= letterCount - 1) {

                        index = letterCount - 2;

                    }

                }

                listener.onLetterTouched(event, index, letters[index]);

            }
        }

        // The redraw shows press changes. Returning true keeps the whole gesture coming to this
        // view.
        invalidate();

        return true;

    }

    public final void setOnLetterTouchListener(final LetterTouchCallback listener) {

        this.listener = listener;

    }

}
