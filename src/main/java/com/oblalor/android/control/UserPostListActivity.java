/*
 * Lists every post from one poster, identified by user id and phone number and optionally limited
 * to a category. onCreate reads these from the Intent, finishes with a toast if either identifier
 * is empty, and loads the list. reloadData builds a fresh UserPostQuery each time, registers it
 * with setLoadTask, and drops its cached pages before starting it.
 */
package com.oblalor.android.control;

import android.os.Bundle;
import android.text.TextUtils;

import com.oblalor.android.GJApplication;
import com.oblalor.android.data.post.PageCacheManager;
import com.oblalor.android.data.post.UserPostQuery;

/**
 * 类功能说明： 某一个发帖人所有帖子列表
 */
public class UserPostListActivity extends PostListBaseActivity {
    private String userId;  // 发帖人 id
    private String phoneNumber;  // 发帖人电话号码
    private int categoryId;  // 帖子主类别

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        userId = getIntent().getStringExtra("extra_user_id");
        phoneNumber = getIntent().getStringExtra("extra_phone_number");
        categoryId = getIntent().getIntExtra("extra_category_id", -1);
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(phoneNumber)) {
            showToast("用户 id 或电话号码为空，无法查询");
            finish();
            return;
        }
        // Category 7 also records event 2008 with the subcategory extra, or -1 when absent.
        if (categoryId == 7) {
            GJApplication.getInstance().recordEvent(2008,
                    String.valueOf(getIntent().getIntExtra("extra_subcategory_id", -1)));
        }
        reloadData(true);
    }

    @Override
    protected final void reloadData(boolean refresh) {
        // The old adapter is released before the new query is built, prepared and started.
        releaseAdapter();
        UserPostQuery q = new UserPostQuery();
        q.userId = userId;
        q.phoneNumber = phoneNumber;
        q.categoryId = categoryId;
        setLoadTask(q);
        q.prepare();
        // 移除该查询的缓存
        PageCacheManager.getInstance().remove(q.getCacheKey());
        // Because the cache entry is cleared before start(), every reload fetches again, whether
        // or not refresh is true.
        q.start();

        if (refresh) {
            setViewState(11);
        }
    }
}
