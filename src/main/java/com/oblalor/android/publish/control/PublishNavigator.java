/*
 * Decides which screen the publish flow opens next and launches it. startPublish checks edit
 * permission and resolves category names. goToNextStep detours through a job picker or a login
 * screen when needed, and openPublishPage builds the intent for the matching template activity.
 * Picker and login results come back through handleActivityResult, which stores the choice and
 * calls startPublish again, so the flow re-runs from the top each time. For categories 4 and 5, a
 * store-authority request goes out first, and CategoryRequestCallback opens the page on success.
 */
package com.oblalor.android.publish.control;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.oblalor.android.ClientApplication;
import com.oblalor.android.DataCore;
import com.oblalor.android.account.JudgeStoreAuthorityRequest;
import com.oblalor.android.common.GJActivity;
import com.oblalor.android.control.GJLifeLoginActivity;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.data.constants.DebugFlags;
import com.oblalor.android.data.catalog.FilterCategory;
import com.oblalor.android.data.district.City;
import com.oblalor.android.data.postcache.FavoriteItem;
import com.oblalor.android.jobs.control.FulltimeActivity;
import com.oblalor.android.jobs.data.JobCategoryItem;
import com.oblalor.android.jobs.data.JobMajorCategory;
import com.oblalor.android.jobs.data.JobMinorCategory;
import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.response.ServerResponse;

public final class PublishNavigator {
    /**
     * Package-visible so CategoryRequestCallback can dismiss dialogs and show messages on it.
     */
    GJActivity activity;
    /**
     * Post being edited, or null for a new post. When set, the city check runs, the job pickers
     * are skipped, and the post reaches the publish page through the DataCore cache.
     */
    private FavoriteItem editPost;
    private int categoryId;
    private int subCategoryId;
    /**
     * Starts at 2 whatever type the constructor receives; setSourceType changes it.
     */
    private int fromType;
    private String categoryName;
    private String subCategoryName;
    public boolean fromResumeHtml5;
    private boolean enableTop;
    /**
     * -100 means unset, in which case openPublishPage uses request code 768; the same -100 rule
     * for jobContent means no jobContentId extra is sent.
     */
    private int requestCode;
    private int jobContent;
    /**
     * Filled from picker results in handleActivityResult; once set, goToNextStep no longer sends
     * the user to that picker.
     */
    private JobCategoryItem fulltimeCategory;
    private JobMajorCategory partimeFirstCategory;
    private JobMinorCategory partimeSecondCategory;

    public PublishNavigator(GJActivity activity, int categoryId, int subCategoryId, int type) {
        this.requestCode = -100;
        this.enableTop = true;
        this.jobContent = -100;
        this.activity = activity;
        this.categoryId = categoryId;
        this.subCategoryId = subCategoryId;
        this.fromType = 2;
    }

    /** 发布来源（帖子页的 fromType） */
    public final void setSourceType(int sourceType) {
        this.fromType = sourceType;
    }

    /** 打开发布页所用的请求码，结果回到调用方的 onActivityResult */
    public final void setMode(int requestCode) {
        this.requestCode = requestCode;
    }

    public final void startPublish() {
        int cityId;
        // Returns at once while testEnabled is true. openPublishPage sets it, so after one launch
        // further calls do nothing until it is cleared.
        if (DebugFlags.testEnabled) {
            return;
        }
        // Editing is allowed only for a post in the current city, compared as cityIdNum * 100 +
        // scriptIndex; for example, cityIdNum 12 and scriptIndex 3 give 1203. The local cityId
        // here only serves as a 1/0 go-ahead flag.
        if (this.editPost != null) {
            City cityInfo = DataCore.loadCityInfo(this.activity);
            int cityIdNum = cityInfo.cityIdNum;
            if (this.editPost.getCityIndex() == cityInfo.scriptIndex + (cityIdNum * 100)) {
                cityId = 1;
            } else {
                this.activity.showToast("该城市下不能修改其他城市(" + this.editPost.getValue("city") + ")帖子");
                cityId = 0;
            }
            if (cityId == 0) {
                return;
            }
            // An edited post also needs a category the name lookup accepts; otherwise a toast says
            // it cannot be edited.
            if (!resolveCategoryNames()) {
                this.activity.showToast("此类别暂不支持修改");
                cityId = 0;
            }
            if (cityId == 0) {
                return;
            }
        }
        // For a new post whose names cannot be resolved, nothing happens and no message is shown.
        if (resolveCategoryNames()) {
            // Resume categories 11, 8 and -5 open the page directly for source types 2, 3, 6, 8
            // and 9, skipping the login check in goToNextStep. Other sources go through that
            // check.
            if (this.categoryId == 11 || this.categoryId == 8 || this.categoryId == -5) {
                if (this.fromType == 6 || this.fromType == 3 || this.fromType == 2 || this.fromType == 8 || this.fromType == 9) {
                    openPublishPage();
                    return;
                } else {
                    goToNextStep();
                    return;
                }
            }
            goToNextStep();
        }
    }

    private void goToNextStep() {
        // A new category 2 post with no chosen job goes to FulltimeActivity. A new category 3 post
        // with neither level chosen goes to PubPartimePostionActivity. Their results, 1217 and
        // 1218, re-enter startPublish.
        if (this.categoryId == 2) {
            if (this.editPost == null && this.fulltimeCategory == null) {
                Intent fulltimeIntent = new Intent(this.activity, FulltimeActivity.class);
                fulltimeIntent.putExtra("extra_from", 3);
                if (this.fromResumeHtml5) {
                    fulltimeIntent.putExtra("extra_from_resume_html5", true);
                }
                this.activity.startActivityForResult(fulltimeIntent, 1217);
                return;
            }
        } else if (this.categoryId == 3 && this.editPost == null && this.partimeFirstCategory == null && this.partimeSecondCategory == null) {
            Intent partimeIntent = new Intent(this.activity, PubPartimePostionActivity.class);
            this.activity.startActivityForResult(partimeIntent, 1218);
            return;
        }
        // Logged-in users proceed. For categories 4 and 5, new posts first ask the server whether
        // the user may publish there.
        if (LoginHelper.isLoggedIn(this.activity)) {
            if (this.categoryId == 4 || this.categoryId == 5) {
                if (this.editPost == null) {
                    this.activity.showCancelableProgress("正在加载");
                    City cityInfo = AppDataManager.loadCityInfo(this.activity);
                    // Same city index as the edit check, e.g. 12 * 100 + 3 = 1203, sent as a
                    // string.
                    int cityId = cityInfo.cityIdNum * 100 + cityInfo.scriptIndex;
                    JudgeStoreAuthorityRequest request = new JudgeStoreAuthorityRequest();
                    GJActivity gJActivity = this.activity;
                    request.userId = LoginHelper.getLoginId();
                    request.categoryId = String.valueOf(this.categoryId);
                    request.majorCategoryScriptIndex = String.valueOf(this.subCategoryId);
                    request.cityScriptIndex = String.valueOf(cityId);
                    request.listener = new CategoryRequestCallback(this, ServerResponse.class);
                    RequestQueue.getInstance().add(request);
                    return;
                }
                openPublishPage();
                return;
            }
            openPublishPage();
            return;
        }
        Intent loginIntent;
        // Logged-out users are sent to a login screen only when a flag is set or the category is
        // 2. The location flag wins over the ads flag, and login result 1216 restarts the flow.
        // Otherwise the page opens without login.
        if (ClientApplication.adsEnabled || ClientApplication.locationEnabled || this.categoryId == 2) {
            if (ClientApplication.locationEnabled) {
                loginIntent = new Intent("com.oblalor.android.jobs.action.LoginActivity");
            } else if (ClientApplication.adsEnabled) {
                loginIntent = new Intent("com.oblalor.android.broker.action.LoginActivity");
            } else {
                loginIntent = new Intent(this.activity, GJLifeLoginActivity.class);
            }
            this.activity.startActivityForResult(loginIntent, 1216);
            return;
        }
        openPublishPage();
    }

    final void openPublishPage() {
        Intent intent;
        // Picks the target by category. Resume categories go to PubJianliTemplateActivity, and 2
        // and 3 go to PubRecruitTemplateActivity with the picked job. Categories 4 and 5 go to
        // PubServiceTemplateActivity, and all others go to PubTemplateActivity.
        if (this.categoryId == -5 || this.categoryId == 11 || this.categoryId == 8) {
            intent = new Intent(this.activity, PubJianliTemplateActivity.class);
        } else if (this.categoryId == 2) {
            intent = new Intent(this.activity, PubRecruitTemplateActivity.class);
            intent.putExtra("fulltime_three_category", this.fulltimeCategory);
            if (this.fromResumeHtml5) {
                intent.putExtra("extra_from_resume_html5", true);
            }
        } else if (this.categoryId == 3) {
            intent = new Intent(this.activity, PubRecruitTemplateActivity.class);
            // Only one part-time level is passed, and the first-level choice wins when both are
            // set.
            if (this.partimeFirstCategory != null) {
                intent.putExtra("partime_first_category", this.partimeFirstCategory);
            } else if (this.partimeSecondCategory != null) {
                intent.putExtra("partime_second_category", this.partimeSecondCategory);
            }
        } else if (this.categoryId != 5 && this.categoryId != 4) {
            intent = new Intent(this.activity, PubTemplateActivity.class);
        } else {
            intent = new Intent(this.activity, PubServiceTemplateActivity.class);
        }
        // With the location flag on, the combined resume category -5 is narrowed to 11 before the
        // extras are written. This changes the field itself, so later calls see 11.
        if (ClientApplication.locationEnabled && this.categoryId == -5) {
            this.categoryId = 11;
            this.categoryName = "全职简历";
        }
        intent.putExtra("categoryid", this.categoryId);
        intent.putExtra("categoryname", this.categoryName);
        // Subcategory extras are sent only for positive ids.
        if (this.subCategoryId > 0) {
            intent.putExtra("subcategoryid", this.subCategoryId);
            intent.putExtra("subcategoryname", this.subCategoryName);
        }
        intent.putExtra("fromType", this.fromType);
        intent.putExtra("is_enable_top", this.enableTop);
        if (this.editPost != null) {
            // The edited post is not put into the intent; it is kept in the DataCore cache under a
            // fresh key, and only the key is passed.
            String key = DataCore.nextId();
            DataCore.putToCache(key, this.editPost);
            intent.putExtra("extra_editpost_key", key);
        }
        if (this.jobContent != -100) {
            intent.putExtra("jobContentId", this.jobContent);
        }
        if (this.requestCode != -100) {
            this.activity.startActivityForResult(intent, this.requestCode);
        } else {
            this.activity.startActivityForResult(intent, 768);
        }
        DebugFlags.testEnabled = true;
    }

    /**
     * Sets categoryName, and subCategoryName when found, and returns whether publishing this
     * category is supported. Fixed names cover 2, 3, -5, 11, 8 and 14, plus source 7 when the ads
     * flag is on. Every other category must be found and selected in DataCore's category list, and
     * a positive subcategory must be found and selected among its children.
     */
    private boolean resolveCategoryNames() {
        if (this.categoryId == 2) {
            this.categoryName = "全职招聘";
            return true;
        }
        if (this.categoryId == 3) {
            this.categoryName = "兼职招聘";
            return true;
        }
        if (this.categoryId == -5) {
            this.categoryName = "全职简历/兼职简历";
            return true;
        }
        if (this.categoryId == 11) {
            this.categoryName = "全职简历";
            return true;
        }
        if (this.categoryId == 8) {
            this.categoryName = "兼职简历";
            return true;
        }
        // This check sits before category 14, so with the ads flag and source 7, any category
        // below this point, 14 included, gets this name.
        if (ClientApplication.adsEnabled && this.fromType == 7) {
            this.categoryName = "房产板块";
            return true;
        }
        if (this.categoryId == 14) {
            this.categoryName = "二手物品";
            return true;
        }
        boolean result = true;
        FilterCategory filterCategory = DataCore.findCategoryInList(DataCore.loadCategories(), this.categoryId);
        if (filterCategory != null && filterCategory.isSelected()) {
            if (filterCategory != null) {
                this.categoryName = filterCategory.getName();
            }
            // A missing or unselected subcategory makes the result false but keeps the category
            // name already set.
            if (this.subCategoryId > 0) {
                FilterCategory subFilterCategory = DataCore.findCategoryInList(filterCategory.getChildren(), this.subCategoryId);
                if (subFilterCategory == null || !subFilterCategory.isSelected()) {
                    result = false;
                } else if (subFilterCategory != null) {
                    this.subCategoryName = subFilterCategory.getName();
                }
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Returns true for the three codes this class launches (1216, 1217, 1218), even when the
     * result was cancelled; other codes return false for the caller to handle.
     */
    public final boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = true;
        if (requestCode == 1216) {
            // Restarts only when the login screen reported success and the user is now logged in.
            if (resultCode == Activity.RESULT_OK && LoginHelper.isLoggedIn(this.activity)) {
                startPublish();
            }
        } else if (requestCode == 1217) {
            if (resultCode == Activity.RESULT_OK) {
                // Reads the chosen job from the result extras; a null value shows a toast asking
                // the user to choose again.
                this.fulltimeCategory = (JobCategoryItem) data.getExtras().getSerializable("fulltime_three_category");
                if (this.fulltimeCategory != null) {
                    startPublish();
                } else {
                    this.activity.showToast("获取职位信息失败，请重新选择");
                }
            }
        } else if (requestCode == 1218) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                this.partimeFirstCategory = (JobMajorCategory) bundle.getSerializable("partime_first_category");
                this.partimeSecondCategory = (JobMinorCategory) bundle.getSerializable("partime_second_category");
                // Either level is enough to continue; both null shows the same toast.
                if (this.partimeFirstCategory == null && this.partimeSecondCategory == null) {
                    this.activity.showToast("获取职位信息失败，请重新选择");
                } else {
                    startPublish();
                }
            }
        } else {
            handled = false;
        }
        return handled;
    }
}
