package com.oblalor.android.control;

import com.oblalor.android.GJApplication;
import com.oblalor.android.data.post.LoadResult;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.net.HttpResponseParser;

/** 高薪急招的帖子：收到后在主线程放进列表，没有帖子或失败时显示对应的提示 */
final class HighSalaryResponseHandler implements HttpListener {
    final HighSalaryJobListActivity activity;

    HighSalaryResponseHandler(HighSalaryJobListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHttpComplete(NetRequest request) {
        HttpResponseParser parser = new HttpResponseParser();
        parser.parse(request);
        // Null here means the reply failed.
        final LoadResult result = parser.isSuccess() ? LoadResult.parse(parser.getData()) : null;
        // Parsing stays on the calling thread; only the view work goes to the main thread.
        GJApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                // A failed load sets state 21 and an empty one sets 22. On success, the state is
                // set before the posts.
                if (result == null) {
                    activity.setViewState(21);
                } else if (result.posts.isEmpty()) {
                    activity.setViewState(22);
                } else {
                    activity.setViewState(1);
                    activity.setPosts(result.posts);
                }
            }
        });
    }
}
