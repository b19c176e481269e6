/*
 * Runs the publish form for service categories on top of PubBaseTemplateActivity. Unless
 * finishedRelaunch is set, onCreate shows loading and asks ServiceClient for minor categories
 * through StoreCategoryCallback, and initViews adds the life-service layout and requests the
 * self-publish point. bindChildView ties each spinner, click view and input view to the category
 * ids and recovery data. onPostResult either opens a promotion web page or returns RESULT_OK, and
 * request code 1216 triggers a store-authority check.
 */
package com.oblalor.android.publish.control;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.oblalor.android.DataCore;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.account.JudgeStoreAuthorityRequest;
import com.oblalor.android.dingdong.control.WebViewActivity;
import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.net.ServiceClient;
import com.oblalor.android.publish.ui.Pub1InputView;
import com.oblalor.android.publish.ui.PubNormalSpinnerView;
import com.oblalor.android.publish.ui.PubOnclickView;
import com.oblalor.android.response.ServerResponse;

import java.net.URLEncoder;

/**
 * 服务类发布模板
 */
public class PubServiceTemplateActivity extends PubBaseTemplateActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skips the load when finishedRelaunch is set by the base class.
        if (!finishedRelaunch) {
            showLoading();
            StoreCategoryCallback callback = new StoreCategoryCallback(this);
            // The category found for categoryId is used directly, and its id is passed as the
            // script index.
            int scriptIndex = DataCore.findCategoryById(categoryId).getId();
            ServiceClient.getInstance().loadMinorCategories(context, callback, scriptIndex, subCategoryId);
        }
    }

    @Override
    protected final boolean bindChildView(View childView) {
        // Returns true when it has set up the view, and false for any view type not listed here.
        if (childView instanceof PubNormalSpinnerView) {
            PubNormalSpinnerView pubNormalSpinnerView = (PubNormalSpinnerView) childView;
            String key = pubNormalSpinnerView.getKey();
            if (TextUtils.equals(key, "minor_category_id")) {
                pubNormalSpinnerView.initServiceData();
                // A recovered value stored under "minor_category" is copied to "minor_category_id"
                // so the spinner's recovery lookup by its own key finds it.
                if (recoveryData.containsKey("minor_category")) {
                    recoveryData.put(key, recoveryData.get("minor_category"));
                }
            } else {
                // Spinners other than the minor-category one take their options from optionsMap by
                // key.
                pubNormalSpinnerView.initData(optionsMap.get(key), this);
            }
            pubNormalSpinnerView.setCategoryId(categoryId, subCategoryId, this);
            pubNormalSpinnerView.ininRecoveryData(recoveryData);
        } else if (childView instanceof PubOnclickView) {
            PubOnclickView pubOnclickView = (PubOnclickView) childView;
            pubOnclickView.setCategoryId(categoryId, this);
            pubOnclickView.setOnPickListener(this);
            pubOnclickView.setOnAreaPickListener(this);
            pubOnclickView.ininRecoveryData(recoveryData);
        } else if (childView instanceof Pub1InputView) {
            Pub1InputView pubInputView = (Pub1InputView) childView;
            pubInputView.setCategoryId(categoryId, subCategoryId);
            pubInputView.ininRecoveryData(recoveryData);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected final void initViews() {
        super.initViews();
        switch (categoryId) {
            // Only categories 4 and 5 add the life-service layout; other categories get no form.
            case 4:
            case 5:
                contentLayout = (LinearLayout) this.inflater.inflate(R.layout.activity_publish_lifeservice, null);
                componentGroup.addView(contentLayout);
                break;
            default:
                break;
        }

        requestSelfPubPoint();
    }

    @Override
    protected final void onPostResult(String adId, boolean success, String adTitle, String adType,
                                      String[] picUrls, String picUrl, String authCode, String videoPath,
                                      String ad_tag, boolean needMobileValidate) {
        super.onPostResult(adId, success, adTitle, adType,
                picUrls, picUrl, authCode, videoPath,
                ad_tag, needMobileValidate);
        if (success) {
            // isTopRequest decides between opening the promotion page and simply returning a
            // result; nothing happens on failure and the screen stays open.
            if (isTopRequest) {
                // 推广
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("title", "自助推广");
                intent.putExtra("PRESSED_BACKICON_IMMEDIATE_BACK", true);
                // The puid comes from ad_tag, or from editPost when ad_tag is empty.
                String mUserId = TextUtils.isEmpty(ad_tag) ? editPost.getPuid() : ad_tag;
                StringBuilder urlBuilder = new StringBuilder();
                urlBuilder.append("https://sta.classifieds.example/ng/app/client/common/index.html#app/myad/mobile/sticky/h5/view/option.js");
                urlBuilder.append("?puid=").append(URLEncoder.encode(mUserId));

                String wapSessionId = LoginHelper.getWapSessionId(GJApplication.getInstance());
                // The session parameter is added only when a WAP session id exists; the version
                // parameter is always added.
                if (!TextUtils.isEmpty(wapSessionId)) {
                    urlBuilder.append("&ssid=").append(URLEncoder.encode(wapSessionId));
                }
                urlBuilder.append("&ver=").append(URLEncoder.encode(GJApplication.versionName));
                intent.putExtra("URL", urlBuilder.toString());
                startActivity(intent);
                finish();
            } else {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected final void onDataLoaded() {
        // Calls the base bindViews, skipping this class's override, so neither recovery data nor
        // last-post templates are loaded on this path.
        super.bindViews();
    }

    @Override
    protected final void bindViews() {
        super.bindViews();
        // Recovery data is loaded only for new posts, since an edit already has editPost.
        if (editPost == null) {
            loadRecoveryData();
        }
        showContent();
        requestLastPostTemplates();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After request 1216 returns OK, shows a progress dialog and sends the login id, category,
        // major-category and city ids for ServiceTemplateCallback to handle.
        if (requestCode == 1216 && resultCode == RESULT_OK) {
            if (this != null) {
                showCancelableProgress("正在加载");
            }
            JudgeStoreAuthorityRequest request = new JudgeStoreAuthorityRequest();
            Context context = this.context;
            request.userId = LoginHelper.getLoginId();
            request.categoryId = String.valueOf(categoryId);
            request.majorCategoryScriptIndex = String.valueOf(subCategoryId);
            request.cityScriptIndex = String.valueOf(cityScriptIndex);
            request.listener = new ServiceTemplateCallback(this, ServerResponse.class);
            RequestQueue.getInstance().add(request);
        }else{
            // Every other request code or result goes to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }

    }
}
