/*
 * Builds a vertical section from a title row, a content group and a one-pixel divider, added in
 * that order. When inflated with attributes, the constructor reads the content layout id, the
 * divider's top margin and the title. An instance created in code without attributes stays empty
 * until configure is called. Accessors return the title's right text, the content group, and the
 * left title layout after the arrow is shown.
 */
package com.oblalor.android.dingdong.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.dingdong.R;
import com.oblalor.android.dingdong.ResourceIds;
import com.oblalor.android.lib.util.DisplayUtil;

public class WorkbenchLayout extends LinearLayout {
    /**
     * Static, so every construction overwrites the values seen by all instances; configure reads
     * defaultMargin from here.
     */
    private static int gapHeight;
    private static int defaultMargin;

    private ViewGroup contentView;

    private TextView titleText;
    private TextView titleRightText;
    private Context context;
    private View titleLeftLayout;
    private View titleRightArrow;
    private View dividerView;

    private static int gapWidth;

    public WorkbenchLayout(final Context context) {
        this(context, null);
    }

    public WorkbenchLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Both gaps and the default margin are 10 dp converted to pixels.
        gapHeight = gapWidth = DisplayUtil.dpToPx(10.0F);

        defaultMargin = DisplayUtil.dpToPx(10.0F);

        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(layoutParams);

        if (null != attrs) {
            final TypedArray a = context.obtainStyledAttributes(attrs,
                    ResourceIds.Styleable.workbenchLayout);

            // Styled attribute indexes used: 0 content layout, 2 divider top margin, 4 title; -1
            // marks an absent layout.
            final int layoutId = a.getResourceId(0, -1);
            a.getColor(3, R.color.divider_line);

            a.getDimensionPixelSize(1, R.dimen.margin_24px);
            final int dividerTopMargin = a.getDimensionPixelSize(2, defaultMargin);

            final String title = a.getString(4);

            a.recycle();

            initTitle(title);
            // Without a layout id an empty LinearLayout becomes the content, so an attribute-built
            // instance always has a content group.
            if (layoutId != -1) {
                setContentLayout(layoutId);
            } else {
                setContent(new LinearLayout(context));
            }
            addDivider(dividerTopMargin);
        }

    }

    /**
     * Does nothing until the title row has been created.
     */
    public final void setTitle(String title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    /**
     * Adds the title, the inflated content and a divider with the default margin. Each call adds
     * another set of children, so call it once, on an instance built without attributes.
     */
    public final void configure(final String title, final int layoutId) {

        context.getResources().getDimensionPixelSize(R.dimen.margin_24px);
        final int dividerTopMargin = defaultMargin;
        context.getResources().getColor(R.color.divider_line);

        initTitle(title);

        setContentLayout(layoutId);

        addDivider(dividerTopMargin);
    }

    private void initTitle(final String title) {
        // Inflated without a parent and appended as the next child; the layout must contain
        // title_left_layout, title_right_arrow, title_text and title_right_text.
        final View view = LayoutInflater.from(context).inflate(R.layout.workbench_promote_title,
                null);
        titleLeftLayout = view.findViewById(R.id.title_left_layout);
        titleRightArrow = view.findViewById(R.id.title_right_arrow);
        titleText = (TextView) view.findViewById(R.id.title_text);

        titleText.setText(title);

        titleRightText = (TextView) view.findViewById(R.id.title_right_text);

        addView(view);
    }

    /**
     * Null until the title row exists.
     */
    public final TextView getRightText() {
        return titleRightText;
    }

    /**
     * Makes the right arrow visible and returns the title's left layout to the caller.
     */
    public final View revealRightArrow() {
        titleRightArrow.setVisibility(View.VISIBLE);
        return titleLeftLayout;
    }

    private void addDivider(final int dividerTopMargin) {
        dividerView = new View(context);
        // One pixel high and full width, coloured with divider_line.
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 1);
        params.topMargin = dividerTopMargin;
        dividerView.setLayoutParams(params);
        dividerView.setBackgroundColor(context.getResources().getColor(R.color.divider_line));
        addView(dividerView);
    }

    private void setContentLayout(final int id) {
        ViewGroup layout;
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a null root drops the root's layout_ attributes, so addView applies
        // LinearLayout's default parameters. The root must be a ViewGroup or the cast throws.
        layout = (ViewGroup) inflater.inflate(id, null);

        setContent(layout);
    }

    private void setContent(final ViewGroup layout) {
        contentView = layout;
        addView(contentView);
    }

    public final ViewGroup getContentView() {
        return contentView;
    }
}
