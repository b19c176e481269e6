/*
 * Lets the user pick a full-time job category from grouped grids. onCreate loads any cached
 * category config and renders it at once. Whether or not a cache exists, it then asks
 * WantedTagRequest for the list, sending the stored version when a cache exists.
 * CategoryLoadCallback parses the reply. A reply with neither top entries nor categories is
 * ignored; otherwise the raw body is written to the cache file, the version is saved in the
 * "jobs_version" preferences and the list is rendered again. A failure shows a retry dialog only
 * when no cached list is on screen. A result coming back under request code 1 is passed on as this
 * screen's result.
 */
package com.oblalor.im.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.util.StreamUtils;
import com.oblalor.im.image.JobsCategoryLoader;
import com.oblalor.im.msg.view.FulltimeCustomGridView;
import com.oblalor.im.request.WantedTagRequest;
import com.oblalor.model.CategoryConfig;
import com.oblalor.model.CategoryGroup;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GroupFulltimeActivity extends BaseActivity {
    /**
     * The activity itself, set in onCreate before initViews and the category load use it.
     */
    Context context;

    private ScrollView scrollView;

    private LinearLayout allLayout;

    LinearLayout progressLayout;

    private EditText keywordsEdit;

    /**
     * From the "extra_from" extra, defaulting to 1, and passed to every grid's init.
     */
    public int fromSource;

    /**
     * One grid per rendered group. Each grid's init receives this same list while it is still
     * being filled.
     */
    public ArrayList<FulltimeCustomGridView> gridViews;

    /**
     * Passed to every grid's init as the current selection.
     */
    public String selectedCategory = null;

    /**
     * Views added by the last render, kept so the next render can take them out of allLayout
     * first.
     */
    private final ArrayList<View> groupViews = new ArrayList<View>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skips all setup once the activity is already finishing.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_group_fulltime);
        context = this;

        Intent intent = getIntent();
        fromSource = intent.getIntExtra("extra_from", 1);

        initViews();

        // The stored version is sent, when the cache loads, so the server can answer only when
        // categories changed; an empty version or a missing cache asks for the full list.
        HashMap<String, String> params = new HashMap<String, String>(2);
        params.put("new", "1");
        CategoryConfig categoryConfig = JobsCategoryLoader.loadJobsCategory(context);
        SharedPreferences version = getSharedPreferences("jobs_version", 0);
        String versionStr = version.getString("full_time_version", "");
        if (categoryConfig != null && !TextUtils.isEmpty(versionStr)) {
            params.put("version", versionStr);
        }
        // With a cache, the list appears immediately and the callback is marked fromCache so a
        // failed refresh stays silent; without one, the spinner stays until the reply arrives.
        if (categoryConfig != null) {
            renderCategories(categoryConfig);
            RequestHandler requestHandler = new CategoryLoadCallback(true, params);
            WantedTagRequest.getInstance().getWantedTagList(context, requestHandler, params);
        } else {
            RequestHandler handler = new CategoryLoadCallback(false, params);
            WantedTagRequest.getInstance().getWantedTagList(context, handler, params);
        }
    }

    @Override
    protected final void initViews() {
        super.initViews();
        leftImageButton.setVisibility(View.VISIBLE);
        TextView titleTextView = (TextView) findViewById(R.id.center_text);
        titleTextView.setText("请选择职位类别");
        scrollView = (ScrollView) findViewById(R.id.mFullTimeScrollView);
        progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
        allLayout = (LinearLayout) findViewById(R.id.fulltime_all_layout);
        keywordsEdit = (EditText) allLayout.findViewById(R.id.mKeyWords);
        // Making the field unfocusable keeps the keyboard from opening, so a tap only reaches the
        // click listener.
        keywordsEdit.setCursorVisible(false);
        keywordsEdit.setFocusable(false);
        keywordsEdit.setFocusableInTouchMode(false);
        keywordsEdit.setOnClickListener(new GroupFulltimeSearchClickListener(this));

        // The list stays hidden behind the spinner until renderCategories swaps them.
        allLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);

        ImageView loadingView = (ImageView) findViewById(R.id.loading_progressbar);
        // The loading view's background must be an AnimationDrawable, or this cast throws.
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingView.getBackground();
        animationDrawable.start();
    }

    /**
     * 将提供的分类渲染在界面上。
     * 
     * @param categoryConfig 分类
     */
    private void renderCategories(CategoryConfig categoryConfig) {
        List<CategoryGroup> data = categoryConfig.categories;
        if (data != null && data.size() > 0) {
            // Rebuilt on every render; the group views of an earlier render are removed from
            // allLayout before the new ones are appended.
            for (View old : groupViews) {
                allLayout.removeView(old);
            }
            groupViews.clear();
            gridViews = new ArrayList<FulltimeCustomGridView>(data.size());
            for (int i = 0; i < data.size(); i++) {
                View v = LayoutInflater.from(this).inflate(R.layout.group_fulltime_first_item_view,
                        null);
                TextView itemNameTv = (TextView) v.findViewById(R.id.item_title_name);
                FulltimeCustomGridView customGridView = (FulltimeCustomGridView) v
                        .findViewById(R.id.im_item_custom_grid_view);
                View bottomMagin = v.findViewById(R.id.bottomMagin);
                // Only the view at the last index shows its bottom margin, even if that entry is
                // null and its view is never added.
                if (i == data.size() - 1) {
                    bottomMagin.setVisibility(View.VISIBLE);
                } else {
                    bottomMagin.setVisibility(View.GONE);
                }
                CategoryGroup classBrief = data.get(i);
                // Null groups are skipped: no view is added and no grid joins gridViews.
                if (classBrief != null) {
                    itemNameTv.setText(classBrief.name);
                    customGridView.init(this, classBrief.subClasses, gridViews, selectedCategory,
                            false, fromSource);
                    gridViews.add(customGridView);
                    allLayout.addView(v);
                    groupViews.add(v);
                }
            }
        }
        // Runs even when there is no data, so the spinner always gives way to the (possibly empty)
        // list.
        progressLayout.setVisibility(View.GONE);
        allLayout.setVisibility(View.VISIBLE);
        scrollView.smoothScrollTo(0, 20);
    }

    /**
     * Handles the category reply; fromCache records whether a cached list was already on screen
     * when the request went out.
     */
    final class CategoryLoadCallback extends RequestHandler {
        final GroupFulltimeActivity activity = GroupFulltimeActivity.this;

        private boolean fromCache;

        HashMap params;

        public CategoryLoadCallback(boolean listFromCache, HashMap paramsMap) {
            super();
            fromCache = listFromCache;
            params = paramsMap;
        }

        @Override
        public final void onRawResponse(NetRequest request) {
            // Replies that arrive after the activity has started finishing are dropped.
            if (!GroupFulltimeActivity.this.isFinishing()) {
                if (request != null && request.errorCode == 0
                        && request.body != null) {
                    InputStream inputStream = (InputStream) request.body;
                    try {
                        String result = StreamUtils.readText(inputStream);
                        // The body is read once as text for parsing and then rewound, so readFully
                        // can read the same bytes again for the cache file. If the stream cannot
                        // reset, the exception is handled by the catch below.
                        inputStream.reset();
                        if (!TextUtils.isEmpty(result)) {
                            JSONObject jsonObject = new JSONObject(result);
                            CategoryConfig categoryConfig = new CategoryConfig(jsonObject);
                            if ((categoryConfig.topEntries == null || categoryConfig.topEntries
                                    .size() <= 0)
                                    && (categoryConfig.categories == null || categoryConfig.categories
                                            .size() <= 0)) {
                                // no category data, keep the current list and cache
                                return;
                            }

                            // The raw reply, not a re-serialised config, is stored as the cache
                            // file that JobsCategoryLoader reads next time.
                            StreamUtils.writeToFile(StreamUtils.readFully(inputStream),
                                    getDir("jobs_category", 0).getAbsolutePath()
                                    + File.separator + "jobs_full_time_category");

                            SharedPreferences version = getSharedPreferences(
                                    "jobs_version", 0);
                            SharedPreferences.Editor editor = version.edit();
                            // The version is saved only after the file write succeeds, so a stored
                            // version always comes with the cached file it describes.
                            editor.putString("full_time_version",
                                    categoryConfig.version);
                            editor.commit();

                            renderCategories(categoryConfig);
                        }
                    } catch (Exception ex) {
                        // A parse or IO failure only interrupts the user when nothing is shown
                        // yet; a cached list stays as it is.
                        if (!fromCache) {
                            progressLayout.setVisibility(View.GONE);
                            showAlertDialog("抱歉，获取数据失败，是否重试？",
                                    new GroupFulltimeDialogClickListener(this));
                        }
                    }
                } else if (!fromCache) {
                    progressLayout.setVisibility(View.GONE);
                    showAlertDialog("抱歉，获取数据失败，是否重试？", new GroupFulltimeDialogClickListener(
                            this));
                }
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-null result under request code 1 is forwarded as this screen's result whatever
        // its resultCode, and the screen closes.
        if (1 == requestCode && null != data) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

}
