/*
 * Shows the full-time job category picker: it renders cached categories at once when present, then
 * asks JobApiClient for a fresh list, sending the stored version only when a cache loaded.
 * FullTimeCategoryCallback saves a non-empty response to the cache file and version preference and
 * re-renders; on failure it offers a retry only when nothing was shown from cache. The keyword box
 * opens LocalSearchActivity with request code 1, and a result returned from it is passed straight
 * back to this activity's caller.
 */
package com.oblalor.android.jobs.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.jobs.JobsCategoryLoader;
import com.oblalor.android.jobs.data.JobApiClient;
import com.oblalor.android.jobs.data.JobCategoryGroup;
import com.oblalor.android.jobs.data.JobCategoryResponse;
import com.oblalor.android.jobs.ui.FulltimeCustomGridView;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class FulltimeActivity extends GJLifeActivity {

    private EditText keywordsEdit;

    /**
     * Rebuilt on each render with one grid per non-null group.
     */
    public ArrayList<FulltimeCustomGridView> customGridViews;

    private LinearLayout allLayout;

    private ScrollView scrollView;

    /**
     * Package-visible so RetryClickListener can show it again before a retry.
     */
    LinearLayout progressLayout;

    /**
     * From extra_from with default 1; forwarded to LocalSearchActivity.
     */
    public int fromSource;

    public String selectedTitle = null;

    public boolean fromResumeHtml5;

    /**
     * Only the views this class added to allLayout, so the next render removes these and keeps the
     * layout's own children such as the keyword box.
     */
    private final ArrayList<View> categoryViews = new ArrayList<View>();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops here if the superclass already chose to finish during its onCreate.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_fulltime);
        fromSource = getIntent().getIntExtra("extra_from", 1);
        fromResumeHtml5 = getIntent().getBooleanExtra("extra_from_resume_html5", false);
        ((TextView) findViewById(R.id.center_text)).setText("请选择职位类别");

        scrollView = (ScrollView) this.findViewById(R.id.mFullTimeScrollView);
        progressLayout = (LinearLayout) this.findViewById(R.id.progress_layout);

        allLayout = (LinearLayout) this.findViewById(R.id.fulltime_all_layout);
        keywordsEdit = (EditText) allLayout.findViewById(R.id.mKeyWords);
        // Made non-focusable so a tap opens the search screen instead of the soft keyboard.
        keywordsEdit.setCursorVisible(false);
        keywordsEdit.setFocusable(false);
        keywordsEdit.setFocusableInTouchMode(false);
        keywordsEdit.setOnClickListener(new OpenSearchClickListener(this));
        // The list stays hidden behind the progress view until renderCategories runs.
        allLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        final HashMap<String, String> params = new HashMap<String, String>(2);
        // The same map is reused by retries, so new=1 and any version go with every request.
        params.put("new", "1");

        final JobCategoryResponse data = JobsCategoryLoader.loadFullTimeCategory(context);
        // The stored version goes into the request only when it is present and the cache loads, so
        // a first fetch or a missing cache asks for everything.
        String version = getSharedPreferences("jobs_version", Context.MODE_PRIVATE).getString("full_time_version", "");
        if (data != null && !TextUtils.isEmpty(version)) {
            params.put("version", version);
        }
        // With a cache the list is shown now and the request only refreshes it; fromCache true
        // then keeps failures silent.
        if (data != null) {
            renderCategories(data);

            final FullTimeCategoryCallback callback = new FullTimeCategoryCallback(true, params);
            JobApiClient.getInstance().loadWantedTagList(context, callback, params);
        } else {
            final FullTimeCategoryCallback callback = new FullTimeCategoryCallback(false, params);
            JobApiClient.getInstance().loadWantedTagList(context, callback, params);
        }
    }

    /**
     * Replaces the previously rendered category views in allLayout, so rendering the cache and
     * then the network result shows only the latest set. Null groups are skipped, yet the bottom
     * margin is still tied to the last index.
     */
    private void renderCategories(final JobCategoryResponse data) {

        // A null or empty list keeps the old views, yet the progress view is still hidden and the
        // layout shown below.
        if (data.allCategories != null && data.allCategories.size() > 0) {
            for (final View oldView : categoryViews) {
                allLayout.removeView(oldView);
            }
            categoryViews.clear();
            customGridViews = new ArrayList<FulltimeCustomGridView>(data.allCategories.size());
            for (int i = 0; i < data.allCategories.size(); i++) {
                // Inflated without a parent, so addView gives the item default layout params.
                final View subLayout = LayoutInflater.from(this).inflate(R.layout.fulltime_first_item_view, null);
                // Only the first item hides its top divider.
                if (i == 0) {
                    subLayout.findViewById(R.id.item_devider_top_view).setVisibility(View.GONE);
                }
                final TextView itemTitle = (TextView) subLayout.findViewById(R.id.item_title_name);
                final FulltimeCustomGridView mCustomGridView = (FulltimeCustomGridView) subLayout
                        .findViewById(R.id.item_custom_grid_view);
                final View bottomView = subLayout.findViewById(R.id.bottomMagin);
                if (i == data.allCategories.size() - 1) {
                    bottomView.setVisibility(View.VISIBLE);
                } else {
                    bottomView.setVisibility(View.GONE);
                }
                final JobCategoryGroup categoryGroup = data.allCategories.get(i);
                if (categoryGroup != null) {
                    itemTitle.setText(categoryGroup.name);
                    mCustomGridView.setup(this, categoryGroup.subCategories);
                    customGridViews.add(mCustomGridView);
                    allLayout.addView(subLayout);
                    categoryViews.add(subLayout);
                }
            }

        }
        progressLayout.setVisibility(View.GONE);
        allLayout.setVisibility(View.VISIBLE);
        scrollView.smoothScrollTo(0, 20);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-null result from the search screen, whatever its result code, is returned as
        // RESULT_OK and this screen closes; null data keeps it open.
        if (1 == requestCode && data != null) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    final class FullTimeCategoryCallback extends RequestHandler {

        /**
         * The map sent with the first request, reused by RetryClickListener so a retry repeats it
         * exactly.
         */
        HashMap params;

        /**
         * True when cached categories are already on screen; failures then leave them in place
         * instead of asking to retry.
         */
        private boolean fromCache;

        public FullTimeCategoryCallback(final boolean fromCache, final HashMap params) {
            super();
            this.fromCache = fromCache;
            this.params = params;
        }

        FulltimeActivity getFulltimeActivity() {
            return FulltimeActivity.this;
        }

        private void showRetryIfNoCache() {
            if (!fromCache) {
                progressLayout.setVisibility(View.GONE);
                showAlertDialog("抱歉，获取数据失败，是否重试？", new RetryClickListener(this));
            }
        }

        @Override
        public void onRawResponse(final NetRequest request) {
            if (isFinishing()) {
                return;
            }
            // With a cache on screen, a failed or empty response is ignored and the cached list
            // stays.
            if (request == null || request.errorCode != 0 || request.body == null) {
                if (!fromCache) {
                    progressLayout.setVisibility(View.GONE);
                    showAlertDialog("抱歉，获取数据失败，是否重试？", new RetryClickListener(this));
                }
                return;
            }
            final InputStream inStream = (InputStream) request.body;
            String contents;
            try {
                contents = StreamUtils.readString(inStream);
                // The body is read twice, here as text and by copyStream below as raw bytes for
                // the cache, so the stream must support reset; if reset throws, the catch treats
                // the response as failed.
                inStream.reset();
                if (TextUtils.isEmpty(contents)) {
                    showRetryIfNoCache();
                    return;
                }
                final JSONObject json = new JSONObject(contents);
                final JobCategoryResponse data = new JobCategoryResponse(json);
                // Saved and rendered when either list is non-empty, though renderCategories draws
                // only allCategories; a response with only topCategories is cached and the old
                // views stay.
                if ((data.topCategories != null && data.topCategories.size() > 0)
                        || (data.allCategories != null && data.allCategories.size() > 0)) {
                    final byte[] body = StreamUtils.copyStream(inStream);
                    StreamUtils.writeToFile(body, getDir("jobs_category", MODE_PRIVATE).getAbsolutePath() + File.separator
                            + "jobs_full_time_category");

                    SharedPreferences sp = getSharedPreferences("jobs_version", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    // This version is sent as the version parameter on the next launch whenever
                    // the cache file loads.
                    editor.putString("full_time_version", data.version);
                    editor.commit();

                    renderCategories(data);
                } else {
                    showRetryIfNoCache();
                }
            } catch (final Exception e) {
                showRetryIfNoCache();
            }
        }
    }

}
