/*
 * Runs the recruitment publishing form for full-time (categoryId 2) and part-time (categoryId 3)
 * posts, plus a company-creation mode (companyMode 1) that swaps the layout, template request and
 * submit path. onCreate takes the chosen category from intent extras, or from the post being
 * edited, derives jobPositionId and subCategoryName, and then loads templates. bindViews restores
 * a draft and requests the latest templates. Submitting goes through showSubmitDialog and
 * postToServer, which may first check company authority via requestCompanyInfo, send the user to
 * phone verification, or create a company from templateMap. Drafts are saved and loaded with
 * companyMode, categoryId and subCategoryId as arguments.
 */
package com.oblalor.android.publish.control;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.ClientApplication;
import com.oblalor.android.DataCore;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.data.catalog.CategoryCatalog;
import com.oblalor.android.html5.Html5Activity;
import com.oblalor.android.jobs.data.JobCategoryItem;
import com.oblalor.android.jobs.data.JobMajorCategory;
import com.oblalor.android.jobs.data.JobMinorCategory;
import com.oblalor.android.lib.http.ApiRequest;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.lib.util.ImageUrlBuilder;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.lib.util.StreamUtils;
import com.oblalor.android.myinfo.control.PhoneCreditActivity;
import com.oblalor.android.net.ServiceClient;
import com.oblalor.android.response.ModelResult;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;

import org.apache.http.client.methods.HttpUriRequest;

public class PubRecruitTemplateActivity extends PubBaseTemplateActivity {

    /**
     * Read from the "extra_from_resume_html5" intent extra, defaulting to false; it only adds one
     * extra analytics event when phone verification is opened.
     */
    private boolean fromResumeHtml5;

    /**
     * 0 selects the normal recruit form and 1 the company form; initViews, bindViews,
     * showSubmitDialog, postToServer and the draft calls all branch on it.
     */
    int companyMode = 0;

    public SharedPreferences preferences;

    /**
     * Holds the catalog read from the on-disk cache by loadTemplates2; it stays null when no cache
     * file exists or reading fails, and then bindViews sends an empty version string.
     */
    protected CategoryCatalog cachedTemplate = null;
    /**
     * While true, postToServer for a new post runs the company check instead of posting.
     */
    boolean shouldLoadTemplate = true;

    /**
     * isPaused, finished and remainSeconds have no logic of their own; they are read and written
     * through the final accessors below.
     */
    private boolean isPaused = false;
    private boolean finished = false;
    private int remainSeconds = 0;

    public final String lastTimePausedKey = "RECRUIT_LAST_TIME_PAUSED";
    public final String lastRemainSecondsKey = "RECRUIT_LAST_REMAIN_SECONDS";

    /**
     * 弹出带公司提示的对话框
     */
    void showCompanyPrompt(String content) {
        // The listener receives this activity so its click handler can act on the screen.
        showConfirmDialog(getResources().getString(R.string.dialog_title_prompt), content,
                new CompanyPromptClickListener(this));
    }

    /**
     * 切换到创建公司界面并加载公司模板
     */
    void switchToCompanyMode() {
        // Must be set before initViews, because initViews picks the company layout and hides the
        // banner based on this value.
        companyMode = 1;
        showToast("请完善公司信息");
        // initViews clears componentGroup, so the recruit form is replaced by the company form
        // rather than stacked under it.
        initViews();
        freeButton.setVisibility(View.GONE);
        oneButton2.setVisibility(View.VISIBLE);
        centerText.setText("创建公司");
        centerText.requestLayout();
        // The template is fetched or read from cache, then the view scrolls to the top so the new
        // form starts at its first field.
        loadTemplates2();
        scrollView.scrollTo(0, 0);
    }

    public final boolean getSavePostMap() {
        return isPaused;
    }

    public final void setFinished(boolean finished) {
        this.finished = finished;
    }

    public final boolean createCameraUri() {
        return finished;
    }

    public final void confirmDiscard(int remainSeconds) {
        this.remainSeconds = remainSeconds;
    }

    public final int getRemainSeconds() {
        return remainSeconds;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Setup runs only when finishedRelaunch is false.
        if (!finishedRelaunch) {
            // The category extras are read before super.onCreate runs.
            Bundle mBundle = getIntent().getExtras();
            if (mBundle != null) {
                fullTimeCategory = (JobCategoryItem) mBundle
                        .getSerializable("fulltime_three_category");
                fromResumeHtml5 = getIntent().getBooleanExtra("extra_from_resume_html5", false);
                partTimeFirstCategory = (JobMajorCategory) mBundle
                        .getSerializable("partime_first_category");
                partTimeSecondCategory = (JobMinorCategory) mBundle
                        .getSerializable("partime_second_category");
            }

            super.onCreate(bundle);

            // For a new post, the method returns before loading templates when category 2 has no
            // full-time category, or category 3 has neither part-time category. For example,
            // categoryId 3 with both part-time extras null ends here.
            if (editPost == null) {
                if ((categoryId == 2 && fullTimeCategory == null)
                        || (categoryId == 3 && partTimeFirstCategory == null && partTimeSecondCategory == null)) {
                    return;
                } else {
                    if (categoryId == 2) {
                        // The index is turned into a string, e.g. majorScriptIndex 7 gives "7";
                        // String.valueOf turns a null tag into "null".
                        jobPositionId = String.valueOf(fullTimeCategory.majorScriptIndex);
                        jobPositionName = String.valueOf(fullTimeCategory.tag);
                        subCategoryName = fullTimeCategory.name;
                    } else if (categoryId == 3) {
                        // The first part-time category takes precedence when both are present.
                        if (partTimeFirstCategory != null) {
                            jobPositionId = String.valueOf(partTimeFirstCategory.majorScriptIndex);
                            subCategoryName = partTimeFirstCategory.name;
                        } else if (partTimeSecondCategory != null) {
                            jobPositionId = String.valueOf(partTimeSecondCategory.majorScriptIndex);
                            subCategoryName = partTimeSecondCategory.name;
                        }
                    }

                    loadTemplates();
                }
            } else {
                // When editing, the position fields come from the post's value map under
                // "major_category", "tag" and "tagName", and loading is shown before templates
                // load.
                jobPositionId = editPost.getValues().get("major_category");
                jobPositionName = editPost.getValues().get("tag");
                subCategoryName = editPost.getValues().get("tagName");
                showLoading();
                loadTemplates();
            }
        }
    }

    @Override
    protected final void initTitle() {
        // 设置标题
        centerText = (TextView) findViewById(R.id.center_text);
        // The title is chosen in this order: full-time name, first part-time name, second
        // part-time name, the edited post's tagName, then "填写信息". titleText is set only in the
        // first three branches.
        if (fullTimeCategory != null && fullTimeCategory.name != null) {
            centerText.setText(fullTimeCategory.name);
            titleText = centerText.getText().toString();
        } else if (partTimeFirstCategory != null && partTimeFirstCategory.name != null) {
            centerText.setText(partTimeFirstCategory.name);
            titleText = centerText.getText().toString();
        } else if (partTimeSecondCategory != null && partTimeSecondCategory.name != null) {
            centerText.setText(partTimeSecondCategory.name);
            titleText = centerText.getText().toString();
        } else if (editPost != null) {
            if (!TextUtils.isEmpty((CharSequence) editPost.getValues().get("tagName"))) {
                centerText.setText((CharSequence) editPost.getValues().get("tagName"));
            } else {
                centerText.setText("填写信息");
            }
        } else if (editPost == null) {
            centerText.setText("填写信息");
        }
    }

    /**
     * 是否有创建公司资格
     */
    void requestCompanyInfo() {
        // This result is not used; the login id is read again below for the request.
        LoginHelper.getLoginId();
        // The loading indicator appears only when the company-created flag is not 1, but the
        // authority request is sent in every case.
        int createdFlag = LoginHelper.getCompanyCreatedFlag(context);
        if (createdFlag != 1) {
            showLoading();
        }
        final RecruitInfoCallback cb = new RecruitInfoCallback(this);
        String loginId = LoginHelper.getLoginId();
        // The response reaches RecruitInfoCallback through the NetRequest listener.
        HttpUriRequest request = ServiceClient.getInstance().checkPubWantedPostAuthority(this, loginId);
        NetRequest netU = new NetRequest(0, request);
        netU.setListener(cb);
        RequestQueue.getInstance().add(netU);
    }

    protected final void loadTemplates2() {
        // The cache file is chosen by categoryId and major index. When it is missing or has no
        // groups, GetLastPostTemplates is requested with an empty versions value and
        // PostFilterCallback handles the result; otherwise the form is filled and bound straight
        // away.
        int majorIndex = getMajorCategoryIndex();
        cachedTemplate = loadCachedTemplate(categoryId, majorIndex);
        if (cachedTemplate == null || cachedTemplate.getGroups() == null) {
            ApiRequest request = new ApiRequest();
            request.sessionId = "GetLastPostTemplates";
            request.addParam("cityScriptIndex", String.valueOf(cityScriptIndex));
            request.addParam("versions", "");
            request.addParam("type", String.valueOf(1));
            request.addParam("categoryId", String.valueOf(categoryId));
            request.addParam("majorCategoryScriptIndex", String.valueOf(majorIndex));
            request.listener = new PostFilterCallback(this,
                    ModelResult.class, majorIndex);
            RequestQueue.getInstance().addApiRequest(request);
        } else {
            // Templates are filled before bindViews, which then binds and requests on top of them.
            fillTemplates(cachedTemplate);
            bindViews();
        }

    }

    protected final void showPrompt(String content, boolean showDialog) {
        // Content is shown first, so the prompt appears over the form. A true showDialog gives a
        // retry/finish dialog with a key listener; false gives a plain prompt.
        showContent();
        if (showDialog) {
            showTwoButtonDialog(getResources().getString(R.string.dialog_title_prompt),
                    content,
                    new RetryClickListener(this),
                    new FinishClickListener(this))
                    .setOnKeyListener(new RecruitExitKeyListener(this));
        } else {
            showPromptDialog(content);
        }
    }

    private static CategoryCatalog loadCachedTemplate(int categoryId, int jobPositionId) {
        CategoryCatalog catalog = null;
        Context context = GJApplication.getInstance();
        // Example: categoryId 2 with index 15 reads "2_15_Company_post_filter_data" inside the
        // app's private "post_acategories" directory (mode 0 is MODE_PRIVATE).
        String path = context.getDir("post_acategories", 0).getAbsolutePath() + File.separator
                + categoryId + "_" + jobPositionId + "_Company_post_filter_data";
        File oldFile = new File(path);
        if (oldFile.exists()) {
            // Any exception is swallowed. Because catalog is assigned only after parsing, a failed
            // read or parse returns null, which the caller treats as a cache miss.
            try {
                FileInputStream input = new FileInputStream(path);
                String s = StreamUtils.readString(input);
                catalog = new CategoryCatalog(s);
                StreamUtils.closeQuietly(input);
            } catch (Exception e) {
            }
        }
        return catalog;
    }

    @Override
    protected final void bindViews() {
        // The base binding runs first; a saved draft is restored only for new posts, never while
        // editing.
        super.bindViews();
        if (editPost == null) {
            // 加载草稿
            loadRecoveryData();
        }

        // With no contentLayout, nothing is shown and no template request is made.
        if (contentLayout != null) {
            showContent();
            if (companyMode == 1) {
                int majorIndex = getMajorCategoryIndex();
                ApiRequest request = new ApiRequest();
                request.sessionId = "GetLastPostTemplates";
                request.addParam("cityScriptIndex", String.valueOf(cityScriptIndex));
                // Sends the cached catalog's version, so the reply can be compared with what is
                // already held; CompanyFilterCacheCallback handles it.
                request.addParam("versions", cachedTemplate == null ? "" : cachedTemplate.version);
                request.addParam("type", String.valueOf(1));
                request.addParam("categoryId", String.valueOf(categoryId));
                request.addParam("majorCategoryScriptIndex", String.valueOf(majorIndex));
                request.listener = new CompanyFilterCacheCallback(this,
                        ModelResult.class, majorIndex);
                RequestQueue.getInstance().addApiRequest(request);
            } else {
                // Normal mode uses the base request for the latest templates.
                requestLastPostTemplates();
            }
        }

    }

    @Override
    protected final void showSubmitDialog() {
        Log.i("info", "isCreatedCompany: " + isBusy + ",type: " + companyMode + ", mEditingPost : " + editPost);
        // 无公司信息且未加载模板和非编辑信息则加载公司信息
        if (isBusy || companyMode == 1
                || editPost != null) {
            super.showSubmitDialog();
        } else {
            requestCompanyInfo();
        }
    }

    @Override
    protected final void postToServer() {
        // Company mode creates the company, then records an analytics event by category: 3102 with
        // "全职招聘" for 2, or 3136 with "兼职招聘" for 3. Other categories record nothing.
        if (companyMode == 1) {
            submitCompanyPost();
            if (categoryId == 2) {
                ClientApplication.getInstance().recordEvent(3102);
                HashMap<String, String> eventMap = new HashMap<String, String>();
                eventMap.put("类别", "全职招聘");
                AppUtils.onEventWithMap(context, "Job_Company_bn_Add", eventMap);
            } else if (categoryId == 3) {
                ClientApplication.getInstance().recordEvent(3136);
                HashMap<String, String> eventMap = new HashMap<String, String>();
                eventMap.put("类别", "兼职招聘");
                AppUtils.onEventWithMap(context, "Job_Company_bn_Add", eventMap);
            }
        } else {
            if (editPost == null) {
                // A new post still waiting on templates triggers the company check instead of
                // posting.
                if (shouldLoadTemplate) {
                    requestCompanyInfo();
                } else {
                    // Phone verification applies when any selected category has phoneAuth 1. Only
                    // a hasPhone value of exactly "0" opens PhoneCreditActivity; any other value,
                    // null included, posts directly.
                    if ((fullTimeCategory != null && fullTimeCategory.phoneAuth == 1)
                            || (partTimeFirstCategory != null && partTimeFirstCategory.phoneAuth == 1)
                            || (partTimeSecondCategory != null && partTimeSecondCategory.phoneAuth == 1)) {
                        Logger.info("info", "是否有电话：" + DataCore.getHasPhone(this));
                        if (TextUtils.equals(DataCore.getHasPhone(this), "0")) {
                            showToast("请进行手机认证");
                            Intent i = new Intent(this, PhoneCreditActivity.class);
                            if (categoryId == 2) {
                                // extra_from is 4 for full-time and 5 for part-time; the activity
                                // is started with request code 1217.
                                i.putExtra("extra_from", 4);
                            } else if (categoryId == 3) {
                                i.putExtra("extra_from", 5);
                            }

                            startActivityForResult(i, 1217);
                            AppUtils.onEvent(context, "Phone_bn_Confirm");
                            if (fromResumeHtml5) {
                                AppUtils.onEvent(context, "Job_ Phone_bn_Confirm");
                            }
                        } else {
                            super.postToServer();
                        }
                    } else {
                        super.postToServer();
                    }
                }
            } else {
                super.postToServer();
            }
        }
    }

    @Override
    protected final void saveTemplate(boolean saveMark) {
        // Drafts are saved with companyMode as an argument alongside categoryId and subCategoryId.
        templateStore.saveAttributes(companyMode, categoryId, subCategoryId, getSaveData(), saveMark);
    }

    @Override
    protected final void loadRecoveryData() {
        recoveryData = templateStore.loadAttributes(companyMode, categoryId, subCategoryId);
        // Only a non-empty draft is used. Stored person and phone values are merged over it with
        // putAll, so they replace draft entries under the same keys, and then onDataLoaded fills
        // the form.
        if (recoveryData != null && recoveryData.size() > 0) {
            recoveryData.putAll(UserAttributeStore.loadPersonAndPhone(context));
            onDataLoaded();
        }
    }

    final void submitCompanyPost() {
        RecruitTemplateCallback callback = new RecruitTemplateCallback(this);
        // Sends the collected templateMap; the outcome is handled by RecruitTemplateCallback.
        ServiceClient.getInstance().createCompany(context, callback, templateMap);
    }

    protected final void showConfirmDialog(String content, boolean paused) {
        // The dialog uses ShowDialogClickListener and ExitOnClickListener, with
        // TemplateExitKeyListener for key presses.
        showTwoButtonDialog(getResources().getString(R.string.dialog_title_prompt),
                content,
                new ShowDialogClickListener(this),
                new ExitOnClickListener(this))
                .setOnKeyListener(new TemplateExitKeyListener(this));
    }

    @Override
    protected final void initViews() {
        super.initViews();
        // For categories 2 and 3, componentGroup is cleared and refilled with either the company
        // layout (mode 1) or the category's form. backupLayout keeps only the category form. Other
        // categoryId values leave componentGroup as the base setup left it.
        switch (categoryId) {
            case 2:
                int type = subCategoryId;
                switch (companyMode) {
                    case 1:
                        componentGroup.removeAllViews();
                        contentLayout = (LinearLayout) inflater.inflate(R.layout.activity_publish_company, null);
                        break;
                    default:
                        componentGroup.removeAllViews();
                        contentLayout = (LinearLayout) inflater.inflate(R.layout.activity_publish_fullzhaopin, null);
                        backupLayout = contentLayout;
                        break;
                }
                if (contentLayout != null) {
                    componentGroup.addView(contentLayout);
                }
                break;
            case 3:
                // 兼职
                switch (companyMode) {
                    case 1:
                        componentGroup.removeAllViews();
                        contentLayout = (LinearLayout) inflater.inflate(R.layout.activity_publish_company, null);
                        break;
                    default:
                        componentGroup.removeAllViews();
                        contentLayout = (LinearLayout) inflater.inflate(R.layout.activity_publish_partimezhaopin, null);
                        backupLayout = contentLayout;
                        break;
                }
                if (contentLayout != null) {
                    componentGroup.addView(contentLayout);
                }
                break;
        }

        // The normal form requests the self-publish point info; the company form hides the banner
        // instead.
        if (companyMode == 0) {
            requestSelfPubPoint();
        } else {
            hideBanner();
        }
    }

    @Override
    protected final void onPostResult(String errorStr, boolean isSuccess, String newVersion, String infoId,
                                      String[] attr1, String remainToast, String remainTotal, String remainFreeCount,
                                      String urlSuffix, boolean maxTotalTips) {
        // The base result handling runs first; on failure nothing else happens here.
        super.onPostResult(errorStr, isSuccess, newVersion, infoId, attr1, remainToast, remainTotal, remainFreeCount,
                urlSuffix, maxTotalTips);
        if (isSuccess) {
            // A top request opens the promotion page titled "自助推广". Its URL is built from
            // urlSuffix, or from the edited post's "url" value when urlSuffix is empty; this
            // screen then finishes.
            if (isTopRequest) {
                Intent topIntent = new Intent(PubRecruitTemplateActivity.this, Html5Activity.class);
                topIntent.putExtra("extra_show_title", true);
                topIntent.putExtra("extra_title", "自助推广");
                topIntent.putExtra("extra_url", ImageUrlBuilder.buildUrl(""
                        + (TextUtils.isEmpty(urlSuffix) ? editPost
                        .getValue("url") : urlSuffix)));
                startActivity(topIntent);
                finish();
            } else {
                // A plain success returns RESULT_OK to the caller and closes the screen.
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
