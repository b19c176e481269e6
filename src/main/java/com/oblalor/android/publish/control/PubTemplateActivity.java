/*
 * Publish form activity that picks a category-specific layout from categoryId and subCategoryId,
 * adds it to the component group, and adjusts fields as the user edits them. Creation shows the
 * loading state and starts loading templates and the self-publish point. When data arrives,
 * bindViews restores a draft for new posts, shows the content and requests last-post templates. In
 * second-hand categories a next button replaces the publish buttons and submits through
 * confirmPublish. onDataChanged switches buttons and price rules, and onPostResult routes a
 * successful post onward.
 */
package com.oblalor.android.publish.control;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.city.CityManager;
import com.oblalor.android.DataCore;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.data.model.KeyValue;
import com.oblalor.android.html5.Html5Activity;
import com.oblalor.android.lib.util.ImageUrlBuilder;
import com.oblalor.android.publish.ui.Pub1InputView;
import com.oblalor.android.publish.ui.Pub1InputView1Spinner;
import com.oblalor.android.publish.ui.PubBaseView;
import com.oblalor.android.publish.ui.PubCheckboxView;
import com.oblalor.android.publish.ui.PubNormalSpinnerView;
import com.oblalor.android.publish.ui.PubSelectSpinnerView;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class PubTemplateActivity extends PubBaseTemplateActivity {
    /**
     * Assigned only for second-hand categories (14, or 6 with subcategory 10 to 12) and null
     * elsewhere; checkChildView and the category 14 branch of onDataChanged dereference it.
     */
    protected Button nextButton;
    /**
     * Price input of the second-hand layout, null for other layouts, hence the null checks before
     * its required flag is changed.
     */
    private Pub1InputView secondhandPriceInput;
    /**
     * Spinner looked up in the factory layout (category 7, subcategory 11).
     */
    private PubNormalSpinnerView gongxuSpinner;
    /**
     * Price input of the dog layout (category 1, subcategory 1); onDataChanged rewrites its hint,
     * pattern and tip by breed and city.
     */
    private Pub1InputView petsPriceInput;
    /**
     * Price input with a unit spinner in the factory layout; onDataChanged switches it between
     * sale price and rent.
     */
    Pub1InputView1Spinner changfangMoneyInput;
    /**
     * Breeds whose selection raises the minimum dog price; the match is exact string equality with
     * the selected value.
     */
    private String[] dogBreeds = {"泰迪熊", "藏獒", "金毛犬", "德国牧羊犬", "哈士奇", "博美犬", "萨摩犬",
            "阿拉斯加雪橇犬", "拉布拉多犬", "柴犬"};

    // 设置下一步提交的标志后执行校验
    boolean submitNextStep() {
        // The three fields are reset before checkAllInputs runs, so each submit starts from the
        // same state instead of values left by an earlier check.
        hasChecked = true;
        isFirstInvalid = true;
        scrollOffset = 0;
        return checkAllInputs();
    }

    /**
     * All setup is skipped when finishedRelaunch is true; otherwise second-hand categories get the
     * next button and the three loads start.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!finishedRelaunch) {
            // 二手类目显示下一步按钮
            if ((categoryId == 14) ||
                    (categoryId == 6 && (subCategoryId == 10 ||
                    subCategoryId == 11 || subCategoryId == 12))) {
                nextButton = (Button) findViewById(R.id.ui_component_next_buton);
                freeButton.setVisibility(View.GONE);
                oneButton2.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setOnClickListener(this);
            }
            // The loading state comes up before the requests start; bindViews later switches to
            // the content via showContent when a layout was added.
            showLoading();
            loadTemplates();
            requestSelfPubPoint();
        }
    }

    /**
     * Base binding runs first; a saved draft is then restored only when no existing post is being
     * edited (editPost null).
     */
    @Override
    protected final void bindViews() {
        super.bindViews();
        if (editPost == null) {
            loadRecoveryData();
        }
        // 添加动态模板布局成功
        if (contentLayout != null) {
            showContent();
            requestLastPostTemplates();
        }
    }

    /**
     * Runs after super.initViews. It chooses the form layout by categoryId and subCategoryId and
     * appends it to componentGroup, binding the few fields that later code changes.
     */
    @Override
    protected final void initViews() {
        super.initViews();
        // The publish-notice button appears only for housing (category 7), and only once the
        // application is initialized.
        if (GJApplication.initialized) {
            TextView btnInfo = (TextView) findViewById(R.id.right_text_btn);
            switch (categoryId) {
                case 7: {
                    // 住房
                    btnInfo.setVisibility(View.VISIBLE);
                    btnInfo.setText("发布须知");
                    btnInfo.setOnClickListener(new PublishNoticeClickListener(this, btnInfo));
                    break;
                }
            }
        }
        // For example, 6/10, 6/11, 6/12 and 14 share the second-hand layout and bind its price
        // input, 1/1 binds the dog price input, and 7/11 binds the factory spinner and price
        // input.
        switch (categoryId) {
            case 1:
                switch (subCategoryId) {
                    case 1:
                        contentLayout = (LinearLayout) inflater.inflate(R.layout.activity_publish_pets_dog, null);
                        petsPriceInput = (Pub1InputView) contentLayout.findViewById(R.id.pub_pets_price_inputView);
                        break;
                    case 6:
                        contentLayout = (LinearLayout) inflater.inflate(R.layout.activity_publish_pets_freegift, null);
                        break;
                    case 8:
                        contentLayout = (LinearLayout) inflater.inflate(R.layout.activity_publish_pets_service, null);
                        break;
                    default:
                        contentLayout = (LinearLayout) inflater.inflate(R.layout.activity_publish_pets_others, null);
                        break;
                }
                break;
            case 6:
                switch (subCategoryId) {
                    case 1:
                        contentLayout = (LinearLayout) inflater.inflate(R.layout.activity_publish_car_secondhand, null);
                        break;
                    case 9:
                        contentLayout = (LinearLayout) inflater.inflate(R.layout.activity_publish_car_pinche, null);
                        break;
                    case 10:
                    case 11:
                    case 12:
                        contentLayout = (LinearLayout) inflater.inflate(R.layout.activity_publish_secondhand, null);
                        secondhandPriceInput = (Pub1InputView) contentLayout.findViewById(R.id.pub_secondhand_price_inputView);
                        break;
                    default:
                        contentLayout = (LinearLayout) inflater.inflate(R.layout.activity_publish_car_other, null);
                        break;
                }
                break;
            // Housing has no default branch, so a subcategory outside 1 to 12 leaves contentLayout
            // as it was; so does any category not listed here.
            case 7:
                switch (subCategoryId) {
                    case 1:
                        contentLayout = (LinearLayout) inflater.inflate(R.layout.activity_publish_house_zhengzu, null);
                        break;
                    case 2:
                        contentLayout = (LinearLayout) inflater.inflate(R.layout.activity_publish_house_qiuzufang, null);
                        break;
                    case 3:
                        contentLayout = (LinearLayout) inflater.inflate(R.layout.activity_publish_house_hezhu, null);
                        break;
                    case 4:
                        contentLayout = (LinearLayout) inflater.inflate(R.layout.activity_publish_house_secondhandbuy, null);
                        break;
                    case 5:
                        contentLayout = (LinearLayout) inflater.inflate(R.layout.activity_publish_house_secondhand, null);
                        break;
                    case 6:
                        contentLayout = (LinearLayout) inflater.inflate(R.layout.activity_publish_house_shangpurent, null);
                        break;
                    case 7:
                        contentLayout = (LinearLayout) inflater.inflate(R.layout.activity_publish_house_shangpubuy, null);
                        break;
                    case 8:
                        contentLayout = (LinearLayout) inflater.inflate(R.layout.activity_publish_house_xiezilourent, null);
                        break;
                    case 9:
                        contentLayout = (LinearLayout) inflater.inflate(R.layout.activity_publish_house_xieziloubuy, null);
                        break;
                    case 10:
                        contentLayout = (LinearLayout) inflater.inflate(R.layout.activity_publish_house_rizuduanzu, null);
                        break;
                    case 11:
                        contentLayout = (LinearLayout) inflater.inflate(R.layout.activity_publish_house_factory, null);
                        gongxuSpinner = (PubNormalSpinnerView) contentLayout.findViewById(R.id.gongxu_spinner);
                        changfangMoneyInput = (Pub1InputView1Spinner) contentLayout.findViewById(R.id.changfang_money);
                        break;
                    case 12:
                        contentLayout = (LinearLayout) inflater.inflate(R.layout.activity_publish_house_new, null);
                        break;
                }
                break;
            case 10:
                switch (subCategoryId) {
                    case 10:
                        contentLayout = (LinearLayout) inflater.inflate(R.layout.activity_publish_tickets_others, null);
                        break;
                    default:
                        contentLayout = (LinearLayout) inflater.inflate(R.layout.activity_publish_tickets, null);
                        break;
                }
                break;
            case 14:
                contentLayout = (LinearLayout) inflater.inflate(R.layout.activity_publish_secondhand, null);
                secondhandPriceInput = (Pub1InputView) contentLayout.findViewById(R.id.pub_secondhand_price_inputView);
                break;
        }
        // Only a chosen layout is added, so an unmatched category adds nothing to componentGroup
        // here.
        if (contentLayout != null) {
            componentGroup.addView(contentLayout);
        }
    }

    /**
     * After base handling, a successful post either opens the self-promotion web page when
     * isTopRequest is set, or finishes with RESULT_OK. In the second case it first opens the
     * second-hand success page if packages holds tags. Failed posts get no extra handling here.
     */
    @Override
    protected final void onPostResult(final String siteDomain, final boolean isSuccess, final String postId,
                                      final String secondCatg, final String[] packages, final String message,
                                      final String cityDomain, final String cityName, final String extraInfo,
                                      final boolean isFromSolr) {
        super.onPostResult(siteDomain, isSuccess, postId, secondCatg, packages, message, cityDomain, cityName, extraInfo, isFromSolr);
        if (isSuccess) {
            if (isTopRequest) {
                final Intent intent = new Intent(this, Html5Activity.class);
                intent.putExtra("extra_show_title", true);
                intent.putExtra("extra_title", "自助推广");
                // The URL comes from extraInfo, or from the edited post's url value when extraInfo
                // is empty; editPost is read only in that fallback.
                intent.putExtra("extra_url", ImageUrlBuilder.buildUrl(TextUtils.isEmpty(extraInfo) ? editPost.getValue("url") : extraInfo));
                startActivity(intent);
                finish();
            } else {
                // A second-hand post with tags shows the tags it was filed under.
                if (packages != null && packages.length > 0) {
                    startActivity(new Intent(this, SecondHandPublicSucessActivity.class).putExtra("string_tags", packages));
                }
                // RESULT_OK is set whether or not the tag page was started.
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Calls the base bindViews directly, bypassing this class's override, so draft recovery,
     * showContent and the last-post request do not run on this path.
     */
    @Override
    protected final void onDataLoaded() {
        super.bindViews();
    }

    /**
     * Base click handling runs first; the next-button check is added only for the second-hand
     * categories, the same ones for which onCreate assigned nextButton.
     */
    @Override
    public void onClick(final View v) {
        super.onClick(v);
        switch (categoryId) {
            case 6:
                switch (subCategoryId) {
                    case 10:
                    case 11:
                    case 12:
                        checkChildView(v);
                        break;
                }
                break;
            case 14:
                checkChildView(v);
                break;
        }
    }

    /**
     * Compares view ids with nextButton, so it needs the non-null button those categories have; a
     * match submits through confirmPublish with a PostDataSubmitListener bound to this activity.
     */
    private void checkChildView(final View v) {
        if (v.getId() == nextButton.getId()) {
            confirmPublish(new PostDataSubmitListener(this));
        }
    }

    /**
     * Reacts to field changes by category: trade type for category 14, dog breed for 1/1 and deal
     * type for factory 7/11; other changes are ignored here.
     */
    @Override
    public void onDataChanged(final PubBaseView changedView, final String key, final String changedValue, final String showValue) {
        if (categoryId == 14) {
            if (changedView instanceof PubCheckboxView) {
                // Free gift hides next, shows the free button, makes price optional and logs code
                // 6004. Buying (求购) also shows the free button but keeps price required. Transfer
                // (转让) shows next with price required.
                if (changedValue != null && "免费赠送".equals(changedValue)) {
                    nextButton.setVisibility(View.GONE);
                    oneButton2.setVisibility(View.GONE);
                    freeButton.setVisibility(View.VISIBLE);
                    if (secondhandPriceInput != null) {
                        secondhandPriceInput.setRequiredCheck(false);
                    }
                    GJApplication.getCrashReporter().logCode(6004);
                } else if (changedValue != null && "求购".equals(changedValue)) {
                    nextButton.setVisibility(View.GONE);
                    oneButton2.setVisibility(View.GONE);
                    freeButton.setVisibility(View.VISIBLE);
                    if (secondhandPriceInput != null) {
                        secondhandPriceInput.setRequiredCheck(true);
                    }
                } else if (changedValue != null && "转让".equals(changedValue)) {
                    oneButton2.setVisibility(View.GONE);
                    freeButton.setVisibility(View.GONE);
                    nextButton.setVisibility(View.VISIBLE);
                    if (secondhandPriceInput != null) {
                        secondhandPriceInput.setRequiredCheck(true);
                    }
                }
            }
        } else if (categoryId == 1) {
            if (subCategoryId == 1) {
                if (changedView instanceof PubSelectSpinnerView) {
                    final String selectMeta = changedView.getKey();
                    // Only the minor_category spinner matters; the breed-list check also filters
                    // out a null value.
                    if ("minor_category".equals(selectMeta)) {
                        // 只有狗才触发
                        final List<String> breedList = Arrays.asList(dogBreeds);
                        if (changedValue != null && breedList.contains(changedValue)) {
                            // The dog minimum depends on whether the stored city name is in
                            // CityManager's major-city list.
                            final String config = DataCore.loadCityInfo(this).cityName;
                            final String[] bigCity = CityManager.getMajorCities();
                            final List<String> majorCityList = Arrays.asList(bigCity);
                            if (majorCityList.contains(config)) {
                                petsPriceInput.setHint("价格不能低于1000元");
                                // The pattern describes 4 or 5 digit numbers without a leading
                                // zero, so 1000 to 99999; for example, 999 fails and 1000 passes.
                                petsPriceInput.setRegularExpression("[1-9][0-9]{3,4}");
                                petsPriceInput.setTip("该品种狗价格不能低于1000元");
                            } else {
                                petsPriceInput.setHint("价格不能低于600元");
                                // The first alternative covers 3 to 5 digits starting with 6 to 9
                                // and the second covers 4 or 5 digits; for example, 599 fails, 600
                                // passes, and 1200 passes through the second alternative.
                                petsPriceInput.setRegularExpression("[6-9][0-9]{2,4}|[1-9][0-9]{3,4}");
                                petsPriceInput.setTip("该品种狗价格不能低于600元");
                            }
                        } else {
                            petsPriceInput.setHint("大于0的数字");
                            // Any 1 to 5 digit number without a leading zero, so 1 to 99999,
                            // matching the at-most-5-digits tip.
                            petsPriceInput.setRegularExpression("[1-9]([0-9]){0,4}");
                            petsPriceInput.setTip("只能填数字，最多5位 ！");
                        }
                    }
                }
            }
        } else if (categoryId == 7) {
            if (subCategoryId == 11) {
                if (changedView instanceof PubNormalSpinnerView) {
                    final String selectMeta = changedView.getKey();
                    if ("deal_type".equals(selectMeta)) {
                        // Sale or purchase restores the spinner with its current adapter and
                        // listener and shows the price in ten-thousand yuan. Any other value, null
                        // included, switches to rent with price types from optionsMap.
                        if (changedValue != null && ("出售".equals(changedValue) || "求购".equals(changedValue))) {
                            changfangMoneyInput.setSpinnerAdapter(changfangMoneyInput.getAdapter(), changfangMoneyInput.getItemListener());
                            changfangMoneyInput.setPriceTagtoWanyuan();
                            changfangMoneyInput.setLabel("售        价");
                        } else {
                            final LinkedHashMap<CharSequence, CharSequence> moneyTypeMap =
                                    optionsMap.get("price_type");
                            final Vector<KeyValue> moneyTypeVector = new Vector<>();
                            if (moneyTypeMap != null) {
                                Set<? extends CharSequence> keySet = moneyTypeMap.keySet();
                                if (keySet != null) {
                                    for (final CharSequence key2 : keySet) {
                                        moneyTypeVector.add(new KeyValue((String) key2, (String) moneyTypeMap.get(key2)));
                                    }
                                    // The last price_type entry is left out of the rent choices;
                                    // for example, entries A, B and C in insertion order give A
                                    // and B.
                                    moneyTypeVector.remove(moneyTypeVector.size() - 1);
                                    changfangMoneyInput.setSpinnerAdapter(changfangMoneyInput.new ReadableSpinnerAdapter(context, moneyTypeVector),
                                            new PriceTypeSelectedListener(this));
                                    // The prompt is the label before the change with spaces
                                    // removed; for example, 售        价 becomes 售价.
                                    changfangMoneyInput.getmCustomSpinner().setPrompt(changfangMoneyInput.getLabel().trim().replaceAll(" ", ""));
                                    changfangMoneyInput.setPriceToZujin();
                                    changfangMoneyInput.setLabel("租        金");
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
