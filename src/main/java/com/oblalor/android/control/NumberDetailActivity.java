package com.oblalor.android.control;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.oblalor.android.DataCore;
import com.oblalor.android.R;
import com.oblalor.android.data.post.PostInfo;

/**
 * The phone numbers of a post, shown once the user has bound a phone on the post detail screen,
 * with buttons to call or text them (extra_post: the post's cache key).
 */
public class NumberDetailActivity extends BaseDetailActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stop before the intent or the cache is touched when the base onCreate set
        // mApplicationStopedUnexpectedly.
        if (mApplicationStopedUnexpectedly) {
            return;
        }
        from = getIntent().getIntExtra("from", -1);
        // A missing cache entry for this key closes the screen before any layout, binding or
        // listener is set up.
        post = (PostInfo) DataCore.getFromCache(getIntent().getStringExtra("extra_post"), false);
        if (post == null) {
            finish();
            return;
        }
        initFromIntent(getIntent());
        postId = getIntent().getStringExtra("puid");
        bindPhoneService();
        setContentView(R.layout.activity_number_detail);
        ((TextView) findViewById(R.id.center_text)).setText(post.getValue("title"));
        ((TextView) findViewById(R.id.number_detail_phones)).setText(TextUtils.join("\n", post.getPhones()));
        // Both buttons act on the post loaded above; calling passes it in, while texting uses the
        // activity's own state.
        findViewById(R.id.number_detail_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callPhone(post);
            }
        });
        findViewById(R.id.number_detail_sms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendSms();
            }
        });
    }
}
