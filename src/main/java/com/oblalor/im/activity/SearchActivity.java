/*
 * Lets the user search for people or groups by keyword and shows one of four panels at a time:
 * recommended tags, a loading animation, a no-data message or the result list. onCreate reads the
 * query coordinates from the launching intent, builds every view and adapter in initViews, and
 * then registers a receiver for tag data. doSearch checks the typed keyword and registers a search
 * intent whose answer goes to a SearchResultReceiver. The static show helpers switch panels, each
 * hiding the panels it does not show. Listeners and receivers are separate classes that are handed
 * this activity.
 */
package com.oblalor.im.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.lib.util.ImageUrlBuilder;
import com.oblalor.im.adapter.NearbyListAdapter;
import com.oblalor.im.constant.UserSearchLogic;
import com.oblalor.im.msg.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {
    /**
     * 推荐标签
     */
    private MyGridView tagGridView;

    /**
     * 推荐标签适配器
     */
    SearchTagAdapter tagAdapter;

    // 附近的搜索结果列表
    ListView resultList;

    // 搜索输入框
    EditText searchEdit;

    // 搜索结果无数据
    View noDataContainer;

    // 加载中容器
    View loadingContainer;

    InputMethodManager inputMethodManager;

    // 清空按钮
    ImageView clearButton;

    // 推荐标签容器
    View nearbyTagContainer;

    // 默认标题
    private View centerTextContainer;

    // 搜索框
    private View centerInputContainer;

    // 搜索图标
    private View inputSearchIcon;

    // 查询用纬度
    private double latitude;

    // 查询用经度
    private double longitude;

    // 搜索结果适配器
    com.oblalor.im.adapter.NearbyListAdapter resultAdapter;

    /**
     * 执行搜索，输入为空时给出提示
     */
    static void doSearch(SearchActivity activity) {
        // The keyword is trimmed first, so input made only of spaces counts as empty and only the
        // toast is shown.
        String keyword = activity.searchEdit.getText().toString().trim();
        if (ImageUrlBuilder.isEmpty(keyword)) {
            activity.showToast("搜索的内容不能为空");
        } else {
            recordEvent(12060, new String[] { keyword });

            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(activity.searchEdit.getApplicationWindowToken(), 0);

            // Switches to the loading state: tags, no-data view and result list are all hidden so
            // only the animation shows while the search runs.
            activity.nearbyTagContainer.setVisibility(View.GONE);
            // The progress bar's background must be an AnimationDrawable, or the cast in the
            // animation start below throws.
            activity.loadingContainer.setVisibility(View.VISIBLE);
            ((AnimationDrawable) ((ImageView) activity.findViewById(R.id.loading_progressbar)).getBackground()).start();
            activity.noDataContainer.setVisibility(View.GONE);
            activity.resultList.setVisibility(View.GONE);

            // The keyword travels as the "search_info" extra, and registerAction pairs the intent
            // with a new SearchResultReceiver bound to this activity, so every search call creates
            // its own receiver.
            Intent intent = new Intent(UserSearchLogic.ACTION_SEARCH_USER_OR_GROUP);
            intent.putExtra("search_info", keyword);
            activity.registerAction(intent, new SearchResultReceiver(activity));
        }
    }

    /**
     * 显示无数据界面
     */
    static void showNoData(SearchActivity activity, boolean showTip) {
        // Serves both empty outcomes: every other panel is hidden and only the no-data container
        // is shown.
        activity.nearbyTagContainer.setVisibility(View.GONE);
        activity.loadingContainer.setVisibility(View.GONE);
        activity.resultList.setVisibility(View.GONE);
        activity.noDataContainer.setVisibility(View.VISIBLE);

        TextView textView = (TextView) activity.noDataContainer.findViewById(R.id.nodata_txt);
        // Only the showTip branch records an event. Both branches set the tip and button
        // visibility explicitly, because the same container is reused from one call to the next.
        if (showTip) {
            recordEvent(12061, new String[0]);
            textView.setText("哎呀！没有相关信息！");
            activity.noDataContainer.findViewById(R.id.nodata_tip_txt).setVisibility(View.VISIBLE);
            activity.noDataContainer.findViewById(R.id.nodata_btn).setVisibility(View.VISIBLE);
        } else {
            textView.setText("暂未找到相应结果 ");
            activity.noDataContainer.findViewById(R.id.nodata_tip_txt).setVisibility(View.GONE);
            activity.noDataContainer.findViewById(R.id.nodata_btn).setVisibility(View.GONE);
        }
    }

    /**
     * 显示推荐标签（有标签时）
     */
    static void showTags(SearchActivity activity) {
        // With zero tags the tag container's visibility is left as it was rather than hidden,
        // while the other three panels are always hidden.
        if (activity.tagAdapter.getCount() > 0) {
            activity.nearbyTagContainer.setVisibility(View.VISIBLE);
        }
        activity.loadingContainer.setVisibility(View.GONE);
        activity.noDataContainer.setVisibility(View.GONE);
        activity.resultList.setVisibility(View.GONE);
    }

    /**
     * 显示搜索结果列表
     */
    static void showResultList(SearchActivity activity) {
        activity.nearbyTagContainer.setVisibility(View.GONE);
        activity.loadingContainer.setVisibility(View.GONE);
        activity.noDataContainer.setVisibility(View.GONE);
        activity.resultList.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        this.inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Both coordinates default to 0 when the caller passes none; they are read before
        // initViews because the result adapter is built from them there.
        this.latitude = getIntent().getDoubleExtra("lat", 0D);
        this.longitude = getIntent().getDoubleExtra("lon", 0D);

        Logger.debug("kkk", "SearchActivity, lat:" + this.latitude + ",lon:" + this.longitude);

        initViews();

        // 数据监听
        Intent it = new Intent();
        // Registered after initViews, so tagAdapter and the panels already exist by the time
        // SearchTagResultReceiver can handle any tag data.
        it.setAction("com.oblalor.im.logic.ClusterLogic.action.getGroupLabel");
        registerAction(it, new SearchTagResultReceiver(this));

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 初始化界面
     */
    @Override
    protected final void initViews() {
        super.initViews();

        // leftImageButton is inherited and is used only after super.initViews has run.
        leftImageButton.setVisibility(View.VISIBLE);
        setCenterText("搜索");

        // 默认标题
        centerTextContainer = findViewById(R.id.center_text_container);

        // 搜索框
        centerInputContainer = findViewById(R.id.center_input_container);

        // 搜索图标
        inputSearchIcon = findViewById(R.id.input_search_icon);
        inputSearchIcon.setVisibility(View.GONE);

        // 搜索输入框
        searchEdit = (EditText) findViewById(R.id.center_edit);
        searchEdit.setHint("搜索群名/群号/个人账号");

        // 加载中容器
        loadingContainer = findViewById(R.id.loading_container);

        // 没有数据显示
        noDataContainer = findViewById(R.id.nodata_container);

        // The no-data button is wired once here; showNoData only toggles whether it is visible.
        View btn = noDataContainer.findViewById(R.id.nodata_btn);
        btn.setOnClickListener(new SearchBackClickListener(this));

        // 清除按钮
        clearButton = (ImageView) findViewById(R.id.clear_btn);

        // 标题
        this.centerTextContainer.setVisibility(View.GONE);

        // 搜索
        this.centerInputContainer.setVisibility(View.VISIBLE);

        searchEdit.setSelected(true);
        searchEdit.addTextChangedListener(new SearchInputWatcher(this));
        searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));

        // Focus is requested first. SearchRunnable is then posted to the edit text and runs on the
        // UI thread about 100 ms later.
        searchEdit.requestFocus();
        searchEdit.postDelayed(new SearchRunnable(this), 100);

        clearButton.setOnClickListener(new SearchClearClickListener(this));

        // --------------- 推荐标签 ---------------
        nearbyTagContainer = findViewById(R.id.nearby_search_tag_ll);
        tagGridView = (MyGridView) findViewById(R.id.nearby_search_tag_gv);
        // Tags start as an empty list, so showTags will not make the tag panel visible until
        // setItems supplies a non-empty list.
        tagAdapter = new SearchTagAdapter(this, new ArrayList<String>());
        tagGridView.setAdapter(tagAdapter);

        // 右侧第一个按钮
        View btnRight1 = findViewById(R.id.right_image_btn1);
        btnRight1.setVisibility(View.VISIBLE);
        // The right header button shares tagClickListener with every tag label. Both
        // tagClickListener and resultClickListener are field initializers that run when the
        // activity object is constructed, so they are already set when onCreate reaches this
        // point.
        btnRight1.setOnClickListener(tagClickListener);

        resultList = (ListView) findViewById(R.id.search_result_list);
        resultAdapter = new NearbyListAdapter(this, latitude, longitude);
        resultList.setAdapter(resultAdapter);

        resultList.setOnItemClickListener(resultClickListener);
    }

    /**
     * 搜索标签适配器
     */
    final class SearchTagAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        /**
         * 标签列表
         */
        public List<String> items;

        /**
         * 构造
         * @param context
         * @param items
         */
        public SearchTagAdapter(Context context, List<String> items) {
            // A null list is replaced by an empty one, so getCount never dereferences null. A
            // non-null list is kept by reference.
            inflater = LayoutInflater.from(context);
            if (items != null) {
                this.items = items;
            } else {
                this.items = new ArrayList<String>();
            }
        }

        public final void setItems(List<String> items) {
            // A null argument is ignored and the current list and display stay as they are.
            // Otherwise the new list replaces the reference and the view is told to redraw.
            if (items != null) {
                this.items = items;
                notifyDataSetChanged();
            }
        }

        @Override
        public final int getCount() {
            return items.size();
        }

        @Override
        public final Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public final long getItemId(int position) {
            // Ids are just positions, so the same id can name a different tag after setItems.
            return position;
        }

        @Override
        public final View getView(int position, View view, ViewGroup parent) {
            // 标签名称
            String itemName = (String) getItem(position);
            TagViewHolder holder;
            // A new row is inflated only when no recycled view is passed in, and its holder is
            // stored in the view's tag for reuse. The delete icon is hidden once at inflation, and
            // nothing here shows it again.
            if (view == null) {
                view = inflater.inflate(R.layout.item_tag_selected, null);
                holder = new TagViewHolder();

                holder.nameView = (TextView) view.findViewById(R.id.item_tag_tv);
                holder.deleteView = (ImageView) view.findViewById(R.id.item_tag_delete_iv);
                holder.deleteView.setVisibility(View.GONE);

                view.setTag(holder);
            } else {
                holder = (TagViewHolder) view.getTag();
            }

            // --------------- 填充数据 ---------------
            holder.nameView.setText(itemName);
            // The listener is reattached on every bind, so a recycled row always carries it and
            // receives the label view itself as the clicked view.
            holder.nameView.setOnClickListener(tagClickListener);

            return view;
        }
    }

    /**
     * 标签控件缓冲
     */
    private static final class TagViewHolder {
        /**
         * 标签名称
         */
        TextView nameView;

        /**
         * 标签删除按钮
         */
        ImageView deleteView;

    }

    /**
     * 标签选择监听
     */
    private View.OnClickListener tagClickListener = new SearchTagClickListener(this);

    /**
     * 搜索结果用监听器
     */
    private AdapterView.OnItemClickListener resultClickListener = new SearchItemClickListener(this);

    /**
     * Forces the soft keyboard open for the search field.
     */
    public final void showSoftKeyboard() {
        // The service is fetched again here rather than taken from the field. SHOW_FORCED keeps
        // the keyboard up until it is hidden explicitly.
        InputMethodManager inputMethodManager2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager2.showSoftInput(this.searchEdit, InputMethodManager.SHOW_FORCED);
    }
}
