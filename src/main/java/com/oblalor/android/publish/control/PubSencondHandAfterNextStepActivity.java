/*
 * Collects the category path and extra fields for a second-hand listing on a follow-up screen,
 * then hands the merged post data to a listener registered statically from outside. onCreate reads
 * the intent extras and the serialized post-data map, shows a loading state, and takes a
 * brand/type index from DataCore or requests it. loadCategoryTree then loads or requests the tag
 * tree and fires the recommend-tag and category-tag requests, each with a callback object that
 * receives this activity. The three spinners report choices through onDataChanged with indexes 1
 * to 3, which fills the next level or requests supplementary fields for the chosen tag.
 * categoryTree, categoryIndex and submitListener are static and so shared by every instance.
 */
package com.oblalor.android.publish.control;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oblalor.android.DataCore;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.data.postcache.FavoriteItem;
import com.oblalor.android.lib.http.ApiRequest;
import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.lib.http.ResponseModel;
import com.oblalor.android.publish.catalog.CategoryIndex;
import com.oblalor.android.publish.catalog.CategoryTree;
import com.oblalor.android.publish.catalog.CategoryTree.CategoryEntry;
import com.oblalor.android.publish.catalog.SerializedCategoryMap;
import com.oblalor.android.publish.listener.DataChangedListener;
import com.oblalor.android.publish.ui.NewFieldLinearLayout;
import com.oblalor.android.publish.ui.PhoneNumberNewFieldLinearLayout;
import com.oblalor.android.publish.ui.PubNewFieldSelectSpinnerView;
import com.oblalor.android.usertrace.UserTracer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class PubSencondHandAfterNextStepActivity extends GJLifeActivity implements View.OnClickListener, DataChangedListener {
    /**
     * Static, so it outlives any one activity instance; while it is null, onClick still writes
     * into postDataMap but neither submits nor finishes.
     */
    private static SubmitListener submitListener;
    /**
     * Returns the static index that onCreate sets from DataCore; it stays null until something
     * loads it.
     */
    public static CategoryIndex getCategoryIndex() {
        return categoryIndex;
    }

    /**
     * onClick calls it at most once per successful press of freeButton, passing the merged post
     * data and the clicked view, and finishes right after.
     */
    public interface SubmitListener {
        public void onSubmit(HashMap<String, LinkedHashMap<String, String>> postData, View v);
    }

    /**
     * 分类搜索编号
     */
    protected int categoryId;
    /**
     * 分类名称
     */
    protected String categoryName;
    /**
     * 子分类搜索编号
     */
    protected int subCategoryId;
    /**
     * 子分类名称
     */
    protected String subCategoryName;
    /**
     * 职位内容编辑ID
     */
    protected int jobContentId;
    /**
     * 编辑的帖子对象
     */
    protected FavoriteItem editItem;
    /**
     * 从那个页面跳转过来
     */
    protected int fromType;

    /**
     * 是否启用置顶
     */
    protected boolean enableTop;
    /**
     * 是否编辑
     */
    protected boolean isEdit;
    /**
     * Static state shared across instances; onDataChanged cases 1 and 2 do nothing while
     * categoryTree is null, and cases 1 to 3 of initCategorySpinners dereference it without a
     * check, so the tree must be loaded before they run.
     */
    static CategoryTree categoryTree;
    static CategoryIndex categoryIndex;
    /**
     * 视图填充器
     */
    protected LayoutInflater inflater;
    /**
     * 发布按钮面板
     */
    protected LinearLayout publishPanelButtons;
    /**
     * UI组件组
     */
    protected LinearLayout componentGroup;
    /**
     * 加载错误视图
     */
    protected RelativeLayout loadErrorLayout;
    /**
     * 发布按钮、免费发布按钮
     */
    protected Button oneButton, freeButton;
    /**
     * 加载视图
     */
    protected LinearLayout loadingLayout;
    /**
     * 滚动视图
     */
    protected ScrollView scrollView;
    /**
     * 分类视图组
     */
    protected LinearLayout categoryGroup;
    /**
     * 新字段视图组
     */
    protected NewFieldLinearLayout newFieldGroup;
    /**
     * 手机号码新字段视图组
     */
    protected PhoneNumberNewFieldLinearLayout phoneNumberGroup;
    /**
     * 中部标题文本
     */
    protected TextView centerText;
    //视图组合
    PubNewFieldSelectSpinnerView categorySpinner,brandSpinner,itemSpinner;
    View brandDivider,itemDivider;
    /**
     * Option maps go from display name to tag id, in the order toOptionMap builds them; any of
     * them may be null when its level has no entries.
     */
    LinkedHashMap<CharSequence, CharSequence> categoryOptions;
    LinkedHashMap<CharSequence, CharSequence> brandOptions;
    LinkedHashMap<CharSequence, CharSequence> itemOptions;
    /**
     * Entries resolved from the tag path in initCategorySpinners; they feed the analytics labels
     * in onClick, where a null entry becomes an empty label.
     */
    CategoryTree.CategoryEntry categoryEntry,brandEntry,itemEntry;
    private String title;
    private String description;
    private HashMap<String, LinkedHashMap<String, String>> postDataMap;
    /**
     * Id of the deepest level the user or the tag path has chosen; onClick sends it as base_tag
     * and treats null as "no category chosen".
     */
    String selectedId;

    /**
     * 按推荐标签的层级路径构建分类选择框，并回填已选中的各级分类
     */
    static void initCategorySpinners(PubSencondHandAfterNextStepActivity activity, ArrayList tagPath) {
        // A null path counts as depth 0, so it and any path longer than three fall to the default
        // branch.
        int depth = tagPath != null ? tagPath.size() : 0;
        activity.categorySpinner = new PubNewFieldSelectSpinnerView(activity, "", "分类", "请选择分类",
                "请选择分类", Boolean.valueOf(true));
        activity.brandSpinner = new PubNewFieldSelectSpinnerView(activity, "", "类别", "请选择类别",
                "请选择类别", Boolean.valueOf(false));
        activity.itemSpinner = new PubNewFieldSelectSpinnerView(activity, "", "物品", "请选择物品",
                "请选择物品", Boolean.valueOf(false));
        // The number passed here comes back as viewIndex in onDataChanged, which is how that
        // method tells the three levels apart.
        activity.categorySpinner.setSpinnerDataChangeListener(activity, 1);
        activity.brandSpinner.setSpinnerDataChangeListener(activity, 2);
        activity.itemSpinner.setSpinnerDataChangeListener(activity, 3);
        // Views are added in a fixed order: outer divider, category, brand divider, brand, item
        // divider, item, outer divider; each lower spinner is hidden together with its own divider
        // so no empty gap is left.
        View topDivider = activity.inflater.inflate(R.layout.divider_publish_secondhand, null);
        activity.categoryGroup.addView(topDivider);
        activity.categoryGroup.addView(activity.categorySpinner);
        activity.brandDivider = activity.inflater.inflate(R.layout.pub_margin_divider, null);
        activity.categoryGroup.addView(activity.brandDivider);
        activity.categoryGroup.addView(activity.brandSpinner);
        activity.itemDivider = activity.inflater.inflate(R.layout.pub_margin_divider, null);
        activity.categoryGroup.addView(activity.itemDivider);
        activity.categoryGroup.addView(activity.itemSpinner);
        View bottomDivider = activity.inflater.inflate(R.layout.divider_publish_secondhand, null);
        activity.categoryGroup.addView(bottomDivider);
        // Fills as many levels as the tag path holds and sets selectedId to the deepest tag id.
        switch (depth) {
            case 1:
                {
                    // The path elements are cast to String, so a path holding any other type
                    // throws here.
                    String categoryTagId = (String) tagPath.get(0);
                    activity.selectedId = categoryTagId;
                    ArrayList<CategoryEntry> categories = categoryTree.getCategoryList();
                    // An id the tree doesn't know leaves categoryEntry unset, so the spinner gets
                    // its options but no current text.
                    if (categoryTree.getCategoryMap().containsKey(categoryTagId)) {
                        activity.categoryEntry = categoryTree.getCategoryMap().get(categoryTagId);
                    }
                    // toOptionMap gives null for an empty list, and initData receives that null as
                    // is.
                    activity.categoryOptions = toOptionMap(categories);
                    activity.categorySpinner.initData(activity.categoryOptions);
                    if (activity.categoryEntry != null) {
                        activity.categorySpinner.setCurrentText(activity.categoryEntry.getName(), false);
                    }
                    if (activity.brandSpinner != null) {
                        activity.brandSpinner.setVisibility(View.GONE);
                        activity.brandDivider.setVisibility(View.GONE);
                    }
                    if (activity.itemSpinner != null) {
                        activity.itemSpinner.setVisibility(View.GONE);
                        activity.itemDivider.setVisibility(View.GONE);
                    }
                    break;
                }
            case 2:
                {
                    String categoryTagId = (String) tagPath.get(0);
                    String brandTagId = (String) tagPath.get(1);
                    activity.selectedId = brandTagId;
                    ArrayList<CategoryEntry> categories = categoryTree.getCategoryList();
                    // Sub-level lists are looked up by the parent tag id from the path, not by the
                    // resolved entry.
                    ArrayList<CategoryEntry> subCategories = categoryTree.getSubCategories(categoryTagId);
                    if (categoryTree.getCategoryMap().containsKey(categoryTagId)) {
                        activity.categoryEntry = categoryTree.getCategoryMap().get(categoryTagId);
                    }
                    // The sub-map is checked for null first because a category without children
                    // has none.
                    if (categoryTree.getSubCategoryMap(categoryTagId) != null
                            && categoryTree.getSubCategoryMap(categoryTagId).containsKey(brandTagId)) {
                        activity.brandEntry = categoryTree.getSubCategoryMap(categoryTagId).get(brandTagId);
                    }
                    activity.categoryOptions = toOptionMap(categories);
                    activity.brandOptions = toOptionMap(subCategories);
                    activity.categorySpinner.initData(activity.categoryOptions);
                    activity.brandSpinner.initData(activity.brandOptions);
                    if (activity.categoryEntry != null) {
                        activity.categorySpinner.setCurrentText(activity.categoryEntry.getName(), false);
                    }
                    if (activity.brandEntry != null) {
                        // Only brand id "287" is set with true as the second argument; every other
                        // case in this method passes false.
                        if (brandTagId.equals("287")) {
                            activity.brandSpinner.setCurrentText(activity.brandEntry.getName(), true);
                        } else {
                            activity.brandSpinner.setCurrentText(activity.brandEntry.getName(), false);
                        }
                    }
                    if (activity.itemSpinner != null) {
                        activity.itemSpinner.setVisibility(View.GONE);
                        activity.itemDivider.setVisibility(View.GONE);
                    }
                    break;
                }
            case 3:
                {
                    String categoryTagId = (String) tagPath.get(0);
                    String brandTagId = (String) tagPath.get(1);
                    String itemTagId = (String) tagPath.get(2);
                    activity.selectedId = itemTagId;
                    ArrayList<CategoryEntry> categories = categoryTree.getCategoryList();
                    ArrayList<CategoryEntry> subCategories = categoryTree.getSubCategories(categoryTagId);
                    // The item list is keyed by both the category and the brand id.
                    ArrayList<CategoryEntry> subSubCategories = categoryTree.getSubSubCategories(categoryTagId, brandTagId);
                    if (categoryTree.getCategoryMap().containsKey(categoryTagId)) {
                        activity.categoryEntry = categoryTree.getCategoryMap().get(categoryTagId);
                    }
                    if (categoryTree.getSubCategoryMap(categoryTagId) != null
                            && categoryTree.getSubCategoryMap(categoryTagId).containsKey(brandTagId)) {
                        activity.brandEntry = categoryTree.getSubCategoryMap(categoryTagId).get(brandTagId);
                    }
                    if (categoryTree.getSubSubCategoryMap(categoryTagId, brandTagId) != null
                            && categoryTree.getSubSubCategoryMap(categoryTagId, brandTagId).containsKey(itemTagId)) {
                        activity.itemEntry = categoryTree.getSubSubCategoryMap(categoryTagId, brandTagId).get(itemTagId);
                    }
                    activity.categoryOptions = toOptionMap(categories);
                    activity.brandOptions = toOptionMap(subCategories);
                    activity.itemOptions = toOptionMap(subSubCategories);
                    activity.categorySpinner.initData(activity.categoryOptions);
                    activity.brandSpinner.initData(activity.brandOptions);
                    activity.itemSpinner.initData(activity.itemOptions);
                    if (activity.categoryEntry != null) {
                        activity.categorySpinner.setCurrentText(activity.categoryEntry.getName(), false);
                    }
                    if (activity.brandEntry != null) {
                        activity.brandSpinner.setCurrentText(activity.brandEntry.getName(), false);
                    }
                    if (activity.itemEntry != null) {
                        activity.itemSpinner.setCurrentText(activity.itemEntry.getName(), false);
                    }
                    break;
                }
            // Default covers depth 0 and depths above 3: only the category options are filled,
            // lower levels are hidden, and selectedId is left unchanged, which is null on a fresh
            // activity.
            default:
                // Only this branch checks for a loaded tree; without one, the category spinner
                // stays empty.
                if (categoryTree != null) {
                    ArrayList<CategoryEntry> categories = categoryTree.getCategoryList();
                    if (activity.brandSpinner != null) {
                        activity.brandSpinner.setVisibility(View.GONE);
                        activity.brandDivider.setVisibility(View.GONE);
                    }
                    if (activity.itemSpinner != null) {
                        activity.itemSpinner.setVisibility(View.GONE);
                        activity.itemDivider.setVisibility(View.GONE);
                    }
                    activity.categoryOptions = toOptionMap(categories);
                    activity.categorySpinner.initData(activity.categoryOptions);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skips all setup if the activity is already finishing after super.onCreate.
        if (!isFinishing()) {
            Intent intent = getIntent();
            if (intent == null) {
                finish();
                return;
            }
            // description may be null here; requestRecommendTags replaces null or empty with ""
            // before using it.
            title = getIntent().getStringExtra("extra_title");
            description = getIntent().getStringExtra("extra_description");
            categoryId = intent.getIntExtra("categoryid", 0);
            categoryName = intent.getStringExtra("categoryname");
            subCategoryId = intent.getIntExtra("subcategoryid", 0);
            subCategoryName = intent.getStringExtra("subcategoryname");
            fromType = intent.getIntExtra("fromType", 0);
            jobContentId = intent.getIntExtra("jobContentId", 0);
            enableTop = intent.getBooleanExtra("is_enable_top", true);
            isEdit = intent.getBooleanExtra("is_edit", false);
            String key = intent.getStringExtra("extra_editpost_key");
            // An edit item is taken only when its cache key is present; otherwise editItem stays
            // null, which the button logic below reads as a new post.
            if (key != null && DataCore.containsCacheKey(key)) {
                editItem = (FavoriteItem) DataCore.getFromCache(key, true);
            }
            // postDataMap is the same map onClick later adds the tag and field entries to and
            // passes to the listener.
            SerializedCategoryMap scMap = (SerializedCategoryMap) intent.getSerializableExtra("extra_postdata_map");
            postDataMap = (HashMap<String, LinkedHashMap<String, String>>) scMap.getMap();
            this.setContentView(R.layout.activity_publish_main);
            inflater = LayoutInflater.from(this);
            // The second-hand form layout is appended into the shared component group, below
            // whatever activity_publish_main already holds there.
            View view = inflater.inflate(R.layout.activity_publish_secondband, null);
            publishPanelButtons = (LinearLayout) findViewById(R.id.publishpanelbutton);
            oneButton = (Button) findViewById(R.id.ui_component_one_button);
            freeButton = (Button) findViewById(R.id.ui_component_free_button);
            componentGroup = (LinearLayout) findViewById(R.id.page_publish_ui_component_group);
            componentGroup.addView(view);

            loadErrorLayout = (RelativeLayout) findViewById(R.id.page_publish_loading_error);
            loadingLayout = (LinearLayout) findViewById(R.id.loading);
            scrollView = (ScrollView) findViewById(R.id.scrollView_publish);

            categoryGroup = (LinearLayout) findViewById(R.id.page_publish_ui_fenlei_group);
            newFieldGroup = (NewFieldLinearLayout) findViewById(R.id.page_publish_ui_new_field_group);
            phoneNumberGroup = (PhoneNumberNewFieldLinearLayout) findViewById(R.id.page_publish_ui_new_field_phonenum_group);

            oneButton.setOnClickListener(this);
            freeButton.setOnClickListener(this);
            // In edit mode both buttons get the same confirm label, whichever one ends up visible.
            if (isEdit) {
                oneButton.setText("确认修改");
                freeButton.setText("确认修改");
            }
            categoryGroup.setVisibility(View.VISIBLE);
            newFieldGroup.setVisibility(View.VISIBLE);
            centerText = (TextView) findViewById(R.id.center_text);
            centerText.setText("补充信息");

            // Loading state: content, buttons and error view hidden until showContent reverses it.
            this.loadErrorLayout.setVisibility(View.GONE);
            this.publishPanelButtons.setVisibility(View.GONE);
            this.scrollView.setVisibility(View.GONE);
            this.loadingLayout.setVisibility(View.VISIBLE);

            // loadCategoryTree runs here only when the index is already cached; otherwise the
            // request goes out with getall=1 and SecondHandBrandCallback receives this activity.
            categoryIndex = DataCore.loadSecondhandBrandType();
            if (categoryIndex == null) {
                ApiRequest rq = new ApiRequest();
                rq.sessionId = "SecondmarketGetBrandAndType";
                rq.addParam("getall","1");
                rq.listener = new SecondHandBrandCallback(this, ResponseModel.class);
                RequestQueue.getInstance().add(rq);
            } else {
                loadCategoryTree();
            }
            // Category 14, and category 6 with sub-category 10, 11 or 12, switch to freeButton,
            // the only button onClick responds to; other categories keep the layout's default
            // visibility.
            if (this.categoryId == 14) {
                // Equivalent to editItem == null || enableTop, since the second clause is only
                // reached when editItem is not null.
                if (editItem == null || (editItem != null && enableTop)) {
                    this.freeButton.setVisibility(View.VISIBLE);
                    this.oneButton.setVisibility(View.GONE);
                }
            } else if (this.categoryId == 6) {
                if (this.subCategoryId == 10 || this.subCategoryId == 12 || this.subCategoryId == 11) {
                    if (editItem == null || (editItem != null && enableTop)) {
                        this.freeButton.setVisibility(View.VISIBLE);
                        this.oneButton.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Uses the cached tag tree when there is one; otherwise it requests tags for category "14"
     * with no version parameter, and the two follow-up requests are sent only on the cached path.
     */
    final void loadCategoryTree() {
        categoryTree = DataCore.loadSecondhandTagTree();
        if (categoryTree == null) {
            ApiRequest rq = new ApiRequest();
            rq.sessionId = "GetPubTags";
            rq.addParam("categoryId", "14");
            rq.listener = new SecondHandTagTreeCallback(this, ResponseModel.class);
            RequestQueue.getInstance().add(rq);
        } else {
            requestRecommendTags();
            requestCategoryTags();
        }
    }

    /**
     * Sends title and description joined by one space, e.g. title "Bike" with a null description
     * gives "Bike ".
     */
    final void requestRecommendTags() {
        ApiRequest rq = new ApiRequest();
        rq.sessionId = "SecondmarketRecommendTags";
        if (TextUtils.isEmpty(description)) {
            description = "";
        }
        rq.addParam("text", title + " " + description);
        rq.listener = new SecondHandCategoryCallback(this, ResponseModel.class);
        RequestQueue.getInstance().add(rq);
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view, including oneButton, fall through without any effect.
        if (v.getId() == freeButton.getId()) {
            boolean canBePost = true;
            // Defaults to the generic field group; the phone-number branch below replaces both the
            // values and the pass flag.
            ArrayList<HashMap<String, String>> newFieldSelectedValue = newFieldGroup.getNewFieldSelectedValue();
            // 手机号码新字段是否可以通过验证，由于需要提示用户错误，所以需要调用字段对象的验证方法
            if (selectedId == null) {
                showToast("请选择分类");
                canBePost = false;
            }
            // For tag "287" the phone group's own check decides canBePost, so its error can be
            // shown to the user.
            if (selectedId != null && selectedId.equals("287")) {//如果为手机号码则重新获取选择的值
                newFieldSelectedValue = phoneNumberGroup.getPhoneNumField();
                canBePost = phoneNumberGroup.isPhoneFiledCanBePost();
            }
            // 只有手机号码校验未通过时才不写入提交数据
            if (canBePost || selectedId == null) {
                // Stored as postDataMap["base_tag"] = {"base_tag": selectedId}.
                LinkedHashMap<String, String> mapTag = new LinkedHashMap<String, String>();
                mapTag.put("base_tag", selectedId);
                postDataMap.put("base_tag", mapTag);
                // Each field map is copied in iteration order and stored under the last key
                // iterated, e.g. {"color":"red"} becomes postDataMap["color"] = {"color":"red"};
                // an empty map is stored under a null key, and a later field with the same key
                // replaces an earlier one.
                for (HashMap<String, String> map : newFieldSelectedValue) {
                    // 搜寻数据对象获取相关数据
                    LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<String, String>();
                    Iterator<String> iterator = map.keySet().iterator();
                    String key = null, value = null;
                    while (iterator.hasNext()) {
                        key = iterator.next();
                        value = map.get(key);
                        linkedHashMap.put(key, value);
                    }
                    postDataMap.put(key, linkedHashMap);
                }
            }
            // When this fails, the entries written above stay in postDataMap and the screen stays
            // open.
            if (submitListener != null && canBePost) {
                //统计
                String categoryLabel = categoryEntry != null ? categoryEntry.getName() : "";
                String brandLabel = brandEntry != null ? brandEntry.getName() : "";
                String itemLabel = itemEntry != null ? itemEntry.getName() : "";
                GJApplication.getCrashReporter();
                // Joins the category, brand and item names, empty where a level is unset, and logs
                // them with the selected id under code 6002 and the field titles under code 6003.
                String key = UserTracer.join(new String[]{categoryLabel, brandLabel, itemLabel});
                String value = getFieldTitles();
                GJApplication.getCrashReporter().logCodeMessage(6002, selectedId + "," + key);
                GJApplication.getCrashReporter().logCodeMessage(6003, value);
                submitListener.onSubmit(postDataMap, v);
                finish();
            }
            // Logs the whole map after every press of freeButton, whether or not it was submitted.
            Log.i("String", postDataMap.toString());
        }
    }

    /**
     * Builds a comma-joined list of field titles, e.g. ["Color","Size"] gives "Color,Size"; the
     * size check keeps deleteCharAt from running on an empty builder, which instead returns "".
     */
    private String getFieldTitles() {
        ArrayList<HashMap<String, String>> newFieldSelectedValue = newFieldGroup.getNewFieldSelectedValue();
        ArrayList<String> newFieldTittleByData = newFieldGroup.getNewFieldTittleByData(newFieldSelectedValue);
        StringBuilder sb = new StringBuilder();
        if (newFieldTittleByData.size() > 0) {
            for (String title : newFieldTittleByData) {
                sb.append(title).append(",");
            }
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * 显示内容视图，隐藏加载视图
     */
    protected final void showContent() {
        // Reverses the loading state set in onCreate.
        this.loadingLayout.setVisibility(View.GONE);
        this.publishPanelButtons.setVisibility(View.VISIBLE);
        this.loadErrorLayout.setVisibility(View.GONE);
        this.scrollView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDataChanged(String title, String value, String id, int viewIndex) {
        // viewIndex is the number given to setSpinnerDataChangeListener: 1 category, 2 brand, 3
        // item.
        switch (viewIndex) {
            case 1:
                if (categoryTree != null) {
                    // Every case sets selectedId first, so a partial path such as a category with
                    // children still counts as chosen in onClick.
                    selectedId = id;
                    ArrayList<CategoryEntry> subCategories= categoryTree.getSubCategories(id);
                    // The phone group is hidden for any category id other than "589".
                    if(!id.equals("589") && phoneNumberGroup !=null ){//只要不是 手机号码直接关掉输入框
                        phoneNumberGroup.setVisibility(View.GONE);
                    }
                    // A category with children refills and shows the brand level, hides the item
                    // level and the field group, and returns without requesting fields, so the
                    // user must choose further down.
                    if(subCategories!=null){//有效的可选项
                        if(brandSpinner!=null){
                            LinkedHashMap<CharSequence, CharSequence> brandOptions =  toOptionMap(subCategories);
                            brandSpinner.initData(brandOptions) ;
                            brandSpinner.setVisibility(View.VISIBLE);
                            brandDivider.setVisibility(View.VISIBLE);
                            brandSpinner.setHintText("请选择");
                            newFieldGroup.setVisibility(View.GONE);
                            if(itemSpinner!=null){
                                itemSpinner.setVisibility(View.GONE);
                                itemDivider.setVisibility(View.GONE);
                                itemSpinner.setHintText("请选择");
                            }
                        }
                       break;//选到最后之前不显示 字段，也不显示提交的按钮
                    }else{//没有二级菜单
                        if(brandSpinner!=null){
                            brandSpinner.setVisibility(View.GONE);
                            brandDivider.setVisibility(View.GONE);
                        }
                        if(itemSpinner!=null){
                            itemSpinner.setVisibility(View.GONE);
                            itemDivider.setVisibility(View.GONE);
                        }
                    }
                    requestSupplementInfo(id);
                }
                break;
            case 2:
                if (categoryTree != null) {
                    selectedId = id;
                if(categorySpinner!=null){//一级分类已经选中了
                    if(brandSpinner!=null){
                        brandSpinner.setVisibility(View.VISIBLE);
                    }
                    // The brand's children are looked up under the category spinner's current id,
                    // not under any stored entry.
                    String parentId = categorySpinner.getCurrentNodeId();//上级项（一级分类）的id
                    ArrayList<CategoryEntry> subSubCategories= categoryTree.getSubSubCategories(parentId,id);//二级下面的分类
                    if(subSubCategories!=null){//有效的可选项
                        if(itemSpinner!=null){
                            LinkedHashMap<CharSequence, CharSequence> itemOptions = toOptionMap(subSubCategories);
                            itemSpinner.initData(itemOptions) ;
                            itemSpinner.setVisibility(View.VISIBLE);
                            itemDivider.setVisibility(View.VISIBLE);
                            itemSpinner.setHintText("请选择");
                            newFieldGroup.setVisibility(View.GONE);
                        }
                        // As in case 1, a brand with children stops here without requesting
                        // fields.
                        break;//选到最后之前不显示 字段，也不显示提交的按钮
                    }else{//没有三级菜单
                        if(itemSpinner!=null){
                            itemSpinner.setVisibility(View.GONE);
                            itemDivider.setVisibility(View.GONE);
                        }
                    }
                    requestSupplementInfo(id);
                    Log.i("Text", "value:" +value+" id:"+id);
                    // The phone group is chosen by the display text "手机号"; requestSupplementInfo
                    // has already hidden newFieldGroup, and this branch hides it again.
                    if(value.equals("手机号")){
                        phoneNumberGroup.setVisibility(View.VISIBLE);
                        newFieldGroup.setVisibility(View.GONE);
                    }else{
                        phoneNumberGroup.setVisibility(View.GONE);
                    }
                    }
                }
                break;
            case 3:
                // The item level has no deeper level, so it always requests fields and, unlike
                // cases 1 and 2, doesn't need a loaded tree.
                selectedId = id;
                requestSupplementInfo(id);
                break;
            default:
                break;
        }
    }

    /**
     * Returns null, not an empty map, when the list is null or empty.
     * Duplicate names overwrite each other, keeping the later id in the first name's position.
     */
    private static LinkedHashMap<CharSequence, CharSequence> toOptionMap(ArrayList<CategoryEntry> subCategories) {
        LinkedHashMap<CharSequence, CharSequence> itemOptions = null;
        if(subCategories != null && subCategories.size()>0){
           itemOptions = new LinkedHashMap<CharSequence,CharSequence>();
           for(int i=0;i<subCategories.size();i++){
               CategoryEntry subSub = subCategories.get(i);
               // Names are the keys and ids the values, so the spinner lists names and reports the
               // matching id back.
               itemOptions.put(subSub.getName(), subSub.getId());
           }
        }
        return itemOptions;
    }

    private void requestSupplementInfo(String id) {
        // The field group stays hidden until SecondHandBrandFieldCallback, which also gets the tag
        // id, handles the response.
        this.newFieldGroup.setVisibility(View.GONE);
        ApiRequest rq = new ApiRequest();
        rq.sessionId = "SecondmarketSupplementInfo";
        rq.addParam("tagId", id);
        rq.listener = new SecondHandBrandFieldCallback(this, ResponseModel.class,id);
        RequestQueue.getInstance().add(rq);
    }
    final void requestCategoryTags() {
        // Sends the cached tree's version, or "" when there is no tree.
        String version = categoryTree != null ? categoryTree.getVersion() : "";
        ApiRequest rq = new ApiRequest();
        rq.sessionId = "GetPubTags";
        rq.addParam("categoryId", "14");
        rq.addParam("versions", version);
        rq.listener = new SecondHandTagCallback(this, ResponseModel.class);
        RequestQueue.getInstance().add(rq);
    }

    /**
     * 外部调用设置回调函数
     * @param listener
     */
    public static void setSubmitListener(SubmitListener listener) {
        // Replaces any earlier listener; being static, it stays set after this activity finishes.
        submitListener = listener;
    }
}
