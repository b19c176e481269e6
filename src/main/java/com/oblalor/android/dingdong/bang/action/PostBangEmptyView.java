/*
 * Builds, on the first getView call, the empty view shown when a post list has no promotion data.
 * With isBang set, it shows a count message with the number highlighted and a button tagged to go
 * promote. Otherwise it shows a no-package message and a button tagged to open the purchase page.
 * BangEmptyClickListener reads the package-visible activity and targetUrl fields when the button
 * is clicked.
 */
package com.oblalor.android.dingdong.bang.action;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.oblalor.android.dingdong.R;
import com.oblalor.android.dingdong.control.PostListActivity;
import com.oblalor.android.dingdong.filter.ViewProvider;

/**
 * 帖子为空时的空view
 *
 */
public final class PostBangEmptyView implements ViewProvider {
    PostListActivity activity;
    private View rootView;
    private TextView messageView;
    private TextView subTextView;
    private Button actionButton;
    private boolean isBang;
    private int bangCount;
    String targetUrl;

    public PostBangEmptyView(PostListActivity activity, boolean isBang,
                             int bangCount, String targetUrl) {
        this.activity = activity;
        this.isBang = isBang;
        this.bangCount = bangCount;
        this.targetUrl = targetUrl;
    }

    @Override
    public final View getView() {
        // Inflation and binding happen once, and later calls return the same view.
        if (rootView == null) {
            rootView = View.inflate(activity,
                    R.layout.post_list_no_data_bang, null);

            messageView = (TextView) rootView
                    .findViewById(R.id.post_no_data_text1);
            subTextView = (TextView) rootView
                    .findViewById(R.id.post_no_data_text2);
            actionButton = (Button) rootView
                    .findViewById(R.id.post_no_data_button);

            if (isBang) {
                String text = activity.getString(
                        R.string.dd_post_bang_num, bangCount);
                // The count is found by searching the text: with bangCount 12, the span covers the
                // first "12" in the formatted string, two characters long.
                String subStrut = bangCount + "";
                int start = text.indexOf(subStrut);
                int end = start + subStrut.length();
                // 数量部分高亮
                SpannableString spannable = new SpannableString(text);
                int color = activity.getResources().getColor(R.color.text_orange);
                // EXCLUSIVE_EXCLUSIVE keeps the color from spreading to text inserted at either
                // edge of the span.
                spannable.setSpan(new ForegroundColorSpan(color), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                messageView.setText(spannable);
                subTextView.setVisibility(View.INVISIBLE);

                actionButton.setText("去推广!");
                actionButton.setTag("go_bang");
            } else {
                messageView.setText("您还没有购买帮帮套餐");
                actionButton.setText("购买套餐提流量");
                actionButton.setTag("go_h5activity");
                subTextView.setVisibility(View.INVISIBLE);
            }

            // The listener keeps a reference to this view object, so it reads the activity and URL
            // set in the constructor.
            actionButton.setOnClickListener(new BangEmptyClickListener(this));

        }
        return rootView;
    }

}
