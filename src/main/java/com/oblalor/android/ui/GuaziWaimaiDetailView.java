package com.oblalor.android.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.control.BaseDetailActivity;
import com.oblalor.android.data.post.PostInfo;

/**
 * The content of a takeaway post on its detail screen: title, time, price, address, text and the
 * phone, with "call" and "SMS" buttons that go through the detail screen.
 */
public final class GuaziWaimaiDetailView implements View.OnClickListener {
    private final BaseDetailActivity activity;
    private final int categoryId;
    private final int subCategoryId;
    private final View content;
    private PostInfo post;

    public GuaziWaimaiDetailView(BaseDetailActivity activity, int categoryId, int subCategoryId, View root) {
        this.activity = activity;
        this.categoryId = categoryId;
        this.subCategoryId = subCategoryId;
        // Root must be a ViewGroup. The content is inflated unattached, so root's layout params
        // apply, and is then added by hand.
        content = LayoutInflater.from(activity).inflate(R.layout.guazi_waimai_detail_content, (ViewGroup) root, false);
        ((ViewGroup) root).addView(content);
        content.findViewById(R.id.waimai_call).setOnClickListener(this);
        content.findViewById(R.id.waimai_sms).setOnClickListener(this);
    }

    public void showPost(PostInfo post) {
        this.post = post;
        setText(R.id.waimai_title, post.getValue("title"));
        setText(R.id.waimai_time, post.getValue("post_at"));
        setText(R.id.waimai_price, post.getValue("price"));
        setText(R.id.waimai_address, post.getValue("address"));
        setText(R.id.waimai_description, post.getValue("description"));
        String[] phones = post.getPhones();
        // A missing or empty phone list gives an empty text, which hides the phone row.
        setText(R.id.waimai_phone, phones == null || phones.length == 0 ? "" : phones[0]);
    }

    private void setText(int id, String text) {
        TextView view = (TextView) content.findViewById(id);
        view.setText(text);
        // A null or empty value hides its row, so absent fields leave no blank lines.
        view.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Taps before showPost do nothing.
        if (post == null) {
            return;
        }
        if (v.getId() == R.id.waimai_call) {
            activity.callPhone(post);
        } else {
            activity.sendSms();
        }
    }
}
