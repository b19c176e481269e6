/*
 * Shows the detail of one decoration post, identified by the "id" extra. loadDetail queues a
 * "FitmentDetail" ApiRequest carrying the post id and the login id, and DetailResponseListener
 * takes the response. showFooter fills the contact footer from detailData, and showDetail swaps
 * the progress view for the scroll view. showNoContent turns the empty view into a retry button.
 * onClick routes retries to loadDetail and taps on the call footer to dialPhone, which logs the
 * call and asks for confirmation before dialing.
 */
package com.oblalor.android.control;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oblalor.android.lib.net.HttpResponseParser;
import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.ClientApplication;
import com.oblalor.android.R;
import com.oblalor.android.data.model.DetailInfo;
import com.oblalor.android.data.post.PostInfo;
import com.oblalor.android.lib.http.ApiRequest;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.GJApplication;
import com.oblalor.android.ui.DecorateDetailView;

public class DecorateToHelpDetailActivity extends BaseDetailActivity implements View.OnClickListener {
    public LinearLayout callLayout;
    /**
     * Parsed post detail; showFooter and dialPhone read it, so it must be set before either runs.
     */
    DetailInfo detailData;
    DecorateDetailView detailView;
    LinearLayout footerLayout;
    private LinearLayout noContentLayout;
    private String pageTitle;
    LinearLayout progressLayout;
    private LinearLayout progressBarLayout;
    ScrollView scrollView;
    /**
     * Post id from the "id" extra; it is sent in the request and included in the call log.
     */
    String postId2;//帖子的ID

    /**
     * Only contact type 1 gets a footer, showing the contact name, the first phone if one exists,
     * and a call button; the IM layout is hidden. Any other type hides the footer.
     */
    static void showFooter(DecorateToHelpDetailActivity activity) {
        if (activity.detailData.contactType == 1) {
            ((LinearLayout) activity.findViewById(R.id.detail_footer_im_layout)).setVisibility(View.GONE);
            activity.callLayout = (LinearLayout) activity.findViewById(R.id.detail_footer_call);
            activity.callLayout.setOnClickListener(activity);
            ((TextView) activity.findViewById(R.id.detail_footer_person)).setText(activity.detailData.contactName);
            TextView phoneView = (TextView) activity.findViewById(R.id.detail_footer_phone_number);
            String[] phones = activity.detailData.phones;
            if (phones != null && phones.length > 0) {
                phoneView.setText(phones[0]);
            }
            phoneView.setVisibility(View.VISIBLE);
            activity.footerLayout.setVisibility(View.VISIBLE);
        } else {
            activity.footerLayout.setVisibility(View.GONE);
        }
    }

    static void showDetail(DecorateToHelpDetailActivity activity) {
        activity.progressLayout.setVisibility(View.GONE);
        activity.scrollView.setVisibility(View.VISIBLE);
        // Sets visibility only when the footer is already showing, so a footer hidden by
        // showFooter stays hidden.
        if (activity.footerLayout.isShown()) {
            activity.footerLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Returns before setContentView, leaving no views bound.
        if (this.mApplicationStopedUnexpectedly || getIntent() == null) {
            return;
        }

        setContentView(R.layout.activity_decorate_detail);
        this.pageTitle = getIntent().getStringExtra("title");
        this.postId2 = getIntent().getStringExtra("id");
        this.progressLayout = ((LinearLayout) findViewById(R.id.item_progress_large));
        this.scrollView = ((ScrollView) findViewById(R.id.detail));
        this.progressBarLayout = ((LinearLayout) findViewById(R.id.progressBarLinearLayout));
        this.noContentLayout = ((LinearLayout) findViewById(R.id.mNoContentLayout));
        this.footerLayout = ((LinearLayout) findViewById(R.id.item_post_detail_footer));
        ((TextView) findViewById(R.id.center_text)).setText("相册");

        loadDetail();
    }

    /**
     * Hides the content and the footer while loading; each retry from the no-content view repeats
     * this.
     */
    private void loadDetail() {
        this.progressLayout.setVisibility(View.VISIBLE);
        this.scrollView.setVisibility(View.GONE);
        this.footerLayout.setVisibility(View.GONE);
        ApiRequest request = new ApiRequest();
        request.sessionId = "FitmentDetail";
        request.addParam("postId", this.postId2);
        // A logged-out user is sent as an empty userId rather than leaving the parameter out.
        if (LoginHelper.isLoggedIn(this)) {
            request.addParam("userId", LoginHelper.getLoginId());
        } else {
            request.addParam("userId", "");
        }
        request.listener = new DetailResponseListener(this, HttpResponseParser.class);
        RequestQueue.getInstance().add(request);
    }

    /**
     * Keeps progressLayout visible but hides its bar and shows the no-content view, whose click
     * listener calls loadDetail again.
     */
    protected final void showNoContent() {
        this.progressLayout.setVisibility(View.VISIBLE);
        this.scrollView.setVisibility(View.GONE);
        this.progressBarLayout.setVisibility(View.GONE);
        this.noContentLayout.setVisibility(View.VISIBLE);
        this.noContentLayout.setOnClickListener(this);
        this.footerLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.mNoContentLayout) {
            loadDetail();
        } else if (view.getId() == R.id.detail_footer_call) {
            dialPhone(2);
        }
    }

    public final void dialPhone(int source) {
        // Logs code 4433 with post id, category, city, customer id, publisher and source joined by
        // commas, before the phones are checked, so calls to posts without phones are logged too.
        ClientApplication.getCrashReporter().logCodeMessage(4433, this.postId2 + "," + this.detailData.category + "," + this.detailData.city + "," + GJApplication.customerId + "," + this.detailData.publisher + "," + source);

        final String[] phones = detailData.phones;
        if ((phones == null) || (phones.length <= 0)) {
            showToast("没有留电话号码");
            return;
        }

        this.post = new PostInfo();
        // With more than one number the user picks one from a chooser; a single number has its
        // spaces removed and is shown in a confirm dialog before dialing.
        if (phones.length > 1) {
            showPhoneChooser(phones, 0);
        } else {
            final String phone = phones[0].replaceAll(" ", "");
            showConfirmDialog(getString(R.string.postContent_is_call), phone,
                    new CallConfirmListener(this, phone), null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Calls queryLikes on the detail view, if it exists, as the activity is destroyed.
        if (this.detailView != null) {
            this.detailView.queryLikes();
        }
    }
}
