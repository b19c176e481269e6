/*
 * Shows one job post as two pager pages, job info and company info, kept in step with a two-tab
 * bar by switchTab. The post comes either from DataCore's cache under the key in "extra_post", so
 * content is shown at once, or is loaded by puid through buildDetailItems, which toggles the
 * progress, content and failure layouts. The top-right button starts resume submission. Logged-out
 * users get a choice between quick resume creation and picking an existing resume. Logged-in users
 * load their resume list, pick one in a ResumeDialog, and submit it through ResumeApplyManager,
 * with results arriving at resumeCallback. onActivityResult handles the login return (4), the
 * image viewer return (2) and a newly written resume (5).
 */
package com.oblalor.android.jobs.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalor.android.DataCore;
import com.oblalor.android.ClientApplication;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.control.BaseDetailActivity;
import com.oblalor.android.control.GJLifeLoginActivity;
import com.oblalor.android.data.post.PostInfo;
import com.oblalor.android.jobs.data.JobApiClient;
import com.oblalor.android.jobs.data.ResumeApplyManager;
import com.oblalor.android.jobs.data.ResumeInfo;
import com.oblalor.android.jobs.data.ResumeListResult;
import com.oblalor.android.jobs.fragment.CompanyInfoFragment;
import com.oblalor.android.jobs.fragment.JobInfoFragment;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.lib.util.ImageUrlBuilder;
import com.oblalor.android.publish.control.PublishNavigator;
import com.oblalor.android.request.RequestHelper;
import com.oblalor.android.ui.ResumeDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class JobsPostDetailActivity extends BaseDetailActivity implements ResumeDialog.ResumeDialogListener {
    /** 内容区 PAGER */
    ViewPager contentPager;

    /** 加载进度 */
    LinearLayout progressLayout;

    /** 加载失败 */
    LinearLayout loadFailLayout;

    /** INFORMATION */
    JobInfoFragment jobInfoFragment;

    /** 公司画像 */
    CompanyInfoFragment companyFragment;

    private TextView tab1Text;

    /** 要显示的TAB */
    public int currentTab = 0;

    /** TAB 布局 */
    LinearLayout tabBar;

    /** TAB1(左) */
    private RelativeLayout tab1Layout;

    /** TAB2(右) */
    private RelativeLayout tab2Layout;

    private TextView tab2Text;

    private LinearLayout retryLayout;

    PublishNavigator popupWindow;

    /**
     * Set only by onResumeSelected with a non-null value, so a null selection keeps the previous
     * one.
     */
    ResumeInfo selectedResume;

    /**
     * Reset to 0 just before the apply call that follows a newly written resume.
     */
    int applyPending;

    /**
     * Application context used for data calls, events and the apply request, so those calls do not
     * hold the activity.
     */
    Context mContext;

    @Override
    /** on create */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mApplicationStopedUnexpectedly) return;
        mContext = getApplicationContext();
        GJApplication.getCrashReporter().logCode(602);
        Intent intent = getIntent();
        // from defaults to -1 when absent. It decides below whether the post is saved to browse
        // history.
        from = intent.getIntExtra("extra_from", -1);
        String strPost = intent.getStringExtra("extra_post");
        // The cached entry is looked up only when a key was passed; a missing or expired entry
        // leaves post null and sends the flow to the puid branch.
        if (strPost != null) post = (PostInfo) DataCore.getFromCache(strPost, false);
        if (post != null) {
            initFromIntent(intent);
            bindPhoneService();
            fetchCallerInfo();
            // The post is saved under "browsehistory" for every source except 24 and 22.
            if (from != 24 && from != 22) post.save(mContext, "browsehistory");
            initViews();
            // switchTab updates the tab highlight and tracking and moves the pager to page 0.
            switchTab(0);
            // Called after initViews, so the views are ready when the detail-sign request is sent.
            openCalledComment();
        } else {
            postId = intent.getStringExtra("puid");
            // Without either a cached post or a puid there is nothing to show, so the activity
            // closes.
            if (TextUtils.isEmpty(postId)) {
                finish();
            } else {
                initViews();
                buildDetailItems();
            }
        }
    }// End onCreate(...)

    private void initViews() {
        // Sets the content view and builds every view and listener. Both onCreate paths must call
        // it before switchTab or buildDetailItems, which use the fields it assigns.
        setContentView(R.layout.jobs_activity_post_detail);
        TextView centerText = (TextView) findViewById(R.id.center_text);
        centerText.setText("职位详情");
        tabBar = (LinearLayout) findViewById(R.id.jobs_item_tab);
        collectText = (TextView) findViewById(R.id.right_text_btn);
        updateCollectButton();
        collectText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                sendFavoriteRequest();
            }
        });
        tab1Layout = (RelativeLayout) findViewById(R.id.jobsTabLinearLayout01);
        tab1Text = (TextView) findViewById(R.id.jobsTabTextView01);
        tab1Text.setText("职位信息");
        tab1Layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                switchTab(0);
            }
        });
        tab2Layout = (RelativeLayout) findViewById(R.id.jobsTabLinearLayout02);
        tab2Text = (TextView) findViewById(R.id.jobsTabTextView02);
        tab2Text.setText("公司信息");
        tab2Layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                switchTab(1);
            }
        });
        contentPager = (ViewPager) findViewById(R.id.job_content_view_pager);
        DetailPagerAdapter pagerAdapter = new DetailPagerAdapter(getSupportFragmentManager());
        contentPager.setAdapter(pagerAdapter);
        // Swiping calls switchTab, which sets the pager to the page it is already on, so a tab tap
        // and a swipe end in the same state.
        contentPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                switchTab(position);
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
        progressLayout = (LinearLayout) findViewById(R.id.post_detail_progress_layout);
        loadFailLayout = (LinearLayout) findViewById(R.id.post_detail_load_fail);
        retryLayout = (LinearLayout) findViewById(R.id.post_detail_retry);
        // Retry reruns buildDetailItems, which puts the progress layout back before requesting
        // again.
        retryLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                buildDetailItems();
            }
        });
    }// End of initViews(...)

    /** 切换TAB */
    private void switchTab(int index) {
        // Index 0 is the job tab and any other value is the company tab; the pager is moved to the
        // matching page.
        currentTab = index;
        contentPager.setCurrentItem(index);
        if (index == 0) {
            ClientApplication.getCrashReporter().logCodeMessage(445, categoryId + "");
            tab1Layout.setSelected(true);
            tab2Layout.setSelected(false);
        } else {
            ClientApplication.getCrashReporter().logCodeMessage(446, categoryId + "");
            tab1Layout.setSelected(false);
            tab2Layout.setSelected(true);
        }
    }

    /** 显示简历选择对话框 */
    void showResumeDialog(ResumeListResult result) {
        Vector<ResumeInfo> resumes = result.resumes;
        // A null or empty resume list shows no dialog and gives no feedback here.
        if (resumes != null && resumes.size() != 0) {
            ResumeDialog dialog = new ResumeDialog(this);
            dialog.setListener(this);
            dialog.setup(this, "请选择您的简历", "投递", "创建新简历", resumes);
            // Type 1 gets the two-button layout with separate listeners; any other type hides it
            // and shows one submit button.
            if (result.type == 1) {
                dialog.rightButton.setOnClickListener(new ResumeDialogRightClickListener(this, dialog));
                dialog.leftButton.setOnClickListener(new ResumeDialogLeftClickListener(this, dialog));
            } else {
                dialog.twoButtonLayout.setVisibility(View.GONE);
                dialog.singleButtonLayout.setVisibility(View.VISIBLE);
                dialog.singleButton.setText("投递");
                dialog.singleButton.setOnClickListener(new ResumeDialogSubmitClickListener(this, dialog));
            }
            dialog.show();
        }
    }

    /** 用选中的简历投递 */
    void applyWithResume(ResumeInfo resume) {
        GJApplication.getCrashReporter().logCodeMessage(450, subCategoryName + "," + post.getPuid() + "," + post.getValue("company_id"));
        String resumePuid = resume.resumeId;
        String resumeFlag = resume.findjobType;
        int resumeCity = resume.cityId;
        String postIdString = post.getId();
        // The post id goes both as a string and as a number parsed by ImageUrlBuilder.parseInt
        // with 0 as the fallback argument.
        int postNumber = ImageUrlBuilder.parseInt(post.getId(), 0);
        // The apply type is 4 for posts in category 2 and 12 for all others; onActivityResult uses
        // the same rule with the activity's categoryId.
        int type = post.getCategoryId() == 2 ? 4 : 12;
        ResumeApplyManager.getInstance().applyResume(mContext, resumePuid, resumeFlag, resumeCity, postIdString, postNumber, type, resumeCallback);
    }

    /** 快速写简历 */
    void submitNewResume(int publishType) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("大类名称", categoryName);
        map.put("小类名称", subCategoryName);
        AppUtils.onEventWithMap(mContext, "bn_details_resume_submit", map);
        // Source type 11 for category 2, else 8. The navigator is kept in popupWindow so
        // onActivityResult can pass it results first.
        int sourceType = categoryId == 2 ? 11 : 8;
        popupWindow = new PublishNavigator(this, -5, -1, publishType);
        popupWindow.setSourceType(sourceType);
        popupWindow.setMode(5);
        popupWindow.startPublish();
    }

    /** 显示详情内容 */
    void showContent() {
        collectText.setVisibility(View.VISIBLE);
        tabBar.setVisibility(View.VISIBLE);
        contentPager.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        loadFailLayout.setVisibility(View.GONE);
    }

    /** 显示加载失败 */
    void showLoadFailed() {
        collectText.setVisibility(View.GONE);
        tabBar.setVisibility(View.GONE);
        contentPager.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
        loadFailLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing without a post. Otherwise it sends the post's puid and its "d_sign" value to
     * RequestHelper.requestPostDetail, with the result going to a DetailSignCallback for this
     * activity.
     */
    public final void openCalledComment() {
        if (post == null) return;
        final String helperPhone = post.getPuid();
        RequestHelper.requestPostDetail(new DetailSignCallback(this), helperPhone, post.getValue("d_sign"));
    }// End of openCalledComment(...)

    /** 创建详情ITEM */
    public final void buildDetailItems() {
        // add loading view
        collectText.setVisibility(View.GONE);
        tabBar.setVisibility(View.GONE);
        contentPager.setVisibility(View.GONE);
        loadFailLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        DetailLoadCallback dtlHandler = new DetailLoadCallback(this);
        RequestHelper.getInstance().requestDetail(
                getApplicationContext(), dtlHandler,
                postId);
    }// End of buildDetailItems()

    /** 填充Fragment View */
    final class DetailPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragments = new ArrayList<Fragment>(2);

        /**
         * Both fragments are created here and also stored in the activity fields. Page 0 is job
         * info and page 1 is company info, matching switchTab's indexes.
         */
        public DetailPagerAdapter(FragmentManager fm) {
            super(fm);
            // 职位信息
            jobInfoFragment = new JobInfoFragment();
            fragments.add(jobInfoFragment);
            // 公司画像
            companyFragment = new CompanyInfoFragment();
            fragments.add(companyFragment);
        }

        @Override
        public final Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public final int getCount() {
            return fragments.size();
        }
    }// End class

    // *****************************************求职贴相关方法和回调******************************************
    public final void sendFavoriteRequest() {
        // Logs the tap and sends an analytics event with the category and subcategory names before
        // branching on login state.
        ClientApplication.getCrashReporter().logCodeMessage(569, subCategoryName);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("大类名称", categoryName);
        map.put("小类名称", subCategoryName);
        AppUtils.onEventWithMap(mContext, "bn_classify_details_resume", map);
        // Logged-out users get a dialog whose left button picks an existing resume and whose right
        // button writes a quick resume; the labels are set after the dialog is shown.
        if (!LoginHelper.isLoggedIn(mContext)) {// 判断是否已经登录
            showConfirmDialog("提示", "快速投递简历",
                    new QuickResumeClickListener(this),
                    new ChooseResumeClickListener(this)
            );
            setLeftButtonText("选择已有简历");
            setRightButtonText("快速写简历");

        } else {
            toggleCollect();
        }
    }// End of sendFavoriteRequest(...)

    /**
     * Requires login. If logged out it opens the login screen with request 4, and a successful
     * return calls this method again through onActivityResult. If logged in it shows a blocking
     * progress dialog and loads the user's resume list, with the result going to
     * ResumeListCallback.
     */
    protected final void toggleCollect() {
        // login
        if (!LoginHelper.isLoggedIn(mContext)) {
            startActivityForResult(new Intent(this, GJLifeLoginActivity.class), 4);
            return;
        }
        showProgressDialog("正在加载简历...", false);
        JobApiClient.getInstance().loadFindJobList(mContext, new ResumeListCallback(this));

    }// End of toggleCollect()

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An active PublishNavigator gets the result first; if it handles it, this method stops,
        // including the call to super.
        if (popupWindow != null && popupWindow.handleActivityResult(requestCode, resultCode, data)) return;
        if (requestCode == 2) {
            if ((resultCode == Activity.RESULT_OK) && (data != null)) {
                int index;
                // When the extra is missing the index is -1, and it is still passed to the company
                // image pager.
                index = data.getIntExtra("extra_last_shown_image_index", -1);
                if ((companyFragment != null) && (companyFragment.imagePager != null)) companyFragment.imagePager.setCurrentItem(index);
            }
        } else if (requestCode == 4) {
            if (resultCode == Activity.RESULT_OK) {
                toggleCollect();
            }
        } else if (requestCode == 5) {// 求职贴投递简历
            // Each failure case, a missing intent or a missing "post_id", shows the same failure
            // toast. Otherwise the returned post_id is applied as the resume puid with the flag
            // "0".
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    showToast("投递失败");
                } else {
                    String puid = data.getStringExtra("post_id");
                    if (puid == null) {
                        showToast("投递失败");
                    } else {
                        applyPending = 0;
                        if (areaInfo == null) {
                            areaInfo = DataCore.loadCityInfo(GJApplication.getInstance());
                        }
                        // The city value packs the city number and the script index as number *
                        // 100 + index; city 12 with index 3 gives 1203.
                        int cityId = areaInfo.cityIdNum * 100 + areaInfo.scriptIndex;
                        String resumeId = post.getId();
                        int infoId = ImageUrlBuilder.parseInt(post.getId(), 0);
                        int type = categoryId == 2 ? 4 : 12;
                        ResumeApplyManager.getInstance().applyResume(
                                mContext, puid, "0",
                                cityId, resumeId, infoId, type, resumeCallback);
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** 投递简历回调 */
    RequestHandler resumeCallback = new ResumeApplyCallback(this);

    @Override
    public final void onResumeSelected(ResumeInfo resumeInfo) {
        if (resumeInfo != null) this.selectedResume = resumeInfo;
    }
}// End of class
