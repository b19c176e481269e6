/*
 * Base screen for the shop detail. It keeps the shared shopData, a lazily made progress dialog and
 * a share dialog. findDetailViews must run after the subclass sets its layout and before
 * showLoading, showNoData or showDataView. Each of those three makes one of the loading, no-data
 * and data areas visible and hides the other two.
 */
package com.oblalor.android.zhaohuo.control;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oblalor.android.R;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.zhaohuo.model.PostEditInfo;
import com.oblalor.android.zhaohuo.ui.ShareDialog;

public class ZhaoHuoDetailBaseActivity extends GJLifeActivity {
    private LinearLayout loadingContainer;
    protected LinearLayout dataContainer;
    protected View noDataView;
    /**
     * Set and filled by the subclass; showStoreDialog passes it to a new share dialog.
     */
    protected PostEditInfo shopData;
    protected View noDataRetryView;
    protected ProgressDialog progressDialog;
    protected ImageView loadingImage;
    protected AnimationDrawable loadingAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.isFinishing()) {
        }
    }

    protected final void findDetailViews() {
        dataContainer = (LinearLayout) findViewById(R.id.detail_data_container);
        loadingContainer = (LinearLayout) findViewById(R.id.loading_container);
        loadingImage = (ImageView) findViewById(R.id.loading_progressbar);
        noDataView = findViewById(R.id.nodata_container);
        noDataRetryView = findViewById(R.id.nodata_btn);
    }

    private ShareDialog storeDialog;

    /**
     * A dialog that is still showing is dismissed and then shown again, keeping its old share
     * info. Otherwise a new dialog is built with the current shopData.
     */
    protected final void showStoreDialog() {
        if (storeDialog != null && storeDialog.isShowing()) {
            storeDialog.dismiss();
        } else {
            storeDialog = new ShareDialog(this);
            storeDialog.setShareInfo(shopData);
        }
        storeDialog.show();
    }

    /**
     * The animation is started from a posted Runnable, which runs only when the view's message
     * queue processes it rather than at once inside this call.
     */
    protected final void showLoading() {
        loadingContainer.setVisibility(View.VISIBLE);
        loadingImage = (ImageView) findViewById(R.id.loading_progressbar);
        loadingImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.page_loading));
        loadingImage.post(new AnimationStartRunnable(this));
        noDataView.setVisibility(View.GONE);
        dataContainer.setVisibility(View.GONE);
    }

    protected final void showNoData() {
        noDataView.setVisibility(View.VISIBLE);
        loadingContainer.setVisibility(View.GONE);
        dataContainer.setVisibility(View.GONE);
    }

    protected final void showDataView() {
        dataContainer.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        loadingContainer.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Created on first use as a non-cancelable dialog, and then reused on every later call.
     */
    public final Dialog getProgressDialog() {
        if (null == progressDialog) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("正在提交中···");
        }
        return progressDialog;
    }
}
