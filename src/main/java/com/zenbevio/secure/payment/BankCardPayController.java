/*
 * Drives the bank-card payment dialog, which is built once on the first show() and then reused.
 * Building it fills in the order line, picks a default card and wires the pay, confirm, header and
 * cancel listeners. When verification starts, payConfig.verifyType picks the path: "2" and "5"
 * open a pattern-lock screen under request code 4, whose result returns through onActivityResult,
 * and "1" sends an SMS code. currentCard is the card shared by the display and every verification
 * step. updateCard writes to cardText, which buildDialog assigns, so card selection must come
 * after the dialog is built.
 */
package com.zenbevio.secure.payment;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.zenbevio.secure.activity.ActivityResultListener;
import com.zenbevio.secure.activity.BaseActivity;
import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.PayConfig;
import com.zenbevio.secure.model.PayOrder;
import com.zenbevio.secure.util.CardFilter;
import com.zenbevio.secure.util.ResUtils;
import com.zenbevio.secure.view.DialogContentView;
import com.zenbevio.secure.view.Ids;
import com.zenbevio.secure.view.RightButtonStyle;
import com.zenbevio.secure.view.Strings;

import java.util.List;
import java.util.Locale;

public class BankCardPayController implements ActivityResultListener {
    BaseActivity activity = null;
    private PayDialog dialog = null;
    private TextView cardText;
    private TextView infoText;
    private View confirmButton;
    PayOrder payOrder;
    PayCallback callback = null;
    SmsTask smsTask = null;
    private PayConfig payConfig;
    SmsListener smsListener = new BankCardSmsListener(this);

    /**
     * Card shown in the dialog and passed to the SMS and verify tasks; it stays null until
     * updateCard runs.
     */
    BankCard currentCard;

    public BankCardPayController(BaseActivity activity, PayOrder payOrder) {
        this.activity = activity;
        this.payOrder = payOrder;
        payConfig = this.payOrder.getConfig();
    }

    /**
     * Shows bank name, type label and only the last four digits, e.g. "6222020012345678" gives
     * "5678"; numbers shorter than four digits are shown whole. Only cardType "1" gets the first
     * label and every other value gets the other label.
     */
    final void updateCard(BankCard card) {
        currentCard = card;
        String type = Strings.CARD_TYPE_LABEL_OTHER;
        if (currentCard.cardType.equals("1")) {
            type = Strings.CARD_TYPE_LABEL_1;
        }
        String cardNo = currentCard.cardNo;
        if (cardNo.length() >= 4) {
            cardNo = cardNo.substring(cardNo.length() - 4);
        }
        cardText.setText(String.format(Locale.getDefault(), Strings.CARD_SUMMARY_FORMAT, currentCard.bankName, type, cardNo));
    }

    /**
     * Stops any running SmsTask before starting a new one, so at most one task from this
     * controller is active.
     */
    private void startVerify(BankCard card, String smscheckno, String randcode) {
        if (null != smsTask) {
            smsTask.stop();
        }
        smsTask = new SmsTask(activity, payOrder, card, smscheckno, randcode);
        smsTask.start();
    }

    private void sendSmsCode(BankCard card) {
        SendSmsCodeTask sendTask = new SendSmsCodeTask(this, activity,
                payOrder, card, Strings.TASK_PROMPT, card);
        sendTask.execute(payConfig.verifyType, "", "");
    }

    private void buildDialog() {

        // Registers for request code 4, the same code startVerification uses, so the pattern-lock
        // result comes back to onActivityResult.
        activity.setActivityResultListener(4, this);

        // 银行卡支付
        dialog = new PayDialog(activity);
        View contentView = new DialogContentView(activity);

        infoText = (TextView) contentView.findViewById(Ids.GOODS_INFO_TEXT);
        confirmButton = contentView.findViewById(Ids.CONFIRM_BUTTON);
        cardText = (TextView) contentView.findViewById(Ids.CARD_INFO_TEXT);

        if (payOrder.getOrderInfo() != null) {
            String format = ResUtils.getString(activity,
                    "ll_googds_info");

            // The amount is wrapped in a font tag so that Html.fromHtml below renders it in that
            // color within the formatted goods line.
            String price = "<font color='#fe5000'>" + payOrder.getOrderInfo().amount + "元</font>";
            String info = String.format(Locale.getDefault(), format, price, payOrder.getOrderInfo().goodsName);
            infoText.setText(Html.fromHtml(info));
        }

        // Card selection reads getConfig().cards, so it is skipped when there is no config and
        // cardText keeps its initial text.
        if (payOrder.getConfig() != null) {
            selectDefaultCard();
        }

        dialog.addButton(new PositiveClickListener(this), Strings.PAY_BUTTON_TEXT,
                new RightButtonStyle(activity));
        confirmButton.setOnClickListener(new ConfirmClickListener(this));
        dialog.showButtons();
        dialog.setDialogTitle(ResUtils.getString(activity, "ll_title"));
        dialog.setLogo(ResUtils.getDrawable(activity, "ll_dialog_logo"));
        dialog.setHeaderButton(ResUtils.getDrawable(activity, 300114),
                new NegativeClickListener(this));
        dialog.setContent(contentView);
        dialog.setOnCancelListener(new CancelListener(this));
    }

    /**
     * Prefers a usable card with status "0", otherwise the usable card nearest the list start.
     */
    private void selectDefaultCard() {
        List<BankCard> list = payOrder.getConfig().cards;
        BankCard selectCard = null;
        BankCard firstCard = null;
        // Because the scan runs backwards, each usable card overwrites firstCard and the last one
        // written is the earliest in the list. The break takes the status "0" card nearest the
        // end: for usable [A(1), B(0), C(0)], C is checked first and chosen. If no card is usable,
        // nothing is updated.
        for (int i = list.size() - 1; i >= 0; --i) {
            final BankCard card = list.get(i);
            if ((CardFilter.isCardUnavailable(card) || CardFilter.isCardRestricted(payOrder.getConfig(), card))) {
                continue;
            }
            if (card.status.equals("0")) {
                selectCard = card;
                break;
            } else {
                firstCard = card;
            }
        }
        if (selectCard != null) {
            updateCard(selectCard);
        } else if (firstCard != null) {
            updateCard(firstCard);
        }
    }

    /**
     * 开始验证
     */
    final void startVerification() {
        String ncc = payConfig.verifyType;
        // Types "2" and "5" both go through the pattern-lock screen and split only on its result.
        // Type "1" sends an SMS code for currentCard, and any other type does nothing.
        if (ncc.equalsIgnoreCase("2") || ncc.equalsIgnoreCase("5")) {
            Intent intent = new Intent(activity, BaseActivity.class);
            intent.putExtra("activity_proxy", "PatternLock");
            intent.putExtra("SIGNCODE_EXTRA_ACTION", "VERIFY");
            activity.startActivityForResult(intent, 4);
        } else if (ncc.equalsIgnoreCase("1")) {
            sendSmsCode(currentCard);
        }
    }

    /**
     * 展示对话框
     */
    public void show() {
        // The dialog is built only once, so listeners and card selection are not set up again on
        // later calls.
        if (null == dialog) {
            buildDialog();
        }
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result or any other request code is ignored, and the dialog stays as it was.
        if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }

            String ncc = payConfig.verifyType;
            String cmcheckno = data.getStringExtra("");
            // Type "2" verifies the returned value through VerifySmsCodeTask, while type "5"
            // passes it to a new SmsTask as the randcode argument.
            if (ncc.equals("2")) {
                VerifySmsCodeTask vtask = new VerifySmsCodeTask(this,
                        activity, payOrder, currentCard, Strings.TASK_PROMPT,
                        cmcheckno);
                vtask.execute(ncc, cmcheckno, "");
            } else if (ncc.equals("5")) {
                startVerify(currentCard, "", cmcheckno);
            }
        }
    }

    /**
     * Dismisses the dialog and callback through ResUtils and stops any running SmsTask.
     */
    public void release() {
        ResUtils.dismiss(dialog);
        ResUtils.dismiss(callback);
        if (null != smsTask) {
            smsTask.stop();
        }
    }

    /**
     * Returns false until show() has built the dialog.
     */
    public boolean isShowing() {
        boolean showing = false;
        if (null != dialog) {
            showing = dialog.isShowing();
        }
        return showing;
    }

    /**
     * Looks for currentCard in the config's list by cardId. A new default is chosen only when that
     * id is gone and the list is not empty; otherwise the display is left as it is.
     */
    public void refreshCardList() {
        if (currentCard != null && payOrder.getConfig() != null) {
            BankCard card = null;
            List<BankCard> list = payOrder.getConfig().cards;

            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).cardId.equals(currentCard.cardId)) {
                    card = (BankCard) list.get(i);
                    break;
                }
            }
            if (card == null
                    && list.size() > 0) {
                selectDefaultCard();
            }
        }
    }
}
