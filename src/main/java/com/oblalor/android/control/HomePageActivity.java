/*
 * Builds a category home screen from server data. onCreate reads the source, category, name and
 * virtual id from the intent and sets up the title bar, then loadHomeData asks CategoryHomeData to
 * load with a HomeDataCallback. Given the loaded homeData, the static buildSections turns each
 * Section into a view chosen by its type, appends it to sectionContainer, adds extras for some
 * categories and finally calls showContent. onSectionItemClick takes a view tagged with a
 * SectionItem, records tracking events and opens a screen chosen by the item's link type.
 * openOperationLink writes browse records that the history strip shows and openHistoryRecord
 * replays; initHistoryView must build that strip before refreshHistory can fill it.
 */
package com.oblalor.android.control;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.DataCore;
import com.oblalor.android.ClientApplication;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.dingdong.control.WebViewActivity;
import com.oblalor.android.comment.CategoryNavigator;
import com.oblalor.android.common.GJActivity;
import com.oblalor.android.data.ImageManager;
import com.oblalor.android.data.ImageTask;
import com.oblalor.android.data.district.City;
import com.oblalor.android.data.filter.FilterValue;
import com.oblalor.android.data.model.CategoryHomeData;
import com.oblalor.android.data.model.Section;
import com.oblalor.android.data.model.SectionItem;
import com.oblalor.android.data.model.VehicleData;
import com.oblalor.android.history.HistoryDatabase;
import com.oblalor.android.history.BrowseRecord;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.lib.util.DisplayUtil;
import com.oblalor.android.lib.util.GridViewUtil;
import com.oblalor.android.lib.util.ImageUrlBuilder;
import com.oblalor.android.publish.control.PublishNavigator;
import com.oblalor.android.request.RequestBuilder;
import com.oblalor.android.usertrace.UserTracer;
import com.oblalor.android.ui.CategoryGridAdapter;
import com.oblalor.android.ui.TagGridAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

public class HomePageActivity extends GJLifeActivity {

    /**
     * Ten slot views created by initHistoryView; refreshHistory treats slot i as record i, and
     * each slot's Integer tag holds that index.
     */
    private ArrayList<TextView> historyViews = new ArrayList<TextView>();

    /**
     * Nine dividers; divider i sits between slot i and slot i+1 and is shown only when a record
     * follows slot i.
     */
    private ArrayList<View> historyDividers = new ArrayList<View>();

    /**
     * Read from "extra_from", default 1. Value 1 puts a search box in the title bar, 3 together
     * with category 14 filters sections, and the value is forwarded as "extra_from" in launched
     * intents.
     */
    int fromSource;

    /**
     * Read from "extra_category_id", default 14; it selects per-category behaviour in
     * buildSections, the tracking codes and whether the right title button is shown.
     */
    int categoryId;

    private String categoryName;

    /**
     * Read from "extra_virture_id" and may be null; it keys the history lookup and is compared
     * with "1" when choosing a tracking code.
     */
    String virtualId;

    /**
     * Static so that the static openOperationLink can stamp browse records with it; each onCreate
     * overwrites it, so it holds the id of the most recently created instance.
     */
    private static String lastVirtualId; // 上一个虚类目ID

    /**
     * Holds the application context, not the activity; most section layouts are inflated from it
     * and the screen width is read through it.
     */
    Context context;

    private LinearLayout progressView, noContentView;

    /**
     * Replaced as a whole by refreshHistory; openHistoryRecord indexes into it with the tapped
     * slot's position.
     */
    Vector<BrowseRecord> historyRecords = new Vector<BrowseRecord>();

    /**
     * One listener shared by every section icon download started in buildSections.
     */
    ImageManager.ImageCallback imageListener = new HomePageImageListener(this);

    /**
     * Must be set before buildSections runs, which reads its section list.
     */
    CategoryHomeData homeData;

    /**
     * Every section view, the vehicle block and the information entry are appended here in build
     * order; the container stays hidden until showContent.
     */
    LinearLayout sectionContainer;

    /**
     * Looked up in initHistoryView and may be null if the layout lacks it; the click listener is
     * attached only when it is found.
     */
    private ImageView historyClearView;

    /**
     * When non-null it gets the first chance to handle onActivityResult.
     */
    PublishNavigator publishControl;

    /**
     * Maps a section key to a bundled drawable that is shown while the section's server icon is
     * fetched; sections whose key is absent get no placeholder.
     */
    static HashMap<String, Integer> iconMap;

    static {
        // Filled once when the class loads; several keys share the same drawable.
        iconMap = new HashMap<String, Integer>();
        iconMap.put("14.1", R.drawable.icon_giftware);
        iconMap.put("6.1", R.drawable.icon_recommend);
        iconMap.put("6.2", R.drawable.icon_secondhandcar);
        iconMap.put("6.3", R.drawable.icon_others);
        iconMap.put("6.4", R.drawable.icon_fuwu);
        iconMap.put("7.1", R.drawable.icon_hot);
        iconMap.put("7.2", R.drawable.icon_house_category);
        iconMap.put("5.1", R.drawable.icon_hot);
        iconMap.put("5.2", R.drawable.icon_yule);
        iconMap.put("5.3", R.drawable.icon_house_category);
        iconMap.put("5.4", R.drawable.icon_others);
        iconMap.put("4.1", R.drawable.icon_hot);
        iconMap.put("4.2", R.drawable.icon_fuwu_car);
        iconMap.put("4.3", R.drawable.icon_house_category);
        iconMap.put("4.4", R.drawable.icon_marry);
        iconMap.put("4.5", R.drawable.icon_fuwu);
        iconMap.put("4.6", R.drawable.icon_travel);
        iconMap.put("4.7", R.drawable.icon_others);
    }

    // 根据加载的首页数据生成各个区块
    static void buildSections(HomePageActivity activity) {
        // Static, so it reaches all state through the passed activity. Sections are rendered in
        // list order, each appended to sectionContainer.
        Vector<Section> sections = activity.homeData.getSections();
        if (activity.fromSource == 3 && 14 == activity.categoryId) {
            // 只保留类型为2的区块（若一个都没有则保持原样）
            Vector<Section> filtered = new Vector<Section>();
            for (Section section : sections) {
                if (section.getType() == 2) {
                    filtered.add(section);
                    // Reassigning on every match is harmless because filtered is the same list
                    // each time; for section types [1,2,3,2] the result is [2,2], and with no
                    // type-2 section the original list is kept.
                    sections = filtered;
                }
            }
            // In this filtered mode a divider is added before any section and takes focus.
            LinearLayout dividerLayout = (LinearLayout)LayoutInflater.from(activity)
                    .inflate(R.layout.item_section_divider, null, false);
            dividerLayout.setFocusable(true);
            dividerLayout.setFocusableInTouchMode(true);
            dividerLayout.requestFocus();
            activity.sectionContainer.addView(dividerLayout);
        }
        // Null entries are skipped; any type other than 1 to 4 falls to the default branch, which
        // adds only a boundary bar.
        for (int i = 0; i < sections.size(); i++) {
            Section section = sections.get(i);
            if (section == null) {
                continue;
            }
            int type = section.getType();
            switch (type) {
                case 1: {
                    // Type 1 renders an optional title with icon above a two-column category grid.
                    LinearLayout sectionLayout = (LinearLayout)LayoutInflater.from(activity)
                            .inflate(R.layout.item_section_onepart_category, null, false);
                    TextView titleView = (TextView)sectionLayout.findViewById(R.id.one_part_item_section_title);
                    ImageView iconView = (ImageView)sectionLayout.findViewById(R.id.one_part_item_section_icon);
                    GridView gridView = (GridView)sectionLayout.findViewById(R.id.one_part_item_section_gridview);
                    View divider = sectionLayout.findViewById(R.id.one_part_divider);
                    LinearLayout historyLayout = (LinearLayout)sectionLayout.findViewById(R.id.mRelativeLayoutHistory);
                    // Only category 5 shows the history strip: initHistoryView creates the slots
                    // inside this section's layout, then refreshHistory fills them. Category 14
                    // hides this section's divider instead.
                    if (activity.categoryId == 5) {
                        historyLayout.setVisibility(View.VISIBLE);
                        activity.initHistoryView(sectionLayout);
                        activity.refreshHistory();
                    } else if (activity.categoryId == 14) {
                        divider.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(section.getTitle())) {
                        titleView.setText(section.getTitle());
                        titleView.setVisibility(View.VISIBLE);
                        iconView.setVisibility(View.VISIBLE);
                        ImageTask imageRequest = new ImageTask();
                        imageRequest.imageUrl = section.getIconUrl();
                        imageRequest.cacheDirName = "actionImage";
                        // A cached bitmap is shown at once. Otherwise a download starts: keys
                        // found in iconMap show the bundled drawable meanwhile and the task
                        // carries no tag, while for other keys only the iconView is attached as
                        // the task's tag.
                        Bitmap bitmap = ImageManager.getInstance().getCachedBitmap(imageRequest);
                        if (bitmap == null) {
                            if (iconMap.containsKey(section.getKey())) {
                                iconView.setImageResource(iconMap.get(section.getKey()).intValue());
                                imageRequest.callback = activity.imageListener;
                                ImageManager.getInstance().resolveTask(imageRequest);
                            } else {
                                imageRequest.callback = activity.imageListener;
                                imageRequest.tag = iconView;
                                ImageManager.getInstance().resolveTask(imageRequest);
                            }
                        } else {
                            iconView.setImageBitmap(bitmap);
                        }
                    } else {
                        titleView.setVisibility(View.GONE);
                        iconView.setVisibility(View.GONE);
                    }
                    // The adapter is told the category and section type, and receives the
                    // section's items.
                    CategoryGridAdapter adapter = new CategoryGridAdapter(activity, section.getItems());
                    adapter.setCategoryId(activity.categoryId);
                    adapter.setSectionType(type);
                    gridView.setAdapter(adapter);
                    gridView.setNumColumns(2);
                    gridView.setHorizontalSpacing(AppUtils.dipToPx(6.0F));
                    gridView.setVerticalSpacing(AppUtils.dipToPx(6.0F));
                    // The row count passed matches the two columns set just above; type 3 passes 3
                    // for three columns, while type 2 passes 4 and takes its column count from its
                    // layout.
                    GridViewUtil.adjustGridHeight(gridView, 2);
                    gridView.setOnItemClickListener(new OnePartItemClickListener(activity));
                    activity.sectionContainer.addView(sectionLayout);
                    break;
                }
                case 2: {
                    // Type 2 renders the section's items as a tag grid, without title or icon.
                    LinearLayout sectionLayout = (LinearLayout)LayoutInflater.from(activity.context)
                            .inflate(R.layout.item_section_second_tag, null, false);
                    GridView gridView = (GridView)sectionLayout.findViewById(R.id.item_section_second_tag_gridview);
                    gridView.setAdapter(new TagGridAdapter(activity, section.getItems()));
                    gridView.setOnItemClickListener(new SecondTagItemClickListener(activity));
                    GridViewUtil.adjustGridHeight(gridView, 4);
                    activity.sectionContainer.addView(sectionLayout);
                    break;
                }
                case 3: {
                    // Type 3 follows the same title and icon rules as type 1, also toggling a
                    // divider image, and uses a three-column grid.
                    LinearLayout sectionLayout = (LinearLayout)LayoutInflater.from(activity.context)
                            .inflate(R.layout.item_section_threepart_category, null, false);
                    TextView titleView = (TextView)sectionLayout.findViewById(R.id.three_part_item_section_title);
                    ImageView iconView = (ImageView)sectionLayout.findViewById(R.id.three_part_item_section_icon);
                    ImageView dividerView = (ImageView)sectionLayout.findViewById(R.id.three_part_item_section_divider);
                    GridView gridView = (GridView)sectionLayout.findViewById(R.id.three_part_item_section_gridview);
                    if (!TextUtils.isEmpty(section.getTitle())) {
                        titleView.setText(section.getTitle());
                        titleView.setVisibility(View.VISIBLE);
                        iconView.setVisibility(View.VISIBLE);
                        dividerView.setVisibility(View.VISIBLE);
                        ImageTask imageRequest = new ImageTask();
                        imageRequest.imageUrl = section.getIconUrl();
                        imageRequest.cacheDirName = "actionImage";
                        Bitmap bitmap = ImageManager.getInstance().getCachedBitmap(imageRequest);
                        if (bitmap == null) {
                            if (iconMap.containsKey(section.getKey())) {
                                Logger.debug("icon", "使用的本地");
                                iconView.setImageResource(iconMap.get(section.getKey()).intValue());
                                imageRequest.callback = activity.imageListener;
                                ImageManager.getInstance().resolveTask(imageRequest);
                            } else {
                                imageRequest.callback = activity.imageListener;
                                imageRequest.tag = iconView;
                                ImageManager.getInstance().resolveTask(imageRequest);
                            }
                        } else {
                            Logger.debug("icon", "使用的缓存");
                            iconView.setImageBitmap(bitmap);
                        }
                    } else {
                        titleView.setVisibility(View.GONE);
                        iconView.setVisibility(View.GONE);
                        dividerView.setVisibility(View.GONE);
                    }
                    CategoryGridAdapter adapter = new CategoryGridAdapter(activity, section.getItems());
                    adapter.setCategoryId(activity.categoryId);
                    adapter.setSectionType(type);
                    gridView.setAdapter(adapter);
                    gridView.setNumColumns(3);
                    GridViewUtil.adjustGridHeight(gridView, 3);
                    gridView.setOnItemClickListener(new ThreePartItemClickListener(activity));
                    activity.sectionContainer.addView(sectionLayout);
                    break;
                }
                case 4: {
                    // Type 4 fills a fixed row of hot-word slots from the layout, stopping when
                    // the words no longer fit on screen.
                    LinearLayout sectionLayout = (LinearLayout)LayoutInflater.from(activity.context)
                            .inflate(R.layout.item_section_hot, null, false);
                    LinearLayout hotLayout = (LinearLayout)sectionLayout.findViewById(R.id.hot_lv);
                    // usedWidth starts with a 20dp margin; each word adds its measured text width
                    // plus a gap of 13dp (9dp for the first item). Example at density 3: 60px
                    // start, title measuring 90px adds 90+39, giving 189px; later words keep
                    // adding until the total passes the screen width.
                    float usedWidth = AppUtils.dipToPx(20.0F);
                    Vector<SectionItem> items = section.getItems();
                    // Child 0 shows the section title, so child j shows item j-1. Children beyond
                    // items+1 are left as the layout defines them.
                    for (int j = 0; j < hotLayout.getChildCount() && j <= items.size(); j++) {
                        LinearLayout itemLayout = (LinearLayout)hotLayout.getChildAt(j);
                        TextView wordView;
                        if (j == 0) {
                            // The text view is read from child 0 for the title and the first item,
                            // and from child 1 for every later item.
                            wordView = (TextView)itemLayout.getChildAt(0);
                            wordView.setText(section.getTitle() + ":");
                            usedWidth = wordView.getPaint().measureText(wordView.getText().toString())
                                    + AppUtils.dipToPx(13.0F) + usedWidth;
                        } else if (j == 1) {
                            wordView = (TextView)itemLayout.getChildAt(0);
                            wordView.setText(items.get(j - 1).getName());
                            // The tag is the SectionItem itself, the form onSectionItemClick reads
                            // back through getTag.
                            wordView.setTag(items.get(j - 1));
                            usedWidth = wordView.getPaint().measureText(wordView.getText().toString())
                                    + AppUtils.dipToPx(9.0F) + usedWidth;
                        } else {
                            wordView = (TextView)itemLayout.getChildAt(1);
                            wordView.setText(items.get(j - 1).getName());
                            wordView.setTag(items.get(j - 1));
                            usedWidth = wordView.getPaint().measureText(wordView.getText().toString())
                                    + AppUtils.dipToPx(13.0F) + usedWidth;
                        }
                        // 超出屏幕宽度的热词不再显示
                        if (DisplayUtil.getScreenWidth(activity.context) < usedWidth) {
                            break;
                        }
                        // The title slot is made visible but gets no click listener.
                        if (j != 0) {
                            wordView.setOnClickListener(new HotWordClickListener(activity));
                        }
                        itemLayout.setVisibility(View.VISIBLE);
                    }
                    activity.sectionContainer.addView(sectionLayout);
                    break;
                }
                default: {
                    LinearLayout sectionLayout = (LinearLayout)LayoutInflater.from(activity.context)
                            .inflate(R.layout.ui_component_boundarybar, null, false);
                    // Padding is cleared and the icon hidden, so only the bar itself remains.
                    sectionLayout.setPadding(0, 0, 0, 0);
                    ((ImageView)sectionLayout.findViewById(R.id.ui_component_icon)).setVisibility(View.GONE);
                    activity.sectionContainer.addView(sectionLayout);
                    break;
                }
            }
        }
        // Vehicle data is cached in DataCore; when missing, it is fetched and VehicleDataListener
        // adds the section later, after showContent has already run.
        if (activity.categoryId == 6) {
            // When the vehicle data is cached the block is added now, otherwise a request built
            // with type 3 and the current city's key is queued with a VehicleDataListener holding
            // this activity.
            VehicleData vehicleData = (VehicleData) DataCore.getFromCache(VehicleData.CACHE_KEY, false);
            if (vehicleData != null) {
                activity.addVehicleSection(vehicleData);
            } else {
                // The city loaded here supplies cityKey for the request.
                City cityInfo = DataCore.loadCityInfo(GJApplication.getInstance());
                RequestQueue.getInstance();
                VehicleDataListener listener = new VehicleDataListener(activity);
                HttpPost post = RequestBuilder.buildRequest(3, cityInfo.cityKey);
                NetRequest task = new NetRequest(0, post);
                task.setListener(listener);
                RequestQueue.getInstance().add(task);
            }
        }
        // Category 7 gets an information entry after all sections, titled "房产资讯" and keyed "7".
        if (activity.categoryId == 7) {
            activity.showInformation(activity.sectionContainer, "房产资讯", "7");
        }
        // Hides the progress view and shows the container; noContentView keeps the state
        // loadHomeData gave it.
        activity.showContent();
    }

    // 打开一条浏览记录
    static void openHistoryRecord(HomePageActivity activity, int index) {
        // An empty list ends silently; index is expected to be a slot position below the list
        // size.
        if (activity.historyRecords == null || activity.historyRecords.size() <= 0) {
            return;
        }
        // The opened record is written to history again before navigation.
        ClientApplication.getCrashReporter().logCode(872);
        BrowseRecord record = activity.historyRecords.get(index);
        HistoryDatabase.getInstance().addRecord(activity, record);
        // Categories -22, -21, -2, 6 and 14 open a single item when the record has a non-empty
        // item name, else a post list. Category 2 with a filter name opens a job search. Every
        // other case, including category 2 without a filter name, reaches the final
        // openCategoryList.
        switch (record.getCategoryId()) {
            case -22:
            case -21:
            case -2:
            case 6:
            case 14:
                if (record.getItemName() != null && !TextUtils.isEmpty(record.getItemName())) {
                    CategoryNavigator.openCategory(activity, record.getCategoryId(), record.getItemId(),
                            record.getItemName());
                    return;
                }
                CategoryNavigator.openCategoryList(activity, record.getCategoryId(), record.getSubCategoryId(),
                        record.getName(), record.getFilterParams(), record.getQueryParams(),
                        record.getDisplayStyle());
                return;
            case 2:
                if (record.getFilterName() != null && !TextUtils.isEmpty(record.getFilterName())) {
                    int categoryId = record.getCategoryId();
                    int subCategoryId = record.getSubCategoryId();
                    String name = record.getName();
                    int from = record.getFrom();
                    record.getDisplayStyle();
                    String filterName = record.getFilterName();
                    String filterValue = record.getItemId();
                    String filterText = record.getItemName();
                    // The job search intent is built from the record's source, category and
                    // subcategory, and the same values are also put as extras.
                    JobSearchIntents.SearchParams param = new JobSearchIntents.SearchParams();
                    param.activity = activity;
                    param.from = from;
                    param.categoryId = categoryId;
                    param.subCategoryId = subCategoryId;
                    Intent intent = JobSearchIntents.createIntent(param);
                    intent.putExtra("extra_from", from);
                    intent.putExtra("extra_category_id", categoryId);
                    intent.putExtra("extra_subcategory_id", subCategoryId);
                    intent.putExtra("extra_subcategory_name", name);
                    // Filter values "0" and "-1" mean no preset filter and select search mode 1
                    // instead. Otherwise a single FilterValue goes into a map stored in DataCore
                    // under a generated key, and only that key travels in the intent; e.g. value
                    // "3" yields a one-entry map keyed by filter.key.
                    if (!"0".equals(filterValue) && !"-1".equals(filterValue)) {
                        FilterValue filter = new FilterValue(filterText, filterValue, filterName);
                        HashMap filters = new HashMap();
                        filters.put(filter.key, filter);
                        intent.putExtra("extra_preset_applied_filters", DataCore.putWithGeneratedKey(filters));
                    } else {
                        intent.putExtra("extra_preffered_search_mode", 1);
                    }
                    activity.startActivity(intent);
                    return;
                }
                break;
            default:
                break;
        }
        // Fallback for records that no case above handled: open the post list from the stored
        // filter, query and display style.
        CategoryNavigator.openCategoryList(activity, record.getCategoryId(), record.getSubCategoryId(),
                record.getName(), record.getFilterParams(), record.getQueryParams(), record.getDisplayStyle());
    }

    // 点击区块中的条目：统计后按链接类型跳转
    static void onSectionItemClick(HomePageActivity activity, View view) {
        // A null tag ends silently; a tag of any type other than SectionItem makes the cast throw.
        SectionItem item = (SectionItem)view.getTag();
        if (item == null) {
            return;
        }
        // Handling has two stages: tracking chosen by item type and category, then navigation
        // chosen by link type alone.
        int linkType = item.getLinkType();
        // Item type 1 logs a code per category; category 14 also logs 806 and an event when the
        // link type is 2, and always logs 533.
        if (item.getItemType() == 1) {
            switch (activity.categoryId) {
                case 5:
                    ClientApplication.getCrashReporter().logCodeMessage(812, item.getName());
                    AppUtils.onEventWithParam(activity, "Service_Operation_Click", "专区名称", item.getName());
                    break;
                case 6:
                    ClientApplication.getCrashReporter().logCodeMessage(810, item.getName());
                    AppUtils.onEventWithParam(activity, "Car_Operation_Click", "专区名称", item.getName());
                    break;
                case 7:
                    ClientApplication.getCrashReporter().logCodeMessage(2001, item.getName());
                    break;
                case 14:
                    if (linkType == 2) {
                        ClientApplication.getCrashReporter().logCodeMessage(806, item.getName());
                        AppUtils.onEventWithParam(activity, "Operation_Category_Click", "专区名称", item.getName());
                    }
                    ClientApplication.getCrashReporter().logCodeMessage(533, item.getName());
                    AppUtils.onEventWithParam(activity, "Used_Operation_Click", "专区名称", item.getName());
                    break;
                default:
                    break;
            }
        } else if (item.getItemType() == 3) {
            // Item type 3 in category 5 logs 4001 when virtualId is "1" and 4501 otherwise, both
            // with the same joined string of virtual id, city name and device info.
            switch (activity.categoryId) {
                case 5:
                    if ("1".equals(activity.virtualId)) {
                        String statInfo = UserTracer.join(new String[] {String.valueOf(activity.virtualId),
                                DataCore.getCurrentCity().cityName, GJApplication.getDeviceInfo()});
                        GJApplication.getCrashReporter().logCodeMessage(4001, statInfo);
                    } else {
                        String statInfo = UserTracer.join(new String[] {String.valueOf(activity.virtualId),
                                DataCore.getCurrentCity().cityName, GJApplication.getDeviceInfo()});
                        GJApplication.getCrashReporter().logCodeMessage(4501, statInfo);
                    }
                    ClientApplication.getCrashReporter().logCodeMessage(813, item.getName());
                    AppUtils.onEventWithParam(activity, "Service_Operation_Click", "小类名称", item.getName());
                    break;
                case 6:
                    ClientApplication.getCrashReporter().logCodeMessage(811, item.getName());
                    AppUtils.onEventWithParam(activity, "Car_Category_Click", "类别名称", item.getName());
                    break;
                case 7:
                    ClientApplication.getCrashReporter().logCodeMessage(2002, item.getName());
                    break;
                default:
                    break;
            }
        } else if (item.getItemType() == 4) {
            // Item type 4 only sends an event with the item name; other item types send no
            // tracking.
            AppUtils.onEventWithParam(activity, " Used_homepage_hotwords", "热词名称", item.getName());
        }
        // Link type 1 passes the item through DataCore under a fresh key, since only the key goes
        // into the intent; 2 opens a post list from the item's query JSON; 3 a web page; 4 a help
        // page. Other values only track.
        if (linkType == 1) {
            Intent intent = new Intent();
            intent.setClass(activity.context, GjOperateActivity.class);
            String key = DataCore.nextId();
            DataCore.putToCache(key, item);
            intent.putExtra("obj", key);
            intent.putExtra("extra_from", activity.fromSource);
            activity.startActivity(intent);
        } else if (linkType == 2) {
            // The fromSource of this activity is passed on, which decides in openOperationLink
            // whether a browse record is saved.
            openOperationLink(item, activity.fromSource, activity);
        } else if (linkType == 3) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("title", item.getName());
            intent.putExtra("URL", item.getUrl());
            activity.startActivity(intent);
        } else if (linkType == 4) {
            Intent intent = new Intent(activity, DecorateToHelpActivity.class);
            intent.putExtra("title", item.getName());
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the inherited flag is set, the method returns before any view setup, leaving every
        // field at its default.
        if (mApplicationStopedUnexpectedly) {
            return;
        }

        Intent intent = getIntent();
        // Without an intent the activity finishes; the content view is set only when an intent is
        // present.
        if (intent == null) {
            finish();
            return;
        } else {
            setContentView(R.layout.homepage);
        }

        // Defaults are source 1 and category 14; the name and virtual id may be null.
        fromSource = intent.getIntExtra("extra_from", 1);
        categoryId = intent.getIntExtra("extra_category_id", 14);
        categoryName = intent.getStringExtra("extra_category_name");
        virtualId = intent.getStringExtra("extra_virture_id");

        lastVirtualId = virtualId;
        context = getApplicationContext();
        progressView = (LinearLayout)findViewById(R.id.item_progress_large);
        noContentView = (LinearLayout)findViewById(R.id.mNoContentLayout);
        sectionContainer = (LinearLayout)findViewById(R.id.lv_homepage);
        // Categories 6, 14 and 7 show the right title button with the text "发布" and a
        // PublishClickListener.
        if (categoryId == 6 || categoryId == 14 || categoryId == 7) {
            TextView rightButton = (TextView)findViewById(R.id.right_text_btn);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText("发布");
            rightButton.setOnClickListener(new PublishClickListener(this));
        }
        // titleBar
        if (fromSource == 1) {
            View centerInputContainer = findViewById(R.id.center_input_container);
            findViewById(R.id.center_text_container).setVisibility(View.GONE);
            centerInputContainer.setVisibility(View.VISIBLE);

            EditText centerEditText = (EditText)findViewById(R.id.center_edit);
            centerEditText.setSelected(false);
            centerEditText.setCursorVisible(false);
            centerEditText.setFocusable(false);
            centerEditText.setFocusableInTouchMode(false);
            // String concatenation makes a null categoryName appear as "null" in the hint.
            centerEditText.setHint("搜索" + categoryName);
            centerEditText.setOnClickListener(new SearchClickListener(this));

        } else {
            ((TextView)findViewById(R.id.center_text)).setText(categoryName);
        }

        // Runs last because loadHomeData uses the view fields assigned above.
        loadHomeData();
    }

    /**
     * Shows only the progress view, then starts the load with a callback holding this activity.
     */
    final void loadHomeData() {
        progressView.setVisibility(View.VISIBLE);
        sectionContainer.setVisibility(View.GONE);
        noContentView.setVisibility(View.GONE);
        CategoryHomeData.load(categoryId, virtualId, true, new HomeDataCallback(this));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Category 5 reloads history on every resume so records written while another screen was
        // open appear on return; before initHistoryView has run, refreshHistory only reloads
        // historyRecords.
        if (categoryId == 5) {
            refreshHistory();
        }
    }

    final void showContent() {
        progressView.setVisibility(View.GONE);
        sectionContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results handled by publishControl stop here; all others go to the superclass.
        if (publishControl != null && publishControl.handleActivityResult(requestCode, resultCode, data))
            ;// 不需要继续操作了
        else
            super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds ten slots tagged 0 to 9 with a divider after each of the first nine, giving the order
     * slot0, divider0, slot1, …, slot9 in the container.
     */
    public void initHistoryView(View contentView) {
        LayoutInflater inflater = LayoutInflater.from(this);
        ViewGroup recordContainer = (ViewGroup)contentView.findViewById(R.id.history_record_container);
        for (int i = 0; i < 10; i++) {
            TextView textView = (TextView)inflater.inflate(R.layout.item_browse_record, recordContainer, false);
            textView.setTag(Integer.valueOf(i));
            textView.setOnClickListener(new HistoryItemClickListener(this));
            historyViews.add(textView);
            recordContainer.addView(textView);
            if (i < 9) {
                View divider = inflater.inflate(R.layout.item_browse_record_divider, recordContainer, false);
                historyDividers.add(divider);
                recordContainer.addView(divider);
            }
        }
        historyClearView = (ImageView)contentView.findViewById(R.id.category_history_clear);
        if (historyClearView != null) {
            historyClearView.setOnClickListener(new HistoryClearClickListener(this));
        }
    }

    // 刷新浏览记录区域
    public final void refreshHistory() {
        // Records are looked up with "" + virtualId, so a null virtual id becomes the key "null".
        historyRecords = HistoryDatabase.getInstance().getRecords("" + virtualId);
        if (historyViews == null || historyViews.size() <= 0) {
            return;
        }

        // Every slot and divider is reset to hidden and high gray first, since an earlier call may
        // have shown more records.
        for (TextView textView : historyViews) {
            textView.setVisibility(View.GONE);
            textView.setTextColor(getResources().getColor(R.color.high_gray));
        }
        for (View divider : historyDividers) {
            divider.setVisibility(View.GONE);
        }

        int size = historyRecords.size();
        // With no records, slot 0 becomes a disabled low-gray hint and the clear button is hidden;
        // a later call with records enables the slots again.
        if (size == 0) {
            historyViews.get(0).setVisibility(View.VISIBLE);
            historyViews.get(0).setText("您浏览过的类别将显示在这里喔~");
            historyViews.get(0).setTextColor(getResources().getColor(R.color.low_gray));
            historyClearView.setVisibility(View.GONE);
            historyViews.get(0).setEnabled(false);
        } else {
            // Example with 3 records: slots 0 to 2 show the names, dividers 0 and 1 are shown and
            // divider 2 stays hidden.
            for (int i = 0; i < size; i++) {
                historyViews.get(i).setEnabled(true);
                historyViews.get(i).setVisibility(View.VISIBLE);
                historyViews.get(i).setText(historyRecords.get(i).getName());
                if (i < size - 1) {
                    historyDividers.get(i).setVisibility(View.VISIBLE);
                }
            }
            historyClearView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens a post list described by the item's query JSON. Example:
     * {"SearchPostsByJson2":{"categoryId":14,"majorCategoryScriptIndex":2}} gives category 14 and
     * subcategory 2. A missing inner object or categoryId opens nothing, and any exception,
     * including a parse failure, ends the method without opening anything.
     */
    public static void openOperationLink(SectionItem data, int from, GJActivity activity) {
        try {
            JSONObject jObject = new JSONObject(data.getQueryParams());
            jObject = jObject.optJSONObject("SearchPostsByJson2");
            if (jObject != null) {
                int categoryId = jObject.optInt("categoryId", -1);
                int subCategoryId = jObject.optInt("majorCategoryScriptIndex", -1);
                if (categoryId != -1) {
                    JobSearchIntents.SearchParams param = new JobSearchIntents.SearchParams();
                    param.activity = activity;
                    param.from = from;
                    param.categoryId = categoryId;
                    param.subCategoryId = subCategoryId;
                    Intent categoryPostListIntent = JobSearchIntents.createIntent(param);
                    categoryPostListIntent.putExtra("extra_from", from);
                    categoryPostListIntent.putExtra("extra_category_id", categoryId);
                    categoryPostListIntent.putExtra("extra_subcategory_id", subCategoryId);
                    categoryPostListIntent.putExtra("extra_subcategory_name", data.getName());
                    categoryPostListIntent.putExtra("extra_filter_params", data.getFilterParams());
                    categoryPostListIntent.putExtra("extra_query_params", data.getQueryParams());
                    categoryPostListIntent.putExtra("extra_display_style", data.getDisplayStyle());
                    categoryPostListIntent.putExtra("extra_support_filter", data.getSupportFilter() == 1);
                    // Source 3 also asks for search mode 1.
                    if (from == 3) {
                        categoryPostListIntent.putExtra("extra_preffered_search_mode", 1);
                    }

                    // 保存记录
                    if (from == 1 || from == 3) {
                        try {
                            BrowseRecord record = new BrowseRecord();
                            record.setCategoryId(categoryId);
                            record.setSubCategoryId(subCategoryId);
                            record.setName(data.getName());

                            // These three item names store item id and name, which makes
                            // openHistoryRecord open the single item for categories -22, -21, -2,
                            // 6 and 14; all other items store lastVirtualId and the category key.
                            if ("自行车".equals(data.getName()) || "摩托车".equals(data.getName())
                                    || "电动车".equals(data.getName())) {
                                record.setItemId(data.getItemId());
                                record.setItemName(data.getName());
                            } else {
                                record.setVirtualId(lastVirtualId);
                                record.setCategoryKey(data.getCategoryKey());
                            }
                            record.setFilterParams(data.getFilterParams());
                            record.setQueryParams(data.getQueryParams());
                            record.setDisplayStyle(data.getDisplayStyle());
                            record.setFrom(from);
                            record.setActivityName("CategoryPostListActivity");
                            HistoryDatabase.getInstance().addRecord(activity, record);
                        } catch (Exception e) {
                            Log.e("appclient", "save history record failed." + e.getMessage());
                        }
                    }
                    // Started only after the history record is written.
                    activity.startActivity(categoryPostListIntent);
                }
            }
        } catch (Exception e) {

        }
    }

    /** 首页下方的资讯入口：打开该类目的资讯列表 */
    final void showInformation(LinearLayout container, final String title, final String categoryKey) {
        // Inflated against the container for its layout params but not attached, then added
        // explicitly; a click opens InformationListActivity with the key and title captured here.
        View view = LayoutInflater.from(this).inflate(R.layout.item_section_information, container, false);
        ((TextView)view.findViewById(R.id.information_title)).setText(title);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomePageActivity.this, InformationListActivity.class);
                intent.putExtra("specified_categoryId", categoryKey);
                intent.putExtra("specified_title", title);
                startActivity(intent);
            }
        });
        container.addView(view);
    }

    final void addVehicleSection(final VehicleData data) {
        // At least three posts are required, and only the first three are shown; a null post
        // leaves its slot as inflated.
        if (data.posts == null || data.posts.size() < 3) {
            return;
        }

        View view = LayoutInflater.from(this).inflate(R.layout.item_vehicle_post, null, false);
        sectionContainer.addView(view);

        View otherLayout = view.findViewById(R.id.vehicle_other_layout);
        ((TextView)view.findViewById(R.id.vehicle_other_text)).setText(TextUtils.isEmpty(data.title) ? "精品车源" : data.title);
        otherLayout.setOnClickListener(new VehicleMoreClickListener(this, data));

        LinearLayout imageLayout = (LinearLayout)view.findViewById(R.id.vehicle_image_layout);
        // Example: short side 1080px at density 3 gives (1080-96)/3 = 328px width and 328*3/4 =
        // 246px height per image.
        int screenWidth = GJApplication.getShortSide();
        int width = (screenWidth - AppUtils.dipToPx(32.0F)) / 3;
        int height = width * 3 / 4;
        for (int i = 0; i < 3; i++) {
            final HashMap<String, String> itemdata = data.posts.get(i);
            if (itemdata == null) {
                continue;
            }
            View itemView = imageLayout.getChildAt(i);
            ImageView imageView = (ImageView)itemView.findViewById(R.id.vehicle_post_image);
            TextView priceView = (TextView)itemView.findViewById(R.id.vehicle_post_price);
            TextView titleView = (TextView)itemView.findViewById(R.id.vehicle_post_title);
            priceView.setText(itemdata.get("price"));
            titleView.setText(itemdata.get("title"));

            imageView.getLayoutParams().width = width;
            imageView.getLayoutParams().height = height;
            // 图片
            String imageUrl = itemdata.get("thumb_img");
            // A relative thumbnail path gets the image host prefix; a null path stays null and the
            // display call below is skipped, leaving the slot's image as inflated.
            if (imageUrl != null && !imageUrl.startsWith("http://")) {
                imageUrl = "http://image.cdn.example/" + imageUrl;
            }
            ImageTask imageRequest = new ImageTask();
            imageRequest.imageUrl = ImageUrlBuilder.buildSizedUrl(imageUrl, width, height, true);
            imageRequest.cacheDirName = "postImage";
            if (imageUrl != null && imageUrl.startsWith("http://")) {
                // Shows a loading drawable until the sized image arrives and a no-image drawable
                // if it cannot be shown.
                ImageManager.getInstance().display(imageRequest, imageView, R.drawable.post_list_thumb_loading, R.drawable.post_list_noimg);
            }

            // Each post slot's click listener gets that post's field map.
            itemView.setOnClickListener(new VehiclePostClickListener(this, itemdata));
        }

    }
}
