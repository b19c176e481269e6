/*
 * Hosts the workbench screen and decides what it shows. onActivityCreated reads the stored
 * identity and falls back from the map identity when the map SDK is not ready. It then wires the
 * title bar, identity picker, publish button, pull-to-refresh area and top banner, and either adds
 * a child content fragment or shows the map. Workbench data comes from loadCachedInfo (keyed by
 * the static cacheKey) or from fetchWorkbenchInfo, whose response goes to WorkbenchLoadCallback;
 * applyWorkbenchInfo pushes data into the current child. Identity changes arrive through onSelect
 * or handleIdentityResult, city changes through onActivityResult, and the receiver and static
 * instance are released in onDestroy.
 */
package com.oblalor.android.dingdong.workbench;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.action.ActionData;
import com.oblalor.android.action.ActionDataListener;
import com.oblalor.android.action.ActionHelper;
import com.oblalor.android.action.ActionItemListener;
import com.oblalor.android.action.ActionView;
import com.oblalor.android.common.StartupFragment;
import com.oblalor.android.control.SubCategoryListActivity;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.dingdong.GJDdApplication;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.dingdong.api.UserInfoResponse;
import com.oblalor.android.dingdong.bang.action.PostCacheUtil;
import com.oblalor.android.dingdong.control.DingDongPublishOtherPostActivity;
import com.oblalor.android.dingdong.control.MainActivity;
import com.oblalor.android.dingdong.model.ReplyInfo;
import com.oblalor.android.dingdong.model.ShopInfo;
import com.oblalor.android.dingdong.phone.VisitorNotification;
import com.oblalor.android.dingdong.post.DropdownWindow;
import com.oblalor.android.jobs.control.FulltimeActivity;
import com.oblalor.android.lib.http.ApiRequest;
import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.lib.http.ResponseModel;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.login.LoginUtil;
import com.oblalor.android.lib.ui.pullrefresh.PullToRefreshScrollView;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.lib.util.NetworkUtils;
import com.oblalor.android.publish.control.PublishNavigator;
import com.oblalor.android.zhaohuo.control.ZhaoHuoDetailActivity;

import java.util.HashMap;

import org.json.JSONException;

/**
 * Workbench host fragment. It owns the title bar, the top banner and the pull-to-refresh area, and
 * it swaps the child content fragment, or shows the map, according to identityType.
 */
public class WorkbenchHostFragment extends StartupFragment implements DropdownWindow.OnItemSelectListener {
    /**
     * Set by casting getActivity in onActivityCreated and used by almost every method afterwards,
     * so those methods rely on onActivityCreated having run first.
     */
    MainActivity activity;
    /**
     * Any broadcast with the workbench action triggers a reload. The receiver is registered on the
     * activity in onActivityCreated and unregistered in onDestroy.
     */
    final class WorkbenchReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            // Repeats the filter's action check, so only this exact action reaches
            // fetchWorkbenchInfo.
            if ("com.oblalor.android.dingdong.workbench".equals(intent.getAction())) {
                fetchWorkbenchInfo();
            }
        }
    }
    /**
     * This is static, so one cache file name is shared by every instance. It stays null until
     * buildCacheKey runs.
     */
    public static String cacheKey;
    /**
     * Static pointer to the live fragment. It is set in onActivityCreated and cleared in
     * onDestroy.
     */
    public static WorkbenchHostFragment instance;
    /**
     * Built in onActivityCreated from one of two option files, and anchored to the title bar. Its
     * choices come back through onSelect, and handleIdentityResult sets its selection so the
     * dropdown matches a forced identity.
     */
    private DropdownWindow identityPicker;
    /**
     * Drives the publish label, the banner action type, which child fragment is shown, the cache
     * key and the request's type parameter. Value 4 means map mode.
     */
    int identityType;
    /**
     * Hidden in map mode and shown whenever a child fragment is shown, so the map and the list are
     * never visible together.
     */
    PullToRefreshScrollView refreshView;
    private ScrollView scrollView;
    private View mapView, actionDefaultImage, actionLoadFail;
    private TextView cityButton, publishButton;
    private MapWorkbenchHelper mapHelper;
    private WorkbenchContentFragment contentFragment;
    PublishNavigator publishHelper;
    View actionLayout, actionTopLayout;
    ActionView topActionView;
    ActionData actionData;
    private WorkbenchReceiver receiver;
    /**
     * Last data passed to applyWorkbenchInfo, which also stores it on the activity.
     */
    ShopInfo workbenchInfo;
    private ImageButton closeBannerButton;
    /**
     * Once set, this stays true for the fragment's lifetime. It stops further banner loads and
     * keeps the banner hidden on identity switches.
     */
    boolean bannerClosed = false;
    public boolean enabled = true;
    /**
     * The last workbench request sent. It is kept so that replaceContentFragment can mark it
     * canceled.
     */
    private ApiRequest request;
    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_workbench, null);
    }

    /**
     * Both listeners are built at field initialization and hold this fragment. actionCallback
     * receives the banner data requested in loadTopAction, and actionClickListener handles clicks
     * on banner items through topActionView.
     */
    private ActionDataListener actionCallback = new ActionCallbackListener(this);
    private ActionItemListener actionClickListener = new WorkbenchAdListener(this);
    @Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host to be MainActivity; any other host throws ClassCastException
        // here.
        this.activity = ((MainActivity)this.getActivity());
        // Published before the rest of setup, so code that reads instance during setup already
        // sees this fragment.
        instance = this;
        this.identityType = LoginUtil.getIdentityType(this.activity);
        // Identity 4 needs the map SDK. If the SDK did not start, the stored identity falls back
        // to 1 so the map is never shown.
        if (this.identityType == 4 && !GJDdApplication.sdkInitialized) {
            this.activity.showToast("地图初始化失败！");
            LoginUtil.setIdentityType(this.activity, this.identityType = 1);
        }
        final View titleBar;
        // The title bar view is kept because it also anchors the identity picker below.
        this.cityButton = (TextView)(titleBar = this.getView().findViewById(R.id.titlebar)).findViewById(R.id.left_text_btn);
        this.cityButton.setText(AppDataManager.loadCityInfo(this.activity).cityName);
        this.cityButton.setVisibility(View.VISIBLE);
        this.cityButton.setOnClickListener(new WorkbenchCityClickListener(this));
        // Without the SDK, the picker is built from a second option list.
        if (GJDdApplication.sdkInitialized) {
            identityPicker = new DropdownWindow(activity, "select_identity_type.json", identityType, titleBar);
        } else {
            identityPicker = new DropdownWindow(activity, "select_identity_type2.json", identityType, titleBar);
        }
        identityPicker.setOnSelectListener(this);
        publishButton = (TextView) getView().findViewById(R.id.right_text_btn);
        // Runs after the identity fallback, so identity 4 without the SDK gets the identity 1
        // label.
        updatePublishButton();
        publishButton.setOnClickListener(new PublishClickListener(this));
        refreshView = (PullToRefreshScrollView) getView().findViewById(R.id.pull_refresh_scrollview);
        scrollView = (ScrollView)refreshView.getRefreshableView();
        scrollView.setFillViewport(true);
        refreshView.setOnRefreshListener(new WorkbenchRefreshListener(this));
        this.actionLayout = this.getView().findViewById(R.id.action_all_layout);
        this.actionDefaultImage = this.actionLayout.findViewById(R.id.action_default_image);
        actionLoadFail = actionLayout.findViewById(R.id.action_load_fail);
        this.actionTopLayout = this.actionLayout.findViewById(R.id.action_top_all_layout);
        this.topActionView = (ActionView) this.actionLayout.findViewById(R.id.top_action_view);
        this.closeBannerButton = (ImageButton) this.actionLayout.findViewById(R.id.ib_workbench_close_banner);
        this.topActionView.setLoadingView(this.actionDefaultImage);
        this.topActionView.setEmptyView(actionLoadFail);
        // Must come after the identityType fallback above, because the action type is derived from
        // it.
        final int actionType = this.getActionType();
        // The 2 and -1 passed here match the values loadTopAction sends to
        // ActionHelper.loadActions, so the loaded data fits the view's configuration.
        this.topActionView.setData(this.actionClickListener, "01110", "01100", 2, actionType, -1, "top");
        this.actionLayout.findViewById(R.id.action_load_fail_button).setOnClickListener(new LoadFailClickListener(this));
        this.closeBannerButton.setOnClickListener(new CloseBannerClickListener(this));
        // The banner's height is scaled from the default image's aspect ratio to the screen's
        // short side. For example, a 720x240 image on a short side of 1080 gives 1080*240/720 =
        // 360. The bitmap is recycled right after its size is read. If decoding fails, the layout
        // height is left as it is.
        final Bitmap bitmap = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.action_defualt);
        if (bitmap != null) {
            final int width = bitmap.getWidth();
            final int height = bitmap.getHeight();
            bitmap.recycle();
            // Multiplying before dividing keeps integer precision; dividing first would give
            // 240/720 = 0 and a zero height.
            this.actionTopLayout.getLayoutParams().height = GJApplication.getShortSide() * height / width;
        }
        this.mapView = this.getView().findViewById(R.id.zhaohuo_fragment_map);
        // mapHelper stays null without the SDK, so every use of it checks for null.
        if (GJDdApplication.sdkInitialized) {
            this.mapHelper = new MapWorkbenchHelper(this.activity, this, this.mapView);
        }
        // Identity 4 shows the map and has no content fragment. In that case contentFragment stays
        // null, and applyWorkbenchInfo would fail with a null dereference.
        if (this.identityType == 3) {
            // WorkbenchFragment and WorkbenchResumeFragment are passed where a
            // WorkbenchContentFragment is expected. Identity 2 and any unknown value get the base
            // WorkbenchContentFragment.
            this.showContentFragment(new WorkbenchFragment());
        }
        else if (this.identityType == 1) {
            this.showContentFragment(new WorkbenchResumeFragment());
        }
        else if (this.identityType == 4) {
            this.refreshView.setVisibility(View.GONE);
            this.mapView.setVisibility(View.VISIBLE);
            VisitorNotification.showNotification(true, identityType, 0);
        }
        else {
            this.showContentFragment(new WorkbenchContentFragment());
        }
        // The null check prevents registering twice if onActivityCreated runs again while the
        // receiver is still held.
        if (this.receiver == null) {
            this.receiver = new WorkbenchReceiver();
            final IntentFilter intentFilter = new IntentFilter("com.oblalor.android.dingdong.workbench");
            this.activity.registerReceiver(this.receiver, intentFilter);
        }
        // Capacity 2 fits the two entries put below.
        final HashMap<String, String> hashMap = new HashMap<String, String>(2);
        hashMap.put("身份", LoginUtil.getIdentityName(this.activity));
        hashMap.put("cityname", AppDataManager.loadCityInfo(this.activity).cityName);
        // The same event with the same two keys is sent again from onSelect after every identity
        // switch.
        AppUtils.onEventWithMap("homestauts", hashMap);
    }

    /**
     * The publish button's label depends on identityType. For identity 4, the button is visible
     * only in city "12". openPublishPage must use the same identity branches.
     */
    private void updatePublishButton() {
        // Each identity gets its own label. For example, identity 4 in a city whose id text is
        // "12" shows the button, and in any other city it hides it. Unknown identities fall to the
        // last branch.
        if (identityType == 2) {
            publishButton.setText("发车源");
            publishButton.setVisibility(View.VISIBLE);
        } else if (identityType == 3) {
            publishButton.setText("新增店铺");
            publishButton.setVisibility(View.VISIBLE);
        } else if (identityType == 1) {
            publishButton.setText("发职位");
            publishButton.setVisibility(View.VISIBLE);
        } else if (identityType == 4) {
            publishButton.setText("我的店铺");
            if (AppDataManager.loadCityInfo(activity).cityIdText.equals("12")) {
                publishButton.setVisibility(View.VISIBLE);
            } else {
                publishButton.setVisibility(View.GONE);
            }
        } else {
            publishButton.setText("发帖");
            publishButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds the first child fragment. Later switches use replaceContentFragment, which replaces it
     * instead of adding.
     */
    private void showContentFragment(final WorkbenchContentFragment contentFragment) {
        // The map is hidden first so the container holding the child is the visible area.
        this.mapView.setVisibility(View.GONE);
        this.refreshView.setVisibility(View.VISIBLE);
        final FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
        // add puts a new fragment into the container without removing one already there. For that
        // reason it is only called once, from onActivityCreated.
        transaction.add(R.id.fragment_container, contentFragment);
        transaction.commit();
        this.contentFragment = contentFragment;
    }
    
    @Override
    public final void onResume() {
        if (this.mapHelper != null) {
            // The map is prepared on every resume with the current identity, before super.onResume
            // runs. This is skipped when the SDK was not ready.
            this.mapHelper.initMap(this.identityType);
        }
        super.onResume();
    }
    
    /**
     * Shows the cached response for the current cacheKey before the network result arrives. Mode 1
     * clears the Banjia section. An empty cache or bad JSON leaves the view unchanged.
     */
    public final void loadCachedInfo() {
        // Reads whatever key buildCacheKey last stored, so the key must be rebuilt before this
        // after a city or identity change.
        final String loadFromCache = PostCacheUtil.loadFromCache(this.activity, WorkbenchHostFragment.cacheKey);
        if (!TextUtils.isEmpty(loadFromCache)) {
            try {
                final UserInfoResponse userInfoResponse = new UserInfoResponse(loadFromCache);
                // Only a cached response marked as successful is applied.
                if (userInfoResponse.isSuccess()) {
                    this.applyWorkbenchInfo(userInfoResponse.parseUserInfo(), 1);
                }
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }
    
    /**
     * The mode decides the Banjia section: 2 (network) refreshes it, 1 (cache) clears it, and any
     * other value leaves it alone. contentFragment must not be null.
     */
    void applyWorkbenchInfo(final ShopInfo workbenchInfo, final int mode) throws JSONException {
        // Writing to the activity makes the latest data reachable from MainActivity as well as
        // from this fragment.
        this.activity.userInfo = workbenchInfo;
        this.workbenchInfo = workbenchInfo;
        // Data is set on the child before the Banjia step, so refreshBanjia and clearBanjia act on
        // the new data.
        this.contentFragment.setData(this.workbenchInfo);
        if (2 == mode) {
            this.contentFragment.refreshBanjia();
        }
        else if (1 == mode) {
            this.contentFragment.clearBanjia();
        }
    }
    
    public final void loadTopAction() {
        if (!bannerClosed) {
            // Uses the same 2 and -1 as the setData call in onActivityCreated. The action type
            // comes from the current identityType, so after a switch the banner follows the new
            // identity.
            ActionHelper.loadActions(2, this.getActionType(), -1, this.actionCallback);
        }
    }
    
    /**
     * The key has the form cityId_identityType_CommonBenchInfo, for example 12_1_CommonBenchInfo.
     * It must be rebuilt after a city or identity change.
     */
    public final void buildCacheKey() {
        final StringBuilder sb = new StringBuilder();
        // City info is read fresh on every call, so when this runs after the city picker returns
        // OK, the key picks up the new city id.
        WorkbenchHostFragment.cacheKey = sb.append(AppDataManager.loadCityInfo(this.activity).cityIdText).append('_').append(this.identityType).append("_CommonBenchInfo").toString();
    }

    /**
     * Scrolls to the top and builds the request. When offline, it stops any refresh animation and
     * offers a retry dialog instead of sending. When online, it starts the refresh animation if
     * none is running.
     */
    public final void fetchWorkbenchInfo() {
        if (this.scrollView != null) {
            // Only the vertical position is reset; the horizontal offset is kept.
            this.scrollView.scrollTo(this.scrollView.getScrollX(), 0);
        }
        final ApiRequest request;
        (request = new ApiRequest()).sessionId = "CommonBenchInfo";
        request.addParam("loginId", LoginHelper.getLoginId());
        // String concatenation turns the identity into text, for example 3 becomes "3".
        request.addParam("type", "" + this.identityType);
        request.addParam("cityId", AppDataManager.loadCityInfo(this.activity).cityIdText);
        // The callback is built for ResponseModel, so the raw response is handed to it as that
        // type.
        request.listener = new WorkbenchLoadCallback(this, ResponseModel.class);
        // Stored even when offline, so a later cancel always targets the newest request.
        this.request = request;
        if (!NetworkUtils.isNetworkAvailable(this.activity)) {
            if (refreshView != null && refreshView.isRefreshing()) {
                refreshView.onRefreshComplete();
            }
            // The dialog is skipped if the activity is gone. The null check comes after the
            // activity has already been used above.
            if (this.activity == null || this.activity.isFinishing()) {
                return;
            }
            // The retry listener is attached here; the button texts are set right after the dialog
            // is shown.
            this.activity.showTwoButtonDialog("提 示", "网络连接错误，请重试！", new RetryDialogClickListener(this), new CancelDialogClickListener(this));
            this.activity.setRightButtonText("重 试");
            this.activity.setLeftButtonText("取 消");
            // The offline path posts the same notification call that map mode uses.
            VisitorNotification.showNotification(true, identityType, 0);
        } else {
            // If a pull gesture already started the animation, it is not started again, so a
            // single spinner covers both manual and programmatic loads.
            if (refreshView != null && !refreshView.isRefreshing()) {
                refreshView.setRefreshing();
            }
            // Sent only when online, through the shared RequestQueue instance.
            RequestQueue.getInstance().add(request);
        }
    }

    /**
     * Maps an identity to a banner action type: 1→2, 2→6, 3→5, and anything else → 0.
     */
    private int getActionType() {
        // Identity 4 and any unknown value reach the default branch and get 0.
        switch (identityType) {
            case 1: 
                return 2;
            case 2: 
                return 6;
            case 3: 
                return 5;
            default: 
                break;
        }
        return 0;
    }

    @Override
    public final void onSelect(ReplyInfo replyInfo) {
        // Stored first so updatePublishButton and any later getActionType call see the new
        // identity.
        this.identityType = replyInfo.getType();
        this.updatePublishButton();
        // A closed banner stays hidden across switches; an open banner keeps its current
        // visibility.
        if (this.bannerClosed) {
            this.actionLayout.setVisibility(View.GONE);
        }
        // The default branch is listed first, but Java matches the numbered cases regardless of
        // order; only 2 and unknown types go to default.
        switch (replyInfo.getType()) {
            default: {
                this.replaceContentFragment(new WorkbenchContentFragment());
                break;
            }
            case 4: {
                if (this.contentFragment != null) {
                    this.getChildFragmentManager().beginTransaction().remove(this.contentFragment);
                }
                // Map mode hides the list area and shows the map, then loads jobs only when
                // mapHelper exists, that is, when the SDK was ready at creation.
                this.refreshView.setVisibility(View.GONE);
                this.mapView.setVisibility(View.VISIBLE);
                if (this.mapHelper != null) {
                    this.mapHelper.loadJobs();
                }
                VisitorNotification.showNotification(true, identityType, 0);
                break;
            }
            case 1: {
                this.replaceContentFragment(new WorkbenchResumeFragment());
                break;
            }
            case 3: {
                this.replaceContentFragment(new WorkbenchFragment());
                break;
            }
        }
        // The new identity is persisted after the view switch. handleIdentityResult compares
        // against this stored value.
        LoginUtil.setIdentityType(this.activity, replyInfo.getType());
        // Two events are sent: a single-parameter choice event, then the same status map event
        // that onActivityCreated sends.
        AppUtils.onEventWithParam("login_choose", "身份", LoginUtil.getIdentityName(this.activity));
        final HashMap<String, String> hashMap2 = new HashMap<String, String>(2);
        hashMap2.put("身份", LoginUtil.getIdentityName(this.activity));
        hashMap2.put("cityname", AppDataManager.loadCityInfo(this.activity).cityName);
        AppUtils.onEventWithMap("homestauts", hashMap2);
    }

    /**
     * Stops any refresh, marks the pending request canceled so its late response is ignored, and
     * then replaces the child fragment.
     */
    private void replaceContentFragment(WorkbenchContentFragment replacement){
        // Ends any running spinner so the new child does not start under a refresh animation.
        if (refreshView.isRefreshing()) {
            refreshView.onRefreshComplete();
        }
        if (this.request != null) {
            this.request.cancelled = true;
        }
        this.mapView.setVisibility(View.GONE);
        this.refreshView.setVisibility(View.VISIBLE);
        final FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
        // replace removes whatever fragment is in the container, including the one added by
        // showContentFragment, before adding the new one.
        transaction.replace(R.id.fragment_container, replacement);
        transaction.commit();
        // From here on applyWorkbenchInfo writes into the replacement.
        this.contentFragment = replacement;
    }
    
    /**
     * Code 0 with data reloads. Code 1 forces identity 1 through onSelect, but only if the stored
     * identity differs from the current one.
     */
    public final void handleIdentityResult(final int code, final Intent intent) {
        // Code 0 reloads only when result data came back. A null intent with code 0 does nothing.
        if (code == 0 && intent != null) {
            this.fetchWorkbenchInfo();
        }
        else if (code == 1 && this.identityType != LoginUtil.getIdentityType(this.activity)) {
            final ReplyInfo replyInfo = new ReplyInfo();
            replyInfo.setContent("wanted");
            replyInfo.setType(1);
            replyInfo.setRemark("企业招聘");
            // The picker's selection is set before onSelect so the dropdown matches the identity
            // being applied.
            this.identityPicker.setSelectedId(replyInfo.getType());
            this.onSelect(replyInfo);
        }
    }

    /**
     * Uses the same city-"12" visibility rule as identity 4 in updatePublishButton.
     */
    public final void refreshCityTitle() {
        // The title text is updated, and the publish button follows the city-"12" rule no matter
        // which identity is active.
        this.cityButton.setText(AppDataManager.loadCityInfo(this.activity).cityName);
        if (AppDataManager.loadCityInfo(this.activity).cityIdText.equals("12")) {
            publishButton.setVisibility(View.VISIBLE);
        } else {
            publishButton.setVisibility(View.GONE);
        }
    }
    
    public final DropdownWindow getIdentityPicker() {
        return this.identityPicker;
    }

    /**
     * Returns null when the fragment started in map mode, because no child was added then.
     */
    public final WorkbenchContentFragment getContentFragment() {
        return this.contentFragment;
    }

    /**
     * Identity 1 opens the job page under request code 1217. onActivityResult then passes that
     * result to publishHelper.
     */
    void openPublishPage() {
        if (identityType == 2) {
            // Identities 2 and 3 open the same category list with different category ids, and both
            // are marked as coming from publish.
            Intent intent = new Intent(getActivity(), SubCategoryListActivity.class);
            intent.putExtra("EXTRA_CATEGORY_ID", 6);
            intent.putExtra("extra_from_publish", true);
            startActivity(intent);
        } else if (identityType == 3) {
            Intent intent = new Intent(activity, SubCategoryListActivity.class);
            intent.putExtra("EXTRA_CATEGORY_ID", -2);
            intent.putExtra("extra_from_publish", true);
            startActivity(intent);
        } else if (identityType == 1) {
            // publishHelper is created before the job page is launched, so the result for 1217
            // finds it in onActivityResult.
            publishHelper = new PublishNavigator(activity, 2, 0, 2);
            Intent intent = new Intent(activity, FulltimeActivity.class);
            intent.putExtra("extra_from", 3);
            // Started from the fragment, so the result comes back to this fragment's
            // onActivityResult.
            startActivityForResult(intent, 1217);
        } else if (identityType == 4) {
            // Without the SDK the detail page is not opened; a toast is shown instead, and only
            // while the activity is not finishing.
            if (GJDdApplication.sdkInitialized) {
                startActivity(new Intent(activity, ZhaoHuoDetailActivity.class));
            } else {
                if (!activity.isFinishing()) {
                    activity.showToast("地图初始化失败！");
                }
            }
        } else {
            // Identity 2 and unknown identities use the generic publish page, matching the last
            // label branch in updatePublishButton.
            startActivity(new Intent(activity, DingDongPublishOtherPostActivity.class));
        }
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Code 1 is the city picker. On OK, map mode refreshes the title and the map. Other
        // identities rebuild the key, show the cache, and then fetch.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (this.identityType == 4) {
                    this.refreshCityTitle();
                    if (this.mapHelper != null) {
                        this.mapHelper.onActivityResult(requestCode, resultCode);
                    }
                }
                else {
                    // Order matters: the key is rebuilt before loadCachedInfo so the cache for the
                    // new city is read, and the cached view is shown before the network fetch
                    // replaces it.
                    this.buildCacheKey();
                    this.cityButton.setText(AppDataManager.loadCityInfo(this.getActivity()).cityName);
                    this.loadCachedInfo();
                    this.fetchWorkbenchInfo();
                }
            }
        }
        else if (requestCode == 2) {
            // Request code 2 reloads for any result code.
            this.fetchWorkbenchInfo();
        }
        else if (requestCode == 1217 && this.publishHelper != null) {
            this.publishHelper.handleActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public final void onDestroy() {
        // Clearing the static pointer stops it from holding this destroyed fragment.
        WorkbenchHostFragment.instance = null;
        if (this.receiver != null) {
            // Unregistered on the same activity it was registered on in onActivityCreated.
            this.activity.unregisterReceiver(this.receiver);
        }
        super.onDestroy();
    }
}
