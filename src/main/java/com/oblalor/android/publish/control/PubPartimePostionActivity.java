/*
 * Shows the part-time job category grid. A request is built with new=1, schema=1 and, when one is
 * saved, the last category version. When JobsCategoryLoader returns a cached list, it is shown at
 * once and refreshed silently; otherwise a spinner is shown until the response arrives.
 * PartimeDataCallback parses the response. For a non-empty list it writes the raw body to
 * jobs_part_time_category, saves the version and redraws the grid. A failure offers a retry dialog
 * only when nothing was shown from the cache.
 */
package com.oblalor.android.publish.control;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.jobs.JobsCategoryLoader;
import com.oblalor.android.jobs.data.JobApiClient;
import com.oblalor.android.jobs.data.JobCategoryList;
import com.oblalor.android.jobs.ui.PartimeCustomGridView;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class PubPartimePostionActivity extends GJLifeActivity {

    /**
     * Recreated on each showCategories call, sized by the category count; setup receives it before
     * the layout's own grid is appended.
     */
    public ArrayList<PartimeCustomGridView> gridViews;
    LinearLayout progressLayout;

    private LinearLayout partimeAllLayout;// 发帖中心全部父view

    private ScrollView mPubPartimeScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_pub_partimepostion);
        TextView title = (TextView) findViewById(R.id.center_text);
        title.setText("请选择职位类别");
        title.setVisibility(View.VISIBLE);
        mPubPartimeScrollView = (ScrollView) findViewById(R.id.mPubPartimeScrollView);
        progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
        partimeAllLayout = (LinearLayout) findViewById(R.id.partime_all_layout);
        partimeAllLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);

        // Capacity 3 covers the most entries this map ever gets: new, version and schema.
        HashMap<String, String> params = new HashMap<String, String>(3);
        params.put("new", "1");
        SharedPreferences saved = this.getSharedPreferences("jobs_version", Context.MODE_PRIVATE);
        String version = saved.getString("part_time_version", "");
        // The first run, or one after an empty saved version, sends no version.
        if (!TextUtils.isEmpty(version)) {
            params.put("version", version);
        }

        params.put("schema", "1");

        JobCategoryList cacheData = JobsCategoryLoader.loadPartTimeCategory(this.context);
        if (cacheData != null) {
            // With cached data the grid appears immediately and the request runs with fromCache
            // true, so a failed refresh leaves the cached grid without a dialog.
            this.showCategories(cacheData);
            JobApiClient.getInstance().loadWantedTagList(this.context, new PartimeDataCallback(true, params), params);
        } else {
            JobApiClient.getInstance().loadWantedTagList(this.context, new PartimeDataCallback(false, params), params);
        }

    }

    final class PartimeDataCallback extends RequestHandler {

        /**
         * Decides error handling: true suppresses the progress reset and the retry dialog, because
         * a cached grid is already on screen.
         */
        private boolean fromCache;
        /**
         * Kept on the callback, which is the object handed to the retry dialog's listener.
         */
        HashMap requestParams;
        final PubPartimePostionActivity activity = PubPartimePostionActivity.this;

        public PartimeDataCallback(boolean fromCache, HashMap requestParams) {
            this.fromCache = fromCache;
            this.requestParams = requestParams;
        }

        @Override
        public final void onRawResponse(NetRequest request) {
            // The do/while(false) only gives break a way to leave early.
            do {
                // Responses that arrive while the screen is closing are ignored.
                if (PubPartimePostionActivity.this.isFinishing()) {
                    break;
                }
                // Success needs error code 0 and a body; anything else counts as a failed request.
                if (request != null && request.errorCode == 0 && request.body != null) {
                    InputStream inputStream = (InputStream) request.body;
                    try {
                        String html = StreamUtils.readString(inputStream);
                        // 把流指针重新指向最开始，否则后续无法复用流读出数据
                        inputStream.reset();
                        if (!TextUtils.isEmpty(html)) {
                            JSONObject json = new JSONObject(html);
                            JobCategoryList vo = new JobCategoryList(json);
                            // Only a non-empty list is saved to disk and gets its version stored,
                            // so an empty response never replaces the cached file or version.
                            // Without a cache it is still shown, which just clears the spinner.
                            if (vo.categories != null && vo.categories.size() > 0) {
                                // The raw bytes go to the private directory jobs_category under
                                // the file name jobs_part_time_category.
                                StreamUtils.writeBytes(StreamUtils.readBytes(inputStream), PubPartimePostionActivity.this
                                        .getDir("jobs_category", Context.MODE_PRIVATE)
                                        .getAbsolutePath()
                                        + File.separator + "jobs_part_time_category");
                                SharedPreferences saved = PubPartimePostionActivity.this.getSharedPreferences(
                                        "jobs_version", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = saved.edit();
                                editor.putString("part_time_version", vo.version);
                                // commit writes synchronously, so the version is stored before the
                                // grid is redrawn.
                                editor.commit();
                                PubPartimePostionActivity.this.showCategories(vo);
                            } else if (!fromCache) {
                                PubPartimePostionActivity.this.showCategories(vo);
                            }
                        }
                    } catch (Exception e) {
                        // Any failure, including JSON parsing or I/O, prompts a retry only when no
                        // cached grid is showing.
                        if (!fromCache) {
                            progressLayout.setVisibility(View.GONE);
                            PubPartimePostionActivity.this.showAlertDialog("抱歉，获取数据失败，是否重试？",
                                    new PartimeConfirmListener(this));
                        }
                    }
                    break;
                } else if (!fromCache) {
                    progressLayout.setVisibility(View.GONE);
                    PubPartimePostionActivity.this.showAlertDialog("抱歉，获取数据失败，是否重试？",
                            new PartimeConfirmListener(this));
                }
            } while (false);
        }
    }

    /**
     * 初始化兼职分类的控件
     */
    private void showCategories(JobCategoryList vo) {
        // A null or empty list builds no grid, but the spinner is still hidden and the empty
        // layout shown.
        if (vo.categories != null && vo.categories.size() > 0) {
            gridViews = new ArrayList<PartimeCustomGridView>(vo.categories.size());
            PartimeCustomGridView postionView = (PartimeCustomGridView) findViewById(R.id.item_custom_grid_view);
            postionView.setup(this, vo.categories, gridViews);
            gridViews.add(postionView);
        }
        progressLayout.setVisibility(View.GONE);
        partimeAllLayout.setVisibility(View.VISIBLE);
        // Smoothly scrolls to 20 pixels from the top once the content is visible.
        mPubPartimeScrollView.smoothScrollTo(0, 20);

    }

}
