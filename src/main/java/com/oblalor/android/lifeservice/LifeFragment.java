/*
 * Runs the life-service screen. A two-tab bar switches between a nearby child fragment and a
 * my-community child fragment, and helper methods let listeners place phone calls and open
 * follow-up screens. onActivityCreated looks up the tab views, caches four drawables, detaches
 * restored child fragments, starts a data task and binds the phone service. switchTab drives the
 * child fragments and the tab styling, keeping the chosen tab in currentTab and, across view
 * recreation, in the static ClientApplication.lastLifeTab. Calls go out with request code 100 so
 * their result can open the post-call comment screen, and the community picker returns on code
 * 200.
 */
package com.oblalor.android.lifeservice;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalor.android.DataCore;
import com.oblalor.android.ClientApplication;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.comment.CalledCommentActivity;
import com.oblalor.android.comment.CommentUtils;
import com.oblalor.android.comment.GJPhoneService;
import com.oblalor.android.common.GJActivity;
import com.oblalor.android.common.GJFragment;
import com.oblalor.android.data.xiaoqu.XiaoQuDetail;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.lib.ui.BoldTextView;
import com.oblalor.android.ui.PhoneListAdapter;

import java.util.Arrays;
import java.util.regex.Pattern;

public class LifeFragment extends GJFragment {

    private View rootView;

    /**
     * Assigned from getActivity() in onActivityCreated, so it is null before then; callPhone,
     * showPhoneDialog and the launch helpers all use it.
     */
    GJActivity activity;

    /**
     * This drawable and the next three are loaded once in onActivityCreated and handed out through
     * getDrawableById.
     */
    private Drawable changyongDrawable;

    private Drawable lifeServerDrawable;

    private Drawable noDataDrawable;

    private Drawable locationRefreshDrawable;

    private Resources resources;

    private RelativeLayout nearbyBackground;

    private RelativeLayout myCommunityBackground;

    private RelativeLayout nearbyItem;

    private RelativeLayout myCommunityItem;

    private BoldTextView nearbyText;

    private BoldTextView myCommunityText;

    public LinearLayout tabLayout;

    /**
     * Binder of the bound phone service. It is set to null in onDestroyView, and every use in this
     * class checks it for null first.
     */
    GJPhoneService.PhoneBinder callListener;

    /**
     * True only from the end of onActivityCreated until onDestroyView; switchTab does nothing
     * while it is false.
     */
    private boolean active = false;

    /**
     * The user's saved community, or null if none. switchTab("lvmyxq") opens the picker instead of
     * the tab while this is null.
     */
    private XiaoQuDetail.XiaoQu xiaoQu;

    public final String noCityMessage = "您所在的地区还没有开通此服务\n小驴正赶往那里洽谈！";

    public final String networkErrorMessage = "当前网络环境不好\n请点击刷新按钮重新获取数据！";

    public final String lifeServiceIntro = "驴小二-生活帮手\n为您提供所需的各类生活服务信息相关电话...";

    public CommentUtils calledComment;

    public final int tabIndexZero = 0;

    public final int tabIndexOne = 1;

    public final int tabIndexTwo = 2;

    public final int tabIndexThree = 3;
    public final int tabIndexFour = 4;

    /**
     * Tag of the tab last passed to switchTab. It is compared with the next target to decide
     * whether the highlight slides.
     */
    String currentTab = "lvnearby";

    /**
     * When true, tab fragment transactions use the push-left or push-right animations.
     */
    boolean customAnimation = false;

    /**
     * Dials a number for the fragment. If the number contains the extension mark, that mark is
     * replaced with a pause string and validation is skipped. Otherwise, when model is 0, the
     * number must match the pattern. For example, 13812345678 passes the first alternative (1, a
     * digit from 3458, then nine digits), while text with letters fails and only a toast is shown.
     */
    static void callPhone(LifeFragment fragment, String number, int model) {
        String transfer = fragment.getString(R.string.zhuan);
        boolean hasTransfer = number.contains(transfer);
        if (hasTransfer) {
            // replace the extension mark with a pause
            number = number.replace(transfer, fragment.getString(R.string.twosecondspause));
        }
        try {
            // Validation applies only to model 0 without an extension; any other model dials the
            // string it gets.
            if (!hasTransfer && model == 0
                    && !Pattern.compile("(^1[3458]\\d{9}$|^(0\\d{2,4}-?)?[2-9]\\d{6,7}(-\\d{2,5})?$|^(?!\\d+(-\\d+){3,})[48]00(-?\\d){7,10}$)")
                            .matcher(number).matches()) {
                fragment.activity.showToast(fragment.getString(R.string.phone_not_fix));
                return;
            }
            Uri uri = Uri.parse("tel:" + number);
            // Request code 100 is matched in onActivityResult, which measures the call length.
            fragment.startActivityForResult(new Intent(Intent.ACTION_CALL, uri), 100);
            // Timing starts right after launch; onActivityResult subtracts the start time from the
            // current time.
            if (fragment.callListener != null) {
                fragment.callListener.startTiming();
                fragment.callListener.setPhoneNumber(number);
            }
        } catch (ActivityNotFoundException e) {
            fragment.activity.showToast("抱歉，您的设备不支持拨打电话");
        } catch (Exception e) {
        }
    }

    /**
     * Turns on the slide animations for later tab switches. It sets the flag to true and returns
     * true in every case.
     */
    static boolean enableCustomAnimation(LifeFragment fragment, boolean enabled) {
        fragment.customAnimation = true;
        return true;
    }

    /**
     * Maps one of four drawable ids to the copy cached in onActivityCreated. Any other id, or a
     * call made before caching, gives null.
     */
    public final Drawable getDrawableById(int resId) {
        if (resId == R.drawable.ic_lv_changyong) {
            return changyongDrawable;
        }

        else if (resId == R.drawable.ic_lv_lifeserver) {
            return lifeServerDrawable;
        }

        else if (resId == R.drawable.lv_no_data) {
            return noDataDrawable;
        }

        else if (resId == R.drawable.location_refresh) {
            return locationRefreshDrawable;
        }

        return null;
    }

    public final Resources getCachedResources() {
        return resources;
    }

    public final void setCalledComment(CommentUtils calledComment) {
        this.calledComment = calledComment;
    }

    /**
     * Finds the tab views and wires their click listeners. This needs the fragment's view to
     * exist, which holds when it is called from onActivityCreated. It returns early if the
     * activity is gone.
     */
    private void initTab() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        tabLayout = (LinearLayout) getView().findViewById(R.id.life_item_tab);

        nearbyText = (BoldTextView) getView().findViewById(R.id.mTVNearby);
        myCommunityText = (BoldTextView) getView().findViewById(
                R.id.mTVMyCommunity);

        nearbyBackground = (RelativeLayout) getView().findViewById(
                R.id.rlLeftBackground);
        myCommunityBackground = (RelativeLayout) getView().findViewById(
                R.id.rlRightBackground);

        nearbyItem = (RelativeLayout) getView().findViewById(R.id.mNearbyItem);

        myCommunityItem = (RelativeLayout) getView().findViewById(
                R.id.mMyXiaoQuItem);

        nearbyItem.setOnClickListener(new NearbyTabClickListener(this));
        myCommunityItem.setOnClickListener(new MyXiaoQuTabClickListener(this));

        tabLayout.setOnClickListener(new TabLayoutClickListener(this));
    }

    /**
     * Shows the child fragment for dest ("lvnearby" or "lvmyxq") and restyles the tab bar. Each
     * branch hides the other tab's fragment, then shows its own if it still has a view, or adds a
     * new instance under its tag. Choosing the community tab with no saved community launches the
     * picker on code 200 instead of making a transaction, but the styling below still runs.
     */
    public final void switchTab(String dest) {
        if (!active) {
            return;
        }

        FragmentManager fm = getChildFragmentManager();
        Fragment nearByFra = fm.findFragmentByTag("lvnearby");
        Fragment xiaoqu = fm.findFragmentByTag("lvmyxq");
        String classname;
        Fragment fragment;
        if ("lvnearby".equals(dest)) {
            GJApplication.getCrashReporter().logCode(749);
            FragmentTransaction fts = fm.beginTransaction();
            if (customAnimation)
                fts.setCustomAnimations(R.anim.push_right_in,
                        R.anim.push_right_out);

            if (xiaoqu != null) {
                fts.hide(xiaoqu);
            }

            // A fragment that is missing or has no view gets a new instance added under the same
            // tag.
            if (nearByFra == null || nearByFra.getView() == null) {
                classname = NearbyFragment.class.getName();
                fragment = Fragment.instantiate(activity, classname);
                fts.add(R.id.contentLayout, fragment, "lvnearby");
            } else {
                fts.show(nearByFra);
            }

            // commitAllowingStateLoss lets the switch commit even after state has been saved; the
            // change may be lost if the state is restored.
            fts.commitAllowingStateLoss();
        } else if ("lvmyxq".equals(dest)) {
            // No saved community yet, so the user picks one first; the result comes back through
            // onActivityResult case 200.
            if (xiaoQu == null) {
                Intent intent = new Intent(activity, XiaoQuListActivity.class);
                intent.putExtra("extra_open_anim_in", R.anim.activity_push_up_in);
                startActivityForResult(intent, 200);
            } else {
                GJApplication.getCrashReporter().logCode(749);
                FragmentTransaction fts = fm.beginTransaction();
                if (customAnimation)
                    fts.setCustomAnimations(R.anim.push_left_in,
                            R.anim.push_left_out);

                if (nearByFra != null) {
                    fts.hide(nearByFra);
                }
                if (xiaoqu == null || xiaoqu.getView() == null) {
                    classname = MyXiaoQuFragment.class.getName();
                    fragment = Fragment.instantiate(activity, classname);
                    fts.add(R.id.contentLayout, fragment, "lvmyxq");
                } else {
                    fts.show(xiaoqu);
                }
                fts.commitAllowingStateLoss();
            }
        }
        // 设置Tab样式
        if ("lvmyxq".equals(ClientApplication.lastLifeTab)) {
            nearbyText.setTextColor(Color.GRAY);
            myCommunityText.setTextColor(Color.WHITE);
            myCommunityBackground.setVisibility(View.VISIBLE);
            nearbyBackground.setVisibility(View.INVISIBLE);
            ClientApplication.lastLifeTab = "";
        } else {
            myCommunityBackground.setVisibility(View.INVISIBLE);
            nearbyBackground.setVisibility(View.VISIBLE);
            // The highlight slides from the other tab's left edge to the target's. For example, if
            // the community item sits at x=180, the slide to nearby runs from 180 to 0. Fill-after
            // keeps the highlight at the end position.
            TranslateAnimation trans;
            if ("lvnearby".equals(dest)) {
                trans = new TranslateAnimation(myCommunityItem.getLeft(),
                        nearbyItem.getLeft(), 0, 0);
                nearbyText.setTextColor(Color.WHITE);
                myCommunityText.setTextColor(Color.GRAY);
            } else {
                trans = new TranslateAnimation(nearbyItem.getLeft(),
                        myCommunityItem.getLeft(), 0, 0);
                nearbyText.setTextColor(Color.GRAY);
                myCommunityText.setTextColor(Color.WHITE);
            }
            trans.setFillEnabled(true);
            trans.setFillAfter(true);
            trans.setDuration(200);
            // The slide plays only when the tab actually changes, so choosing the current tab
            // again does not replay it.
            if (!currentTab.equals(dest)) {
                nearbyBackground.startAnimation(trans);
            }
        }
        currentTab = dest;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved community is read early so switchTab knows whether the community tab can open.
        xiaoQu = XiaoQuDetail.getMyXiaoQu(ClientApplication.getInstance());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated with no parent, so container is not used to resolve the root's
        // layout params.
        rootView = inflater.inflate(R.layout.fragment_life, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = (GJActivity) getActivity();

        if (activity == null || activity.isFinishing()) {

            return;
        }

        // initTab must run before any switchTab call, because switchTab uses the views it finds.
        initTab();

        resources = activity.getResources();
        changyongDrawable = resources
                .getDrawable(R.drawable.ic_lv_changyong);
        lifeServerDrawable = resources
                .getDrawable(R.drawable.ic_lv_lifeserver);
        noDataDrawable = resources.getDrawable(R.drawable.lv_no_data);
        locationRefreshDrawable = resources
                .getDrawable(R.drawable.location_refresh);

        // Any child fragment still attached under either tag is detached, each in its own
        // transaction.
        Fragment nearByFra = getChildFragmentManager().findFragmentByTag(
                "lvnearby");

        if (nearByFra != null && !nearByFra.isDetached()) {

            FragmentTransaction fts = getChildFragmentManager()
                    .beginTransaction();
            fts.detach(nearByFra);
            fts.commitAllowingStateLoss();
        }
        nearByFra = getChildFragmentManager().findFragmentByTag(
                "lvmyxq");

        if (nearByFra != null && !nearByFra.isDetached()) {

            FragmentTransaction fts = getChildFragmentManager()
                    .beginTransaction();
            fts.detach(nearByFra);
            fts.commitAllowingStateLoss();
        }

        // From here on switchTab may act. A community tab remembered from the last view becomes
        // currentTab.
        active = true;
        if ("lvmyxq".equals(ClientApplication.lastLifeTab)) {
            currentTab = ClientApplication.lastLifeTab;
        }

        new LifeDataTask(this).execute();
        // CallBindService
        Intent intent_service = new Intent(activity, GJPhoneService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; the binding is undone in
        // onDestroyView.
        activity.bindService(intent_service, serviceConnection,
                Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /** Fragement Resume */
    @Override
    public void onResume() {
        super.onResume();

        if (callListener != null) {
            // The binder gets this fragment's handler on every resume once the service is
            // connected.
            callListener.setHandler(handler);
        }
    }

    /** Fragement Paused */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        try {
            super.onDestroyView();

            // Further tab switches are blocked, and only the community tab is remembered for the
            // next view; any other tab is stored as "".
            active = false;

            ClientApplication.lastLifeTab = "lvmyxq".equals(currentTab) ? currentTab
                    : "";
            // Unbind Service in Fragment
            if (serviceConnection != null) {
                activity.unbindService(serviceConnection);
                callListener = null;
            }
        } catch (Exception e) {
            Logger.info("ganji", e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
        } catch (Exception e) {
            Logger.info("ganji", e.getMessage());
        }
    }

    /**
     * The same connection object is passed to bindService and to unbindService.
     */
    private ServiceConnection serviceConnection = new PhoneServiceConnection(this);

    /**
     * Handler given to the phone binder in onResume.
     */
    Handler handler = new CallStateHandler(this);
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
   
        super.onActivityResult(requestCode, resultCode, data);

        // Case 100: when the dialer returns, the call length is taken in whole seconds; for
        // example, a start 45000 ms earlier gives 45. The comment screen opens only if that
        // reaches CommentUtils.MIN_CALL_SECONDS and no comment has been shown yet. Case 200: the
        // saved community is read again, and its tab opens, or the nearby tab if the picker left
        // none.
        switch (requestCode) {
        case 100:
            if (callListener != null && !callListener.isCommentShown()) {
                long second = (System.currentTimeMillis() - callListener.getCallStartTime()) / 1000;
                if (second >= CommentUtils.MIN_CALL_SECONDS) {
                    openCalledComment();
                }
            }
            break;
        case 200:
            xiaoQu = XiaoQuDetail.getMyXiaoQu(ClientApplication.getInstance());
            if (xiaoQu != null) {
                switchTab("lvmyxq");
            } else {
                switchTab("lvnearby");
            }
            break;
        default:
            break;
        }
    }

    /**
     * Packs the arguments into extras under fixed keys and starts GoodCompanyActivity. scriptIndex
     * goes under "cityScriptIndex", minPrice under "latlng", and searchConditionName under
     * "searchConditionIndex".
     */
    public final void startGoodCompany(String com, int type,
            String categoryName, String cityName,
            String searchConditionName, int scriptIndex, String minPrice) {
        Intent it = new Intent(activity, GoodCompanyActivity.class);
        it.putExtra("cityScriptIndex", scriptIndex);
        it.putExtra("latlng", minPrice);
        it.putExtra("listType", type);
        it.putExtra("com", com);
        it.putExtra("categoryName", categoryName);
        it.putExtra("cityName", cityName);
        it.putExtra("searchConditionIndex", searchConditionName);
        startActivity(it);
    }

    /**
     * An id of -1 means no comment target. The object is passed through DataCore under a
     * generated key instead of as an intent extra.
     */
    final void openCalledComment() {
        // Nothing opens until a target has been set through setCalledComment.
        if (calledComment != null && calledComment.id != -1) {
            Intent calledIntent = new Intent(activity,
                    CalledCommentActivity.class);
            String key = DataCore.nextId();
            DataCore.putToCache(key, calledComment);
            calledIntent.putExtra("key", key);
            startActivity(calledIntent);
        }
    }

    /**
     * Shows or hides the tab bar from a vertical drag. A drag more than 20 down (yTouch - yDown =
     * 35) slides it in if it is hidden. A drag more than 20 up (-35) slides it out if it is
     * visible. Moves within ±20 change nothing.
     */
    public final void animateTabBar(float yDown, float yTouch) {
        if (tabLayout != null) {
            if (yTouch - yDown > 20
                    && tabLayout.getVisibility() == View.INVISIBLE) {
                Animation animation = AnimationUtils.loadAnimation(activity,
                        R.anim.in_from_down);
                tabLayout.setAnimation(animation);
                tabLayout.setVisibility(View.VISIBLE);
            } else if (yTouch - yDown < -20
                    && tabLayout.getVisibility() == View.VISIBLE) {
                Animation animation = AnimationUtils.loadAnimation(activity,
                        R.anim.out_from_down);
                tabLayout.setAnimation(animation);
                tabLayout.setVisibility(View.INVISIBLE);
            }
        }
    }
    /**
     * Lets the user call one of the given numbers. Several numbers open a list dialog, exactly one
     * asks for confirmation, and none shows a toast. With several numbers, spaces are stripped in
     * place in the caller's array; with one, the stripped copy is used.
     */
    public final void showPhoneDialog(String[] tels, final int model) {
        if (tels.length > 1) {
            for (int i = 0; i < tels.length; i++) {
                tels[i] = tels[i].replaceAll(" ", "");
            }
            final Dialog dialog = new Dialog(activity);
            Window window = dialog.getWindow();
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.dialog_list);
            WindowManager.LayoutParams lp = window.getAttributes();

            lp.width = WindowManager.LayoutParams.FILL_PARENT;
            TextView dialogTitle = (TextView) dialog
                    .findViewById(R.id.center_text);
            dialogTitle.setText(getString(R.string.pick_number));
            ListView lv = (ListView) dialog.findViewById(R.id.listView);
            PhoneListAdapter adapter = new PhoneListAdapter(activity,
                    Arrays.asList(tels));
            lv.setAdapter(adapter);
            final String[] tempTels = tels;
            lv.setOnItemClickListener(new PhoneItemClickListener(this,
                    dialog, tempTels, model));
            dialog.show();
        }
        else if (tels.length == 1) {
            String telNumber = tels[0].replaceAll(" ", "");
            activity.showConfirmDialog(
                    getString(R.string.postContent_is_call), telNumber,
                    new CallConfirmListener(this, telNumber, model), null);
        } else if (tels.length == 0) {
            activity.showToast("没有留电话号码");
        }
    }
}
