/*
 * Resume publishing screen built on PubBaseTemplateActivity. Category -5 gets two panels, built
 * from the fulljianli and partjianli layouts, switched by two title buttons; 11 and 8 each get a
 * single panel. A tab tap sets categoryId to 11 or 8, shows that panel and points contentLayout at
 * it, then starts that tab's loading only the first time. Photo URIs are kept per tab in a map
 * stored in the DataCore cache under "Uris", keyed by categoryId. onActivityResult looks up the
 * visible tab's photo views by tag before the base class handles the result.
 */
package com.oblalor.android.publish.control;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.ClientApplication;
import com.oblalor.android.DataCore;
import com.oblalor.android.R;
import com.oblalor.android.control.GJLifeLoginActivity;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.publish.ui.PubGridView;
import com.oblalor.android.publish.ui.PubHorizontalScrollView;
import com.oblalor.android.publish.ui.PubJobAddPhotoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PubJianliTemplateActivity extends PubBaseTemplateActivity {

    /**
     * Each flag is set before its tab's first load starts, so tapping the same tab again only
     * switches panels and never reloads.
     */
    private boolean partTabLoaded;
    private boolean fullTabLoaded;

    /**
     * Keys are categoryId values (11 or 8); the map is written back to the DataCore cache after
     * every activity result that has images.
     */
    private HashMap<Integer, ArrayList<Uri>> savedUris = new HashMap<Integer, ArrayList<Uri>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected final void initViews() {
        super.initViews();

        // 获取maintitlebar2btn控件
        arrowParent = findViewById(R.id.center_2btn_container);
        arrowView = arrowParent.findViewById(R.id.tab_indicator);
        hintText = (TextView) arrowParent.findViewById(R.id.center_btn1);
        subHintText = (TextView) arrowParent.findViewById(R.id.center_btn2);
        // 在这个页面只有全职父分类包含显示两个模版
        switch (categoryId) {
            // For -5 both panels are added, full at index 0 and part at index 1, and contentLayout
            // is left for the tab tap to set; any id other than -5, 11 and 8 inflates nothing
            // here.
            case -5:
                leftPanel = (LinearLayout) this.inflater.inflate(R.layout.activity_publish_fulljianli, null);
                componentGroup.addView(leftPanel, 0);

                rightPanel = (LinearLayout) this.inflater.inflate(R.layout.activity_publish_partjianli, null);
                componentGroup.addView(rightPanel, 1);
                break;
            case 11:
                contentLayout = (LinearLayout) this.inflater.inflate(R.layout.activity_publish_fulljianli, null);
                componentGroup.addView(contentLayout);
                break;

            case 8:
                contentLayout = (LinearLayout) this.inflater.inflate(R.layout.activity_publish_partjianli, null);
                componentGroup.addView(contentLayout);
                break;

            default:
                break;
        }

        requestSelfPubPoint();
    }

    @Override
    protected final void initTitle() {
        super.initTitle();
        // The two-tab title is used only when creating a new post under -5; editing, or any other
        // category, loads categories directly.
        if (editPost == null && -5 == categoryId) {
            findViewById(R.id.center_text_container).setVisibility(View.GONE);
            arrowParent.setVisibility(View.VISIBLE);
            arrowView.setVisibility(View.INVISIBLE);
            // Fixes the tab container at 180dp converted to pixels, e.g. 360px on a screen with
            // density 2.0.
            arrowParent.getLayoutParams().width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180,
                    getResources().getDisplayMetrics());
            hintText.setText("全职简历");
            hintText.setOnClickListener(this);

            subHintText.setText("兼职简历");
            subHintText.setOnClickListener(this);

            // For fromType 4 or 8, jobContentId replaces categoryId before it decides which tab
            // task is posted.
            if (fromType == 4 || fromType == 8) {
                categoryId = jobContentId;
            }

            // The tab click is posted so it runs after layout, selecting the part-time tab for 8
            // and the full-time tab for every other value; nothing loads yet, so the loading view
            // is hidden for the tap to start the tab's load.
            hideAll();
            if (categoryId == 8) {
                arrowParent.post(new ClickFirstTabTask(this));
            } else {
                arrowParent.post(new ClickSecondTabTask(this));
            }
        } else {
            loadCategories();
        }
    }

    @Override
    public void onClick(View v) {
        // These title buttons get this listener only on the -5 path of initTitle, where initViews
        // created both panels, so leftPanel and rightPanel are set whenever either button is
        // tapped.
        if (v.getId() == R.id.ui_component_one_button) {
            super.onClick(v);
        } else if (v.getId() == R.id.center_btn1) {
            // Switching is refused with a toast while the loading view is visible.
            if (loadingLayout.isShown()) {
                showToast("正在加载请稍后切换");
            } else {
                categoryId = 11;
                categoryName = (String) ((TextView) v).getText();
                subCategoryId = 0;
                // The selected button takes the first color and the other the second; the two swap
                // when the other tab is chosen.
                hintText.setTextColor(-11420157);
                subHintText.setTextColor(-5846611);
                showArrowUnder(v);
                leftPanel.setVisibility(View.VISIBLE);
                rightPanel.setVisibility(View.GONE);
                // Later work reads from contentLayout, e.g. the tag lookups in onActivityResult
                // and the check in bindViews, so it must point at the visible panel.
                contentLayout = leftPanel;
                if (!fullTabLoaded) {
                    fullTabLoaded = true;
                    showLoading();
                    // The full tab loads templates after showing the loading view; the part tab
                    // below loads categories, which shows the loading view in this class's
                    // loadCategories.
                    loadTemplates();
                }
            }
        } else if (v.getId() == R.id.center_btn2) {
            if (loadingLayout.isShown()) {
                showToast("正在加载请稍后切换");
            } else {
                categoryId = 8;
                categoryName = (String) ((TextView) v).getText();
                subCategoryId = 0;
                hintText.setTextColor(-5846611);
                subHintText.setTextColor(-11420157);
                showArrowUnder(v);
                leftPanel.setVisibility(View.GONE);
                rightPanel.setVisibility(View.VISIBLE);
                contentLayout = rightPanel;

                if (!partTabLoaded) {
                    partTabLoaded = true;
                    loadCategories();
                }
            }
        }
    }

    @Override
    protected final void checkLoginThenSubmit() {
        // A logged-out user is sent to login with request code 1216 and extra_from 1. Jobs builds
        // use an action-string intent and others the explicit login activity.
        if (LoginHelper.isLoggedIn(this.context)) {
            showSubmitDialog();
        } else {
            Intent intent = null;
            if (ClientApplication.isJobsBuild) {
                intent = new Intent("com.oblalor.android.jobs.action.LoginActivity");
                intent.putExtra("extra_from", 1);
            } else {
                intent = new Intent(this, GJLifeLoginActivity.class);
                intent.putExtra("extra_from", 1);
            }
            this.startActivityForResult(intent, 1216);
        }
    }

    @Override
    protected final void bindViews() {
        super.bindViews();
        // Without a content panel only the base binding runs. Drafts and follow-up requests apply
        // only to new posts.
        if (contentLayout != null) {
            // 显示内容
            showContent();
            if (editPost == null) {
                // 加载草稿
                loadRecoveryData();
                // Because && binds tighter than ||, categories are requested only for fromType 6,
                // 3, 2 or 8 when logged out; e.g. fromType 3 logged out requests categories,
                // fromType 3 logged in requests the user's job list.
                if (fromType != 6 && fromType != 3 && fromType != 2 && fromType != 8
                        || LoginHelper.isLoggedIn(this.context)) {
                    requestUserJobList();
                } else {
                    requestCategories();
                }
            }
        }
    }

    @Override
    protected final void loadCategories() {
        // Shows the loading view before every category load, whether it comes from a tab tap or
        // the non-tab path.
        showLoading();
        super.loadCategories();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DataCore.getFromCache("Uris", true);
    }

    @Override
    public final List<Uri> getImageUris() {
        // Outside jobs builds the list comes from the cached per-tab map; the result is null when
        // the "Uris" key is absent or the current categoryId has no entry.
        if (ClientApplication.isJobsBuild) {
            return super.getImageUris();
        }
        if (DataCore.containsCacheKey("Uris")) {
            HashMap<Integer, ArrayList<Uri>> allUris = (HashMap<Integer, ArrayList<Uri>>) DataCore.getFromCache(
                    "Uris", false);
            return allUris.get(categoryId);
        } else {
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Before the base class handles the result, the photo view of the visible tab is picked by
        // tag, "full" for 11 and "part" for 8; the photo grid brings its own uploader.
        if (categoryId == 11) {
            // gridView is reassigned only for 11 or 8; for any other categoryId it keeps its
            // earlier value, which the next line dereferences.
            gridView = (PubGridView) contentLayout.findViewWithTag("full");
        } else if (categoryId == 8) {
            gridView = (PubGridView) contentLayout.findViewWithTag("part");
        }
        uploadHelper = gridView.mUploadImageHelper;
        if (ClientApplication.isTabLayoutEnabled) {
            if (categoryId == 11) {
                horizontalScrollView = (PubHorizontalScrollView) contentLayout.findViewWithTag("full");
            } else if (categoryId == 8) {
                horizontalScrollView = (PubHorizontalScrollView) contentLayout.findViewWithTag("part");
            }
        }

        if (ClientApplication.isJobsBuild) {
            if (categoryId == 11) {
                photoView = (PubJobAddPhotoView) contentLayout.findViewWithTag("full");
            } else if (categoryId == 8) {
                photoView = (PubJobAddPhotoView) contentLayout.findViewWithTag("part");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
        // The photos are kept per tab under its category id, where getImageUris reads them.
        if (!ClientApplication.isJobsBuild && getImageItems() != null) {
            savedUris.put(categoryId, new ArrayList<Uri>(super.getImageUris()));
            DataCore.putToCache("Uris", savedUris);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected final void onDataLoaded() {
        super.bindViews();
    }
}
