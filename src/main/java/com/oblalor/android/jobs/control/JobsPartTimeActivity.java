/*
 * Builds the part-time jobs screen: a search box or a city title, up to two large hot-tag image
 * buttons and a grid of hot subcategories, all inside content inflated into the shared jobs
 * layout. onCreate wires the views and calls restoreCachedJobs. That either fills the views from
 * cached data, when a saved preference flag is set, or asks JobsDataManager for fresh data through
 * loadListener. A PartTimeUpdateThread is also started when CommonInfo.shouldUpdate says the cache
 * is due. Clicking a hot image reads the name and filter map stored in the view's tags, adds a
 * nearby filter when a location was passed in, and opens a job search intent.
 */
package com.oblalor.android.jobs.control;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.ClientApplication;
import com.oblalor.android.DataCore;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.control.JobSearchIntents;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.data.filter.FilterValue;
import com.oblalor.android.history.HistoryDatabase;
import com.oblalor.android.history.BrowseRecord;
import com.oblalor.android.jobs.JobsDataManager;
import com.oblalor.android.jobs.data.HotCategoryData;
import com.oblalor.android.jobs.data.SubCategoryData;
import com.oblalor.android.jobs.ui.CategoryGridAdapter;
import com.oblalor.android.lib.util.CommonInfo;
import com.oblalor.android.lib.util.GridViewUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class JobsPartTimeActivity extends GJLifeActivity implements View.OnClickListener {
    /** top hot container */
    private LinearLayout hotListLayout;

    /** top of the hot ImageView-button */
    private ImageView hotImage1;

    /** top of the hot ImageView-button */
    private ImageView hotImage2;

    /** top of the hot ImageView-button */
    private ImageView hotImage3;

    /** Hot GridView */
    private GridView hotGridView;

    /** Hot Adapter */
    CategoryGridAdapter hotAdapter;

    /**
     * Holds the loaded content; setLoadingVisible always shows exactly one of this and
     * progressLayout.
     */
    private LinearLayout partHotLayout;

    LinearLayout progressLayout;

    private TextView centerText;

    /**
     * Application context, used for the adapter, data requests, search intents and history records
     * so none of them hold this activity.
     */
    Context context;

    /** search source */
    int fromSource;

    /**
     * Only read when fromSource is 3; it is then appended to the nearby filter value in onClick.
     */
    String latLng;

    /** hot data callback */
    HttpListener loadListener = new PartTimeLoadListener(this);

    /** UI handler */
    Handler uiHandler = new PartTimeUiHandler(this);

    /** on create */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before setContentView, so none of the view fields are assigned on this path.
        if (mApplicationStopedUnexpectedly) return;
        if (ClientApplication.isTabLayoutEnabled) {
            // 没有back按钮
            needLeftButtonSetup = false;
        }
        setContentView(R.layout.jobs_activity_main);
        // remember the context
        context = getApplicationContext();
        // get start params
        Intent intent = getIntent();
        // fromSource is copied into the search params and extras and chooses the title style, the
        // nearby filter and history logging; it is 0 when the extra is absent.
        fromSource = intent.getIntExtra("extra_from", 0);
        if (fromSource == 3) latLng = intent.getStringExtra("extra_latlng");
        // find views
        centerText = (TextView) findViewById(R.id.center_text);
        // For any source other than 3 the title is swapped for a search box that cannot take focus
        // or show a cursor, so a tap only triggers the click listener.
        if (fromSource != 3) {
            findViewById(R.id.center_text_container).setVisibility(View.GONE);
            findViewById(R.id.center_input_container).setVisibility(View.VISIBLE);
            EditText editView = (EditText) findViewById(R.id.center_edit);
            editView.setHint("搜索兼职工作");
            editView.setSelected(false);
            editView.setCursorVisible(false);
            editView.setFocusable(false);
            editView.setFocusableInTouchMode(false);
            editView.setOnClickListener(new PartTimeSearchClickListener(this));
        }
        // hide tab
        ((LinearLayout) findViewById(R.id.jobs_item_tab)).setVisibility(View.GONE);
        // The part-time content is inflated without a parent and added to the main FrameLayout, so
        // every later view lookup goes through vv and not the activity.
        View vv = getLayoutInflater().inflate(R.layout.jobs_fragment_parttime, null);
        FrameLayout container = (FrameLayout) findViewById(R.id.jobs_main_content_layout);
        container.addView(vv);
        partHotLayout = (LinearLayout) vv.findViewById(R.id.jobs_part_hot_lay);
        progressLayout = (LinearLayout) vv.findViewById(R.id.item_progress_large);
        hotListLayout = (LinearLayout) vv.findViewById(R.id.linearLayout1);
        hotImage1 = (ImageView) vv.findViewById(R.id.top_hot_img1);
        hotImage1.setOnClickListener(this);
        hotImage2 = (ImageView) vv.findViewById(R.id.top_hot_img2);
        hotImage2.setOnClickListener(this);
        hotImage3 = (ImageView) vv.findViewById(R.id.top_hot_img3);
        hotImage3.setOnClickListener(this);
        hotGridView = (GridView) vv.findViewById(R.id.jobs_content_hot_gridView);
        hotGridView.setOnItemClickListener(new PartTimeGridItemClickListener(this));
        hotAdapter = new CategoryGridAdapter(context);
        hotGridView.setAdapter(hotAdapter);
        // load data
        setLoadingVisible(true);
        restoreCachedJobs();
        // The cache refresh thread runs in addition to whatever restoreCachedJobs did, so the
        // cached path can still be followed by a fresh load.
        boolean bNeedUpdateCached = CommonInfo.shouldUpdate(this);
        if (bNeedUpdateCached) {
            new PartTimeUpdateThread(this).start();
        }
    }// End of onCreate(...)

    /** request hot data */
    final void requestHotData() {
        /** 请求新数据 */
        JobsDataManager.requestPartTimeData(context, loadListener, true);
    }

    /**
     * Swaps the spinner and the content so only one is visible.
     */
    final void setLoadingVisible(boolean visible) {
        if (visible) {
            progressLayout.setVisibility(View.VISIBLE);
            partHotLayout.setVisibility(View.GONE);
        } else {
            progressLayout.setVisibility(View.GONE);
            partHotLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses cached data only when the private preference isBack is true; otherwise, or when false
     * is the default for a missing key, it falls through to requestHotData.
     */
    final void restoreCachedJobs() {
        // 判断是否需要从缓存中获取数据
        final SharedPreferences preferences = getSharedPreferences("isBack_part_jobs_main_category", Context.MODE_PRIVATE);
        boolean isBack = preferences.getBoolean("isBack", false);
        if (isBack) {
            // 加载缓存数据
            HotCategoryData hotData = JobsDataManager.loadCachedPartTimeData(context);
            // With no cached data only the spinner is hidden and no request is made here.
            if (hotData == null) {
                progressLayout.setVisibility(View.GONE);
                return;
            }
            Vector<FilterValue> hotTags = hotData.getHotTags();
            // Only the first two tags are bound, to hotImage1 and hotImage2; later tags and null
            // entries are skipped, so an index that holds null leaves its image unbound.
            if (hotTags != null && hotTags.size() > 0) {
                // 设置数据到可见的view上
                for (int i = 0; i < hotTags.size(); i++) {
                    FilterValue tempFilterValue = hotTags.get(i);
                    if (tempFilterValue == null) continue;
                    // Each image keeps two tags, keyed by the resource ids top_hot_img1 and
                    // top_hot_img2: the tag's display name, and a one-entry map from the filter
                    // key to the FilterValue. onClick reads both back.
                    if (i == 0) {
                        HashMap<String, FilterValue> tempListHashMap = new HashMap<String, FilterValue>(1);
                        tempListHashMap.put(tempFilterValue.key, tempFilterValue);
                        // set image
                        bindHotImage(hotImage1, tempFilterValue);
                        // 设置值
                        hotImage1.setTag(R.id.top_hot_img1, tempFilterValue.name);
                        hotImage1.setTag(R.id.top_hot_img2, tempListHashMap);
                        hotImage1.setVisibility(View.VISIBLE);
                    } else if (i == 1) {
                        HashMap<String, FilterValue> tempListHashMap = new HashMap<String, FilterValue>(1);
                        tempListHashMap.put(tempFilterValue.key, tempFilterValue);
                        // set image
                        bindHotImage(hotImage2, tempFilterValue);
                        // 设置值
                        hotImage2.setTag(R.id.top_hot_img1, tempFilterValue.name);
                        hotImage2.setTag(R.id.top_hot_img2, tempListHashMap);
                        hotImage2.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // With no hot tags the whole top image row is hidden.
                hotListLayout.setVisibility(View.GONE);
            }
            // 设置热门数据
            SubCategoryData hotSubCategoryData = hotData.getCategories();
            // The grid is filled only when the categories node has a non-empty child list;
            // otherwise the adapter keeps its previous contents.
            if (hotSubCategoryData != null && hotSubCategoryData.getChildren() != null && !hotSubCategoryData.getChildren().isEmpty()) {
                Vector<SubCategoryData> hostCategory = hotSubCategoryData.getChildren();
                hotAdapter.setContents(hostCategory);
                GridViewUtil.adjustGridHeight(hotGridView, 3);
            }
            // loading layout 不可见
            setLoadingVisible(false);
        } else {
            // Not a return to the screen, so new data is requested and the spinner stays up.
            requestHotData();
        }
    }// End of restoreCachedJobs(...)

    /** on resume */
    @Override
    protected void onResume() {
        super.onResume();
        if (ClientApplication.isTabLayoutEnabled) {
            // In tab layout the title becomes the current city name followed by the part-time
            // label, refreshed on every resume in case the city changed.
            centerText.setText(DataCore.getCurrentCity().cityName + "兼职");
        } else {
            centerText.setText("兼职工作");
        }
    }

    @Override
    public void onClick(View view) {
        // Only the three hot images are handled; any other view passed in does nothing.
        if ((view == hotImage1) || (view == hotImage2) || (view == hotImage3)) { // 上半部分（热门）
            String sSubCategoryName = (String) view.getTag(R.id.top_hot_img1);
            @SuppressWarnings("unchecked")
            HashMap<String, FilterValue> filterMap = (HashMap<String, FilterValue>) view.getTag(R.id.top_hot_img2);
            // The tag map is copied so the nearby filter added below does not change the map
            // stored on the view.
            HashMap<String, FilterValue> keywordsMap = new HashMap<String, FilterValue>();
            keywordsMap.putAll(filterMap);
            JobSearchIntents.SearchParams searchParams = new JobSearchIntents.SearchParams();
            searchParams.context = context;
            searchParams.from = fromSource;
            searchParams.categoryId = 3;
            searchParams.subCategoryId = -2;

            Intent intent = JobSearchIntents.createIntent(searchParams);
            intent.putExtra("extra_category_id", 3);
            intent.putExtra("extra_subcategory_id", -2);
            intent.putExtra("extra_subcategory_name", sSubCategoryName);
            // The nearby filter is added only for source 3 with a non-empty location string. Its
            // value is the location plus ",3000" under the key "latlng", and it also sets the
            // preferred search mode extra.
            if (fromSource == 3 && latLng != null && latLng.length() > 0) {
                intent.putExtra("extra_from", 3);
                FilterValue fv = new FilterValue("附近3km", latLng + ",3000", "latlng");
                keywordsMap.put("latlng", fv);
                intent.putExtra("extra_preffered_search_mode", 1);
            }
            // The filter map is not put into the intent itself; only the key returned by
            // DataCore.putWithGeneratedKey travels as the extra.
            intent.putExtra("extra_preset_applied_filters", DataCore.putWithGeneratedKey(keywordsMap));
            // History is recorded only for source 1. Because that source never gets the nearby
            // filter, keywordsMap then holds just the single hot-tag entry, and the iterator below
            // picks that entry.
            if (fromSource == 1) {
                BrowseRecord browseRecord = new BrowseRecord();
                browseRecord.setCategoryId(3);
                browseRecord.setSubCategoryId(-2);
                browseRecord.setName(sSubCategoryName);
                browseRecord.setFrom(fromSource);
                browseRecord.setActivityName("CategoryPostListActivity");
                Iterator<String> it = keywordsMap.keySet().iterator();
                if ((it != null) && it.hasNext()) {
                    String key = it.next();
                    browseRecord.setItemName(keywordsMap.get(key).name);
                    browseRecord.setItemId(keywordsMap.get(key).value);
                    browseRecord.setFilterName(keywordsMap.get(key).key);
                }
                HistoryDatabase.getInstance().addRecord(context, browseRecord);
            }
            startActivity(intent);
            GJApplication.getCrashReporter().logCodeMessage(559, sSubCategoryName);
        }
    }// End of onClick(...)

    /**
     * Sets a background drawable for tag values "6" and "7" and leaves other values unchanged. It
     * then sizes the image height from the screen's short side.
     */
    private void bindHotImage(ImageView hotImage, FilterValue fv) {
        if (fv.value.equals("6")) {
            hotImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.sy_rijiezhuanqu_normal));
        } else if (fv.value.equals("7")) {
            hotImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.sy_changqijianzhi_normal));
        }
        ViewGroup.LayoutParams lp = hotImage.getLayoutParams();
        if (lp != null) {
            int margin = getResources().getDimensionPixelSize(R.dimen.g_widget_margin);
            // The height is half of the short side minus four margins, scaled by 75/228 with
            // integer division; for a 1080 short side and a 20 margin, (1080 - 80) / 2 = 500, 500
            // * 75 = 37500, and 37500 / 228 = 164 pixels.
            lp.height = (GJApplication.getShortSide() - margin * 4) / 2 * 75 / 228;
            hotImage.requestLayout();
        }
    }
}// End of class
