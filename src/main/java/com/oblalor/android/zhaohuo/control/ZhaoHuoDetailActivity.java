/*
 * Shows the details of the logged-in user's recruiting shop and offers actions on it. onCreate
 * picks one of two modes. Coming from publishing, it fills a read-only preview from the DataCore
 * cache. Otherwise it sends a WantedShopDetail request, and the response reaches
 * onShopDetailLoaded. Either path runs showDataView, showShopImage, fillShopInfo, fillJobs and
 * fillContactAndFooter against the shared shopData, and the listeners set up there lead to the
 * hiring toggle, shop service, edit and map actions. The activity registers with ListenerRegistry
 * and finishes itself once onChanged reports a posted change.
 */
package com.oblalor.android.zhaohuo.control;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oblalor.android.DataCore;
import com.oblalor.android.R;
import com.oblalor.android.common.GJActivity;
import com.oblalor.android.lib.http.ApiRequest;
import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.zhaohuo.adapter.PostJobsAdapter;
import com.oblalor.android.zhaohuo.map.ListenerRegistry;
import com.oblalor.android.zhaohuo.model.PostAddition;
import com.oblalor.android.zhaohuo.model.PostEditInfo;
import com.oblalor.android.zhaohuo.parse.ShopDetailTask;
import com.oblalor.android.zhaohuo.ui.ImageGalleryAdapter;

import java.util.Vector;

public class ZhaoHuoDetailActivity extends ZhaoHuoDetailBaseActivity implements ListenerRegistry.StateListener {
    public static String PREVIEW_EXTRA = "preview";
    public static String TITLE_EXTRA = "extra_title";
    public static String FROM_EXTRA = "from";
    /**
     * When FROM_EXTRA holds this value, onCreate builds the preview from cached data instead of
     * loading from the server.
     */
    public static String FROM_PUBLISH = "publish";
    public static String STORE_PREVIEW_EXTRA = "zhaohuostorepre";
    public static String SHOW_UPDATE_EXTRA = "is_show_update";
    String defaultTitle = "店铺招聘信息";
    private String previewTitle = "预览";
    private String shareText = "分享";
    TextView titleText;
    private TextView rightTextButton;
    ScrollView scrollView;
    LinearLayout bigImageLayout;
    private LinearLayout describeLayout;
    private LinearLayout otherInfoLayout;
    private LinearLayout jobsLayout;
    private LinearLayout contactLayout;
    private LinearLayout callLayout;
    private LinearLayout leftTextLayout;
    private LinearLayout addressLayout;
    LinearLayout footerLayout;
    LinearLayout previewLayout;
    private LinearLayout openPauseLayout;
    private LinearLayout upgradeLayout;
    private LinearLayout modifyLayout;
    private Button cancelPreviewButton;
    private Button publishButton;
    private TextView contactHintText;
    Activity hostActivity;
    /**
     * Job entries kept from the last server load; openShopEdit can put them back into shopData.
     */
    Vector<PostAddition> jobItems;
    private ImageGalleryAdapter galleryAdapter;
    /**
     * Index of the gallery image shown; the page counter displays it plus one.
     */
    int currentImageIndex = 0;
    /**
     * Sent to the map screen as "extra_location"; it is false only in publish preview.
     */
    private boolean isLocatable;
    private PostJobsAdapter jobListAdapter;
    TextView statusText;
    /**
     * Mirrors shopData.isNegotiable and picks the pause or recover footer icon.
     */
    boolean isPaused = false;
    ImageView pauseImage;
    private ImageView upgradeImage;
    private ImageView modifyImage;

    // Shows the loaded shop detail, or opens the template page when the shop does not exist yet
    static void onShopDetailLoaded(ZhaoHuoDetailActivity activity, ShopDetailTask result, boolean showUpgrade) {
        activity.shopData = result.data;
        if (result.success) {
            if (activity.shopData.additions != null) {
                activity.jobItems = activity.shopData.additions;
            }
            activity.showDataView();
            activity.showShopImage(activity.bigImageLayout);
            activity.fillShopInfo();
            activity.fillJobs();
            activity.fillContactAndFooter(false);
            if (showUpgrade && activity.shopData != null && !activity.shopData.isUrgent) {
                activity.showConfirmDialog("发布成功，现在升级可马上在地图上展示。 ",
                        new UpgradeDialogListener(activity));
                ((GJActivity) activity.hostActivity).setLeftButtonText("稍后再说");
                ((GJActivity) activity.hostActivity).setRightButtonText("立即升级");
            }
            // Returns to the top after the sections have been filled.
            activity.scrollView.scrollTo(0, 0);
        } else {
            activity.startActivity(new Intent(activity, PublicZhaohuoTemplateActivity.class));
            activity.finish();
        }
    }

    /**
     * Sends action "stop" when stop is true and "recover" otherwise, for the logged-in user;
     * PauseHireCallback handles the reply.
     */
    static void requestToggleHiring(ZhaoHuoDetailActivity activity, boolean stop) {
        ApiRequest request = new ApiRequest();
        request.sessionId = "WantedShopTools";
        request.addParam("action", stop ? "stop" : "recover");
        request.addParam("user_id", LoginHelper.getLoginId());
        request.listener = new PauseHireCallback(activity);
        RequestQueue.getInstance().addRequest(request);
    }

    /**
     * Shows the progress dialog before the request is queued; UpgradeStoreCallback receives the
     * reply.
     */
    static void requestShopService(ZhaoHuoDetailActivity activity) {
        activity.showProgressDialog("获取中……", true);
        ApiRequest request = new ApiRequest();
        request.sessionId = "WantedShopService";
        request.listener = new UpgradeStoreCallback(activity);
        RequestQueue.getInstance().addRequest(request);
    }

    /**
     * shopData is cached under a new key that goes to the edit screen as "extra_editpost_key".
     * additions is replaced by jobItems only when jobItems is non-empty and additions is null or
     * differs in size. Example: three stored jobs against two additions triggers the replacement,
     * while an empty jobItems never does. Request code 3 is not matched in onActivityResult here
     * and goes to the superclass.
     */
    static void openShopEdit(ZhaoHuoDetailActivity activity) {
        String key = DataCore.nextId();
        DataCore.putToCache(key, activity.shopData);
        if (activity.jobItems != null && activity.jobItems.size() > 0
                && (activity.shopData.additions == null
                || activity.shopData.additions.size() != activity.jobItems.size())) {
            activity.shopData.additions = activity.jobItems;
        }
        Intent intent = new Intent(activity, PublicZhaohuoTemplateActivity.class);
        intent.putExtra("left_btn", 1);
        intent.putExtra("zhaohuo_update", "店铺修改");
        intent.putExtra("extra_editpost_key", key);
        activity.startActivityForResult(intent, 3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        isLocatable = true;
        hostActivity = this;
        ListenerRegistry.getInstance().addListener(this);
        setContentView(R.layout.zhaohuo_activity_store_detail);
        findDetailViews();

        titleText = (TextView) findViewById(R.id.center_text);
        // The extra is looked up under the previewTitle text itself; any non-empty value makes the
        // title that text.
        if (!TextUtils.isEmpty(getIntent().getStringExtra(previewTitle))) {
            titleText.setText(previewTitle);
        } else {
            titleText.setText(defaultTitle);
        }
        rightTextButton = (TextView) findViewById(R.id.right_text_btn);
        // The share button stays hidden until fillShopInfo finds the shop urgent and public.
        rightTextButton.setVisibility(View.GONE);
        rightTextButton.setText(shareText);
        rightTextButton.setOnClickListener(new DetailClickListener(this));

        scrollView = (ScrollView) findViewById(R.id.post_detail_scroll_view);
        scrollView.smoothScrollTo(0, 20);
        bigImageLayout = (LinearLayout) findViewById(R.id.post_detail_content_big_img_lay);
        describeLayout = (LinearLayout) findViewById(R.id.post_detail_store_describe_layout);
        jobsLayout = (LinearLayout) findViewById(R.id.zhaohuo_post_detail_item_jobs_show_layout);
        addressLayout = (LinearLayout) findViewById(R.id.zhaohuo_post_detail_item_address_layout);
        otherInfoLayout = (LinearLayout) findViewById(R.id.post_detail_otherinfo_layout);
        contactLayout = (LinearLayout) findViewById(R.id.zhaohuo_post_detail_item_contact);
        footerLayout = (LinearLayout) findViewById(R.id.zhaohuo_post_detail_item_footer_layout);

        previewLayout = (LinearLayout) findViewById(R.id.zhaohuo_post_detail_item_preview_layout);
        previewLayout.setVisibility(View.GONE);
        cancelPreviewButton = (Button) previewLayout.findViewById(R.id.cancel_preview);
        cancelPreviewButton.setOnClickListener(new PreviewCancelClickListener(this));
        publishButton = (Button) previewLayout.findViewById(R.id.publish_textview);
        publishButton.setOnClickListener(new PublishClickListener(this));

        noDataRetryView.setOnClickListener(new StatusToggleClickListener(this));
        Intent intent = getIntent();
        // A FROM_EXTRA value other than the two handled leaves the screen unfilled, and no request
        // is sent.
        if (intent != null && intent.getStringExtra(FROM_EXTRA) != null) {
            if (intent.getStringExtra(FROM_EXTRA).equals(FROM_PUBLISH)) {
                isLocatable = false;
                titleText.setText(intent.getStringExtra(TITLE_EXTRA));
                // If nothing is cached under the key, shopData is null and the preview is not
                // drawn.
                shopData = (PostEditInfo) DataCore.getFromCache(intent.getStringExtra(STORE_PREVIEW_EXTRA), false);
                if (shopData != null) {
                    showDataView();
                    showShopImage(bigImageLayout);
                    fillShopInfo();
                    fillJobs();
                    fillContactAndFooter(true);
                    rightTextButton.setVisibility(View.GONE);
                    previewLayout.setVisibility(View.VISIBLE);
                    footerLayout.setVisibility(View.GONE);
                    // contactHintText is only assigned inside fillContactAndFooter, so this must
                    // come after that call.
                    contactHintText.setVisibility(View.GONE);
                }
            } else if (intent.getStringExtra(FROM_EXTRA).equals(SHOW_UPDATE_EXTRA)) {
                loadShopDetail(true);
            }
        } else {
            loadShopDetail(false);
        }
    }

    /**
     * isPublish goes to the callback and later becomes onShopDetailLoaded's showUpgrade argument,
     * so only the SHOW_UPDATE_EXTRA path can offer the upgrade prompt.
     */
    final void loadShopDetail(boolean isPublish) {
        showLoading();
        ApiRequest request = new ApiRequest();
        request.sessionId = "WantedShopDetail";
        request.addParam("user_id", LoginHelper.getLoginId());
        request.listener = new DetailResponseCallback(this, ShopDetailTask.class, isPublish);
        RequestQueue.getInstance().addRequest(request);
    }

    /**
     * The adapter is created only on the first call with images, so later calls keep the first
     * image list, while both listeners are set again on every call. The counter text adds before
     * it joins strings: with index 0 and four images it reads "1/4". With no images the big image
     * area is hidden.
     */
    public synchronized void showShopImage(View containLayout) {
        View bigImageLayout = containLayout.findViewById(R.id.item_post_detai_big_image);
        Vector values = this.shopData.imageUrls;
        if (values != null && values.size() > 0) {
            Gallery gallery = (Gallery) containLayout.findViewById(R.id.detail_big_image_gallery);
            TextView paginationInfo = (TextView) containLayout.findViewById(R.id.detail_big_image_image_count);
            paginationInfo.setText(currentImageIndex + 1 + "/" + values.size());
            if (this.galleryAdapter == null) {
                this.galleryAdapter = new ImageGalleryAdapter(this);
                this.galleryAdapter.setImages(values);
                gallery.setAdapter(this.galleryAdapter);
            }
            bigImageLayout.setVisibility(View.VISIBLE);
            gallery.setOnItemSelectedListener(new GalleryPageSelectedListener(this, paginationInfo, values));
            gallery.setOnItemClickListener(new ImageItemClickListener(this, values));
        } else {
            bigImageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * isUrgent picks the verified or the unverified icon. The share button shows only when the
     * shop is both urgent and public. The status line shows startDate for a public shop and
     * endDate otherwise.
     */
    final void fillShopInfo() {
        if (shopData != null) {
            ((TextView) this.describeLayout.findViewById(R.id.zhaohuo_post_detail_item_info_name)).setText(this.shopData.title);
            ImageView authImageView = (ImageView) this.describeLayout.findViewById(R.id.zhaohuo_post_detail_item_info_img);
            if (this.shopData.isUrgent) {
                authImageView.setImageResource(R.drawable.img_loc_vertified);
            } else {
                authImageView.setImageResource(R.drawable.img_loc_not_vertify);
            }
            if (this.shopData.isUrgent && this.shopData.isPublic) {
                rightTextButton.setVisibility(View.VISIBLE);
            } else {
                rightTextButton.setVisibility(View.GONE);
            }

            statusText = (TextView) this.describeLayout.findViewById(R.id.zhaohuo_post_detail_item_info_status);
            if (this.shopData.isPublic) {
                statusText.setText(this.shopData.startDate);
            } else {
                statusText.setText(this.shopData.endDate);
            }


            ((TextView) this.describeLayout.findViewById(R.id.zhaohuo_post_detail_item_info_update_time)).setText("更新时间：" + this.shopData.workTime);
        }
    }

    /**
     * A new adapter is made on each call and is set to read-only after it gets shopData.jobs.
     */
    final void fillJobs() {
        ListView detailJoblist = (ListView) findViewById(R.id.zhaohuo_post_detail_item_jobs_show_lv);
        jobListAdapter = new PostJobsAdapter(this, null);
        detailJoblist.setAdapter(jobListAdapter);
        if (shopData == null) {
            jobsLayout.setVisibility(View.GONE);
        }
        jobListAdapter.setContents(shopData.jobs);
        jobListAdapter.setEditable(false);
    }

    /**
     * Also finds and stores contactHintText, callLayout and the footer views that other code uses
     * later. Preview mode shows the call area and hides the left text area; normal mode does the
     * opposite. The contact hint is shown only for a shop that is not urgent. The open/pause
     * control appears only for a public shop.
     */
    private void fillContactAndFooter(boolean isPreviewMode) {
        TextView otherInfo = (TextView) this.otherInfoLayout.findViewById(R.id.zhaohuo_detail_decribe_text);
        // An empty contact text hides the whole other-info block rather than showing a blank line.
        if (!TextUtils.isEmpty(this.shopData.contact)) {
            otherInfo.setText(this.shopData.contact);
        } else {
            otherInfoLayout.setVisibility(View.GONE);
        }

        ((TextView) contactLayout.findViewById(R.id.contact_name)).setText(this.shopData.phone);
        ((TextView) contactLayout.findViewById(R.id.contact_number)).setText(this.shopData.address);
        contactHintText = (TextView) contactLayout.findViewById(R.id.detail_contact_hint_text);
        if (this.shopData.isUrgent) {
            contactHintText.setVisibility(View.GONE);
        } else {
            contactHintText.setVisibility(View.VISIBLE);
        }


        leftTextLayout = (LinearLayout) contactLayout.findViewById(R.id.post_detail_left_txt);
        callLayout = (LinearLayout) contactLayout.findViewById(R.id.contact_call_layout);
        if (isPreviewMode) {
            leftTextLayout.setVisibility(View.GONE);
            callLayout.setVisibility(View.VISIBLE);
        } else {
            leftTextLayout.setVisibility(View.VISIBLE);
            callLayout.setVisibility(View.GONE);
        }

        callLayout.setOnClickListener(new CallShopClickListener(this));

        TextView addressText = (TextView) this.addressLayout.findViewById(R.id.zhaohuo_post_detail_item_address_text);
        addressText.setText(this.shopData.area);
        this.addressLayout.setOnClickListener(new ShopAddressClickListener(this, isPreviewMode));
        openPauseLayout = (LinearLayout) footerLayout.findViewById(R.id.detail_open_or_pause_layout);
        upgradeLayout = (LinearLayout) footerLayout.findViewById(R.id.detail_upgrade_layout);
        modifyLayout = (LinearLayout) footerLayout.findViewById(R.id.detail_modify_layout);

        if (!shopData.isPublic) {
            openPauseLayout.setVisibility(View.GONE);
        } else {
            openPauseLayout.setVisibility(View.VISIBLE);
        }

        pauseImage = (ImageView) footerLayout.findViewById(R.id.img_pause_hire);
        isPaused = shopData.isNegotiable;
        if (isPaused) {
            pauseImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.detail_footer_pause_hire));
        } else {
            pauseImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.detail_footer_rocover_hire));
        }

        openPauseLayout.setOnClickListener(new DetailActionClickListener(this));
        upgradeImage = (ImageView) footerLayout.findViewById(R.id.img_upgrade);
        if (this.shopData.isUrgent) {
            upgradeImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.detail_footer_renew_store));
        } else {
            upgradeImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.detail_footer_upgrade_store));
        }

        upgradeLayout.setOnClickListener(new LevelUpClickListener(this));
        modifyImage = (ImageView) footerLayout.findViewById(R.id.img_modify_store);
        modifyLayout.setOnClickListener(new ReviseClickListener(this));
    }

    /**
     * Coordinates come from tags[0] and tags[1] when tags is non-null; otherwise postTime is split
     * at commas. For example "39.9,116.4" gives latitude "39.9" and longitude "116.4". Request
     * code 1 is matched but does nothing in onActivityResult.
     */
    protected final void openShopMap() {
        Intent openMap = new Intent(this, ZhaoHuoSearchAddressByMapActivity.class);
        String latitude = "";
        String longitude = "";

        openMap.putExtra("extra_bottom_view", false);
        openMap.putExtra("extra_location", this.isLocatable);
        openMap.putExtra("extra_poi", false);
        openMap.putExtra("extra_map_slide", true);
        openMap.putExtra("extra_title", "店铺地址");
        if(shopData.tags != null){
            latitude = shopData.tags[0];
            longitude = shopData.tags[1];
        }else {
            latitude = shopData.postTime.split(",")[0];
            longitude = shopData.postTime.split(",")[1];
        }
        openMap.putExtra("extr_lat", latitude);
        openMap.putExtra("extra_lat", longitude);
        startActivityForResult(openMap, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
        } else if (requestCode == 2) {
            if (resultCode == 101) {
                loadShopDetail(false);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onChanged(boolean posted) {
        if (posted && !isFinishing()) {
            ListenerRegistry.getInstance().removeListener(this);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        ListenerRegistry.getInstance().removeListener(this);
        super.onDestroy();
    }
}
