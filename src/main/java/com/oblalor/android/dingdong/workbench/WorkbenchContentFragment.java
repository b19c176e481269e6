/*
 * Builds the workbench page in onActivityCreated. It looks up the views, and identityType picks
 * the labels, management rows, service buttons and account lines. Each of these gets placeholder
 * numbers before the parent WorkbenchHostFragment is asked for cached and fresh data. setData
 * stores the ShopInfo, prepares share content for types 1 and 3, and posts a ServiceRefreshTask to
 * the UI thread. The show methods and updateManagementCounts rewrite the text views, and each
 * colours the part after a full-width colon. Subclasses can insert a middle view and a banjia view
 * through the two factory methods.
 */
package com.oblalor.android.dingdong.workbench;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.common.GJActivity;
import com.oblalor.android.common.StartupFragment;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.dingdong.control.MainActivity;
import com.oblalor.android.dingdong.model.ShareInfo;
import com.oblalor.android.dingdong.model.ShopInfo;
import com.oblalor.android.dingdong.ui.ShareDialog;
import com.oblalor.android.dingdong.view.WorkbenchLayout;
import com.oblalor.android.html5.Html5Activity;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.login.LoginUtil;
import com.oblalor.android.lib.util.AppUtils;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Workbench page for the logged-in account; identityType picks which labels, service buttons and
 * account lines are shown (0, 1, 2 and 3 each have their own branch).
 */
public class WorkbenchContentFragment extends StartupFragment implements View.OnClickListener {

    /**
     * Receives the subclass's middle view at index 0 and holds the management block.
     */
    protected LinearLayout middleLayout;
    /**
     * refreshBanjia fills or empties this layout, and clearBanjia empties it for identity type 3.
     */
    protected LinearLayout banjiaLayout;

    /**
     * Set in onActivityCreated; the show and click methods rely on that having run.
     */
    protected GJActivity activity;
    /**
     * Read once in onActivityCreated, so the view setup follows the identity of that moment.
     */
    protected int identityType;
    /**
     * Null until setData runs; isBangbangActive, the coupon, recharge and banjia code treat null
     * as no data.
     */
    protected ShopInfo data;

    /**
     * Null by default, so no extra view is inserted.
     */
    protected View createMiddleView() {
        return null;
    }

    /**
     * Null by default, so refreshBanjia then only makes the layout visible.
     */
    protected View createBanjiaView() {
        return null;
    }

    protected WorkbenchLayout managementView;
    LinearLayout managementLayout;

    private LinearLayout itemLayout1;
    private LinearLayout itemLayout2;

    private TextView companyNameView;
    private LinearLayout bangAgeLayout;
    private TextView bangAgeView;
    private TextView balanceView;
    private TextView accountInfo1View;
    private TextView accountInfo2View;
    private TextView accountInfo3View;
    private TextView visitorCountView;
    /**
     * Set in initAddedServices to the container's right text, which refreshCouponView fills with
     * the coupon count.
     */
    TextView couponView;

    private LinearLayout weishangLayout;

    private TextView rechargeView;

    private Button leftButton;
    private Button rightButton;

    /**
     * Each row is {icon, background} for one added-service button; rows line up index for index
     * with wantedLabels, and bindServiceItem reads both with the same position.
     */
    private static final int[][] wantedIconRes = new int[][]{
            {R.drawable.btn_top_spread, R.drawable.bg_round_s_top_pread_sel},
            {R.drawable.btn_buy_refresh, R.drawable.bg_round_s_buy_refresh_sel},
            {R.drawable.btn_direction_spread, R.drawable.bg_round_direction_spread_sel},
            {R.drawable.btn_bangbang_spread, R.drawable.bg_round_s_bangbang_pread_sel},
            {R.drawable.btn_jianli_package, R.drawable.bg_round_s_jianli_package_sel}};
    private static final String[] wantedLabels = new String[]{"置顶推广", "刷新购买", "智能推广", "帮帮推广", "购买简历"};

    /**
     * Used for identity types 2 and 3; must stay the same length as shopLabels.
     */
    private static final int[][] shopIconRes = new int[][]{
            {R.drawable.btn_top_spread, R.drawable.bg_round_s_top_pread_sel},
            {R.drawable.btn_buy_refresh, R.drawable.bg_round_s_buy_refresh_sel},
            {R.drawable.btn_direction_spread, R.drawable.bg_round_direction_spread_sel},
            {R.drawable.btn_yongjin_plan, R.drawable.bg_round_s_jianli_package_sel},// 佣金计划背景跟购买简历一样
            {R.drawable.btn_bangbang_spread, R.drawable.bg_round_s_bangbang_pread_sel}};
    private static final String[] shopLabels = new String[]{"置顶推广", "刷新购买", "智能推广", "佣金计划", "帮帮推广"};

    /**
     * Used for identity type 0; must stay the same length as otherLabels.
     */
    private static final int[][] otherIconRes = new int[][]{
            {R.drawable.btn_top_spread, R.drawable.bg_round_s_top_pread_sel},
            {R.drawable.btn_buy_refresh, R.drawable.bg_round_s_buy_refresh_sel},
            {R.drawable.btn_direction_spread, R.drawable.bg_round_direction_spread_sel},
            {R.drawable.btn_yongjin_plan, R.drawable.bg_round_s_jianli_package_sel}};
    private static final String[] otherLabels = new String[]{"置顶推广", "刷新购买", "智能推广", "佣金计划"};

    private WorkbenchHostFragment parentFragment;
    /**
     * Built in setData only for identity types 1 and 3; showShareDialog does nothing while it is
     * null.
     */
    ShareInfo shareInfo;
    /**
     * Reused while it is showing, and replaced by a new dialog otherwise.
     */
    ShareDialog shareDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params on the root of fragment_identity are not
        // applied by the container.
        return inflater.inflate(R.layout.fragment_identity, null);
    }

    /**
     * Views are looked up here rather than in onCreateView because the activity and identity type
     * are needed first, and the parent fragment is only asked to load data after every view
     * exists.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must be a GJActivity, or this cast throws.
        activity = (GJActivity) getActivity();
        identityType = LoginUtil.getIdentityType(activity);
        rechargeView = (TextView) getView().findViewById(R.id.tv_workbench_recharge);
        rechargeView.setOnClickListener(this);

        // 公司信息
        companyNameView = (TextView) getView().findViewById(R.id.tv_workbench_company_name);
        bangAgeView = (TextView) getView().findViewById(R.id.tv_workbench_bang_age);
        // The bang age text's parent row is what showCompanyInfo shows or hides as a whole.
        bangAgeLayout = (LinearLayout) bangAgeView.getParent();
        balanceView = (TextView) getView().findViewById(R.id.tv_workbench_account_balance);
        accountInfo1View = (TextView) getView().findViewById(R.id.tv_workbench_accountinfo_1);
        accountInfo2View = (TextView) getView().findViewById(R.id.tv_workbench_accountinfo_2);
        accountInfo3View = (TextView) getView().findViewById(R.id.tv_workbench_accountinfo_3);
        weishangLayout = (LinearLayout) getView().findViewById(R.id.identity_weishang_layout);
        leftButton = (Button) getView().findViewById(R.id.weishang_left_bt);
        rightButton = (Button) getView().findViewById(R.id.weishang_right_bt);
        // Only identity types 1 and 3 get the two-button share bar; for any other type
        // weishangLayout keeps its layout visibility and its buttons get no listener.
        if (identityType == 1) {
            weishangLayout.setVisibility(View.VISIBLE);
            leftButton.setText("我的微招聘");
            leftButton.setOnClickListener(new WeiZhaopinClickListener(this));
            rightButton.setText("分享微招聘");
            rightButton.setOnClickListener(new WeiZhaopinShareClickListener(this));
        } else if (identityType == 3) {
            // Type 3 uses ShareClickListener on the right button, while type 1 uses the debounced
            // WeiZhaopinShareClickListener.
            weishangLayout.setVisibility(View.VISIBLE);
            leftButton.setText("我的微商通");
            leftButton.setOnClickListener(new WeiShangTongClickListener(this));
            rightButton.setText("分享微商通");
            rightButton.setOnClickListener(new ShareClickListener(this));
        }

        banjiaLayout = (LinearLayout) getView().findViewById(R.id.container_workbench_banjia_layout);

        middleLayout = (LinearLayout) getView().findViewById(R.id.container_workbench_middle);
        // Subclasses may supply a view; it is inserted at index 0 so it sits above the layouts
        // already in middleLayout, including the management block looked up next.
        View middleView = createMiddleView();
        if (middleView != null) {
            middleLayout.addView(middleView, 0);
        }

        // 帖子管理
        managementView = (WorkbenchLayout) middleLayout.findViewById(R.id.container_workbench_managment);
        // The children of the block's content view are the management rows, and their count drives
        // the loop below.
        managementLayout = (LinearLayout) managementView.getContentView();
        String managementName = "帖子管理";
        // Identity type 0 and any unlisted type fall back to the generic "帖子管理" title and string
        // array.
        int id = R.array.workbench_type_other_managment;
        switch (identityType) {
            case 3:
                managementName = "店铺管理";
                id = R.array.workbench_type_servicestore_managment;
                break;
            case 2:
                managementName = "车源管理";
                id = R.array.workbench_type_ershouche_managment;
                break;
            case 1:
                managementName = "职位管理";
                id = R.array.workbench_type_wanted_managment;
                break;
        }
        managementView.setTitle(managementName);
        String[] item = getResources().getStringArray(id);
        // The loop runs over the layout's children, so the chosen string array must hold at least
        // as many entries as there are management rows, or item[i] throws.
        for (int i = 0; i < managementLayout.getChildCount(); i++) {
            View layout = managementLayout.getChildAt(i);
            String name = item[i];
            View ll = layout.findViewById(R.id.container_managment);
            TextView countView = (TextView) ll.findViewById(R.id.tv_workbench_managment_counts);
            TextView nameView = (TextView) ll.findViewById(R.id.tv_workbench_managment_name);
            int postType = 0;
            // Rows 0 to 2 map to post types 0, 1 and 2; every later row maps to 6. The value is
            // stored as the row's tag for PostTypeClickListener.
            switch (i) {
                case 0:
                    postType = 0;
                    break;
                case 1:
                    postType = 1;
                    break;
                case 2:
                    postType = 2;
                    break;
                default:
                    postType = 6;
                    break;
            }
            ll.setTag(postType);
            // Identity type 1 shows orange counts with no background; all others show white text
            // on a round badge drawable.
            int textColor = identityType == 1 ? activity.getResources().getColor(
                    R.color.text_orange) : 0xffffffff;
            // Resource 0 removes any background for type 1.
            int drawable = identityType == 1 ? 0 : R.drawable.bg_round_managment_point;
            countView.setBackgroundResource(drawable);

            // Counts start at 0 until updateManagementCounts writes real numbers.
            countView.setText(0 + "");
            countView.setTextColor(textColor);
            nameView.setText(name);
            ll.setOnClickListener(new PostTypeClickListener(this));
        }

        // 效果数据
        LinearLayout effectLayout = (LinearLayout) getView().findViewById(R.id.workbench_effect_container_layout);
        // 今日访客量
        LinearLayout visitorLayout = (LinearLayout) effectLayout.findViewById(R.id.visitor_count_layout);
        visitorCountView = (TextView) visitorLayout.findViewById(R.id.tv_workbench_today_visitor_counts);
        // A tap on the visitor row is handled in onClick, which opens MainActivity.
        visitorLayout.setOnClickListener(this);

        // Runs after identityType is read, because the service buttons differ by type.
        initAddedServices();

        // Placeholder values are shown until real data arrives through setData, so the page never
        // shows unfilled template text.
        showCompanyInfo(LoginHelper.getLoginName(activity), 0);

        switch (identityType) {
            case 0:
                // Each identity shows zeroed account lines. showResumeInfo gets -1 for the
                // package, which selects the 招聘币 line with 0 coins.
                showRefreshInfo(0, 0);
                break;
            case 1:
                showResumeInfo(0, -1, 0, 0, 0);
                break;
            case 2:
                showBangbangInfo(0, "", 0, 0);
                break;
            case 3:
                showClockInInfo(0, 0, 0);
                break;
        }

        showAccountBalance("0.0");
        // The balance and visitor count show 0.0 and 0 until setData supplies values.
        showVisitorCount(0);

        // The parent must be a WorkbenchHostFragment; the cast throws otherwise. The order matters:
        // the cache key is built before cached info is loaded, then fresh info is fetched.
        parentFragment = (WorkbenchHostFragment) getParentFragment();
        parentFragment.loadTopAction();
        parentFragment.buildCacheKey();
        parentFragment.loadCachedInfo();
        parentFragment.fetchWorkbenchInfo();
    }

    /**
     * data needs at least two entries (the two refresh counts). expireTime is a Unix time in
     * seconds, e.g. "1700000000" becomes 1700000000000 ms before formatting as yyyy.MM.dd; a
     * non-numeric value throws NumberFormatException.
     */
    void showBangbangInfo(int type, String expireTime, int... data) {
        // Example: data 3 and 5 fill the refresh string, and everything after its colon is
        // coloured black.
        String accountInfo2 = getResources().getString(R.string.workbench_refresh, data[0], data[1]);
        int start = accountInfo2.indexOf("：");
        int end = accountInfo2.length();
        accountInfo2View.setText(highlightText(accountInfo2, start, end, R.color.text_black));
        accountInfo2View.setVisibility(View.VISIBLE);
        // The plan line is only written when a ShopInfo with bangbangActive is present; otherwise
        // accountInfo1View keeps its earlier state.
        if (isBangbangActive()) {
            // Type 0 labels the plan 免费; every other type labels it 付费.
            String value = type == 0 ? "免费" : "付费";
            if (!TextUtils.isEmpty(expireTime)) {
                String datetime = "";
                if (!TextUtils.isEmpty(expireTime)) {
                    long timestamp = Long.valueOf(expireTime) * 1000L;
                    Date d = new Date(timestamp);
                    // Formatted in the device's default locale and time zone.
                    SimpleDateFormat f = new SimpleDateFormat("yyyy.MM.dd");
                    datetime = f.format(d);
                }
                String accountInfo1 = getResources().getString(R.string.workbench_free_bangbang, value,
                        "(" + datetime + " 到期)");
                // The highlight runs from after "(" up to but not including the last ")", so only
                // the date part is coloured.
                int start1 = accountInfo1.indexOf("(");
                int end1 = accountInfo1.lastIndexOf(")");
                accountInfo1View.setText(highlightText(accountInfo1, start1, end1, R.color.text_black));
            } else {
                String accountInfo1 = getResources().getString(R.string.workbench_free_bangbang, value, "");
                accountInfo1View.setText(accountInfo1);
            }
            // Only the plan line depends on an active plan; the refresh line is shown in every
            // case.
            accountInfo1View.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // 通过反射清空子 FragmentManager
        try {
            // Clears the support library's private child FragmentManager so a reattached fragment
            // gets a new one; if the support library renames the field this throws instead of
            // failing silently.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(WorkbenchContentFragment.this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Expects three values: clock-in count, then the two refresh counts.
     */
    void showClockInInfo(int... data) {
        // Example: data 4, 2 and 10 put 4 on the clock-in line and 2 and 10 on the refresh line.
        String accountInfo1 = getResources().getString(R.string.workbench_clockin, data[0]);
        String accountInfo2 = getResources().getString(R.string.workbench_refresh, data[1], data[2]);
        int start1 = accountInfo1.indexOf("：");
        int end1 = accountInfo1.length();
        int start2 = accountInfo2.indexOf("：");
        int end2 = accountInfo2.length();
        accountInfo1View.setText(highlightText(accountInfo1, start1, end1, R.color.text_black));
        accountInfo2View.setText(highlightText(accountInfo2, start2, end2, R.color.text_black));

        accountInfo1View.setVisibility(View.VISIBLE);
        accountInfo2View.setVisibility(View.VISIBLE);
    }

    /**
     * Expects five values. A negative data[1] means no resume package, so the coin balance in
     * data[2] is shown instead; data[3] and data[4] are the refresh counts.
     */
    void showResumeInfo(int... data) {
        String accountInfo1 = getResources().getString(R.string.workbench_sms_num, data[0]);
        String accountInfo2 = null;
        if (data[1] < 0) {
            // Built with a full-width colon so that highlightText finds the same marker as in the
            // resource strings.
            accountInfo2 = "招聘币：" + data[2];
        } else {
            accountInfo2 = "简历套餐：" + data[1];
        }
        String accountInfo3 = getResources().getString(R.string.workbench_refresh, data[3], data[4]);
        int start1 = accountInfo1.indexOf("：");
        int end1 = accountInfo1.length();
        int start2 = accountInfo2.indexOf("：");
        int end2 = accountInfo2.length();
        int start3 = accountInfo3.indexOf("：");
        int end3 = accountInfo3.length();
        accountInfo1View.setText(highlightText(accountInfo1, start1, end1, R.color.text_black));
        accountInfo2View.setText(highlightText(accountInfo2, start2, end2, R.color.text_black));
        accountInfo3View.setText(highlightText(accountInfo3, start3, end3, R.color.text_black));
        accountInfo1View.setVisibility(View.VISIBLE);
        accountInfo2View.setVisibility(View.VISIBLE);
        accountInfo3View.setVisibility(View.VISIBLE);

    }

    /**
     * Expects two values, the two refresh counts.
     */
    void showRefreshInfo(int... data) {
        // Only accountInfo1View is written; the other two lines keep their layout state.
        String accountInfo1 = getResources().getString(R.string.workbench_refresh, data[0], data[1]);
        int start1 = accountInfo1.indexOf("：");
        int end1 = accountInfo1.length();
        accountInfo1View.setText(highlightText(accountInfo1, start1, end1, R.color.text_black));
        accountInfo1View.setVisibility(View.VISIBLE);
    }

    void showAccountBalance(String balance) {
        // Only the part after the full-width colon "：" is coloured orange.
        String text = getString(R.string.workbench_account_balance, balance);
        int start = text.indexOf("：");
        int end = text.length();
        // Coloured orange, unlike the black account lines.
        balanceView.setText(highlightText(text, start, end, R.color.text_orange));
    }

    boolean isBangbangActive() {
        // False before setData, so analytics and the bang age row treat the plan as inactive until
        // data arrives.
        return data != null && data.isBang;
    }

    @Override
    public void onClick(View arg0) {
        // Only the recharge text and the visitor row register this fragment as their listener;
        // other ids are ignored.
        switch (arg0.getId()) {
            case R.id.tv_workbench_recharge:
                HashMap<String, String> params3 = new HashMap<String, String>();
                String identify = LoginUtil.getIdentityName(activity);
                params3.put("身份", identify);
                // The plan state is logged as the string "true" or "false".
                params3.put("帮帮套餐状态", "" + isBangbangActive());
                AppUtils.onEventWithMap("front_bn_charge", params3);
                String url = data != null ? data.rechargeUrl : "";
                String title = "禾木充值";
                Intent intent = new Intent(activity, Html5Activity.class);
                intent.putExtra("extra_title", title);
                intent.putExtra("extra_url", url);
                // Started from the parent fragment with request code 0x02 so that the parent
                // receives the result. When data is null the page opens with an empty URL.
                getParentFragment().startActivityForResult(intent, 0x02);
                break;
            case R.id.visitor_count_layout:
                Intent intent2 = new Intent(activity, MainActivity.class);
                intent2.setAction("com.oblalor.android.dingdong.control.ACTION_MAIN_ACTIVITY");
                // MainActivity reads main_from_type 1 as a request for message page 1.
                intent2.putExtra("main_from_type", 1);
                intent2.putExtra("category_from_type", 1);
                // Started through the parent fragment rather than this one.
                getParentFragment().startActivity(intent2);
                break;
            default:
                break;
        }
    }

    private void initAddedServices() {
        WorkbenchLayout containerLayout = (WorkbenchLayout) (getView().findViewById(R.id.workbench_added_service_container));
        // revealRightArrow's view becomes the tap target for PromotionCenterClickListener. The
        // field couponView is set to the right text, which refreshCouponView fills. The local
        // variable shadows that field.
        View couponView = containerLayout.revealRightArrow();
        this.couponView = containerLayout.getRightText();
        couponView.setOnClickListener(new PromotionCenterClickListener(this));

        LinearLayout buttonLayout = (LinearLayout) containerLayout.getContentView();
        itemLayout1 = (LinearLayout) buttonLayout.findViewById(R.id.workbench_item_layout1);
        itemLayout2 = (LinearLayout) buttonLayout.findViewById(R.id.workbench_item_layout2);
        if (identityType == 1) {
            // Buttons 0 to 3 go into the first row and 4 to 7 into the second at i % 4; any item
            // past index 7 is skipped. The second row is only made visible when it gets an item,
            // e.g. five wanted items give 4 + 1.
            for (int i = 0; i < wantedIconRes.length; i++) {
                if (i < 4) {
                    bindServiceItem(itemLayout1.getChildAt(i), i);
                    itemLayout1.getChildAt(i).setVisibility(View.VISIBLE);
                } else if (i < 8) {
                    bindServiceItem(itemLayout2.getChildAt(i % 4), i);
                    itemLayout2.getChildAt(i % 4).setVisibility(View.VISIBLE);
                    itemLayout2.setVisibility(View.VISIBLE);
                }
            }
        } else if (identityType == 3 || identityType == 2) {
            // Types 2 and 3 share one five-entry table. That gives four buttons in the first row
            // and 帮帮推广 alone in the second.
            for (int i = 0; i < shopIconRes.length; i++) {
                if (i < 4) {
                    bindServiceItem(itemLayout1.getChildAt(i), i);
                    itemLayout1.getChildAt(i).setVisibility(View.VISIBLE);
                } else if (i < 8) {
                    bindServiceItem(itemLayout2.getChildAt(i % 4), i);
                    itemLayout2.getChildAt(i % 4).setVisibility(View.VISIBLE);
                    itemLayout2.setVisibility(View.VISIBLE);
                }
            }
        } else if (identityType == 0) {
            // Four entries fill only the first row, so itemLayout2 keeps its layout visibility.
            for (int i = 0; i < otherIconRes.length; i++) {
                if (i < 4) {
                    bindServiceItem(itemLayout1.getChildAt(i), i);
                    itemLayout1.getChildAt(i).setVisibility(View.VISIBLE);
                } else if (i < 8) {
                    bindServiceItem(itemLayout2.getChildAt(i % 4), i);
                    itemLayout2.getChildAt(i % 4).setVisibility(View.VISIBLE);
                    itemLayout2.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * pos indexes the identity's icon and label tables, so it must be below that table's length;
     * each identity gets its own click listener class.
     */
    private void bindServiceItem(View layout, int pos) {
        ImageButton button = (ImageButton) layout.findViewById(R.id.iv_workbench_added_service);
        TextView textView = (TextView) layout.findViewById(R.id.tv_workbench_added_service);
        if (identityType == 1) {
            textView.setText(wantedLabels[pos]);
            button.setImageResource(wantedIconRes[pos][0]);
            button.setBackgroundResource(wantedIconRes[pos][1]);
            // pos is passed on so the listener knows which entry of the same tables was tapped.
            button.setOnClickListener(new TopPromotionClickListener(this, pos));
        } else if (identityType == 3 || identityType == 2) {
            button.setImageResource(shopIconRes[pos][0]);
            button.setBackgroundResource(shopIconRes[pos][1]);
            textView.setText(shopLabels[pos]);
            button.setOnClickListener(new CommissionPromotionClickListener(this, pos));
        } else if (identityType == 0) {
            button.setImageResource(otherIconRes[pos][0]);
            button.setBackgroundResource(otherIconRes[pos][1]);
            textView.setText(otherLabels[pos]);
            button.setOnClickListener(new PromoteButtonListener(this, pos));
        }
    }

    /**
     * Ignored when the fragment is detached or bean is null. data is assigned before the analytics
     * event so that isBangbangActive reflects the new bean.
     */
    public final void setData(ShopInfo bean) {
        if (bean == null || getActivity() == null) {
            return;
        }
        data = bean;

        HashMap<String, String> params4 = new HashMap<String, String>();
        String identify = LoginUtil.getIdentityName(activity);
        params4.put("身份", identify);
        params4.put("帮帮套餐状态", "" + isBangbangActive());
        AppUtils.onEventWithMap("front_changestatus", params4);

        // Only types 1 and 3 share; data.contact must be non-null here.
        if (identityType == 1 || identityType == 3) {
            shareInfo = new ShareInfo();
            shareInfo.title = data.contact.shareTitle;
            shareInfo.link = data.contact.shareUrl;
            shareInfo.content = data.contact.shareDesc;
            if (identityType == 1) {
                shareInfo.eventName = "front_zhaopin_wzp_sharetype";
                // The bundled image is decoded again on every setData call.
                shareInfo.bitmap = BitmapFactory.decodeStream(getResources().openRawResource(
                        R.drawable.weizhaopin));
            } else if (identityType == 3) {
                shareInfo.eventName = "front_service_wst_sharetype";
                shareInfo.bitmap = BitmapFactory
                        .decodeStream(getResources().openRawResource(R.drawable.weishangtong));
            }
        }

        // The values are copied into locals before posting, so the task uses the numbers as of
        // this call.
        final String balance = String.valueOf(data.rating);
        final int visitorCount = data.visitNum;
        final int refreshCount1 = data.refreshNum;
        final int refreshCount2 = data.refreshPoints;
        // View updates are posted to the UI thread, so setData can be called from a background
        // thread.
        activity.runOnUiThread(new ServiceRefreshTask(this, refreshCount1, refreshCount2, balance, visitorCount));
    }

    void refreshCouponView() {
        // Null until initAddedServices has run, and then nothing happens.
        if (couponView != null) {
            // A count of zero or below hides the badge.
            if (data != null && data.couponNum > 0) {
                couponView.setText(data.couponNum + "张优惠券");
                couponView.setVisibility(View.VISIBLE);
            } else {
                couponView.setVisibility(View.GONE);
            }

            HashMap<String, String> params4 = new HashMap<String, String>();
            String identify = LoginUtil.getIdentityName(activity);
            params4.put("身份", identify);
            params4.put("帮帮套餐状态", "" + isBangbangActive());
            // Logged on every call, whether or not the badge is shown.
            AppUtils.onEventWithMap("front_bn_newyouhui", params4);

            // A fresh listener is set on each call and replaces the earlier one on this view.
            couponView.setOnClickListener(new CouponClickListener(this));
        }
    }

    protected final void showCompanyInfo(String company, int bangAge) {
        // An empty company name falls back to the login name.
        String name = TextUtils.isEmpty(company) ? LoginHelper.getLoginName(activity) : company;
        companyNameView.setText(name);
        // The bang age is only shown for an active plan whose badge type is 1; data.badge must be
        // non-null once this check is reached.
        boolean showBangage = isBangbangActive() && data != null && data.badge.type == 1;
        if (showBangage) {
            bangAgeView.setText(getString(R.string.workbench_bang_age, bangAge));
            bangAgeLayout.setVisibility(View.VISIBLE);
        } else {
            bangAgeLayout.setVisibility(View.GONE);
        }
    }

    void showVisitorCount(int count) {
        String text = activity.getResources().getString(R.string.workbench_today_visitor, count);
        int start = text.indexOf("：");
        int end = text.length();
        // Coloured like the account lines, and the count is also sized at 16 dp.
        visitorCountView.setText(highlightText(text, start, end, R.color.text_black, 16));
    }

    /**
     * start is the index of a marker character, so the marker itself is left uncoloured. A missing
     * marker (-1) returns an empty string, which blanks the view.
     */
    private CharSequence highlightText(CharSequence input, int start, int end, int color) {
        return highlightText(input, start, end, color, -1);
    }

    private CharSequence highlightText(CharSequence input, int start, int end, int color, int textSize) {
        SpannableString ss = new SpannableString("");
        if (start == -1 || end == -1) {
            return ss;
        }
        CharSequence text = input;
        ss = new SpannableString(text);
        // getColor resolves the colour resource through the activity's resources.
        ForegroundColorSpan span = new ForegroundColorSpan(activity.getResources().getColor(color));
        // The span covers start + 1 to end, e.g. "余额：12.5" with the colon at index 2 colours
        // indices 3 to 7.
        ss.setSpan(span, start + 1, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (textSize != -1) {
            // The size is in dp because the second argument is true.
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(textSize, true);
            ss.setSpan(sizeSpan, start + 1, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    /**
     * Only as many rows as both the layout and the array have are updated, so extra values or
     * extra rows are ignored.
     */
    void updateManagementCounts(int[] data) {
        // Null or empty input leaves the 0 placeholders as they are.
        if (data == null || data.length <= 0) {
            return;
        }
        for (int i = 0; i < managementLayout.getChildCount(); i++) {
            if (i >= data.length) {
                break;
            }
            View layout = managementLayout.getChildAt(i);
            TextView textView = (TextView) layout.findViewById(R.id.tv_workbench_managment_counts);
            // Example: data {5, 2} on three rows writes 5 and 2 and leaves the third count
            // unchanged.
            textView.setText(data[i] + "");
        }
    }

    public final void refreshBanjia() {
        // simpleLivesFlag must be exactly 1, and null data counts as no banjia.
        boolean hasBanjia = data != null && data.simpleLivesFlag == 1;
        // Each call adds another banjia view at the top without removing the previous one, so
        // repeated calls stack views.
        if (hasBanjia) {
            View banjia = createBanjiaView();
            if (banjia != null) {
                banjiaLayout.addView(banjia, 0);
            }
            banjiaLayout.setVisibility(View.VISIBLE);
        } else {
            banjiaLayout.removeAllViews();
            banjiaLayout.setVisibility(View.GONE);
        }
    }

    public final void clearBanjia() {
        // Only identity type 3 clears, and only once the layout exists. The layout's visibility is
        // left as it was.
        if (3 == identityType && banjiaLayout != null) {
            banjiaLayout.removeAllViews();
        }
    }

    void showShareDialog() {
        // Does nothing before setData has built share content, or once the activity is finishing.
        if (shareInfo == null || activity.isFinishing()) {
            return;
        }
        // An open dialog is dismissed and then shown again; a new dialog is only built when none
        // is showing.
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        } else {
            shareDialog = new ShareDialog(activity, shareInfo);
        }
        shareDialog.show();
    }

    String cachedTitle = "";
    String webUrl = "";

}
