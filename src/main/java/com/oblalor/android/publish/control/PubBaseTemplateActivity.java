/*
 * Runs a form for creating or editing a post. onCreate reads the category and edit context from
 * the Intent, seeds recoveryData with the saved person and phone plus any cached post, and chooses
 * which submit button shows. Options come from DataCore caches or ApiRequest calls; fillTemplates
 * turns them into optionsMap, and bindViews hands options and recoveryData to each recognised
 * field view found in contentLayout or one nested LinearLayout level. On submit, checkAllInputs
 * validates every field and copies its value into templateMap, and confirmPublish looks at the
 * uploader's counts before handing control to a PublishConfirmCallback. Images arrive through
 * onActivityResult request codes, are tracked in imageItems and are sent by an ImageUploader.
 */
package com.oblalor.android.publish.control;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oblalor.android.DataCore;
import com.oblalor.android.ClientApplication;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.account.PublishPostRequest;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.control.GJLifeLoginActivity;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.data.ImageManager;
import com.oblalor.android.data.ImageTask;
import com.oblalor.android.data.catalog.CategoryCatalog;
import com.oblalor.android.data.catalog.FilterGroup;
import com.oblalor.android.data.catalog.SelectOption;
import com.oblalor.android.data.constants.DebugFlags;
import com.oblalor.android.data.district.City;
import com.oblalor.android.data.postcache.FavoriteItem;
import com.oblalor.android.data.post.PromotionInfo;
import com.oblalor.android.html5.Html5Activity;
import com.oblalor.android.jobs.data.JobCategoryItem;
import com.oblalor.android.jobs.data.JobMajorCategory;
import com.oblalor.android.jobs.data.JobMinorCategory;
import com.oblalor.android.lib.http.ApiRequest;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.lib.http.ResponseModel;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.login.LoginUtil;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.lib.util.DeviceUtil;
import com.oblalor.android.lib.util.FileType;
import com.oblalor.android.lib.util.FileUtil;
import com.oblalor.android.lib.util.ImageUrlBuilder;
import com.oblalor.android.lib.util.NetworkUtils;
import com.oblalor.android.net.ServiceClient;
import com.oblalor.android.net.ServiceRequestFactory;
import com.oblalor.android.publish.catalog.CategoryClass;
import com.oblalor.android.publish.catalog.ImageItem;
import com.oblalor.android.publish.catalog.PublishCategory;
import com.oblalor.android.publish.ui.Pub1InputView;
import com.oblalor.android.publish.ui.Pub1InputView1Spinner;
import com.oblalor.android.publish.ui.Pub1SpinnerOptionButton;
import com.oblalor.android.publish.ui.Pub2InputView;
import com.oblalor.android.publish.ui.PubBaseView;
import com.oblalor.android.publish.ui.PubBuyPromiseView;
import com.oblalor.android.publish.ui.PubCheckboxView;
import com.oblalor.android.publish.ui.PubGridView;
import com.oblalor.android.publish.ui.PubHorizontalScrollView;
import com.oblalor.android.publish.ui.PubJobAddPhotoView;
import com.oblalor.android.publish.ui.PubNormalSpinnerView;
import com.oblalor.android.publish.ui.PubOnclickView;
import com.oblalor.android.publish.ui.PubPeizhiView;
import com.oblalor.android.publish.ui.PubPhoneCreditView;
import com.oblalor.android.publish.ui.PubQuickXiaoquView;
import com.oblalor.android.publish.ui.PubSelectSpinnerView;
import com.oblalor.android.publish.ui.PubWheelView;
import com.oblalor.android.publish.ui.PubWorkTimeView;
import com.oblalor.android.publish.ui.ResumePositionDialog;
import com.oblalor.android.response.ModelResult;
import com.oblalor.android.response.PublishDetailResult;
import com.oblalor.android.ui.ClickThrottle;
import com.oblalor.android.usertrace.UserTracer;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * Implements the upload, data-change, pick and area-pick listener interfaces, so this one activity
 * instance is the listener that bindChildView registers on each field view; several of those
 * bodies are empty here for subclasses to fill.
 */
public class PubBaseTemplateActivity extends GJLifeActivity implements View.OnClickListener, ImageUploader.UploadListener, PubBaseView.IOnDataChangedListener, PubOnclickView.OnAreaPickListener, ResumePositionDialog.OnResumePositionPickListener
{
    /**
     * Static, so every instance shares its value; while it is false, categoryId 7 joins the
     * categories that show freeButton in onCreate.
     */
    public static boolean isPostingEnabled = false;
    protected LayoutInflater inflater;
    protected LinearLayout publishPanelButtons;
    protected LinearLayout componentGroup;
    protected LinearLayout topTitleLayout;
    protected RelativeLayout loadErrorLayout;
    protected Button oneButton2;
    protected Button freeButton;
    protected LinearLayout leftPanel;
    protected LinearLayout rightPanel;
    protected View arrowParent;
    protected View arrowView;
    protected TextView hintText;
    protected TextView subHintText;
    protected LinearLayout loadingLayout;
    protected ScrollView scrollView;
    protected PubHorizontalScrollView horizontalScrollView;
    protected PubGridView gridView;
    protected PubQuickXiaoquView xiaoquView;
    protected PubJobAddPhotoView photoView;
    public LinearLayout contentLayout;
    public LinearLayout backupLayout;
    public String titleText;
    protected JobCategoryItem fullTimeCategory;
    protected JobMajorCategory partTimeFirstCategory;
    protected JobMinorCategory partTimeSecondCategory;
    protected String editPostKey;
    protected PromotionInfo promotionInfo;
    // 发布结果（PublishResultCallback 填写）
    String postId, postName, userId, puid, errorDetail;
    String[] tags;
    boolean premiered, publishSuccess;
    protected View hiddenBanner;
    /**
     * Set to the URIs of the latest batch handed to the uploader in onActivityResult, under
     * request codes 2, 1000, 1005 and 1007.
     */
    List<Uri> pendingUris;
    /**
     * One-shot receiver set by startActivityWithCallback; onActivityResult passes the next result
     * to it, clears it and skips the built-in request-code handling for that result.
     */
    private PubBaseTemplateActivity.ActivityResultCallback activityResultCallback;
    protected TextView centerText;
    /**
     * Created in bindChildView by whichever image view is bound (grid, horizontal strip or job
     * photo); it stays null on forms without one, and confirmPublish treats null as nothing
     * pending.
     */
    protected ImageUploader uploadHelper;
    /**
     * Stores field values per category pair through saveAttributes and loadAttributes, and stores
     * person and phone on their own.
     */
    protected UserAttributeStore templateStore;
    protected int categoryId;
    protected String categoryName;
    protected int subCategoryId;
    protected int jobContentId;
    protected String subCategoryName;
    protected int fromType;
    protected FavoriteItem editPost;
    protected String jobPositionId;
    protected String jobPositionName;
    /**
     * Combined city key, cityIdNum * 100 + scriptIndex, sent as cityScriptIndex, city_code or
     * cityId in the requests below.
     */
    protected int cityScriptIndex;
    protected String cityName;
    protected PublishCategory categoryInfo;
    /**
     * Maps a group name to an ordered map of option display text to value; fillTemplates builds it
     * and bindChildView reads it, so it must be filled before bindViews runs.
     */
    protected HashMap<CharSequence, LinkedHashMap<CharSequence, CharSequence>> optionsMap;
    protected String errorMessage;
    protected String jobTypeId;
    protected boolean pendingFlag;
    protected boolean enableTop = true;
    protected boolean isBusy = false;
    protected boolean isTopRequest = false;
    /**
     * -1 marks an arrow that has not been placed yet, so the first animation in showArrowUnder
     * starts at the target instead of sliding.
     */
    protected int arrowOffset = -1;
    /**
     * Ordered image entries shown in the grid and fed to the uploader; an entry with a description
     * and no uri stands for an image address from the server.
     */
    public List<ImageUploader.UploadItem> imageItems = new ArrayList();
    /**
     * Submission values that checkChildView collects; submitForm reads person and phone from it,
     * and postToServer sends it as the request's extra params.
     */
    protected HashMap<String, LinkedHashMap<String, String>> templateMap = null;
    /**
     * Draft values that getSaveData collects, kept apart from templateMap so that saving a draft
     * does not touch what is submitted.
     */
    protected HashMap<String, LinkedHashMap<String, String>> savePostMap = null;
    /**
     * Flat key/value source from which every bound view restores its state; it can also carry
     * imageCount and images[i] keys, which bindChildView turns back into image entries.
     */
    protected HashMap<String, String> recoveryData = null;
    /**
     * Server image addresses, filled from the edited post's thumbnails in bindChildView and
     * rebuilt from the editor result on request 1001.
     */
    public List<String> imageUrls = new ArrayList();
    /**
     * File URI used for camera capture and for the cropped result; createCameraUri makes a new one
     * only while this is null, so later captures reuse the same URI.
     */
    protected Uri cameraUri = null;
    protected CategoryCatalog templateData = null;
    protected String extraText = null;
    protected String extraHint = null;
    protected String extraLabel = null;
    protected String extraValue = null;
    protected String extraNote = null;
    protected String extraTag = null;
    protected boolean isFirstLoad = true;
    protected String[] extraKeys = null;
    boolean hasChecked = false;
    /**
     * Validation state shared across checkChildView calls: isAllValid folds results together with
     * &=, isFirstInvalid lets only the first failing view scroll, and scrollOffset adds up the
     * heights of the views checked before it.
     */
    boolean isAllValid = true;
    boolean isFirstInvalid = true;
    int scrollOffset = 0;
    /**
     * Image-load callback handed to ImageManager for the thumbnail loaded on request 1006.
     */
    private ImageManager.ImageCallback uploadCallback = new BitmapLoadCallback(this);

    /**
     * Wraps paramHighlight in a font tag with color #FF7733, adds two spaces and paramText, and
     * parses the result with Html.fromHtml; paramActivity is not read.
     */
    static Spanned formatHighlightText(PubBaseTemplateActivity paramActivity, String paramHighlight, String paramText)
    {
        return Html.fromHtml("<font color='#FF7733'>" + paramHighlight + "</font>  " + paramText);
    }

    /**
     * Static entry point that forwards to setPhotoBitmap, which does nothing when no photoView is
     * set.
     */
    static void applyPhotoBitmap(PubBaseTemplateActivity paramActivity, Bitmap paramBitmap)
    {
        paramActivity.setPhotoBitmap(paramBitmap);
    }

    /**
     * Closes the posting progress dialog, then shows either a two-button dialog with retry and
     * close listeners plus a key listener, or a single-button confirm dialog with the message.
     */
    static void showPublishFailure(PubBaseTemplateActivity paramActivity, String paramString, boolean paramWithChoice)
    {
        // dismissDialog throws if dialog 1 was never shown; the empty catch lets the prompt appear
        // anyway.
        try
        {
            paramActivity.dismissDialog(1);
        }
        catch (Exception localException)
        {
        }
        if (paramWithChoice)
        {
            paramActivity.showTwoButtonDialog(paramActivity.getResources().getString(R.string.dialog_title_prompt), paramString, new PubTemplateRetryListener(paramActivity), new PublishFailureCloseListener(paramActivity)).setOnKeyListener(new PublishFailureKeyListener(paramActivity));
        }
        else
        {
            paramActivity.showConfirmDialog(paramActivity.getResources().getString(R.string.dialog_title_prompt), paramString, new CloseOnClickListener(paramActivity));
        }
    }

    /**
     * Hides loading, form, buttons and the error layout first so that only the dialog shows; the
     * one-button case goes through showPromptDialog.
     */
    static void showLoadFailure(PubBaseTemplateActivity paramActivity, String paramString, boolean paramWithChoice)
    {
        paramActivity.hideAll();
        if (paramWithChoice)
        {
            paramActivity.showTwoButtonDialog(paramActivity.getResources().getString(R.string.dialog_title_prompt), paramString, new ResetClickListener(paramActivity), new CloseClickListener(paramActivity)).setOnKeyListener(new FinishOnKeyListener(paramActivity));
        }
        else
        {
            paramActivity.showPromptDialog(paramString);
        }
    }

    public final FavoriteItem getEditPost()
    {
        return this.editPost;
    }

    /**
     * Reads the launch extras, city and saved contact details, restores a post being edited,
     * inflates the layout, picks the submit button and logs entry statistics. All of this is
     * skipped when finishedRelaunch is set, and a null Intent finishes the activity at once.
     */
    @Override
    protected void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        if (!this.finishedRelaunch)
        {
            Intent localIntent = getIntent();
            if (localIntent == null)
            {
                finish();
                return;
            }
            // Missing int extras default to 0 and is_enable_top defaults to true; categoryName and
            // subCategoryName may be null.
            this.categoryId = localIntent.getIntExtra("categoryid", 0);
            this.categoryName = localIntent.getStringExtra("categoryname");
            this.subCategoryId = localIntent.getIntExtra("subcategoryid", 0);
            this.subCategoryName = localIntent.getStringExtra("subcategoryname");
            this.fromType = localIntent.getIntExtra("fromType", 0);
            this.jobContentId = localIntent.getIntExtra("jobContentId", 0);
            this.enableTop = localIntent.getBooleanExtra("is_enable_top", true);
            City localCity = DataCore.loadCityInfo(this.context);
            if (localCity != null)
            {
                // Example: cityIdNum 12 and scriptIndex 3 give 1203. With no stored city,
                // cityScriptIndex stays 0 and cityName stays null.
                this.cityScriptIndex = (localCity.cityIdNum * 100 + localCity.scriptIndex);
                this.cityName = localCity.cityIdText;
            }
            // Creates templateMap now, so every later getTemplateMap call shares this one
            // instance.
            getTemplateMap();
            this.templateStore = new UserAttributeStore(this.context, (byte)0);
            // recoveryData must exist before any view is bound; person and phone come from the
            // "user" preferences and default to empty strings.
            if (this.recoveryData == null)
                this.recoveryData = new HashMap();
            SharedPreferences localSharedPreferences = this.context.getSharedPreferences("user", 0);
            String strPerson = localSharedPreferences.getString("person", "");
            String strPhone = localSharedPreferences.getString("phone", "");
            this.recoveryData.put("person", strPerson);
            this.recoveryData.put("phone", strPhone);
            this.editPostKey = localIntent.getStringExtra("extra_editpost_key");
            // The cached post is fetched only when DataCore holds the key; fillFromPost then
            // merges its values over the person and phone set just above.
            if ((this.editPostKey != null) && (DataCore.containsCacheKey(this.editPostKey)))
            {
                this.editPost = ((FavoriteItem)DataCore.getFromCache(this.editPostKey, true));
                fillFromPost(this.editPost);
            }
            // initViews has to follow setContentView because it looks up views in this layout, and
            // it relabels oneButton2 for edits, so editPost must already be set.
            setContentView(R.layout.activity_publish_main);
            initViews();
            // For the listed category ids (7 only while isPostingEnabled is false), on a new post
            // or on an edit launched with is_enable_top true, freeButton replaces oneButton2, and
            // the top title row hides when login is required.
            if (((this.categoryId == 10) || ((this.categoryId == 7) && (!isPostingEnabled)) || (this.categoryId == 2) || (this.categoryId == 6) || (this.categoryId == 14) || (this.categoryId == 1) || (this.categoryId == 9) || (this.categoryId == 12)) && ((this.editPost == null) || ((this.editPost != null) && (this.enableTop))))
            {
                this.freeButton.setVisibility(View.VISIBLE);
                this.oneButton2.setVisibility(View.GONE);
                this.topTitleLayout = ((LinearLayout)findViewById(R.id.top_title));
                if ((this.topTitleLayout != null) && (GJApplication.loginRequired))
                    this.topTitleLayout.setVisibility(View.GONE);
            }
            initTitle();
            if (GJApplication.statisticsEnabled)
            {
                // The message is categoryName followed by subCategoryName; string concatenation
                // writes a null name as "null".
                ClientApplication.getCrashReporter().logCodeMessage(505, this.categoryName + this.subCategoryName);
                if (this.categoryId == 14)
                    ClientApplication.getCrashReporter().logCode(578);
                // Logged with code 904 for new posts only: category, subcategory, a source label
                // from fromType, the device uuid and the network type, joined by UserTracer.join.
                if (this.editPost == null)
                {
                    String[] arrayOfString = new String[5];
                    arrayOfString[0] = String.valueOf(this.categoryId);
                    arrayOfString[1] = String.valueOf(this.subCategoryId);
                    String fromLabel;
                    // fromType maps to labels: 1 and 5 "my resume", 2 "publish tab", 3 "post
                    // list", 4 and 8 "job detail page", 6 "full-time home publish", 7 "agent
                    // posting"; any other value gives an empty label.
                    switch (this.fromType)
                    {
                    case 1:
                    case 5:
                        fromLabel = "我的简历";
                        break;
                    case 2:
                        fromLabel = "发布tab页";
                        break;
                    case 3:
                        fromLabel = "帖子列表页";
                        break;
                    case 4:
                    case 8:
                        fromLabel = "招聘详情页";
                        break;
                    case 6:
                        fromLabel = "全职首页发布";
                        break;
                    case 7:
                        fromLabel = "经纪人发帖";
                        break;
                    default:
                        fromLabel = "";
                        break;
                    }
                    arrayOfString[2] = fromLabel;
                    arrayOfString[3] = AppDataManager.getUuid(this);
                    arrayOfString[4] = NetworkUtils.getNetworkType();
                    ClientApplication.getCrashReporter().logCodeMessage(904, UserTracer.join(arrayOfString));
                }
            }
        }
    }

    /**
     * Returns 0 for the listed category/subcategory combinations and subCategoryId otherwise.
     * Example: categoryId 1 with subCategoryId 6 returns 6, while categoryId 1 with subCategoryId
     * 4 returns 0, as does categoryId 6 with subCategoryId 1. The result is the cache key and the
     * majorCategoryScriptIndex for filter templates.
     */
    protected final int getMajorCategoryIndex()
    {
        if ((this.categoryId == 14) || ((this.categoryId == 6) && (this.subCategoryId == 1)) || ((this.categoryId == 1) && (this.subCategoryId != 1) && (this.subCategoryId != 6) && (this.subCategoryId != 8)) || (this.categoryId == 11) || (this.categoryId == 8) || (this.categoryId == 2) || (this.categoryId == 3))
            return 0;
        return this.subCategoryId;
    }

    /**
     * Looks up the shared frame views. An override must still set these fields, because onCreate,
     * showLoading, showContent, hideAll and bindViews read them.
     */
    protected void initViews()
    {
        this.inflater = LayoutInflater.from(this);
        this.publishPanelButtons = ((LinearLayout)findViewById(R.id.publishpanelbutton));
        this.oneButton2 = ((Button)findViewById(R.id.ui_component_one_button));
        this.freeButton = ((Button)findViewById(R.id.ui_component_free_button));
        this.componentGroup = ((LinearLayout)findViewById(R.id.page_publish_ui_component_group));
        this.loadingLayout = ((LinearLayout)findViewById(R.id.loading));
        this.loadErrorLayout = ((RelativeLayout)findViewById(R.id.page_publish_loading_error));
        this.scrollView = ((ScrollView)findViewById(R.id.scrollView_publish));
        this.topTitleLayout = ((LinearLayout)findViewById(R.id.top_title));
        if (this.editPost != null)
            this.oneButton2.setText("确认修改");
        this.oneButton2.setOnClickListener(this);
        this.freeButton.setOnClickListener(this);
    }

    /**
     * Sets the default title; when request 1217 does not return OK, onActivityResult may replace
     * it with titleText.
     */
    protected void initTitle()
    {
        this.centerText = ((TextView)findViewById(R.id.center_text));
        this.centerText.setText("填写信息");
    }

    /**
     * Gives each recognised field view its options and saved values. With no contentLayout it
     * shows only the load-error layout and binds nothing.
     */
    protected void bindViews()
    {
        if (this.contentLayout == null)
        {
            this.loadingLayout.setVisibility(View.GONE);
            this.scrollView.setVisibility(View.GONE);
            this.publishPanelButtons.setVisibility(View.GONE);
            this.loadErrorLayout.setVisibility(View.VISIBLE);
            return;
        }
        // direct children first; unbound LinearLayouts are searched one level deeper
        int i = this.contentLayout.getChildCount();
        for (int j = 0; j < i; j++)
        {
            View localView = this.contentLayout.getChildAt(j);
            if (!bindChildView(localView) && (localView instanceof LinearLayout))
            {
                int m = ((LinearLayout)localView).getChildCount();
                for (int k = 0; k < m; k++)
                    bindChildView(((LinearLayout)localView).getChildAt(k));
            }
        }
    }

    /**
     * Tests the view against the known field types in order and binds the first match; a true
     * result stops bindViews from looking inside the view. If a view is an instance of more than
     * one listed type, the earlier branch wins. Option-backed views get their optionsMap entry by
     * key, and every branch reads recoveryData.
     */
    protected boolean bindChildView(View paramView)
    {
        boolean recognised = false;
        if ((paramView instanceof PubCheckboxView))
        {
            PubCheckboxView localPubCheckboxView = (PubCheckboxView)paramView;
            localPubCheckboxView.setOnDataChangedListener(this);
            String key = localPubCheckboxView.getKey();
            // A key that optionsMap lacks passes null to initData.
            localPubCheckboxView.initData(this.optionsMap.get(key), this);
            localPubCheckboxView.ininRecoveryData(this.recoveryData);
            recognised = true;
        }
        else if ((paramView instanceof PubPeizhiView))
        {
            PubPeizhiView localPubPeizhiView = (PubPeizhiView)paramView;
            String key = localPubPeizhiView.getKey();
            localPubPeizhiView.initData(this.optionsMap.get(key), this);
            localPubPeizhiView.ininRecoveryData(this.recoveryData);
            recognised = true;
        }
        else if ((paramView instanceof PubSelectSpinnerView))
        {
            PubSelectSpinnerView localPubSelectSpinnerView = (PubSelectSpinnerView)paramView;
            localPubSelectSpinnerView.setOnDataChangedListener(this);
            String key = localPubSelectSpinnerView.getKey();
            localPubSelectSpinnerView.initData(this.optionsMap.get(key), this);
            localPubSelectSpinnerView.ininRecoveryData(this.recoveryData);
            recognised = true;
        }
        else if ((paramView instanceof PubNormalSpinnerView))
        {
            PubNormalSpinnerView localPubNormalSpinnerView = (PubNormalSpinnerView)paramView;
            localPubNormalSpinnerView.setOnDataChangedListener(this);
            String key = localPubNormalSpinnerView.getKey();
            localPubNormalSpinnerView.initData(this.optionsMap.get(key), this);
            localPubNormalSpinnerView.setCategoryId(this.categoryId, this.subCategoryId, this);
            localPubNormalSpinnerView.ininRecoveryData(this.recoveryData);
            recognised = true;
        }
        else if ((paramView instanceof Pub1SpinnerOptionButton))
        {
            Pub1SpinnerOptionButton localPub1SpinnerOptionButton = (Pub1SpinnerOptionButton)paramView;
            // Gets the whole optionsMap instead of one entry and picks out its own groups.
            localPub1SpinnerOptionButton.initOwnData(this.optionsMap, this);
            localPub1SpinnerOptionButton.ininRecoveryData(this.recoveryData);
            recognised = true;
        }
        else if ((paramView instanceof Pub1InputView1Spinner))
        {
            Pub1InputView1Spinner localPub1InputView1Spinner = (Pub1InputView1Spinner)paramView;
            localPub1InputView1Spinner.setCategoryId(this.categoryId, this.subCategoryId);
            localPub1InputView1Spinner.initOwnData(this.optionsMap, this);
            localPub1InputView1Spinner.ininRecoveryData(this.recoveryData);
            recognised = true;
        }
        else if ((paramView instanceof PubOnclickView))
        {
            PubOnclickView localPubOnclickView = (PubOnclickView)paramView;
            localPubOnclickView.setCategoryId(this.categoryId, this);
            localPubOnclickView.setOnPickListener(this);
            localPubOnclickView.setOnAreaPickListener(this);
            localPubOnclickView.ininRecoveryData(this.recoveryData);
            recognised = true;
        }
        else if ((paramView instanceof PubQuickXiaoquView))
        {
            // Kept in a field because onPickAreaData forwards area picks to it.
            this.xiaoquView = ((PubQuickXiaoquView)paramView);
            this.xiaoquView.setOwnActivity(this);
            this.xiaoquView.ininRecoveryData(this.recoveryData);
            recognised = true;
        }
        else if ((paramView instanceof PubWheelView))
        {
            PubWheelView localPubWheelView = (PubWheelView)paramView;
            localPubWheelView.setOwnActivity(this);
            localPubWheelView.ininRecoveryData(this.recoveryData);
            recognised = true;
        }
        else if ((paramView instanceof Pub1InputView))
        {
            Pub1InputView localPub1InputView = (Pub1InputView)paramView;
            localPub1InputView.setCategoryId(this.categoryId, this.subCategoryId);
            localPub1InputView.ininRecoveryData(this.recoveryData);
            recognised = true;
        }
        else if ((paramView instanceof PubWorkTimeView))
        {
            PubWorkTimeView localPubWorkTimeView = (PubWorkTimeView)paramView;
            localPubWorkTimeView.setCategoryId(this.categoryId, this);
            localPubWorkTimeView.initRecoveryData(this.recoveryData);
            recognised = true;
        }
        else if ((paramView instanceof Pub2InputView))
        {
            ((Pub2InputView)paramView).ininRecoveryData(this.recoveryData);
            recognised = true;
        }
        else if ((paramView instanceof PubBuyPromiseView))
        {
            ((PubBuyPromiseView)paramView).ininRecoveryData(this.recoveryData);
            recognised = true;
        }
        else if ((paramView instanceof PubGridView))
        {
            // Each image view type creates its own ImageUploader, so whichever image view is bound
            // last owns uploadHelper.
            this.gridView = ((PubGridView)paramView);
            this.uploadHelper = new ImageUploader(this);
            // Upload events go to the grid view here, while the other two image views register
            // this activity as the listener.
            this.uploadHelper.setListener(this.gridView);
            this.gridView.setUploadHelper(this.uploadHelper, this);
            // An edited post's thumbnails become url-only entries through a synthetic 1002 result.
            // Otherwise the draft URIs images[0] to images[imageCount-1] are added back, and a
            // synthetic 1007 result resolves their paths and uploads them. If an
            // activityResultCallback is pending, these synthetic results go to it instead.
            if (this.editPost != null)
            {
                for (int i = 0; i < this.editPost.getThumbUrls().length; i++)
                    this.imageUrls.add(this.editPost.getThumbUrls()[i]);
                onActivityResult(1002, 0, new Intent());
            }
            else if (this.recoveryData.get("imageCount") != null)
            {
                // imageCount must be a decimal count; each image is parsed in its own try, so one
                // bad entry skips only that image.
                int j = Integer.parseInt(this.recoveryData.get("imageCount"));
                for (int k = 0; k < j; k++)
                {
                    try
                    {
                        addImageUri(Uri.parse(this.recoveryData.get("images[" + k + "]")));
                    }
                    catch (Exception localException)
                    {
                        localException.printStackTrace();
                    }
                }
                onActivityResult(1007, 0, new Intent());
            }
        }
        else if ((paramView instanceof PubHorizontalScrollView))
        {
            this.horizontalScrollView = ((PubHorizontalScrollView)paramView);
            this.uploadHelper = new ImageUploader(this);
            this.uploadHelper.setListener(this);
            this.horizontalScrollView.setUploadHelper(this.uploadHelper, this);
            if (this.editPost != null)
            {
                for (int i = 0; i < this.editPost.getThumbUrls().length; i++)
                    this.imageUrls.add(this.editPost.getThumbUrls()[i]);
                onActivityResult(1002, 0, new Intent());
            }
            else if (this.recoveryData.get("imageCount") != null)
            {
                int j = Integer.parseInt(this.recoveryData.get("imageCount"));
                for (int k = 0; k < j; k++)
                {
                    try
                    {
                        addImageUri(Uri.parse(this.recoveryData.get("images[" + k + "]")));
                    }
                    catch (Exception localException)
                    {
                        localException.printStackTrace();
                    }
                }
                onActivityResult(1007, 0, new Intent());
            }
            recognised = true;
        }
        else if ((paramView instanceof PubJobAddPhotoView))
        {
            PubJobAddPhotoView localPubJobAddPhotoView = (PubJobAddPhotoView)paramView;
            this.uploadHelper = new ImageUploader(this);
            this.uploadHelper.setListener(this);
            localPubJobAddPhotoView.setUploadHelper(this.uploadHelper, this);
            if (this.editPost != null)
            {
                for (int i = 0; i < this.editPost.getThumbUrls().length; i++)
                    this.imageUrls.add(this.editPost.getThumbUrls()[i]);
                // The job photo view uses 1006, which loads only the first address as a thumbnail
                // into photoView.
                onActivityResult(1006, 0, new Intent());
            }
            else if (this.recoveryData.get("imageCount") != null)
            {
                int j = Integer.parseInt(this.recoveryData.get("imageCount"));
                for (int k = 0; k < j; k++)
                {
                    try
                    {
                        addImageUri(Uri.parse(this.recoveryData.get("images[" + k + "]")));
                    }
                    catch (Exception localException)
                    {
                        localException.printStackTrace();
                    }
                }
                onActivityResult(1007, 0, new Intent());
            }
            recognised = true;
        }
        else if ((paramView instanceof PubWorkTimeView))
        {
            PubWorkTimeView localPubWorkTimeView = (PubWorkTimeView)paramView;
            localPubWorkTimeView.setCategoryId(this.categoryId, this);
            localPubWorkTimeView.initRecoveryData(this.recoveryData);
            recognised = true;
        }
        return recognised;
    }

    /**
     * Only categoryId 8 and 11 start a refresh: 8 asks for the category list and sends the cached
     * version, and 11 asks for filter templates; any other id sends nothing.
     */
    protected final void requestCategories()
    {
        if (this.categoryId == 8)
        {
            ApiRequest localApiRequest = new ApiRequest();
            localApiRequest.sessionId = "GetNewCategories";
            localApiRequest.addParam("cityScriptIndex", String.valueOf(this.cityScriptIndex));
            // An empty version string is sent when no category data is cached.
            localApiRequest.addParam("versions", this.categoryInfo == null ? "" : this.categoryInfo.version);
            localApiRequest.addParam("categoryId", String.valueOf(this.categoryId));
            localApiRequest.listener = new ResumeDataCallback(this, PublishDetailResult.class);
            RequestQueue.getInstance().add(localApiRequest);
        }
        else if (this.categoryId == 11)
        {
            requestLastPostTemplates();
        }
    }

    /**
     * Unlike loadTemplates, this always sends a request, passing the cached template version or an
     * empty string, and the response goes to FilterDataSaveCallback with the same major index.
     */
    protected final void requestLastPostTemplates()
    {
        int i = getMajorCategoryIndex();
        ApiRequest localApiRequest = new ApiRequest();
        localApiRequest.sessionId = "GetLastPostTemplates";
        localApiRequest.addParam("cityScriptIndex", String.valueOf(this.cityScriptIndex));
        localApiRequest.addParam("versions", this.templateData != null ? this.templateData.version : "");
        localApiRequest.addParam("categoryId", String.valueOf(this.categoryId));
        localApiRequest.addParam("majorCategoryScriptIndex", String.valueOf(i));
        localApiRequest.listener = new FilterDataSaveCallback(this, ModelResult.class, i);
        RequestQueue.getInstance().add(localApiRequest);
    }

    /**
     * jsonArgs is built by string concatenation, for example
     * {"userid":"42","token":"t","city_code":"1203"}, and then URL-encoded with the platform
     * default charset; NewResumeCheckCallback handles the response.
     */
    protected final void requestUserJobList()
    {
        ApiRequest localApiRequest = new ApiRequest();
        localApiRequest.sessionId = "GetUserJobList";
        String loginId = LoginHelper.getLoginId();
        String token = LoginHelper.getToken(this.context);
        String jsonArgs = new StringBuffer().append('{').append("\"userid\":\"" + loginId + "\",").append("\"token\":\"" + token + "\",").append("\"city_code\":\"" + this.cityScriptIndex + "\"").append('}').toString();
        localApiRequest.addParam("jsonArgs", URLEncoder.encode(jsonArgs));
        localApiRequest.listener = new NewResumeCheckCallback(this, ResponseModel.class);
        RequestQueue.getInstance().add(localApiRequest);
    }

    /**
     * Handles both submit buttons and ignores rapid repeat clicks: it logs an event, hides the
     * keyboard, requires a network, validates every field, then hands a PostSubmitCallback to
     * confirmPublish.
     */
    @Override
    public void onClick(View paramView)
    {
        if (((paramView.getId() == R.id.ui_component_free_button) || (paramView.getId() == R.id.ui_component_one_button)) && (!ClickThrottle.isRapidClick()))
        {
            HashMap localHashMap = new HashMap();
            localHashMap.put("身份", "" + LoginUtil.getIdentityId(GJApplication.getInstance()));
            City localCity = DataCore.loadCityInfo(GJApplication.getInstance());
            localHashMap.put("城市", localCity == null ? "" : "" + localCity.cityName);
            AppUtils.onEventWithMap("publish_bn_pub", localHashMap);
            InputMethodManager localInputMethodManager = (InputMethodManager)getSystemService("input_method");
            if (localInputMethodManager != null)
            {
                // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS. getCurrentFocus can return null
                // and throw here; the empty catch lets submission go on with the keyboard still
                // showing.
                try
                {
                    if (localInputMethodManager.isActive())
                        ((InputMethodManager)getSystemService("input_method")).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);
                }
                catch (Exception localException)
                {
                }
            }
            if (!NetworkUtils.isNetworkAvailable(this))
            {
                showToast("网络没连接，请连接后重试");
                return;
            }
            // All three are reset before the walk, so the scroll targets the first invalid field
            // of this attempt, measured from the top.
            this.isAllValid = true;
            this.isFirstInvalid = true;
            this.scrollOffset = 0;
            // checkAllInputs writes every field's value into templateMap even when some fields
            // fail; nothing goes further unless all of them pass.
            if (checkAllInputs())
            {
                if ((paramView.getId() != R.id.ui_component_free_button) && (paramView.getId() != R.id.ui_component_one_button))
                {
                    this.isTopRequest = true;
                    ClientApplication.getCrashReporter().logCode(722);
                }
                else
                {
                    // These submit statistics are recorded only when an existing post is being
                    // edited.
                    if (this.editPost != null)
                    {
                        if (GJApplication.statisticsEnabled)
                        {
                            ClientApplication.getCrashReporter().logCodeMessage(33, GJApplication.deviceInfo);
                            HashMap<String, String> localHashMap2 = new HashMap();
                            localHashMap2.put("大类名称", this.categoryName);
                            // An empty subcategory name falls back to the category name.
                            localHashMap2.put("小类名称", TextUtils.isEmpty(this.subCategoryName) ? this.categoryName : this.subCategoryName);
                            AppUtils.onEventWithMap(this.context, "bn_publish_submit", localHashMap2);
                            if (this.categoryId == 11)
                                ClientApplication.getCrashReporter().logCode(399);
                            else if (this.categoryId == 8)
                                ClientApplication.getCrashReporter().logCode(400);
                        }
                        if (GJApplication.locationEnabled)
                            MobclickAgent.onEvent(this, "ResumeForm_bn_publish");
                        if (this.fromType == 7)
                        {
                            ClientApplication.getCrashReporter().logCode(772);
                            if (GJApplication.statisticsEnabled)
                            {
                                if (!TextUtils.isEmpty(this.categoryName))
                                {
                                    HashMap<String, String> localHashMap3 = new HashMap();
                                    localHashMap3.put("house_type", this.categoryName);
                                    if (GJApplication.adsEnabled)
                                        MobclickAgent.onEvent(GJApplication.getInstance(), "bn_publish", localHashMap3);
                                }
                                else
                                {
                                    AppUtils.onEventFlagI("bn_publish");
                                }
                            }
                        }
                    }
                    // Marks the send as a plain publish; onPostResult opens the promotion page
                    // only when this is false.
                    this.isTopRequest = false;
                }
                confirmPublish(new PostSubmitCallback(this));
            }
        }
    }

    /**
     * Asks before publishing while images are unfinished. It checks the uploading, failed and
     * waiting counts in that order and shows only the first non-zero case. Example: 2 uploading
     * and 1 failed shows only the "2 photos uploading" prompt. With no uploader, or with all
     * counts at zero, the callback runs at once with true.
     */
    protected final void confirmPublish(PublishConfirmCallback paramPublishConfirmCallback)
    {
        if ((this.uploadHelper != null) && (this.uploadHelper.countUploading() > 0))
        {
            showTwoButtonDialog("提示", this.uploadHelper.countUploading() + "张照片正在上传,是否发布", new ConfirmUploadClickListener(this, paramPublishConfirmCallback), new WaitUploadClickListener(this));
        }
        else if ((this.uploadHelper != null) && (this.uploadHelper.countFailed() > 0))
        {
            showTwoButtonDialog("提示", this.uploadHelper.countFailed() + "张照片上传失败,是否发布", new ConfirmPublishClickListener(this, paramPublishConfirmCallback), new RetryUploadClickListener(this));
        }
        else if ((this.uploadHelper != null) && (this.uploadHelper.countWaiting() > 0))
        {
            showTwoButtonDialog("提示", this.uploadHelper.countWaiting() + "张照片等待上传,是否发布", new ConfirmPublishDialogListener(this, paramPublishConfirmCallback), new WaitUploadDialogListener(this));
        }
        else
        {
            paramPublishConfirmCallback.onConfirm(true);
        }
    }

    /**
     * Saves person and phone from templateMap for the next form, so checkAllInputs must have
     * filled templateMap before this runs.
     */
    protected final void submitForm()
    {
        this.templateStore.savePersonAndPhone(getTemplateMap());
        checkLoginThenSubmit();
    }

    /**
     * When the user is logged out, login runs as request 1216, and onActivityResult calls
     * showSubmitDialog when it returns OK. The events for categories 2 and 3 are logged in both
     * branches, before the post is sent.
     */
    protected void checkLoginThenSubmit()
    {
        if (LoginHelper.isLoggedIn(this.context))
            showSubmitDialog();
        else
            startActivityForResult(new Intent(this, GJLifeLoginActivity.class), 1216);
        if (this.categoryId == 2)
        {
            ClientApplication.getCrashReporter().logCode(3104);
            AppUtils.onEvent(this.context, "Job_Job_bn_Add");
        }
        else if (this.categoryId == 3)
        {
            ClientApplication.getCrashReporter().logCode(3135);
            AppUtils.onEvent(this.context, "Job_bn_parttime_recruit");
        }
    }

    /**
     * Shows the posting progress dialog (id 1) and then sends; each result path closes id 1 again.
     */
    protected void showSubmitDialog()
    {
        showDialog(1);
        postToServer();
    }

    /**
     * The request is queued only once a job type id has been set through setJobTypeId. Without
     * one, a toast asks the user to pick the category again (the position category for ids 8 and
     * 11) and the progress dialog closes. templateMap supplies the field values, and
     * PublishResultCallback receives the response.
     */
    protected void postToServer()
    {
        PublishPostRequest localPublishPostRequest = new PublishPostRequest(this, this.editPost, this.categoryId, this.subCategoryId, this.jobPositionId, this.jobPositionName, this.fromType);
        if (TextUtils.isEmpty(this.jobTypeId))
        {
            if ((this.categoryId != 11) && (this.categoryId != 8))
                showToast("请重新选择类别发帖");
            else
                showToast("请重新选择职位类别");
            try
            {
                dismissDialog(1);
            }
            catch (Exception localException)
            {
            }
        }
        else
        {
            localPublishPostRequest.setExtraParams(this.templateMap);
            localPublishPostRequest.listener = new PublishResultCallback(this, ResponseModel.class);
            RequestQueue.getInstance().add(localPublishPostRequest);
        }
    }

    /**
     * Receives the outcome: paramBoolean1 is success, paramString3 is the server message and
     * paramString7 is the returned post id. It closes the progress dialog, then shows either a
     * failure dialog or a success toast; a plain publish with a promotion ad type then opens the
     * promotion web page.
     */
    protected void onPostResult(String paramString1, boolean paramBoolean1, String paramString2, String paramString3, String[] paramArrayOfString, String paramString4, String paramString5, String paramString6, String paramString7, boolean paramBoolean2)
    {
        if ((this.editPost == null) && (paramBoolean1))
        {
            HashMap<String, String> localHashMap = new HashMap();
            localHashMap.put("大类名称", this.categoryName);
            localHashMap.put("小类名称", this.subCategoryName);
            AppUtils.onEventWithMap(this.context, "publish_submit_success", localHashMap);
        }
        try
        {
            dismissDialog(1);
        }
        catch (Exception localException)
        {
        }
        if (!paramBoolean1)
        {
            // Title and toast text switch between publish and edit wording; an empty server
            // message falls back to a generic "server error, try later" text.
            showConfirmDialog(this.editPost == null ? "发布失败" : "修改失败", TextUtils.isEmpty(paramString3) ? "服务器异常请稍后重试" : paramString3, null);
            return;
        }
        showToast(this.editPost == null ? "发布成功" : "修改成功");
        if ((paramBoolean1) && (!this.isTopRequest) && (this.promotionInfo != null) && (this.promotionInfo.getAdType() != null))
        {
            String adType = this.promotionInfo.getAdType();
            if ("sticky".equals(adType))
                AppUtils.onEventWithParam("dingdong_andriod_self_sticky_pub", "身份", "" + LoginUtil.getIdentity(this));
            else if ("refresh".equals(adType))
                AppUtils.onEventWithParam("dingdong_andriod_self_refresh_pub", "身份", "" + LoginUtil.getIdentity(this));
            else if ("direction".equals(adType))
                AppUtils.onEventWithParam("dingdong_andriod_self_direction_pub", "身份", "" + LoginUtil.getIdentity(this));
            Intent localIntent = new Intent(this, Html5Activity.class);
            localIntent.putExtra("extra_show_title", true);
            localIntent.putExtra("extra_title", "赶集叮咚");
            // Post id order of preference: the id just returned, then the edited post's puid, then
            // an empty string.
            String postPuid = !TextUtils.isEmpty(paramString7) ? paramString7 : (this.editPost != null ? this.editPost.getPuid() : "");
            // Parameters are added with '&', so promotionInfo.url is expected to carry a query
            // already. Example: a url ending in ?a=1, puid 88 and ad type refresh give
            // ...?a=1&puid=88&ad=refresh&ssid= followed by the encoded session id.
            localIntent.putExtra("extra_url", this.promotionInfo.url + "&puid=" + postPuid + "&ad=" + adType + "&ssid=" + URLEncoder.encode(LoginHelper.getWapSessionId(this.context)));
            startActivity(localIntent);
        }
    }

    /**
     * Saves the current field values as a draft under (0, categoryId, subCategoryId), the same key
     * loadRecoveryData reads; the flag is passed through unchanged.
     */
    protected void saveTemplate(boolean paramBoolean)
    {
        this.templateStore.saveAttributes(0, this.categoryId, this.subCategoryId, getSaveData(), paramBoolean);
    }

    /**
     * Created on first use; every caller gets the same instance from then on.
     */
    public final HashMap<String, LinkedHashMap<String, String>> getTemplateMap()
    {
        if (this.templateMap == null)
            this.templateMap = new HashMap();
        return this.templateMap;
    }

    private HashMap<String, LinkedHashMap<String, String>> getSavePostMap()
    {
        if (this.savePostMap == null)
            this.savePostMap = new HashMap();
        return this.savePostMap;
    }

    /**
     * Validates every recognised field view in contentLayout, one nested LinearLayout level deep,
     * and returns whether all passed. It resets only isAllValid, so the caller must reset
     * isFirstInvalid and scrollOffset, as onClick does.
     */
    protected final boolean checkAllInputs()
    {
        this.isAllValid = true;
        int i = this.contentLayout.getChildCount();
        for (int j = 0; j < i; j++)
        {
            View localView = this.contentLayout.getChildAt(j);
            // A container that is not itself a field view has its children checked instead.
            if (!checkChildView(localView) && (localView instanceof LinearLayout))
            {
                LinearLayout localLinearLayout = (LinearLayout)localView;
                int m = localLinearLayout.getChildCount();
                for (int k = 0; k < m; k++)
                    checkChildView(localLinearLayout.getChildAt(k));
            }
        }
        return this.isAllValid;
    }

    /**
     * Each branch folds the view's checkData into isAllValid, copies its value into templateMap,
     * and then either scrolls to the first failure or adds the view's height to scrollOffset.
     * Example: views 120 and 80 pixels tall pass and the third fails, so the scroll goes to y 200.
     * After the first failure every later view takes the height branch. Unknown types return
     * false, so their children are searched.
     */
    private boolean checkChildView(View paramView)
    {
        if ((paramView instanceof PubCheckboxView))
        {
            PubCheckboxView localPubCheckboxView = (PubCheckboxView)paramView;
            this.isAllValid &= localPubCheckboxView.checkData();
            localPubCheckboxView.loadUserPostData(getTemplateMap());
            if ((!this.isAllValid) && (this.isFirstInvalid))
            {
                this.scrollView.scrollTo(0, this.scrollOffset);
                this.isFirstInvalid = false;
            }
            else
            {
                this.scrollOffset += localPubCheckboxView.getHeight();
            }
            return true;
        }
        if ((paramView instanceof Pub1InputView))
        {
            Pub1InputView localPub1InputView = (Pub1InputView)paramView;
            this.isAllValid &= localPub1InputView.checkData();
            localPub1InputView.loadUserPostData(getTemplateMap());
            if ((!this.isAllValid) && (this.isFirstInvalid))
            {
                this.scrollView.scrollTo(0, this.scrollOffset);
                // Only the single text input also takes focus at the first failure.
                localPub1InputView.setFocus();
                this.isFirstInvalid = false;
            }
            else
            {
                this.scrollOffset += localPub1InputView.getHeight();
            }
            return true;
        }
        if ((paramView instanceof Pub2InputView))
        {
            Pub2InputView localPub2InputView = (Pub2InputView)paramView;
            this.isAllValid &= localPub2InputView.checkData();
            localPub2InputView.loadUserPostData(getTemplateMap());
            if ((!this.isAllValid) && (this.isFirstInvalid))
            {
                this.scrollView.scrollTo(0, this.scrollOffset);
                this.isFirstInvalid = false;
            }
            else
            {
                this.scrollOffset += localPub2InputView.getHeight();
            }
            return true;
        }
        if ((paramView instanceof PubQuickXiaoquView))
        {
            PubQuickXiaoquView localPubQuickXiaoquView = (PubQuickXiaoquView)paramView;
            this.isAllValid &= localPubQuickXiaoquView.checkData();
            localPubQuickXiaoquView.loadUserPostData(getTemplateMap());
            if ((!this.isAllValid) && (this.isFirstInvalid))
            {
                this.scrollView.scrollTo(0, this.scrollOffset);
                this.isFirstInvalid = false;
            }
            else
            {
                this.scrollOffset += localPubQuickXiaoquView.getHeight();
            }
            return true;
        }
        if ((paramView instanceof Pub1SpinnerOptionButton))
        {
            Pub1SpinnerOptionButton localPub1SpinnerOptionButton = (Pub1SpinnerOptionButton)paramView;
            this.isAllValid &= localPub1SpinnerOptionButton.checkData();
            localPub1SpinnerOptionButton.loadUserPostData(getTemplateMap());
            if ((!this.isAllValid) && (this.isFirstInvalid))
            {
                this.scrollView.scrollTo(0, this.scrollOffset);
                this.isFirstInvalid = false;
            }
            else
            {
                this.scrollOffset += localPub1SpinnerOptionButton.getHeight();
            }
            return true;
        }
        if ((paramView instanceof PubBuyPromiseView))
        {
            PubBuyPromiseView localPubBuyPromiseView = (PubBuyPromiseView)paramView;
            this.isAllValid &= localPubBuyPromiseView.checkData();
            localPubBuyPromiseView.loadUserPostData(getTemplateMap());
            if ((!this.isAllValid) && (this.isFirstInvalid))
            {
                this.scrollView.scrollTo(0, this.scrollOffset);
                this.isFirstInvalid = false;
            }
            else
            {
                this.scrollOffset += localPubBuyPromiseView.getHeight();
            }
            return true;
        }
        if ((paramView instanceof Pub1InputView1Spinner))
        {
            Pub1InputView1Spinner localPub1InputView1Spinner = (Pub1InputView1Spinner)paramView;
            this.isAllValid &= localPub1InputView1Spinner.checkData();
            localPub1InputView1Spinner.loadUserPostData(getTemplateMap());
            if ((!this.isAllValid) && (this.isFirstInvalid))
            {
                this.scrollView.scrollTo(0, this.scrollOffset);
                this.isFirstInvalid = false;
            }
            else
            {
                this.scrollOffset += localPub1InputView1Spinner.getHeight();
            }
            return true;
        }
        if ((paramView instanceof PubPeizhiView))
        {
            PubPeizhiView localPubPeizhiView = (PubPeizhiView)paramView;
            this.isAllValid &= localPubPeizhiView.checkData();
            localPubPeizhiView.loadUserPostData(getTemplateMap());
            if ((!this.isAllValid) && (this.isFirstInvalid))
            {
                this.scrollView.scrollTo(0, this.scrollOffset);
                this.isFirstInvalid = false;
            }
            else
            {
                this.scrollOffset += localPubPeizhiView.getHeight();
            }
            return true;
        }
        if ((paramView instanceof PubOnclickView))
        {
            PubOnclickView localPubOnclickView = (PubOnclickView)paramView;
            this.isAllValid &= localPubOnclickView.checkData();
            localPubOnclickView.loadUserPostData(getTemplateMap());
            if ((!this.isAllValid) && (this.isFirstInvalid))
            {
                this.scrollView.scrollTo(0, this.scrollOffset);
                this.isFirstInvalid = false;
            }
            else
            {
                this.scrollOffset += localPubOnclickView.getHeight();
            }
            return true;
        }
        if ((paramView instanceof PubSelectSpinnerView))
        {
            PubSelectSpinnerView localPubSelectSpinnerView = (PubSelectSpinnerView)paramView;
            this.isAllValid &= localPubSelectSpinnerView.checkData();
            localPubSelectSpinnerView.loadUserPostData(getTemplateMap());
            if ((!this.isAllValid) && (this.isFirstInvalid))
            {
                this.scrollView.scrollTo(0, this.scrollOffset);
                this.isFirstInvalid = false;
            }
            else
            {
                this.scrollOffset += localPubSelectSpinnerView.getHeight();
            }
            return true;
        }
        if ((paramView instanceof PubNormalSpinnerView))
        {
            PubNormalSpinnerView localPubNormalSpinnerView = (PubNormalSpinnerView)paramView;
            this.isAllValid &= localPubNormalSpinnerView.checkData();
            localPubNormalSpinnerView.loadUserPostData(getTemplateMap());
            if ((!this.isAllValid) && (this.isFirstInvalid))
            {
                this.scrollView.scrollTo(0, this.scrollOffset);
                this.isFirstInvalid = false;
            }
            else
            {
                this.scrollOffset += localPubNormalSpinnerView.getHeight();
            }
            return true;
        }
        if ((paramView instanceof PubWheelView))
        {
            PubWheelView localPubWheelView = (PubWheelView)paramView;
            this.isAllValid &= localPubWheelView.checkData();
            localPubWheelView.loadUserPostData(getTemplateMap());
            if ((!this.isAllValid) && (this.isFirstInvalid))
            {
                this.scrollView.scrollTo(0, this.scrollOffset);
                this.isFirstInvalid = false;
            }
            else
            {
                this.scrollOffset += localPubWheelView.getHeight();
            }
            return true;
        }
        // Validated but not copied into templateMap, so its value is not part of the submitted
        // fields.
        if ((paramView instanceof PubPhoneCreditView))
        {
            PubPhoneCreditView localPubPhoneCreditView = (PubPhoneCreditView)paramView;
            this.isAllValid &= localPubPhoneCreditView.checkData();
            if ((!this.isAllValid) && (this.isFirstInvalid))
            {
                this.scrollView.scrollTo(0, this.scrollOffset);
                this.isFirstInvalid = false;
            }
            else
            {
                this.scrollOffset += localPubPhoneCreditView.getHeight();
            }
            return true;
        }
        if ((paramView instanceof PubGridView))
        {
            PubGridView localPubGridView = (PubGridView)paramView;
            this.isAllValid &= localPubGridView.checkData();
            localPubGridView.loadUserPostData(getTemplateMap());
            if ((!this.isAllValid) && (this.isFirstInvalid))
            {
                this.scrollView.scrollTo(0, this.scrollOffset);
                this.isFirstInvalid = false;
            }
            else
            {
                this.scrollOffset += localPubGridView.getHeight();
            }
            return true;
        }
        if ((paramView instanceof PubHorizontalScrollView))
        {
            PubHorizontalScrollView localPubHorizontalScrollView = (PubHorizontalScrollView)paramView;
            this.isAllValid &= localPubHorizontalScrollView.checkData();
            localPubHorizontalScrollView.loadUserPostData(getTemplateMap());
            if ((!this.isAllValid) && (this.isFirstInvalid))
            {
                this.scrollView.scrollTo(0, this.scrollOffset);
                this.isFirstInvalid = false;
            }
            else
            {
                this.scrollOffset += localPubHorizontalScrollView.getHeight();
            }
            return true;
        }
        if ((paramView instanceof PubJobAddPhotoView))
        {
            PubJobAddPhotoView localPubJobAddPhotoView = (PubJobAddPhotoView)paramView;
            this.isAllValid &= localPubJobAddPhotoView.checkData();
            localPubJobAddPhotoView.loadUserPostData(getTemplateMap());
            if ((!this.isAllValid) && (this.isFirstInvalid))
            {
                this.scrollView.scrollTo(0, this.scrollOffset);
                this.isFirstInvalid = false;
            }
            else
            {
                this.scrollOffset += localPubJobAddPhotoView.getHeight();
            }
            return true;
        }
        if ((paramView instanceof PubWorkTimeView))
        {
            PubWorkTimeView localPubWorkTimeView = (PubWorkTimeView)paramView;
            this.isAllValid &= localPubWorkTimeView.checkData();
            localPubWorkTimeView.loadUserPostData(getTemplateMap());
            if ((!this.isAllValid) && (this.isFirstInvalid))
            {
                this.scrollView.scrollTo(0, this.scrollOffset);
                this.isFirstInvalid = false;
            }
            else
            {
                this.scrollOffset += localPubWorkTimeView.getHeight();
            }
            return true;
        }
        return false;
    }

    /**
     * Uses the cached category list when it has children and moves straight on to loadTemplates;
     * otherwise it requests the list with no version, and ResumeDataLoadCallback handles the
     * response.
     */
    protected void loadCategories()
    {
        this.categoryInfo = DataCore.loadPostResume(this.categoryId);
        if ((this.categoryInfo != null) && (this.categoryInfo.children != null))
        {
            loadTemplates();
            return;
        }
        ApiRequest localApiRequest = new ApiRequest();
        localApiRequest.sessionId = "GetNewCategories";
        localApiRequest.addParam("cityScriptIndex", String.valueOf(this.cityScriptIndex));
        localApiRequest.addParam("versions", "");
        localApiRequest.addParam("categoryId", String.valueOf(this.categoryId));
        localApiRequest.listener = new ResumeDataLoadCallback(this, PublishDetailResult.class);
        RequestQueue.getInstance().add(localApiRequest);
    }

    /**
     * Uses cached filter templates for (categoryId, major index) when they have groups, building
     * optionsMap and binding views at once; otherwise it requests them with no version, and
     * FilterDataLoadCallback handles the response.
     */
    protected final void loadTemplates()
    {
        int i = getMajorCategoryIndex();
        this.templateData = DataCore.loadPostFilter(this.categoryId, i);
        if ((this.templateData != null) && (this.templateData.getGroups() != null))
        {
            fillTemplates(this.templateData);
            bindViews();
            return;
        }
        ApiRequest localApiRequest = new ApiRequest();
        localApiRequest.sessionId = "GetLastPostTemplates";
        localApiRequest.addParam("cityScriptIndex", String.valueOf(this.cityScriptIndex));
        localApiRequest.addParam("versions", "");
        localApiRequest.addParam("categoryId", String.valueOf(this.categoryId));
        localApiRequest.addParam("majorCategoryScriptIndex", String.valueOf(i));
        localApiRequest.listener = new FilterDataLoadCallback(this, ModelResult.class, i);
        RequestQueue.getInstance().add(localApiRequest);
    }

    /**
     * Instance form of the load-failure prompt: hides all panels, then offers restart and exit
     * with a back-key listener, or shows a single prompt through showPromptDialog.
     */
    protected final void setPromptAndShow(String paramString, boolean paramBoolean)
    {
        hideAll();
        if (paramBoolean)
        {
            showTwoButtonDialog(getResources().getString(R.string.dialog_title_prompt), paramString, new RestartClickListener(this), new ExitClickListener(this)).setOnKeyListener(new BackKeyFinishListener(this));
            return;
        }
        showPromptDialog(paramString);
    }

    /**
     * Rebuilds optionsMap from scratch. Null groups are skipped, and a group with no item list
     * maps to an empty map. LinkedHashMap keeps option order; a repeated option text keeps its
     * first position but takes the later value. A later group with the same name replaces the
     * earlier one.
     */
    protected final void fillTemplates(CategoryCatalog paramCategoryCatalog)
    {
        this.optionsMap = new HashMap();
        Vector<FilterGroup> localVector = paramCategoryCatalog.getGroups();
        if (localVector != null)
            for (int i = 0; i < localVector.size(); i++)
            {
                FilterGroup localFilterGroup = localVector.elementAt(i);
                if (localFilterGroup == null)
                    continue;
                LinkedHashMap<CharSequence, CharSequence> localLinkedHashMap = new LinkedHashMap();
                Vector<SelectOption> localVector2 = localFilterGroup.getItems();
                if (localVector2 != null)
                    for (int j = 0; j < localVector2.size(); j++)
                    {
                        SelectOption localSelectOption = localVector2.elementAt(j);
                        localLinkedHashMap.put(localSelectOption.text, localSelectOption.value);
                    }
                this.optionsMap.put(localFilterGroup.getName(), localLinkedHashMap);
            }
    }

    /**
     * loadingLayout and scrollView are null-checked here, but the error layout and the button
     * panel are not, so initViews must have run first.
     */
    protected final void showLoading()
    {
        if (this.loadingLayout != null)
            this.loadingLayout.setVisibility(View.VISIBLE);
        if (this.scrollView != null)
            this.scrollView.setVisibility(View.GONE);
        this.loadErrorLayout.setVisibility(View.GONE);
        this.publishPanelButtons.setVisibility(View.GONE);
    }

    protected final void showContent()
    {
        this.loadingLayout.setVisibility(View.GONE);
        this.scrollView.setVisibility(View.VISIBLE);
        this.publishPanelButtons.setVisibility(View.VISIBLE);
        this.loadErrorLayout.setVisibility(View.GONE);
    }

    protected final void hideAll()
    {
        this.loadingLayout.setVisibility(View.GONE);
        this.scrollView.setVisibility(View.GONE);
        this.publishPanelButtons.setVisibility(View.GONE);
        this.loadErrorLayout.setVisibility(View.GONE);
    }

    /**
     * Centers arrowView under paramView in arrowParent's coordinates and slides it there over 200
     * ms, keeping the end position. Example: a view at screen x 300 and width 100, an arrow 20
     * wide and a parent at x 40 give 300 + 50 - 10 - 40 = 300. arrowView and arrowParent must be
     * set before this is called.
     */
    protected final void showArrowUnder(View paramView)
    {
        this.arrowView.setVisibility(View.VISIBLE);
        int[] arrayOfInt2 = new int[2];
        paramView.getLocationOnScreen(arrayOfInt2);
        arrayOfInt2[0] = (arrayOfInt2[0] + paramView.getWidth() / 2 - this.arrowView.getWidth() / 2);
        int[] arrayOfInt1 = new int[2];
        this.arrowParent.getLocationOnScreen(arrayOfInt1);
        arrayOfInt2[0] -= arrayOfInt1[0];
        // slide from the previous arrow position, or start in place the first time
        TranslateAnimation localAnimation = new TranslateAnimation(this.arrowOffset == -1 ? (float)arrayOfInt2[0] : this.arrowOffset, arrayOfInt2[0], 0.0F, 0.0F);
        localAnimation.setFillEnabled(true);
        localAnimation.setFillAfter(true);
        localAnimation.setDuration(200L);
        this.arrowView.startAnimation(localAnimation);
        // Remembered as the start point of the next slide.
        this.arrowOffset = arrayOfInt2[0];
    }

    /**
     * Appends an entry for the URI; a trailing entry whose selected flag is set is removed first,
     * so the new entry takes its place at the end. A null URI is ignored.
     */
    private void addImageUri(Uri paramUri)
    {
        if (paramUri != null)
        {
            if (this.imageItems == null)
                this.imageItems = new ArrayList();
            if (this.imageItems != null)
            {
                ImageUploader.UploadItem localUploadItem = new ImageUploader.UploadItem();
                localUploadItem.uri = paramUri;
                if ((this.imageItems.size() > 0) && (this.imageItems.get(this.imageItems.size() - 1).selected))
                    this.imageItems.remove(this.imageItems.size() - 1);
                this.imageItems.add(localUploadItem);
            }
        }
    }

    /**
     * Same trailing-entry rule as addImageUri, for an item that is already built; null items are
     * ignored.
     */
    private void addImageItem(ImageUploader.UploadItem paramUploadItem)
    {
        if (paramUploadItem != null)
        {
            if (this.imageItems == null)
                this.imageItems = new ArrayList();
            if ((this.imageItems.size() > 0) && (this.imageItems.get(this.imageItems.size() - 1).selected))
                this.imageItems.remove(this.imageItems.size() - 1);
            this.imageItems.add(paramUploadItem);
        }
    }

    /**
     * Copies each entry's uri in list order; url-only entries add null.
     */
    public List<Uri> getImageUris()
    {
        List<Uri> localArrayList = new ArrayList();
        for (int i = 0; i < this.imageItems.size(); i++)
            localArrayList.add(this.imageItems.get(i).uri);
        return localArrayList;
    }

    public final List<ImageUploader.UploadItem> getImageItems()
    {
        return this.imageItems;
    }

    /**
     * Only one callback can be pending; a second call before a result arrives replaces the first.
     */
    public final void startActivityWithCallback(Intent paramIntent, int paramInt, PubBaseTemplateActivity.ActivityResultCallback paramActivityResultCallback)
    {
        this.activityResultCallback = paramActivityResultCallback;
        super.startActivityForResult(paramIntent, paramInt);
    }

    /**
     * Codes 1216 and 1217 finish the login and pre-submit steps first; then a pending one-shot
     * callback, if there is one, takes the result. Otherwise the switch handles the image sources.
     * bindChildView also raises codes 1002, 1006 and 1007 directly, with resultCode 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent paramIntent)
    {
        if ((requestCode == 1216) && (resultCode == RESULT_OK))
        {
            showSubmitDialog();
            return;
        }
        // When 1217 does not return OK, the form becomes editable again: the progress dialog
        // closes, content shows, the saved title returns and backupLayout goes back into
        // componentGroup. Handling then continues to the callback and the switch.
        if (requestCode == 1217)
        {
            if (resultCode == RESULT_OK)
            {
                showSubmitDialog();
                return;
            }
            try
            {
                dismissDialog(1);
            }
            catch (Exception localException)
            {
            }
            showContent();
            if (this.titleText != null)
            {
                this.centerText.setText(this.titleText);
                this.centerText.requestLayout();
            }
            this.componentGroup.removeAllViews();
            this.componentGroup.addView(this.backupLayout);
        }
        if (this.activityResultCallback != null)
        {
            this.activityResultCallback.onActivityResult(requestCode, resultCode, paramIntent);
            this.activityResultCallback = null;
            return;
        }
        switch (requestCode)
        {
        case 2:
        {
            if (paramIntent != null)
            {
                List<Uri> localUriList = new ArrayList();
                List<ImageUploader.UploadItem> localNewItems = new ArrayList();
                String imageDataKey = paramIntent.getStringExtra("image_data");
                if (imageDataKey != null)
                {
                    boolean found = true;
                    // The cache entry is looked up by the key carried in "image_data". If nothing
                    // is found, found turns false: the grid is still refreshed, but no upload
                    // starts.
                    List localPaths = (List)AppDataManager.getFromCache(imageDataKey, true);
                    if (localPaths != null)
                    {
                        for (int i = 0; i < localPaths.size(); i++)
                        {
                            String strPath = (String)localPaths.get(i);
                            if (strPath != null)
                            {
                                if (!strPath.startsWith("file://"))
                                    strPath = "file://" + strPath;
                                localUriList.add(Uri.parse(strPath));
                                String strId = AppDataManager.nextId();
                                ImageUploader.UploadItem localUploadItem = new ImageUploader.UploadItem();
                                // The label is nextId() followed by the loop index; for example
                                // "17" and index 2 give "172". Each new item goes both into the
                                // upload batch and into imageItems.
                                localUploadItem.label = (strId + i);
                                localUploadItem.uri = Uri.parse(strPath);
                                localUploadItem.categoryId = this.categoryId;
                                localNewItems.add(localUploadItem);
                                addImageItem(localUploadItem);
                            }
                        }
                    }
                    else
                    {
                        found = false;
                    }
                    if (found)
                    {
                        // Local entries (those with no description) get filePath from the media
                        // store, or from the URI's own path when the store returns none.
                        for (int j = 0; j < this.imageItems.size(); j++)
                        {
                            ImageUploader.UploadItem localUploadItem = this.imageItems.get(j);
                            if (localUploadItem.description == null)
                            {
                                String strRealPath = getRealPath(localUploadItem.uri);
                                if (strRealPath == null)
                                    strRealPath = localUploadItem.uri.getPath();
                                localUploadItem.filePath = strRealPath;
                            }
                        }
                    }
                    setGridImages(this.imageItems);
                    if (found)
                    {
                        this.pendingUris = localUriList;
                        this.uploadHelper.startUpload(localNewItems);
                    }
                }
            }
            break;
        }
        // This result carries a serialized list of photo URIs under photoUrisList. URIs outside a
        // /cache/ path are sent to the media scanner so the media store indexes them.
        case 1000:
        {
            if (paramIntent != null)
            {
                Bundle localBundle = paramIntent.getExtras();
                if (localBundle != null)
                {
                    List localPhotoUris = (ArrayList)localBundle.getSerializable("photoUrisList");
                    List<ImageUploader.UploadItem> localNewItems = new ArrayList();
                    boolean added = false;
                    for (int i = 0; i < localPhotoUris.size(); i++)
                    {
                        Uri localUri = (Uri)localPhotoUris.get(i);
                        if (!localUri.toString().toLowerCase().contains("/cache/"))
                        {
                            Intent localScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                            localScanIntent.setData(localUri);
                            this.context.sendBroadcast(localScanIntent);
                        }
                        String strId = AppDataManager.nextId();
                        ImageUploader.UploadItem localUploadItem = new ImageUploader.UploadItem();
                        localUploadItem.label = (strId + i);
                        localUploadItem.uri = localUri;
                        localUploadItem.categoryId = this.categoryId;
                        localNewItems.add(localUploadItem);
                        addImageItem(localUploadItem);
                        added = true;
                    }
                    if (added)
                    {
                        for (int j = 0; j < this.imageItems.size(); j++)
                        {
                            ImageUploader.UploadItem localUploadItem = this.imageItems.get(j);
                            if (localUploadItem.description == null)
                            {
                                String strRealPath = getRealPath(localUploadItem.uri);
                                if (strRealPath == null)
                                    strRealPath = localUploadItem.uri.getPath();
                                localUploadItem.filePath = strRealPath;
                            }
                        }
                    }
                    setGridImages(this.imageItems);
                    // With no network, each new item is marked failed in the grid with the "no
                    // network" message, handed to the uploader through addItems, and the same
                    // message is shown.
                    if ((added) && (NetworkUtils.isNetworkAvailable(this.context)))
                    {
                        this.pendingUris = localPhotoUris;
                        this.uploadHelper.startUpload(localNewItems);
                        break;
                    }
                    for (int k = 0; k < localNewItems.size(); k++)
                    {
                        this.gridView.onComplete(localNewItems.get(k).label, false, "上传图片失败：网络没连接上，请连接网络");
                    }
                    this.uploadHelper.addItems(localNewItems);
                    showUploadError(false, "上传图片失败：网络没连接上，请连接网络");
                }
            }
            break;
        }
        // Result of the image editor. imageUrls is rebuilt from the post's own images (an address
        // and no local URI); uploaded photos stay with the uploader. Local URIs that were deleted
        // in the editor are removed from the uploader.
        // Placeholder entries are skipped when resolving file paths.
        case 1001:
        {
            if (paramIntent == null)
                break;
            String imageDataKey = paramIntent.getStringExtra("image_data");
            if (imageDataKey != null)
            {
                List localList = (List)AppDataManager.getFromCache(imageDataKey, true);
                this.imageUrls = new ArrayList();
                ArrayList localLocalUris = new ArrayList();
                for (ImageItem localImageItem : (List<ImageItem>)localList)
                {
                    if ((localImageItem.description != null) && (localImageItem.uri == null))
                    {
                        this.imageUrls.add(localImageItem.description);
                        continue;
                    }
                    if (localImageItem.uri != null)
                        localLocalUris.add(localImageItem.uri);
                }
                String strDeleted = paramIntent.getStringExtra("local_image_deleted");
                if (strDeleted != null)
                {
                    ArrayList localDeleted = (ArrayList)AppDataManager.getFromCache(strDeleted, true);
                    this.uploadHelper.removeUris(localDeleted);
                }
                for (int i = 0; i < localList.size(); i++)
                {
                    ImageUploader.UploadItem localUploadItem = (ImageUploader.UploadItem)localList.get(i);
                    if ((localUploadItem.description == null) && (!localUploadItem.selected))
                    {
                        String strRealPath = getRealPath(localUploadItem.uri);
                        if (strRealPath == null)
                            strRealPath = localUploadItem.uri.getPath();
                        localUploadItem.filePath = strRealPath;
                    }
                }
                setGridImages(localList);
            }
            break;
        }
        // Turns each server address in imageUrls into a url-only entry (index 3, description set,
        // no uri) and refreshes the grid; nothing is uploaded.
        case 1002:
        {
            for (String strUrl : this.imageUrls)
            {
                ImageUploader.UploadItem localUploadItem = new ImageUploader.UploadItem();
                localUploadItem.index = 3;
                localUploadItem.description = strUrl;
                addImageItem(localUploadItem);
            }
            setGridImages(this.imageItems);
            break;
        }
        // After a camera capture, the capture URI is scanned unless it lies in a cache directory,
        // then passed to the cropper; a cancelled capture does nothing.
        case 1003:
        {
            if (resultCode != RESULT_CANCELED)
            {
                this.cameraUri = createCameraUri();
                if (this.cameraUri != null)
                {
                    if (!this.cameraUri.toString().toLowerCase().contains("/cache/"))
                    {
                        Intent localScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                        localScanIntent.setData(this.cameraUri);
                        this.context.sendBroadcast(localScanIntent);
                    }
                    startCrop(this.cameraUri);
                }
            }
            break;
        }
        // A picked image goes to the cropper; if no crop activity exists, a toast says so.
        case 1004:
        {
            if ((resultCode != RESULT_CANCELED) && (paramIntent != null))
            {
                try
                {
                    startCrop(paramIntent.getData());
                }
                catch (ActivityNotFoundException localActivityNotFoundException)
                {
                    showToast("没找到相关缩放设备");
                }
                catch (Exception localException)
                {
                    localException.printStackTrace();
                }
            }
            break;
        }
        // Crop result: because return-data was requested, the cropped bitmap arrives in the "data"
        // extra. Its bytes are written to a new image file, and cameraUri is then added to
        // imageItems and uploaded when a network is available. Finally the bitmap is shown in
        // photoView.
        case 1005:
        {
            if ((resultCode != RESULT_CANCELED) && (paramIntent != null))
            {
                this.cameraUri = createCameraUri();
                if (this.cameraUri != null)
                {
                    Bundle localBundle = paramIntent.getExtras();
                    if (localBundle != null)
                    {
                        Bitmap localBitmap = (Bitmap)localBundle.getParcelable("data");
                        ByteArrayOutputStream localByteArrayOutputStream = null;
                        FileOutputStream localFileOutputStream = null;
                        BufferedOutputStream localBufferedOutputStream = null;
                        try
                        {
                            localByteArrayOutputStream = new ByteArrayOutputStream();
                            localBitmap.compress(Bitmap.CompressFormat.PNG, 100, localByteArrayOutputStream);
                            byte[] arrayOfByte = localByteArrayOutputStream.toByteArray();
                            try
                            {
                                File localFile = FileUtil.getNamedFile(FileUtil.getBaseDirectory(this), FileType.image, "jpg");
                                localFileOutputStream = new FileOutputStream(localFile);
                            }
                            catch (Exception localFileException)
                            {
                                localFileException.printStackTrace();
                                localFileOutputStream = null;
                            }
                            localBufferedOutputStream = new BufferedOutputStream(localFileOutputStream);
                            localBufferedOutputStream.write(arrayOfByte);
                        }
                        catch (Exception localWriteException)
                        {
                            localWriteException.printStackTrace();
                        }
                        finally
                        {
                            // The finally block runs whether or not the write succeeded.
                            ArrayList<Uri> localArrayList = new ArrayList();
                            localArrayList.add(this.cameraUri);
                            Uri localUri = this.cameraUri;
                            if (localUri != null)
                            {
                                ImageUploader.UploadItem localUploadItem = new ImageUploader.UploadItem();
                                localUploadItem.uri = localUri;
                                if ((this.imageItems.size() > 0) && (this.imageItems.get(this.imageItems.size() - 1).selected))
                                    this.imageItems.remove(this.imageItems.size() - 1);
                                this.imageItems.add(localUploadItem);
                            }
                            if (NetworkUtils.isNetworkAvailable(this.context))
                            {
                                this.pendingUris = localArrayList;
                                this.uploadHelper.uploadUris(localArrayList);
                            }
                            else
                            {
                                showUploadError(false, "上传图片失败：网络没连接上，请连接网络");
                            }
                            // Each stream is closed in its own try, so one failed close does not
                            // skip the others.
                            if (localByteArrayOutputStream != null)
                            {
                                try
                                {
                                    localByteArrayOutputStream.close();
                                }
                                catch (Exception localCloseException)
                                {
                                    localCloseException.printStackTrace();
                                }
                            }
                            if (localBufferedOutputStream != null)
                            {
                                try
                                {
                                    localBufferedOutputStream.close();
                                }
                                catch (Exception localCloseException)
                                {
                                    localCloseException.printStackTrace();
                                }
                            }
                            if (localFileOutputStream != null)
                            {
                                try
                                {
                                    localFileOutputStream.close();
                                }
                                catch (Exception localCloseException)
                                {
                                    localCloseException.printStackTrace();
                                }
                            }
                        }
                        ByteArrayOutputStream localJpegStream = new ByteArrayOutputStream();
                        localBitmap.compress(Bitmap.CompressFormat.JPEG, 75, localJpegStream);
                        setPhotoBitmap(localBitmap);
                    }
                }
            }
            break;
        }
        // Loads the first server address as an 80dp-square thumbnail through ImageManager, with
        // uploadCallback receiving the bitmap; an empty imageUrls does nothing.
        case 1006:
        {
            if ((this.imageUrls != null) && (this.imageUrls.size() > 0))
            {
                String imageUrl = this.imageUrls.get(0);
                ImageTask localImageTask = new ImageTask();
                if (imageUrl != null)
                {
                    localImageTask.imageUrl = ImageUrlBuilder.buildUrl(imageUrl, AppUtils.dipToPx(80.0F), AppUtils.dipToPx(80.0F), true);
                    localImageTask.cacheDirName = "postImage";
                    localImageTask.callback = this.uploadCallback;
                    ImageManager.getInstance().resolveTask(localImageTask);
                }
            }
            break;
        }
        // Restoring a draft: each local entry gets its category and file path and, unless its
        // selected flag is set, a fresh label; then the whole list is uploaded and shown.
        case 1007:
        {
            for (int i = 0; i < this.imageItems.size(); i++)
            {
                ImageUploader.UploadItem localUploadItem = this.imageItems.get(i);
                localUploadItem.categoryId = this.categoryId;
                if (localUploadItem.description == null)
                {
                    String strRealPath = getRealPath(localUploadItem.uri);
                    if (strRealPath == null)
                        strRealPath = localUploadItem.uri.getPath();
                    localUploadItem.filePath = strRealPath;
                    if (!localUploadItem.selected)
                        localUploadItem.label = AppDataManager.nextId();
                }
            }
            this.pendingUris = getImageUris();
            this.uploadHelper.startUpload(this.imageItems);
            setGridImages(this.imageItems);
            break;
        }
        default:
            break;
        }
    }

    /**
     * Returns the existing cameraUri if there is one; otherwise it creates a new jpg file in the
     * base directory. On IOException it stays null and callers skip their step.
     */
    private Uri createCameraUri()
    {
        if (this.cameraUri == null)
        {
            try
            {
                this.cameraUri = Uri.fromFile(FileUtil.getNamedFile(FileUtil.getBaseDirectory(this), FileType.image, "jpg"));
            }
            catch (IOException localIOException)
            {
                localIOException.printStackTrace();
            }
        }
        return this.cameraUri;
    }

    void setPhotoBitmap(Bitmap paramBitmap)
    {
        if (this.photoView != null)
            this.photoView.initData(paramBitmap);
    }

    private void setGridImages(List<ImageUploader.UploadItem> paramList)
    {
        if ((this.gridView != null) && (paramList != null))
            this.gridView.initData(paramList);
    }

    /**
     * Requests a square 256x256 crop, scaled up if needed and returned inline as a bitmap, which
     * arrives on request 1005; if the launch fails, a toast is shown.
     */
    private void startCrop(Uri paramUri)
    {
        Intent localIntent = new Intent("com.android.camera.action.CROP");
        localIntent.setDataAndType(paramUri, "image/*");
        localIntent.putExtra("crop", "true");
        localIntent.putExtra("aspectX", 1);
        localIntent.putExtra("aspectY", 1);
        localIntent.putExtra("outputX", 256);
        localIntent.putExtra("outputY", 256);
        localIntent.putExtra("return-data", true);
        localIntent.putExtra("scale", true);
        localIntent.putExtra("scaleUpIfNeeded", true);
        try
        {
            startActivityForResult(localIntent, 1005);
        }
        catch (Exception localException)
        {
            showToast("系统不能进行缩放");
        }
    }

    /**
     * Reads the _data column for the URI. It returns that value, null when the resolver gives no
     * cursor, or the URI's own path on any exception; an empty cursor makes getString throw and so
     * also returns the path. The cursor is closed on every path.
     */
    private String getRealPath(Uri paramUri)
    {
        Cursor localCursor = null;
        String realPath = null;
        try
        {
            String[] arrayOfString = new String[1];
            arrayOfString[0] = "_data";
            localCursor = getContentResolver().query(paramUri, arrayOfString, null, null, null);
            if (localCursor != null)
            {
                localCursor.moveToFirst();
                int i = localCursor.getColumnIndexOrThrow("_data");
                realPath = localCursor.getString(i);
            }
            return realPath;
        }
        catch (Exception localException)
        {
            return paramUri.getPath();
        }
        finally
        {
            if ((localCursor != null) && (!localCursor.isClosed()))
                localCursor.close();
        }
    }

    /**
     * Stores the message in errorMessage and shows it through runOnUiThread, which runs it at once
     * on the UI thread or queues it from any other thread.
     */
    private void showUploadError(boolean paramBoolean, String paramString)
    {
        this.errorMessage = paramString;
        runOnUiThread(new DisplayStringRunnable(this, paramString));
    }

    /**
     * Example: a 1280x720 display gives 720 here and 1280 from getScreenMaxSide, in either
     * orientation.
     */
    public final int getScreenMinSide()
    {
        Display localDisplay = getWindowManager().getDefaultDisplay();
        if (localDisplay.getWidth() > localDisplay.getHeight())
            return localDisplay.getHeight();
        return localDisplay.getWidth();
    }

    public final int getScreenMaxSide()
    {
        Display localDisplay = getWindowManager().getDefaultDisplay();
        if (localDisplay.getWidth() > localDisplay.getHeight())
            return localDisplay.getWidth();
        return localDisplay.getHeight();
    }

    public final float getScreenDensity()
    {
        return getResources().getDisplayMetrics().density;
    }

    /**
     * Stores the pick's trackingId as jobPositionId and its tagId as jobPositionName, both of
     * which postToServer passes to PublishPostRequest; a null pick leaves them unchanged and asks
     * the user to choose again.
     */
    @Override
    public void onPickData(String paramString, CategoryClass paramCategoryClass)
    {
        if (paramCategoryClass != null)
        {
            this.jobPositionId = paramCategoryClass.trackingId;
            this.jobPositionName = paramCategoryClass.tagId;
            return;
        }
        showToast("获取职位信息失败，请重新选择");
    }

    /**
     * Dialog id 1 is the posting progress dialog; because it is cancelable, Back can close it
     * while the request is still running.
     */
    @Override
    protected Dialog onCreateDialog(int paramInt)
    {
        switch (paramInt)
        {
        case 1:
            ProgressDialog localProgressDialog = new ProgressDialog(this);
            localProgressDialog.setMessage(getString(R.string.posting_release));
            localProgressDialog.setCancelable(true);
            return localProgressDialog;
        default:
            return super.onCreateDialog(paramInt);
        }
    }

    /**
     * Literal "null" strings become empty before the values merge into recoveryData, overriding
     * person and phone. Replacing the value of an existing key does not change the map's
     * structure, so doing it while iterating keySet does not throw
     * ConcurrentModificationException.
     */
    private void fillFromPost(FavoriteItem paramFavoriteItem)
    {
        HashMap<String, String> localHashMap = paramFavoriteItem.getValues();
        for (String key : localHashMap.keySet())
        {
            if (localHashMap.get(key).equals("null"))
                localHashMap.put(key, "");
        }
        this.recoveryData.putAll(paramFavoriteItem.getValues());
    }

    /**
     * Clears the global DebugFlags.testEnabled flag when this screen is destroyed.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        DebugFlags.testEnabled = false;
    }

    /**
     * While the loading view is not showing, the posting dialog is removed and a discard
     * confirmation appears; during loading the activity finishes directly.
     */
    @Override
    public void onBackPressed()
    {
        if (!this.loadingLayout.isShown())
        {
            removeDialog(1);
            confirmDiscard(1011);
            return;
        }
        finish();
    }

    /**
     * Key codes 3 and 4 are KEYCODE_HOME and KEYCODE_BACK. Outside loading they ask for discard
     * confirmation and return false without calling super; during loading any progress dialog
     * closes and the default handling runs.
     */
    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
    {
        switch (paramInt)
        {
        case 3:
        case 4:
            if (!this.loadingLayout.isShown())
            {
                removeDialog(1);
                confirmDiscard(1011);
                return false;
            }
            dismissProgressDialog();
            return super.onKeyDown(paramInt, paramKeyEvent);
        default:
            return super.onKeyDown(paramInt, paramKeyEvent);
        }
    }

    /**
     * The wording depends on whether a post is being edited; only the confirm button has a
     * listener, and paramInt is not read.
     */
    private void confirmDiscard(int paramInt)
    {
        showTwoButtonDialog(getResources().getString(R.string.dialog_title_prompt), this.editPost != null ? "是否放弃修改？" : "是否放弃发帖？", new StatsExitClickListener(this), null);
    }

    @Override
    public void onPickAreaData(int paramInt1, int paramInt2)
    {
        if (this.xiaoquView != null)
            this.xiaoquView.onPickAreaData(paramInt1, paramInt2);
    }

    public final void setJobTypeId(String paramString)
    {
        this.jobTypeId = paramString;
    }

    /**
     * Replaces recoveryData with the draft stored under (0, categoryId, subCategoryId). Only a
     * non-empty draft gets person and phone added and triggers onDataLoaded; a null or empty
     * result is kept as it is.
     */
    protected void loadRecoveryData()
    {
        this.recoveryData = this.templateStore.loadAttributes(0, this.categoryId, this.subCategoryId);
        if ((this.recoveryData != null) && (this.recoveryData.size() > 0))
        {
            this.recoveryData.putAll(UserAttributeStore.loadPersonAndPhone(this.context));
            onDataLoaded();
        }
    }

    /**
     * Hook that runs after a non-empty draft loads; empty here so subclasses can react.
     */
    protected void onDataLoaded()
    {
    }

    /**
     * Collects draft values from the same views as checkAllInputs, with the same one-level nesting
     * but no validation, into savePostMap, and returns that map.
     */
    protected final HashMap<String, LinkedHashMap<String, String>> getSaveData()
    {
        int i = this.contentLayout.getChildCount();
        for (int j = 0; j < i; j++)
        {
            View localView = this.contentLayout.getChildAt(j);
            if (!saveChildView(localView) && (localView instanceof LinearLayout))
            {
                LinearLayout localLinearLayout = (LinearLayout)localView;
                int m = localLinearLayout.getChildCount();
                for (int k = 0; k < m; k++)
                    saveChildView(localLinearLayout.getChildAt(k));
            }
        }
        return getSavePostMap();
    }

    /**
     * Returns false for types it does not save, such as PubGridView and PubPhoneCreditView, so a
     * LinearLayout of that kind has its children visited.
     */
    private boolean saveChildView(View paramView)
    {
        boolean saved = true;
        if ((paramView instanceof PubCheckboxView))
            ((PubCheckboxView)paramView).loadUserSavePostData(getSavePostMap());
        else if ((paramView instanceof Pub1InputView))
            ((Pub1InputView)paramView).loadUserSavePostData(getSavePostMap());
        else if ((paramView instanceof Pub1InputView1Spinner))
            ((Pub1InputView1Spinner)paramView).loadUserSavePostData(getSavePostMap());
        else if ((paramView instanceof Pub1SpinnerOptionButton))
            ((Pub1SpinnerOptionButton)paramView).loadUserSavePostData(getSavePostMap());
        else if ((paramView instanceof Pub2InputView))
            ((Pub2InputView)paramView).loadUserSavePostData(getSavePostMap());
        else if ((paramView instanceof PubQuickXiaoquView))
            ((PubQuickXiaoquView)paramView).loadUserSavePostData(getSavePostMap());
        else if ((paramView instanceof PubBuyPromiseView))
            ((PubBuyPromiseView)paramView).loadUserSavePostData(getSavePostMap());
        else if ((paramView instanceof PubPeizhiView))
            ((PubPeizhiView)paramView).loadUserSavePostData(getSavePostMap());
        else if ((paramView instanceof PubOnclickView))
            ((PubOnclickView)paramView).loadUserSavePostData(getSavePostMap());
        else if ((paramView instanceof PubSelectSpinnerView))
            ((PubSelectSpinnerView)paramView).loadUserSavePostData(getSavePostMap());
        else if ((paramView instanceof PubNormalSpinnerView))
            ((PubNormalSpinnerView)paramView).loadUserSavePostData(getSavePostMap());
        else if ((paramView instanceof PubWheelView))
            ((PubWheelView)paramView).loadUserSavePostData(getSavePostMap());
        else if ((paramView instanceof PubHorizontalScrollView))
            ((PubHorizontalScrollView)paramView).loadUserSavePostData(getSavePostMap());
        else if ((paramView instanceof PubJobAddPhotoView))
            ((PubJobAddPhotoView)paramView).loadUserSavePostData(getSavePostMap());
        else if ((paramView instanceof PubWorkTimeView))
            ((PubWorkTimeView)paramView).loadUserSavePostData(getSavePostMap());
        else
            saved = false;
        return saved;
    }

    /**
     * One-button prompt whose listener is a FinishOnClickListener for this activity.
     */
    protected final void showPromptDialog(String paramString)
    {
        showConfirmDialog(getResources().getString(R.string.dialog_title_prompt), paramString, new FinishOnClickListener(this));
    }

    /**
     * The default listener bodies for field changes and upload progress do nothing; subclasses
     * override them.
     */
    @Override
    public void onDataChanged(PubBaseView paramPubBaseView, String paramString1, String paramString2, String paramString3)
    {
    }

    @Override
    public void onComplete(String paramString1, boolean paramBoolean, String paramString2)
    {
    }

    @Override
    public void onProgress(String paramString, long paramLong1, long paramLong2)
    {
    }

    /**
     * Sends SelfPubPoint as a NetRequest built by ServiceRequestFactory instead of an ApiRequest.
     * Example: cityScriptIndex 1203 and categoryId 6 give jsonArgs {"cityId":1203,"categoryId":6}
     * before URL encoding; TipsLoadCallback handles the response.
     */
    protected final void requestSelfPubPoint()
    {
        ServiceClient.getInstance();
        TipsLoadCallback localTipsLoadCallback = new TipsLoadCallback(this);
        int i = this.cityScriptIndex;
        int j = this.categoryId;
        StringBuffer localStringBuffer = new StringBuffer().append('{').append("\"cityId\":" + i + ",").append("\"categoryId\":" + j).append('}');
        Map<String, String> localHashMap = new HashMap();
        localHashMap.put("jsonArgs", URLEncoder.encode(localStringBuffer.toString()));
        HttpUriRequest localHttpUriRequest = ServiceRequestFactory.buildRequest(GJApplication.getInstance(), localHashMap, "json2", "SelfPubPoint", true);
        NetRequest localNetRequest = new NetRequest(0, localHttpUriRequest);
        localNetRequest.setListener(localTipsLoadCallback);
        RequestQueue.getInstance().add(localNetRequest);
    }

    /**
     * runOnUiThread runs TipsBarBuilder at once on the UI thread or queues it from any other
     * thread.
     */
    protected final void runPostLoad()
    {
        runOnUiThread(new TipsBarBuilder(this));
    }

    /**
     * Does nothing when no banner view has been set.
     */
    protected final void hideBanner()
    {
        if (this.hiddenBanner != null)
            this.hiddenBanner.setVisibility(View.GONE);
    }

    /**
     * Receiver for a single result from an activity started through startActivityWithCallback.
     */
    public static abstract interface ActivityResultCallback
    {
        public abstract void onActivityResult(int requestCode, int resultCode, Intent paramIntent);
    }

    /**
     * Passed to confirmPublish, which calls onConfirm(true) directly when no images are pending
     * and otherwise passes the callback to the dialog listeners.
     */
    public static abstract interface PublishConfirmCallback
    {
        public abstract void onConfirm(boolean paramBoolean);
    }
}
