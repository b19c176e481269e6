/*
 * Lets the user buy refreshes for one post, identified by the post, category, city and user IDs
 * from the launching intent. `onCreate` wires the pay button and calls `loadRefreshOptions`, which
 * shows the loading view and queues the options request. Clicking a row tagged with a
 * `RefreshOption` makes it `selectedOption`, checks only that row's radio button and shows its
 * price. `createRefreshOrder` shows progress dialog 1 and queues the order request, using JSON
 * built by `buildRequestArgs` from the stored IDs and the selected option's count. A result of
 * `RESULT_OK` for request 100 passes `RESULT_OK` back to the caller and closes the screen.
 */
package com.oblalor.android.control;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.DataCore;
import com.oblalor.android.ClientApplication;
import com.oblalor.android.R;
import com.oblalor.android.lib.http.ApiRequest;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.net.HttpResponseParser;
import com.oblalor.android.lib.util.Logger;

import java.net.URLEncoder;

import org.json.JSONObject;

public class BuyRefreshActivity extends GJLifeActivity {

    LinearLayout messageContainer;

    private LinearLayout loadingLayout;

    private ScrollView panelScroll;

    private LinearLayout publishPanel;

    private String puid;

    private String cityId;

    private String userId;

    private String categoryId;

    TextView payMoneyView;

    TextView buyMsgView;

    /**
     * Null until a tagged option row is clicked. `buildRequestArgs` reads its `count`.
     */
    RefreshOption selectedOption;

    // 提交刷新订单
    static void createRefreshOrder(BuyRefreshActivity activity) {
        // `showDialog(1)` gets its progress dialog from `onCreateDialog`. The JSON text is
        // URL-encoded with the one-argument `URLEncoder.encode`, which uses the platform default
        // charset.
        activity.showDialog(1);
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.sessionId = "SelfCreateRefreshOrder";
        apiRequest.addParam("jsonArgs", URLEncoder.encode(activity.buildRequestArgs()));
        apiRequest.listener = new CreateOrderCallback(activity, HttpResponseParser.class);
        RequestQueue.getInstance().add(apiRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_refresh);
        Intent intent = getIntent();
        // With no intent, the layout is set but no views are looked up and no request is sent.
        if (intent != null) {
            puid = intent.getStringExtra("puid");
            categoryId = intent.getStringExtra("categoryid");
            cityId = intent.getStringExtra("cityid");
            userId = intent.getStringExtra("userid");
            messageContainer = (LinearLayout) findViewById(R.id.lv_msg_container);
            loadingLayout = (LinearLayout) findViewById(R.id.buy_refresh_loading);
            ((TextView) findViewById(R.id.center_text)).setText("购买刷新");
            publishPanel = (LinearLayout) findViewById(R.id.puy_refresh_publishpanle);
            Button button = (Button) publishPanel
                    .findViewById(R.id.ui_component_one_button);
            button.setText("确认，去支付");
            panelScroll = (ScrollView) findViewById(R.id.buy_refresh_panel);
            payMoneyView = (TextView) findViewById(R.id.tv_pay_money);
            buyMsgView = (TextView) findViewById(R.id.tv_buy_msg);
            button.setOnClickListener(new PayClickListener(this));
            // Called last, after every view it touches has been looked up.
            loadRefreshOptions();
            ClientApplication.getCrashReporter().logCode(900);
        }
    }

    final void loadRefreshOptions() {
        // The option panel and pay bar stay hidden while the options request is queued.
        this.loadingLayout.setVisibility(View.VISIBLE);
        this.panelScroll.setVisibility(View.GONE);
        this.publishPanel.setVisibility(View.GONE);
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.sessionId = "SelfRefreshOptions";
        apiRequest.addParam("puid", puid);
        apiRequest.listener = new RefreshOptionsCallback(this, HttpResponseParser.class);
        RequestQueue.getInstance().add(apiRequest);
    }

    protected final void showPrompt(String msg, boolean doubleButton) {
        // `showLoading` hides the loading view, the option panel and the pay bar before the dialog
        // opens. With `doubleButton` true, a two-button dialog with a key listener is shown;
        // otherwise a single-button one.
        showLoading();
        if (doubleButton) {
            showConfirmDialog(
                    getResources().getString(R.string.dialog_title_prompt), msg,
                    new PromptOkListener(this), new PromptCancelListener(this))
                    .setOnKeyListener(new PromptKeyListener(this));
        } else {
            showConfirmDialog(
                    getResources().getString(R.string.dialog_title_prompt), msg,
                    new PromptAlertListener(this));
        }
    }

    protected final void showOptionPrompt(String msg, boolean doubleButton) {
        // Same choice of dialogs as `showPrompt`, but the panels are left as they are.
        if (doubleButton) {
            showConfirmDialog(
                    getResources().getString(R.string.dialog_title_prompt), msg,
                    new OptionOkListener(this), new OptionCancelListener(this))
                    .setOnKeyListener(new OptionKeyListener(this));
        } else {
            showConfirmDialog(
                    getResources().getString(R.string.dialog_title_prompt), msg,
                    new OptionAlertListener(this));
        }
    }

    final String buildRequestArgs() {
        JSONObject obj = new JSONObject();
        // When the user is not logged in, no keys are added and "{}" is returned. Any exception
        // while filling the object is logged, and whatever was put before it is still returned.
        if (LoginHelper.isLoggedIn(this)) {
            try {
                obj.put("puid", puid);
                obj.put("cityid", cityId);
                obj.put("userid", userId);
                obj.put("categoryid", categoryId);
                // `count` is sent as the option's `String` value without conversion.
                obj.put("count", selectedOption.count);
            } catch (Exception e) {
                Logger.logException("common", e);
            }
        }
        return obj.toString();
    }

    protected final void showRefreshPanel() {
        this.loadingLayout.setVisibility(View.GONE);
        this.panelScroll.setVisibility(View.VISIBLE);
        this.publishPanel.setVisibility(View.VISIBLE);
    }

    protected final void showLoading() {
        this.loadingLayout.setVisibility(View.GONE);
        this.panelScroll.setVisibility(View.GONE);
        this.publishPanel.setVisibility(View.GONE);
    }

    /**
     * Plain holder for one purchasable option. Only `count` and `price` are read in this class.
     */
    public final class RefreshOption {

        public RefreshOption(String count, String title, int days, int sortOrder,
                             boolean recommended, int position, int discount, int price,
                             String description, int optionId) {
            super();
            this.count = count;
            this.title = title;
            this.days = days;
            this.sortOrder = sortOrder;
            this.recommended = recommended;
            this.position = position;
            this.discount = discount;
            this.price = price;
            this.description = description;
            this.optionId = optionId;
        }

        public String count;

        public String title;

        public int days;

        public int sortOrder;

        public boolean recommended;

        public int position;

        public int discount;

        public int price;

        public String description;

        public int optionId;
    }

    final class OptionClickListener implements View.OnClickListener {
        OptionClickListener() {
        }

        public final void onClick(View v) {
            // Views without a `RefreshOption` tag are ignored. Every child of `messageContainer`
            // is cast to a `LinearLayout` with a radio button `R.id.btn`, and all of them are
            // unchecked before the clicked row is checked, so only one stays selected.
            if (v.getTag() instanceof RefreshOption) {
                selectedOption = (RefreshOption) v.getTag();
                int count = messageContainer.getChildCount();
                for (int i = 0; i < count; i++) {
                    LinearLayout item = (LinearLayout) messageContainer.getChildAt(i);
                    RadioButton btn = (RadioButton) item.findViewById(R.id.btn);
                    btn.setChecked(false);
                }
                ((RadioButton) v.findViewById(R.id.btn)).setChecked(true);
                // A price of 30 becomes "<font color='#FF5500'>30</font>元", which then has the
                // digits enlarged.
                payMoneyView.setText(highlightPriceUnit("<font color='#FF5500'>"
                        + selectedOption.price + "</font>元"));
            }
        }
    }

    /**
     * Converts the HTML to styled text and enlarges everything before the first unit character to
     * 20 density-independent pixels. For example, "30元" puts the unit at index 2, so "30" is
     * enlarged; "5万元" has 万 at 1 and 元 at 2, so the smaller index 1 enlarges only "5".
     */
    public static SpannableString highlightPriceUnit(String moneyAre) {

        SpannableString spannableString = null;
        spannableString = new SpannableString(Html.fromHtml(moneyAre));
        int position = 0;

        // The branch order means 元 paired with 万 is checked before 元 paired with 亿. In each paired
        // case the earlier of the two units marks the end of the span.
        if (spannableString.toString().contains("元")
                && spannableString.toString().contains("万")) {
            int index1 = spannableString.toString().indexOf("万");
            int index2 = spannableString.toString().indexOf("元");
            if (index1 != -1 && index2 != -1) {
                position = index1 <= index2 ? index1 : index2;
            } else {
                position = 0;
            }
        } else if (spannableString.toString().contains("元")
                && spannableString.toString().contains("亿")) {
            int index1 = spannableString.toString().indexOf("亿");
            int index2 = spannableString.toString().indexOf("元");
            if (index1 != -1 && index2 != -1) {
                position = index1 <= index2 ? index1 : index2;
            } else {
                position = 0;
            }
        } else if (spannableString.toString().contains("元")) {
            position = spannableString.toString().indexOf("元");
        } else if (spannableString.toString().contains("万")) {
            position = spannableString.toString().indexOf("万");
        } else if (spannableString.toString().contains("亿")) {
            position = spannableString.toString().indexOf("亿");
        }
        // Text with none of the three units keeps position 0, so the span is empty and nothing is
        // enlarged.
        spannableString.setSpan(new AbsoluteSizeSpan(20, true), 0, position,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            // Dialog 1 is the cancelable progress dialog shown by `createRefreshOrder`; other IDs
            // go to the superclass.
            case 1:
                ProgressDialog dialogProgress = new ProgressDialog(this);
                dialogProgress.setMessage(getString(R.string.posting_release));
                dialogProgress.setCancelable(true);
                dialog = dialogProgress;
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 100 with `RESULT_OK` closes this screen; every result is still passed on to
        // the superclass.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
