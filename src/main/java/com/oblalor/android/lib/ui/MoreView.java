/*
 * A load-more footer row that inflates a fixed layout and switches it between four states: idle,
 * loading, failed and no network. updateState records the requested state in loadState, then has
 * the view holder toggle the loading and content layouts, set the text, and show or animate the
 * arrow. displayState records the last state actually drawn, so refresh can redraw it. Texts come
 * from string resources and can be overridden; empty values are ignored. Clicks on the inner
 * layout go to a MoreViewClickListener built with this view, and setOnClickListener only stores
 * the caller's listener.
 */
package com.oblalor.android.lib.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.lib.util.Logger;

public class MoreView extends LinearLayout {
    /** 当前显示状态 */
    private int displayState = PULL_DOWN_STATE;

    /** 实际载入状态 */
    int loadState = PULL_DOWN_STATE;

    private Context context;

    private LayoutInflater inflater;

    private MoreViewHolder viewHolder;

    private String defaultText;

    private String loadingText;

    private String failedText;

    private String noNetworkText;

    /**
     * 点击响应，当点击该视图时，告知调用对象
     */
    View.OnClickListener externalClickListener;

    /**
     * Constructor
     */
    public MoreView(Context context) {
        this(context, null);
    }

    /**
     * Constructor
     */
    public MoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        Logger.info("MoreView", "initView");
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.defaultText = this.context.getString(R.string.loadMore);
        // The loading text starts as the same resource as the default text until setTexts
        // overrides it.
        this.loadingText = this.context.getString(R.string.loadMore);
        this.failedText = this.context.getString(R.string.loadMessageFailedAndRetry);
        this.noNetworkText = this.context.getString(R.string.network_status_point_4);
        RelativeLayout moreLayout;
        // Inflated with no parent, so layout attributes on the layout's root are not applied;
        // addView then gives it this LinearLayout's default params.
        moreLayout = (RelativeLayout) this.inflater.inflate(
                R.layout.item_more_view, null);
        this.viewHolder = new MoreViewHolder();
        this.viewHolder.background = ((LinearLayout) moreLayout
                .findViewById(R.id.moreview_bg));
        this.viewHolder.loadingLayout = ((LinearLayout) moreLayout
                .findViewById(R.id.loading_layout));
        this.viewHolder.textView = ((TextView) moreLayout
                .findViewById(R.id.textview));
        this.viewHolder.progressTextView = ((TextView) moreLayout
                .findViewById(R.id.progressTextView));
        this.viewHolder.contentLayout = ((RelativeLayout) moreLayout
                .findViewById(R.id.content_layout));
        this.viewHolder.arrowView = ((ImageView) moreLayout
                .findViewById(R.id.friends_arrow));
        moreLayout.setClickable(true);
        moreLayout.setOnClickListener(new MoreViewClickListener(this));
        addView(moreLayout);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public final void setTexts(String defaultText, String loadingText,
            String failedText) {
        // Null or empty arguments keep the current text, so callers can override only some of the
        // three.
        if (!TextUtils.isEmpty(defaultText)) {
            this.defaultText = defaultText;
        }
        if (!TextUtils.isEmpty(loadingText)) {
            this.loadingText = loadingText;
        }
        if (!TextUtils.isEmpty(failedText)) {
            this.failedText = failedText;
        }
    }
    
    public final void setTextsWithNetworkHint(String defaultText, String loadingText,
            String failedText, String noNetworkText) {
        this.setTexts(defaultText, loadingText, failedText);
        if (!TextUtils.isEmpty(noNetworkText)) {
            this.noNetworkText = noNetworkText;
        }
    }

    /**
     *  更新状态
     */
    public final void updateState(int state) {
        this.loadState = state;
        // viewHolder is null only after finalize clears it; the state is still recorded.
        if (this.viewHolder == null) {
            return;
        }
        this.viewHolder.updateState(state);
    }

    final class MoreViewHolder {

        LinearLayout background;

        LinearLayout loadingLayout;

        RelativeLayout contentLayout;

        ImageView arrowView;

        TextView textView;

        TextView progressTextView;

        void updateState(int state) {
            // Selection is cleared first and set again only by the no-network case, so it never
            // carries over from an earlier state.
            MoreView.this.setSelected(false);
            switch (state) {
            case LOADING_STATE:
                MoreView.this.displayState = LOADING_STATE;
                this.loadingLayout.setVisibility(VISIBLE);
                this.contentLayout.setVisibility(GONE);
                this.progressTextView.setText(MoreView.this.loadingText);
                break;
            case LOAD_FAILED_STATE:
                MoreView.this.displayState = LOAD_FAILED_STATE;
                this.loadingLayout.setVisibility(GONE);
                this.contentLayout.setVisibility(VISIBLE);
                this.arrowView.setVisibility(GONE);
                this.textView.setText(MoreView.this.failedText);
                break;
            // displayState is left unchanged here, so refresh() after a no-network update redraws
            // the previous display state instead.
            case NO_NETWORK_STATE:
                MoreView.this.setSelected(true);
                this.loadingLayout.setVisibility(GONE);
                this.contentLayout.setVisibility(VISIBLE);
                this.arrowView.setVisibility(VISIBLE);
                // Assumes the arrow's current drawable is an AnimationDrawable; any other drawable
                // makes this cast throw ClassCastException.
                AnimationDrawable animation = (AnimationDrawable) this.arrowView
                        .getDrawable();
                animation.start();
                this.textView.setText(MoreView.this.noNetworkText);
                break;
            // Covers PULL_DOWN_STATE and any unknown value, and reloads the arrow image from
            // resources each time.
            default:
                MoreView.this.displayState = PULL_DOWN_STATE;
                this.loadingLayout.setVisibility(GONE);
                this.contentLayout.setVisibility(VISIBLE);
                this.arrowView.setVisibility(VISIBLE);
                this.arrowView.setImageDrawable(MoreView.this.context
                        .getResources().getDrawable(
                                R.drawable.loadanimation));
                this.textView.setText(MoreView.this.defaultText);
                break;
            }
        }
    }

    public final int getDisplayState() {
        return this.displayState;
    }

    /**
     * Overridden so the listener is only stored; the inner layout keeps its own click handler.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        this.externalClickListener = listener;
    }

    protected void finalize() throws Throwable {
        // Once these fields are cleared, updateState only records the state.
        this.inflater = null;
        this.viewHolder = null;
    }

    private final static int PULL_DOWN_STATE = 0;

    private final static int LOADING_STATE = 1;

    private final static int LOAD_FAILED_STATE = 2;

    private final static int NO_NETWORK_STATE = 3;

    /**
     * 按当前显示状态刷新视图
     */
    public final void refresh() {
        updateState(this.displayState);
    }
}
