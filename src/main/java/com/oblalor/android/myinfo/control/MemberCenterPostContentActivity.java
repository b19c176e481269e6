/*
 * Shows the detail of one of the user's own posts, with a bar of action buttons for top, punch,
 * refresh, edit, on/off, delete, SMS delete and contact. onCreate reads the launching Intent's
 * "extra_from" value and takes one of four paths. The SMS path reads a cached PostInfo and shows
 * it at once. The agent, service-shop and default paths show the loading layout, call loadDetail
 * with puid, and enable or grey out buttons from Intent extras or from the cached Post's status
 * and category. Replies come back through callback objects and UpdateHandler, each built with this
 * activity; many fields and methods here are package-visible or public, so those helpers can reach
 * them.
 */
package com.oblalor.android.myinfo.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.DataCore;
import com.oblalor.android.ClientApplication;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.dingdong.control.WebViewActivity;
import com.oblalor.android.control.FeedbackNewActivity;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.data.post.PostInfo;
import com.oblalor.android.data.post.Post;
import com.oblalor.android.data.detail.PostItem;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.util.CommonUtils;
import com.oblalor.android.lib.util.DeviceUtil;
import com.oblalor.android.lib.util.ImageUrlBuilder;
import com.oblalor.android.request.RequestHelper;
import com.oblalor.android.stat.PostParamBuilder;
import com.oblalor.android.ui.PostContentScrollView;

import java.util.Vector;

public class MemberCenterPostContentActivity extends GJLifeActivity {
    /**
     * Set from getApplicationContext() in onCreate before any request is sent. reload,
     * requestPostDetail, openRefreshPage, punchCard and showRefreshTip all read it.
     */
    Context appContext;
    public PostInfo postInfo;
    String url;
    private LinearLayout progressLayout;
    private PostContentScrollView scrollView;
    /**
     * Both stay -1 when the extra is absent. For resumeStatus, 1 sets the on/off label to "已公开"
     * and 2 sets it to "已保密"; any other value leaves the layout's text.
     */
    int viewTimes = -1;
    int resumeStatus = -1;
    /**
     * Value 0 here, or -1 in majorCategoryId, is read in onCreate as bad list data: loading is
     * hidden, a toast is shown and no detail request is sent.
     */
    int categoryId;
    private String postId;
    private int cityId;
    private int cityCommonId;
    private int cityIdForTop;
    private String userId;
    /**
     * Read only on the default, non-resume path, where the value 2 disables and greys the refresh
     * button.
     */
    private int mType = 0;
    /**
     * reload posts what=2 with arg1=0 and arg2=2. onCreate posts 0x1123 at most once per instance,
     * and fetchInfo posts 260 when it cannot send its request.
     */
    protected Handler handler = new UpdateHandler(this);
    LinearLayout expandTopButton;
    ImageView expandTopImage;
    TextView expandTopText;
    LinearLayout punchButton;
    ImageView punchImage;
    TextView punchText;
    LinearLayout refreshButton;
    ImageView refreshImage;
    TextView refreshText;
    LinearLayout changeButton;
    ImageView changeImage;
    TextView changeText;
    LinearLayout deleteButton;
    LinearLayout deleteOneButton;
    ImageView deleteImage;
    TextView deleteText;
    LinearLayout onOffButton;
    TextView onOffText;
    int majorCategoryId;
    LinearLayout listExpandLayout;
    LinearLayout groupButtonLayout;
    LinearLayout oneButtonLayout;
    ProgressDialog progressDialog;
    String source;
    /**
     * Each defaults to -1 when the extra is missing, and canRefresh defaults to 0. On the
     * service-shop path only the value 1 enables the matching button; any other value disables it
     * and greys its icon and text.
     */
    private int canCard;
    private int canEdit;
    private int canDelete;
    /**
     * Values 1 and 3 make dialog 5 show the no-response message with retry and cancel buttons. Any
     * other value shows the error message with a single OK button.
     */
    protected int dialogType;
    private Dialog alertDialog;
    String networkNoResponseMsg;
    String networkErrorMsg;
    Post post;
    int majorCategoryScriptIndex;
    private int canRefresh;
    LinearLayout contactServiceButton;
    String puid;
    String postType;

    /**
     * One listener instance is shared by every punch request that punchCard sends.
     */
    private HttpListener cardListener = new PunchCallback(MemberCenterPostContentActivity.this);

    private View.OnClickListener menuClickListener = new MenuClickListener(MemberCenterPostContentActivity.this);

    /**
     * 自助推广
     */
    void openPromotionPage(Post post) {
        // Prefers the post's numeric puid when it is positive, and otherwise uses the string puid
        // field. For example, a post with puid 123 gives getPromotionUrl("123"); a null post falls
        // back to the field, which may be null on the SMS path because that path never assigns it.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("title", "自助推广");
        intent.putExtra("PRESSED_BACKICON_IMMEDIATE_BACK", true);
        if (post != null && post.getPuid() > 0) {
            intent.putExtra("URL", CommonUtils.getPromotionUrl("" + post.getPuid()));
        } else {
            intent.putExtra("URL", CommonUtils.getPromotionUrl(puid));
        }
        startActivity(intent);
    }

    /**
     * 联系客服（反馈）
     */
    void openFeedback() {
        // Feedback type 1 carries the string puid field, which stays null on the SMS path.
        Intent intent = new Intent(this, FeedbackNewActivity.class);
        intent.putExtra("FeedBackType", 1);
        intent.putExtra("puid", puid);
        startActivity(intent);
    }

    // SIM卡是否可用
    boolean isSimReady() {
        // "phone" is the value of Context.TELEPHONY_SERVICE. The method returns false when the
        // service is unavailable or the SIM is in any state other than READY.
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService("phone");
        return telephonyManager != null && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * 发送短信删除帖子
     */
    void sendDeleteSms() {
        // postInfo must be set, which the SMS path ensures before this button is wired. The text
        // is the stored prefix followed by the post's delete_code.
        String number = DataCore.getSmsDeleteNumber(ClientApplication.getInstance());
        String content = DataCore.getSmsDeletePrefix(ClientApplication.getInstance()) + postInfo.getValue("delete_code");
        if (number != null && number.length() > 0) {
            // No sent or delivery intents are passed, so the success toast means the message was
            // handed to SmsManager, not that it was delivered. A null or empty number skips
            // sending and shows the cannot-get-number toast.
            SmsManager.getDefault().sendTextMessage(number, null, content, null, null);
            showToast(getString(R.string.postContent_show_delete_result_prompt));
        } else {
            showToast(getString(R.string.postContent_cannot_getnumber_for_del));
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        // Activity caches managed dialogs by id. The message and buttons of dialog 5 therefore
        // reflect dialogType when the dialog is first created, unless removeDialog(5) is called.
        // Other ids go to the superclass.
        switch (id) {
            // 网络错误提示对话框
            case 5:
                AlertDialog.Builder builder = new AlertDialog.Builder(MemberCenterPostContentActivity.this);
                builder.setTitle("提示");
                if (dialogType == 1 || dialogType == 3) {
                    builder.setMessage(networkNoResponseMsg);
                } else {
                    builder.setMessage(networkErrorMsg);
                }
                if (dialogType == 1 || dialogType == 3) {
                    builder.setPositiveButton("重试", new RetryDialogListener(this));
                    builder.setNegativeButton("取消", new CancelDialogListener(this));
                } else {
                    builder.setNegativeButton("确定", new OkDialogListener(this));

                }
                alertDialog = builder.create();
                dialog = alertDialog;
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    /**
     * 重新请求数据
     */
    public final void reload() {
        // The handler message is posted before the request is sent. The local cityCommonId shadows
        // the field and holds the login id parsed to an int, with 0 when it is missing or not
        // numeric.
        Message message = new Message();
        message.what = 2;
        message.arg1 = 0;
        message.arg2 = 2;
        handler.sendMessage(message);
        // 请求网络
        Context context = appContext;
        String userIdInfo = LoginHelper.getLoginId();
        String loginUserPuid = LoginHelper.getToken(appContext);
        int cityCommonId = ImageUrlBuilder.parseInt(userIdInfo, 0);
        // Choice of areaId and type, traced: not from resume with login id "15" and post user id
        // 15 gives (15, 0); post user id 20 gives (20, 1); logged out gives (post user id, 1);
        // service shop gives (login id, 0). From resume, a logged-in user gives (login id, 0), and
        // otherwise the "userId_post" extra parsed gives (value, 1). Every non-resume branch
        // except service shop reads post.getUserId(), so post must be set there.
        if (!fromResume) {
            if (source != null && source.equals("extra_from_service_shop")) {
                requestPostDetail(post, cityCommonId, 0);
            } else if (!TextUtils.isEmpty(userIdInfo) && loginUserPuid != null) {
                if (cityCommonId != (post.getUserId())) {
                    requestPostDetail(post, post.getUserId(), 1);
                } else {
                    requestPostDetail(post, cityCommonId, 0);
                }

            } else {
                requestPostDetail(post, post.getUserId(), 1);
            }
        } else {
            if (!TextUtils.isEmpty(userIdInfo) && loginUserPuid != null) {

                int cityIdForUser = ImageUrlBuilder.parseInt(userIdInfo, 0);
                requestPostDetail(post, cityIdForUser, 0);
            } else {
                int cityCommonFromUser = ImageUrlBuilder.parseInt(userId, 0);
                requestPostDetail(post, cityCommonFromUser, 1);
            }
        }

    }

    /**
     * A new callback and a new UUID request id are made per call, and the id is logged with code
     * 95 before the request goes out. postId is parsed with 0 as the fallback.
     */
    private void requestPostDetail(Post post, int areaId, int type) {
        RequestHelper helper = RequestHelper.getInstance();
        PostDetailCallback callback = new PostDetailCallback(MemberCenterPostContentActivity.this);
        String requestId = DeviceUtil.generateUuid();
        ClientApplication.getCrashReporter().logCodeMessage(95, requestId);
        int postItemPostId = ImageUrlBuilder.parseInt(postId, 0);
        if (source != null && source.equals("extra_from_service_shop")) {
            // The service-shop path passes majorCategoryScriptIndex where the other paths pass
            // majorCategoryId. The rest of the arguments are the same.
            helper.getPostDetail(appContext, callback, post, cityId, categoryId, majorCategoryScriptIndex,
                    postItemPostId, requestId,
                    areaId, type);
        } else {
            helper.getPostDetail(appContext, callback, post, cityId, categoryId, majorCategoryId,
                    postItemPostId, requestId,
                    areaId, type);
        }

    }

    /**
     * 删除帖子确认对话框
     */
    public final void confirmDelete(Post post) {
        // The post is stored in the shared field before the dialog opens, because the confirm
        // listener receives only the activity.
        this.post = post;
        showConfirmDialog("确认删除此信息？", new DeleteConfirmListener(MemberCenterPostContentActivity.this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below. progressLayout is looked up
        // before the Intent check.
        setContentView(R.layout.member_center_post_content);
        progressLayout = (LinearLayout) findViewById(R.id.item_progress_large);
        appContext = getApplicationContext();
        Intent intent = getIntent();
        // With no Intent there is nothing to load, so the activity closes and the rest of setup is
        // skipped.
        if (intent == null) {
            finish();
            return;
        }
        url = intent.getStringExtra("extra_url");
        postType = intent.getStringExtra("postType");
        TextView tView = (TextView) findViewById(R.id.center_text);
        tView.setText("信息详情");
        // 置顶
        expandTopButton = (LinearLayout) findViewById(R.id.expand_top_button);
        expandTopText = (TextView) findViewById(R.id.expand_top_textview);
        expandTopImage = (ImageView) findViewById(R.id.expand_top_imageview);
        // 打卡
        punchButton = (LinearLayout) findViewById(R.id.expandPunchButton);
        punchImage = (ImageView) findViewById(R.id.expandPunchImageview);
        punchText = (TextView) findViewById(R.id.expandPunchTextview);
        // 刷新
        refreshButton = (LinearLayout) findViewById(R.id.expand_refresh_button);
        refreshText = (TextView) findViewById(R.id.expand_refresh_textview);
        refreshImage = (ImageView) findViewById(R.id.expand_refresh_imageview);
        // 编辑
        changeButton = (LinearLayout) findViewById(R.id.expand_change_button);
        changeText = (TextView) findViewById(R.id.expand_change_textview);
        changeImage = (ImageView) findViewById(R.id.expand_change_imageview);
        // 上下架
        onOffButton = (LinearLayout) findViewById(R.id.expand_onoff_button);
        onOffText = (TextView) findViewById(R.id.resume_onoff_btn_text);
        // 删除帖子
        deleteButton = (LinearLayout) findViewById(R.id.expand_delete_button);
        deleteText = (TextView) findViewById(R.id.delete_button_text);
        deleteImage = (ImageView) findViewById(R.id.expand_delete_imageview);
        // 只有一个按钮（删除和重新发布）
        deleteOneButton = (LinearLayout) findViewById(R.id.expand_delete_one_button);
        // 联系客服
        contactServiceButton = (LinearLayout) findViewById(R.id.mContactCustomerService);
        // 列表组合按钮
        listExpandLayout = (LinearLayout) findViewById(R.id.list_expande_layout);
        // 两个组合按钮
        groupButtonLayout = (LinearLayout) findViewById(R.id.group_bt_layout);
        // 一个按钮
        oneButtonLayout = (LinearLayout) findViewById(R.id.one_bt_layout);
        // These are default listeners. setOnClickListener replaces them later: the service shop
        // with canCard 1 swaps the punch listener, and the default path swaps the refresh listener
        // when a puid is known.
        punchButton.setOnClickListener(new PunchClickListener(MemberCenterPostContentActivity.this));
        refreshButton.setOnClickListener(new RefreshClickListener(MemberCenterPostContentActivity.this));
        changeButton.setOnClickListener(new EditClickListener(MemberCenterPostContentActivity.this));
        deleteButton.setOnClickListener(new DeleteClickListener(MemberCenterPostContentActivity.this));
        expandTopButton.setOnClickListener(new TopClickListener(MemberCenterPostContentActivity.this));
        onOffButton.setOnClickListener(new OnOffClickListener(MemberCenterPostContentActivity.this));
        contactServiceButton.setOnClickListener(new ContactClickListener(MemberCenterPostContentActivity.this));
        source = intent.getStringExtra("extra_from");

        // The punch button is made visible only for the service shop, and the contact button only
        // for every other source.
        if (source != null && source.equals("extra_from_service_shop")) {
            punchButton.setVisibility(View.VISIBLE);
        } else {
            contactServiceButton.setVisibility(View.VISIBLE);
        }

        if (source != null && source.equals("extra_from_sms")) {
            // puid直接从短信内容获取，不需要加载
            String contentString = intent.getStringExtra("extra_post_sms");
            // The SMS path gets the already parsed PostInfo from DataCore under the given key
            // and makes no network request. If nothing is stored there, the screen closes.
            postInfo = (PostInfo) DataCore.getFromCache(contentString,true);
            // 取失败返回
            if (postInfo == null) {
                finish();
                return;
            }

            showPostContent();
            // 短信请求成功加载
            hideLoading();

            // Hides the two-button group and shows the single button, relabelled "短信删除" and wired
            // to SMS deletion.
            groupButtonLayout.setVisibility(View.GONE);
            oneButtonLayout.setVisibility(View.VISIBLE);
            TextView deleteOneTextView = (TextView) findViewById(R.id.delete_one_button_text);
            deleteOneTextView.setText("短信删除");
            deleteOneButton.setOnClickListener(new SmsDeleteClickListener(this));
        } else if (source != null && source.equals("extra_from_agent")) {
            // The error strings are loaded before the request because dialog 5 reads them. An
            // empty puid stops loading and hides the list layout, and the activity stays open with
            // only a toast.
            puid = intent.getStringExtra("puid");
            networkNoResponseMsg = getString(R.string.networknoresponse);
            networkErrorMsg = getString(R.string.networkerror);

            showLoading();
            if (TextUtils.isEmpty(puid)) {
                hideLoading();
                listExpandLayout.setVisibility(View.GONE);
                showToast("帖子列表数据有误，无法下载正确的帖子详情数据，请返回重试！");
            } else {
                loadDetail(puid);

                // When loading starts, all three button layouts are hidden, so the agent view has
                // no action bar.
                listExpandLayout.setVisibility(View.GONE);
                groupButtonLayout.setVisibility(View.GONE);
                oneButtonLayout.setVisibility(View.GONE);
            }

        } else if (source != null && source.equals("extra_from_service_shop")) {
            Context context = appContext;
            String userIdInfo = LoginHelper.getLoginId();
            // The login id, parsed to 0 if missing or not numeric, becomes the user argument of
            // the Post built below.
            int cityCommonFromUser = ImageUrlBuilder.parseInt(userIdInfo, 0);
            postId = intent.getStringExtra("postId");
            cityId = intent.getIntExtra("cityId", 0);
            cityCommonId = intent.getIntExtra("cityCommonId", 0);
            categoryId = intent.getIntExtra("categoryId", 0);
            majorCategoryId = intent.getIntExtra("majorCategoryId", -1);
            majorCategoryScriptIndex = intent.getIntExtra("majorCategoryScriptIndex", -1);
            puid = intent.getStringExtra("puid");
            canCard = intent.getIntExtra("canCard", -1);
            canEdit = intent.getIntExtra("canEdit", -1);
            canDelete = intent.getIntExtra("canDelete", -1);
            canRefresh = intent.getIntExtra("canRefresh", 0);
            int postItemPostId = ImageUrlBuilder.parseInt(postId, 0);
            // The Post is built from extras rather than read from the cache. Its puid is then set
            // from the string extra, with 0 if that is not numeric.
            post = new Post(postItemPostId, cityId, categoryId, majorCategoryId, cityCommonFromUser, null, null, -1, null, true,
                    0, false, null);
            post.puid = ImageUrlBuilder.parseInt(puid, 0);
            networkNoResponseMsg = getString(R.string.networknoresponse);
            networkErrorMsg = getString(R.string.networkerror);

            showLoading();
            // Same validation as the default path: categoryId 0 or majorCategoryId -1 means no
            // request and a toast.
            if (categoryId == 0 || majorCategoryId == -1) {
                hideLoading();
                showToast("帖子列表数据有误，无法下载正确的帖子详情数据，请返回重试！");
            } else {
                loadDetail(puid);
                listExpandLayout.setVisibility(View.VISIBLE);
                groupButtonLayout.setVisibility(View.VISIBLE);
                oneButtonLayout.setVisibility(View.GONE);
                expandTopButton.setVisibility(View.GONE);
                onOffButton.setVisibility(View.GONE);

                // A disabled view receives no clicks, so the PunchClickListener set earlier never
                // fires when canCard is not 1.
                if (canCard == 1) {
                    punchButton.setEnabled(true);
                    punchButton.setOnClickListener(new PunchCardClickListener(this));
                } else {
                    punchButton.setEnabled(false);
                    punchImage
                            .setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_expand_menu_punch_noclickable));
                    punchText.setTextColor(getResources().getColor(R.color.refresh_gray));
                }

                if (canEdit == 1) {
                    changeButton.setEnabled(true);
                } else {
                    changeButton.setEnabled(false);
                    changeText.setTextColor(getResources().getColor(R.color.refresh_gray));
                    changeImage
                            .setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_expand_menu_edit_noclickable));
                }

                if (canDelete == 1) {
                    deleteButton.setEnabled(true);
                } else {
                    deleteText.setTextColor(getResources().getColor(R.color.refresh_gray));
                    deleteImage
                            .setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_expand_menu_delete_noclickable));
                    deleteButton.setEnabled(false);
                }
                if (canRefresh == 1) {
                    refreshButton.setEnabled(true);
                } else {
                    refreshButton.setEnabled(false);
                    refreshImage
                            .setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_expand_menu_refresh_noclickable));
                    refreshText.setTextColor(getResources().getColor(R.color.refresh_gray));
                }
            }

        } else {
            // The fromResume extra decides which cache key, "key1" or "key2", holds the Post
            // passed in. A missing key closes the activity before any request is sent.
            mType = intent.getIntExtra("mType", 0);
            postId = intent.getStringExtra("postId");
            cityId = intent.getIntExtra("cityId", 0);
            cityIdForTop = intent.getIntExtra("cityIdForTop", 0);
            categoryId = intent.getIntExtra("categoryId", 0);
            majorCategoryId = intent.getIntExtra("majorCategoryId", -1);
            userId = intent.getStringExtra("userId_post");
            fromResume = intent.getBooleanExtra("fromResume", false);
            resumeStatus = intent.getIntExtra("resumeStatus", -1);
            viewTimes = intent.getIntExtra("view_times", -1);
            puid = intent.getStringExtra("puid");
            if (resumeStatus == 1) {
                onOffText.setText("已公开");
            } else if (resumeStatus == 2) {
                onOffText.setText("已保密");
            }

            if (!fromResume) {
                // 传过来的帖子内容
                if (!DataCore.containsCacheKey(intent.getStringExtra("key1"))) {
                    finish();
                    return;
                }
                post = (Post) DataCore.getFromCache(intent.getStringExtra("key1"),true);
            } else {
                // 传过来的帖子内容
                if (!DataCore.containsCacheKey(intent.getStringExtra("key2"))) {
                    finish();
                    return;
                }
                post = (Post) DataCore.getFromCache(intent.getStringExtra("key2"),true);
            }
            // Loaded before loadDetail because dialog 5 reads these strings.
            networkNoResponseMsg = getString(R.string.networknoresponse);
            networkErrorMsg = getString(R.string.networkerror);

            showLoading();
            if (categoryId == 0 || majorCategoryId == -1) {
                hideLoading();
                // 参数不对

                Toast.makeText(MemberCenterPostContentActivity.this, "帖子列表数据有误，无法下载正确的帖子详情数据，请返回重试！",
                        Toast.LENGTH_SHORT).show();

            } else {

                loadDetail(puid);

                if (!fromResume) {

                    groupButtonLayout.setVisibility(View.VISIBLE);
                    oneButtonLayout.setVisibility(View.GONE);
                    // A status other than 1 or 2 disables and greys edit, and status 5 also
                    // disables delete. For example, status 5 disables both, and status 1 leaves
                    // both enabled.
                    if (post != null) {
                        int status = post.getStatus();
                        if (status != 1 && status != 2) {
                            changeButton.setEnabled(false);
                            changeButton.setFocusable(false);
                            changeImage
                                    .setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_expand_menu_edit_noclickable));
                            changeText.setTextColor(GJApplication.getInstance().getResources()
                                    .getColorStateList(R.color.refresh_gray));
                        }

                        if (status == 5) {
                            deleteButton.setEnabled(false);
                            deleteButton.setFocusable(false);
                            deleteImage
                                    .setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_expand_menu_delete_noclickable));
                            deleteText.setTextColor(GJApplication.getInstance().getResources()
                                    .getColorStateList(R.color.refresh_gray));
                        }
                    }

                    // The top button needs a post and a puid in either form. It is then shown only
                    // for the category ids listed below; otherwise it is hidden.
                    if (post == null || (post.getPuid() <= 0 && TextUtils.isEmpty(puid))) {
                        expandTopButton.setVisibility(View.GONE);
                    } else {
                        int viewTopCategoryId = post.getCategoryId();
                        if (viewTopCategoryId == 10
                                || viewTopCategoryId == 7
                                || viewTopCategoryId == 14
                                || viewTopCategoryId == 2
                                || viewTopCategoryId == 3
                                || viewTopCategoryId == 6
                                || viewTopCategoryId == 1
                                || viewTopCategoryId == 9
                                || viewTopCategoryId == 12) {

                            expandTopButton.setVisibility(View.VISIBLE);
                            expandTopButton.setEnabled(true);
                            expandTopButton.setFocusable(true);
                        } else {
                            expandTopButton.setVisibility(View.GONE);
                        }
                    }
                    // Categories 11 and 8 show the on/off button; for other categories its
                    // visibility is left as the layout sets it.
                    if (post != null
                            && (post.getCategoryId() == 11 || post.getCategoryId() == 8)) {
                        onOffButton.setVisibility(View.VISIBLE);
                    }

                    // 帖子来源,自己页面(不显示刷新按钮)、其他页面显示刷新按钮
                    if (mType == 2) {
                        refreshButton.setEnabled(false);
                        refreshButton.setFocusable(false);
                        refreshImage
                                .setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_expand_menu_refresh_noclickable));
                        refreshText.setTextColor(GJApplication.getInstance().getResources()
                                .getColorStateList(R.color.refresh_gray));
                    } else {
                        // Refresh is disabled when there is no post, or when neither the post's
                        // numeric puid nor the string puid is set.
                        if (post == null || (post.getPuid() <= 0 && TextUtils.isEmpty(puid))) {
                            refreshButton.setEnabled(false);
                            refreshButton.setFocusable(false);
                            refreshImage
                                    .setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_expand_menu_refresh_noclickable));
                            refreshText.setTextColor(GJApplication.getInstance().getResources()
                                    .getColorStateList(R.color.refresh_gray));
                        } else {

                            refreshText.setText("刷新");

                            // firstRefresh is initialised to true when the instance is built,
                            // before onCreate runs, and is cleared only here. So 0x1123 is posted
                            // at most once per activity instance, whichever branch reaches it.
                            if (firstRefresh) {
                                firstRefresh = false;
                                if (handler != null) {
                                    handler.sendEmptyMessage(0x1123);
                                }
                            }

                            refreshButton.setEnabled(true);
                            refreshText.setTextColor(GJApplication.getInstance().getResources()
                                    .getColorStateList(R.color.refresh_new_gray));
                            // Replaces the RefreshClickListener attached earlier in onCreate.
                            refreshButton.setOnClickListener(new RefreshListener(MemberCenterPostContentActivity.this));
                        }
                    }
                } else {
                    // 从简历页面跳转
                    groupButtonLayout.setVisibility(View.VISIBLE);
                    // On the resume path, edit, delete and top are not adjusted by status or
                    // category. Only the on/off button is forced visible, and refresh uses the
                    // resume-specific listener.
                    oneButtonLayout.setVisibility(View.GONE);
                    onOffButton.setVisibility(View.VISIBLE);
                    if (post == null || (post.getPuid() <= 0 && TextUtils.isEmpty(puid))) {
                        refreshButton.setEnabled(false);
                        refreshButton.setFocusable(false);
                        refreshImage
                                .setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_expand_menu_refresh_noclickable));
                        refreshText.setTextColor(GJApplication.getInstance().getResources()
                                .getColorStateList(R.color.refresh_gray));
                    } else {

                        refreshText.setText("刷新");

                        if (firstRefresh) {
                            firstRefresh = false;
                            if (handler != null) {
                                handler.sendEmptyMessage(0x1123);
                            }
                        }

                        refreshButton.setEnabled(true);
                        refreshText.setTextColor(GJApplication.getInstance().getResources()
                                .getColorStateList(R.color.refresh_new_gray));
                        refreshButton.setOnClickListener(new ResumeRefreshListener(
                                MemberCenterPostContentActivity.this));
                    }

                }
            }
        }

    }

    /**
     * Read and cleared only in onCreate's two refresh branches.
     */
    private boolean firstRefresh = true;

    @Override
    public void onBackPressed() {

        // Cancels the activity's toast before the default back handling closes the screen.
        cancelToast();

        super.onBackPressed();
    }

    /**
     * 提交帖子操作请求
     */
    public final void submit(int categoryId) {
        // The parameter shadows the categoryId field and is sent as the state argument of the
        // change request. If the request call throws, the progress dialog is not dismissed here;
        // only onOffButton is made clickable again.
        showProgressDialog("提交中...", true);
        RequestHelper httpHelper = RequestHelper.getInstance();
        SubmitCallback callback = new SubmitCallback(MemberCenterPostContentActivity.this, categoryId);
        try {
            httpHelper.requestChangePostState(MemberCenterPostContentActivity.this, callback, puid, categoryId);
        } catch (Exception e) {
            e.printStackTrace();
            onOffButton.setClickable(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 102 with result 6 or RESULT_OK passes the code and data back to the caller and
        // closes. Request 103 with RESULT_OK passes RESULT_OK without data. Any other pair leaves
        // the screen open.
        if (requestCode == 102
                && (resultCode == 6 || resultCode == Activity.RESULT_OK)) {
            setResult(resultCode, data);
            finish();
        } else if (requestCode == 103 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * 自助刷新
     */
    public final void openRefreshPage(Post post) {

        // Logs code 240, then uses the same puid choice as openPromotionPage: the post's numeric
        // puid when positive, else the string field.
        ClientApplication.getCrashReporter().logCode(240);
        Intent intent = new Intent(appContext, WebViewActivity.class);
        intent.putExtra("title", "自助刷新");
        intent.putExtra("PRESSED_BACKICON_IMMEDIATE_BACK", true);
        if (post != null && post.getPuid() > 0) {
            intent.putExtra("URL", CommonUtils.getRefreshUrl("" + post.getPuid()));
        } else {
            intent.putExtra("URL", CommonUtils.getRefreshUrl(puid));
        }
        startActivity(intent);
    }

    /**
     * 打卡
     */
    public final void punchCard(Post post) {
        try {
            // Does anything only for a non-null post opened from the service shop; otherwise the
            // call is silently ignored. The local userId shadows the field and holds the login id.
            if (post != null && source != null && source.equals("extra_from_service_shop")) {
                showProgressDialog("打卡中...", true);
                String userId = LoginHelper.getLoginId();
                // Sends the request first, with the postId string and the cityCommonId extra, and
                // then builds and logs the stat string with code 800. An exception at either step
                // dismisses the progress dialog.
                RequestHelper.getInstance().sendShopRequest(appContext, cardListener, "card", userId, postId, cityCommonId, -1, -1);
                String data = PostParamBuilder.build(DataCore.loadCityInfo(this).cityName, String.valueOf(majorCategoryId),
                        String.valueOf(majorCategoryScriptIndex), puid, GJApplication.versionName, postType);
                ClientApplication.getCrashReporter().logCodeMessage(800, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
        }
    }

    // 前三次提示刷新按钮的作用
    protected final void showRefreshTip() {
        // Example: a stored count of 2 is written as 3 and the toast shows; the next call reads 3
        // and does nothing.
        int refreshtipscount = DataCore.getRefreshTipCount(appContext);
        // The hint is shown for at most three calls in total, because the counter is persisted
        // through DataCore and increased before the toast.
        if (refreshtipscount < 3) {
            DataCore.setRefreshTipCount(appContext, ++refreshtipscount);
            showToast("点击“刷新”按钮，将帖子更新至分类列表顶部");
        }
    }

    public final void fetchInfo(Post post) {
        RequestHelper httpHelper = RequestHelper.getInstance();
        InfoCallback callback = new InfoCallback(this, post);
        // A post of type 7 uses the post-detail request with "1", and other types use the plain
        // detail request with the post's puid. If sending throws, 260 is posted and the dialog is
        // dismissed.
        if (post != null) {
            try {
                showProgressDialog("正在获取信息", true);

                if (post.getType() == 7) {
                    RequestHelper.requestPostDetail(callback, String.valueOf(post.getPuid()), "1");
                } else {
                    RequestHelper.requestDetail(getApplicationContext(), callback, String.valueOf(post.getPuid()));
                }
            } catch (Exception e) {
                handler.sendEmptyMessage(260);
                dismissProgressDialog();
            }
        } else if (source != null && source.equals("extra_from_service_shop")) {
            showProgressDialog("请稍等...", true);
            RequestHelper.requestDetail(getApplicationContext(), callback, puid);
        } else {
            handler.sendEmptyMessage(260);
        }
    }

    /**
     * Set only on the default path from the "fromResume" extra, and read by reload to choose its
     * branch.
     */
    boolean fromResume = false;

    /**
     * Logs code 171, then sends one detail request per call, with a new callback built on this
     * activity.
     */
    private void loadDetail(String puid) {
        RequestHelper httpHelper = RequestHelper.getInstance();
        DetailCallback callback = new DetailCallback(MemberCenterPostContentActivity.this);
        ClientApplication.getCrashReporter().logCode(171);

        RequestHelper.requestDetail(getApplicationContext(), callback, puid);

    }

    // 显示帖子内容
    public final void showPostContent() {
        try {
            // The view is looked up on each call, so this method can be called again after new
            // data arrives. Any exception is logged with code 610 and the stack trace, and the
            // view keeps what it showed before.
            scrollView = (PostContentScrollView) findViewById(R.id.scrollView);

            scrollView.setViewMode(24);

            if (postInfo != null) {

                Vector<PostItem> items = postInfo.getItems();

                // copy the items, keeping only the displayable ones
                Vector<PostItem> shownItems = new Vector<PostItem>();
                // Because && binds tighter than ||, an item is skipped when its type is outside
                // 0–5, 8–12, 24 and 25, or its name is null, or its name is "avg_price". For
                // example, a type-7 item is dropped, and so is a type-3 item named "avg_price".
                for (PostItem item : items) {
                    // skip other types, items without a name and the average price
                    if (item.type != 0 && item.type != 1 && item.type != 2
                            && item.type != 3 && item.type != 4 && item.type != 5
                            && item.type != 8 && item.type != 9 && item.type != 10
                            && item.type != 11 && item.type != 12 && item.type != 24
                            && item.type != 25
                            || item.name == null || item.name.equals("avg_price")) {
                        continue;
                    }
                    shownItems.add(item);
                }

                // A missing or non-numeric image_count parses to 0, so no image placeholder is
                // added.
                int imageCount = ImageUrlBuilder.parseInt(
                        postInfo.getValue("image_count"), 0);
                if (imageCount > 0) {
                    PostItem item = new PostItem(5);
                    int index = 0;
                    // The image placeholder normally goes after the first original item when that
                    // item has type 1, so it follows that item. It goes first only when
                    // GJApplication.imageOnTop is set and categoryId is 6, 7 or 1. The check reads
                    // items, the unfiltered list, so items must hold at least one item whenever
                    // image_count is above zero.
                    if ((!GJApplication.imageOnTop || categoryId != 6 && categoryId != 7 && categoryId != 1)
                            && items.get(0).type == 1) {
                        // Example: with imageOnTop false and a first item of type 1, the
                        // placeholder lands at position 1, right after that item.
                        index = 1;
                    } else {
                        index = 0;
                    }

                    // Inserting at index 1 relies on shownItems already holding an item; a type-1
                    // item with a non-null name other than "avg_price" passes the filter above, so
                    // it sits at position 0.
                    shownItems.add(index, item);
                }

                // The data must be set before refreshContent redraws the view.
                scrollView.setData(postInfo, shownItems);

                scrollView.refreshContent();

            }
        } catch (Exception e) {
            GJApplication.getCrashReporter().logCodeMessage(610, Log.getStackTraceString(e));
        }
    }

    // 显示loading
    private void showLoading() {
        // progressLayout is null only when the layout lacks that id. Loading is then simply not
        // shown.
        if (progressLayout != null) {
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Package-visible and final, so other classes in this package can call it to end the loading
     * state.
     */
    final void hideLoading() {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
    }

}
