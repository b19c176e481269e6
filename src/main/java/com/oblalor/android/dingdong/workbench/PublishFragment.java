/*
 * Builds the publish tab. In onCreate it turns the loaded category list into a short list of
 * visible entries, keyed by a display slot; onActivityCreated then hands that list to the tab
 * adapter and listens for row clicks. A click on recruitment opens a bottom dialog of job types,
 * and a pick there starts a PublishNavigator through JobTypeItemClickListener; category 14 starts
 * one directly, and other categories open a subcategory screen. The navigator kept in
 * publishController gets the first chance at activity results. Categories 4 and 5 are folded into
 * one synthetic entry whose extra joins their texts.
 */
package com.oblalor.android.dingdong.workbench;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.ClientApplication;
import com.oblalor.android.DataCore;
import com.oblalor.android.GJApplication;
import com.oblalor.android.common.StartupFragment;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.control.SubCategoryListActivity;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.data.constants.DebugFlags;
import com.oblalor.android.data.catalog.FilterCategory;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.dingdong.ui.SimpleTextAdapter;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.lib.util.NetworkUtils;
import com.oblalor.android.publish.control.PublishNavigator;
import com.oblalor.android.ui.PublishTabAdapter;
import com.oblalor.android.usertrace.UserTracer;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public final class PublishFragment extends StartupFragment implements AdapterView.OnItemClickListener {
    /**
     * 发布功能管理类
     */
    PublishNavigator publishController;

    private Activity hostActivity;
    /**
     * Same object as hostActivity, cast to GJLifeActivity for dialogs and for PublishNavigator;
     * the cast requires that host type.
     */
    GJLifeActivity lifeActivity;

    private ListView listView;

    private TextView rightTextButton;

    /**
     * Loop cursor used while building the visible list; after onCreate it holds the last category
     * examined, or a synthetic entry.
     */
    private FilterCategory currentCategory;
    private FilterCategory selectedCategory;

    private Vector<FilterCategory> categories;
    /**
     * Starts empty so that onActivityCreated still has a list when onCreate returns early on
     * missing categories.
     */
    private Vector<FilterCategory> visibleCategories = new Vector<>();
    /**
     * Job type code, 0 by default; JobTypeItemClickListener sets 2 or 3 before starting the
     * publish flow.
     */
    protected int jobType;
    /**
     * Kept so that JobTypeItemClickListener can dismiss the dialog after a pick.
     */
    Dialog jobTypeDialog;
    /**
     * Labels shown in the job type dialog, in order. JobTypeItemClickListener compares the picked
     * label against these exact strings to choose the job type.
     */
    public static Vector<String> jobTypeNames;
    static {
        jobTypeNames = new Vector<>();
        jobTypeNames.add("全职招聘");
        jobTypeNames.add("兼职招聘");
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifeActivity = (GJLifeActivity) getActivity();
        hostActivity = getActivity();

        // 获取导航分类。
        this.categories = DataCore.loadCategories();

        // With no categories the user is told to restart, and the visible list stays empty.
        if (this.categories == null || this.categories.size() <= 0) {
            lifeActivity.showMessageDialog("首页类目数据加载不给力啊！请退出客户端，重新来一次吧！谢谢！");
            return;
        }

        // 处理UI需要的分类信息。
        this.visibleCategories = new Vector<>();

        // 使用到的可见分类集合
        HashMap<Integer, FilterCategory> visibleCategoryMap = new HashMap<>();
        // 生活分类要展示的附加信息集合。
        HashMap<Integer, String> extra = new HashMap<>();

        // 遍历全部分类。
        int size = this.categories.size();
        for (int i = 0; i < size; i++) {
            this.currentCategory = this.categories.get(i);

            // 分类 11 和 8 不展示
            if (this.currentCategory.getId() == 11
                    || this.currentCategory.getId() == 8) {
                this.currentCategory.setSelected(false);
            }

            // 分类 2 和 4 总是展示
            if (this.currentCategory.getId() == 2
                    || this.currentCategory.getId() == 4) {
                this.currentCategory.setSelected(true);
            }

            // 只有是选中的分类才有资格被展现在UI上
            if (this.currentCategory.isSelected()) {
                // The map key is a display slot, not a category id: for example, id 7 goes to slot
                // 3 and id 1 to slot 7. Ids that are not listed, or not selected, are dropped, and
                // a later category with the same slot replaces an earlier one.
                switch (this.currentCategory.getId()) {
                    case 14:
                        visibleCategoryMap.put(2, this.currentCategory);
                        break;
                    case 2:// 全职/兼职招聘
                        // The name is rewritten on the category object itself, so the row shows
                        // the combined recruitment label.
                        this.currentCategory.setName("全职/兼职招聘");
                        visibleCategoryMap.put(1,
                                this.currentCategory);
                        break;
                    // Id 5 falls through into case 4, so it stores its extra under both key 1 and
                    // key 2. Whichever of 4 and 5 comes later in the list leaves its text in key
                    // 2.
                    case 5:
                        extra.put(1, this.currentCategory.getExtra());
                        // 继续执行分类 4 的处理
                    case 4:
                        extra.put(2, this.currentCategory.getExtra());
                        // A fresh entry replaces the real category, so slot 5 never carries id 4
                        // or 5; each pass through this case overwrites the slot with a new object.
                        this.currentCategory = new FilterCategory();
                        this.currentCategory.setName("生活/商务服务");
                        // A click whose row tag is this entry takes onItemClick's last branch and
                        // passes -2 as the category id.
                        this.currentCategory.resetId(-2);
                        visibleCategoryMap.put(5,
                                this.currentCategory);
                        break;
                    case 7:
                        visibleCategoryMap.put(3,
                                this.currentCategory);
                        break;
                    case 6:
                        visibleCategoryMap.put(4,
                                this.currentCategory);
                        break;
                    case 1:
                        visibleCategoryMap.put(7,
                                this.currentCategory);
                        break;
                    case 10:
                        visibleCategoryMap.put(6,
                                this.currentCategory);
                        break;
                    default:
                        break;
                }
            }
        }

        // 遍历可见的分类，拼装UI界面需要的类目信息。
        for (Map.Entry<Integer, FilterCategory> entry : visibleCategoryMap.entrySet()) {
            if (null == entry.getKey()) {
                continue;
            }

            FilterCategory item = entry.getValue();
            // 如果为生活分类，做出特殊处理
            if (entry.getKey() == 5) {
                // Slot 5 gets its extra rebuilt from the collected texts, joined with a full-width
                // comma in the key set's iteration order. For example, with key 1 holding A and
                // key 2 holding B, iterated in that order, the result is A，B.
                Set<Integer> keySet = extra.keySet();
                StringBuffer sb = new StringBuffer();
                for (Integer id : keySet) {
                    if (null == id) {
                        continue;
                    }
                    // The separator is only added once the buffer has text, so an empty first text
                    // leaves no leading comma.
                    if (TextUtils.isEmpty(sb.toString())) {
                        sb.append(extra.get(id));
                    } else {
                        sb.append("，" + extra.get(id));
                    }
                }

                item.setExtra(sb.toString());
            }

            // Every mapped entry, including the merged slot-5 item with id -2, is added to the visible list.
            if (item != null) {
                this.visibleCategories.add(item);
            }
        }

        // 释放多余容量。
        this.visibleCategories.trimToSize();
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView = (ListView) getView().findViewById(R.id.pub_tab_listview);

        PublishTabAdapter adapter = new PublishTabAdapter(hostActivity);

        // If onCreate returned early, this is the empty initial list, so the tab shows no rows.
        adapter.setContents(this.visibleCategories);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        TextView centerTextView = (TextView) getView().findViewById(R.id.center_text);
        centerTextView.setText("发布信息");

        // Only looked up here; its visibility and text are set in onResume, which looks it up
        // again.
        rightTextButton = (TextView) getView().findViewById(R.id.right_text_btn);//我的帖子
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.publish_main, null);
    }

    @Override
    public final void onResume() {
        super.onResume();

        TextView centerTextView = (TextView) getView().findViewById(R.id.center_text);
        rightTextButton = (TextView) getView().findViewById(R.id.right_text_btn);
        // Visibility follows GJApplication.loginRequired as read on each resume, so a change is
        // picked up the next time the tab resumes.
        if (GJApplication.loginRequired) {
            rightTextButton.setVisibility(View.GONE);
        } else {
            rightTextButton.setVisibility(View.VISIBLE);
        }
        centerTextView.setText("发布信息");
        rightTextButton.setText("我的帖子");
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The navigator gets the result first; super runs only when there is no navigator yet or
        // when the navigator reports the result as unhandled.
        if (publishController == null
                || !publishController.handleActivityResult(requestCode,
                resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The category comes from the clicked row view's tag, not from the position, so a row
        // without a tag is ignored.
        selectedCategory = (FilterCategory) view.getTag();
        // With the test flag on, clicks do nothing at all, including analytics.
        if (DebugFlags.testEnabled || selectedCategory == null) {
            return;
        }

        FilterCategory category = selectedCategory;

        if (!DebugFlags.testEnabled && category != null) {
            HashMap<String, String> maps = new HashMap<>();
            maps.put("大类名称", category.getName());
            AppUtils.onEventWithMap(getActivity(), "bn_publish_labels", maps);
            // The crash reporter message key joins the category name, the device uuid and the
            // network type.
            String key = UserTracer.join(new String[]{
                    String.valueOf(category.getName()),
                    AppDataManager.getUuid(hostActivity),
                    NetworkUtils.getNetworkType()});
            ClientApplication.getCrashReporter().logCodeMessage(775, key);

            // Id 14 skips any dialog and starts publishing with that id directly, using the same
            // trailing arguments 0 and 2 as the job type path.
            if (category.getId() == 14) {
                publishController = new PublishNavigator(lifeActivity,
                        category.getId(), 0, 2);
                publishController.startPublish();
            } else if(category.getId() == 2) {
                // 招聘信息，显示招聘类型选择框
                Dialog dialog = new Dialog(hostActivity);
                Window dialogWindow = dialog.getWindow();
                // requestFeature must run before setContentView, which is why the window is set up
                // first.
                dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
                dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setContentView(R.layout.dialog_list);
                dialog.findViewById(R.id.loading_container).setVisibility(View.GONE); // 隐藏加载中

                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                dialogWindow.setWindowAnimations(R.style.CustomDialogStyle); // 添加动画
                dialogWindow.setGravity(Gravity.BOTTOM);

                // 初始化对话框
                TextView leftTextBtn = (TextView) dialog.findViewById(R.id.left_text_btn);
                leftTextBtn.setText("取消");
                leftTextBtn.setVisibility(View.VISIBLE);
                leftTextBtn.setOnClickListener(new DialogDismissListener(dialog));

                TextView titleView = (TextView) dialog.findViewById(R.id.center_text);
                titleView.setText("选择招聘类型");

                ListView lvJobType = (ListView) dialog.findViewById(R.id.listView);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // With the two built-in labels, the list wraps its content. At five or more labels
                // it is capped at 0.6 of GJApplication.getLongSide(); for example, 1920 gives
                // 1152.
                if (jobTypeNames.size() < 5) {
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    double level = 0.6;
                    int maxHeight = (int) (GJApplication.getLongSide() * level);
                    params.height = maxHeight;
                }
                lvJobType.setLayoutParams(params);
                lvJobType.setAdapter(new SimpleTextAdapter(hostActivity,
                        jobTypeNames));
                // The listener holds this fragment and sets jobType and publishController on it
                // when a label is picked.
                lvJobType.setOnItemClickListener(new JobTypeItemClickListener(this));
                // Stored before show so that the listener can dismiss this dialog.
                jobTypeDialog = dialog;
                jobTypeDialog.show();
            } else {
                Intent intent = new Intent(getActivity(),
                        SubCategoryListActivity.class);
                intent.putExtra("EXTRA_CATEGORY_ID",
                        category.getId());
                intent.putExtra("extra_from_publish", true);
                getActivity().startActivity(intent);
            }
        }
    }
}
