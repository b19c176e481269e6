/*
 * Shows a rating screen with three or four tabs (good, medium, bad and, unless commentType is 1,
 * no answer) and a sliding indicator under them. onCreate loads a CommentUtils from DataCore by
 * the intent key, works on its copy, records analytics events and fills in the user id, channel
 * and phone number. It then wires listener objects to the tabs and buttons and selects the first
 * tab with performClick. switchTab moves the indicator, stores the chosen tab in commentInfo.state
 * and prefills the comment box. It depends on tabWidth, tabCount and state, which onCreate sets
 * before that first click. The back key asks for confirmation instead of closing.
 */
package com.oblalor.android.comment;

import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.DataCore;
import com.oblalor.android.ClientApplication;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.lib.login.LoginHelper;

import java.util.HashMap;

/**
 * 通话后评价界面
 *
 */
public class CalledCommentActivity extends GJLifeActivity {
    private TextView titleView;
    private LinearLayout edgeLayout;
    LinearLayout authCodeLayout;
    private LinearLayout goodTab;
    private LinearLayout mediumTab;
    private LinearLayout badTab;
    private LinearLayout noOneAnswerTab;
    ImageView commentIndicate;
    Button submitBtn;
    Button getAuthCodeBtn;
    EditText commentEditText;
    EditText phoneNumberEdit;
    EditText authCodeEdit;

    /**
     * Copy of the cached CommentUtils. Its state field holds the selected tab (1 to 4), and
     * switchTab reads it as the indicator's starting tab, so it must match where the indicator is
     * drawn.
     */
    CommentUtils commentInfo;
    /**
     * Pixel width of one tab, set once in onCreate; switchTab multiplies every indicator offset by
     * it.
     */
    int tabWidth;
    /**
     * 评价类型
     */
    int commentType = -1;
    /**
     * Number of visible tabs: 4 by default, set to 3 in onCreate when commentType is 1, which
     * makes switchTab use its three-tab offset formula.
     */
    int tabCount = 4;

    /**
     * Both listeners are built when the activity is constructed and hold a reference to it;
     * nothing in this class calls them directly.
     */
    HttpListener statusListener = new CallStatusListener(this);
    HttpListener replyListener = new ReplyStatusListener(this);

    /**
     * 切换评价标签：移动指示图并填入默认评价内容
     */
    static void switchTab(CalledCommentActivity activity, int tab) {
        // tab selects the rating: 1 good, 2 medium, 3 bad, 4 no answer. Any other value reaches
        // default and changes nothing, not even state.
        switch (tab) {
            case 1:
                {
                    Animation animation;
                    // Offsets are measured from the indicator's centred layout position. With four
                    // tabs, tab k sits at (k - 2.5) widths; with three, at (k - 2). Example: four
                    // tabs, state 3, tabWidth 200 gives fromX 100 and toX -300.
                    if (activity.tabCount == 4) {
                        animation = new TranslateAnimation((activity.commentInfo.state - 2.5F) * activity.tabWidth,
                                -activity.tabWidth * 1.5F, 0.0F, 0.0F);
                    } else {
                        animation = new TranslateAnimation((activity.commentInfo.state - 2) * activity.tabWidth,
                                -activity.tabWidth, 0.0F, 0.0F);
                    }
                    // fillAfter keeps the indicator at toX once the 200 ms slide ends; without it
                    // the view would return to centre and the next fromX, computed from state,
                    // would not match what is shown.
                    animation.setDuration(200L);
                    animation.setFillEnabled(true);
                    animation.setFillAfter(true);
                    // Clearing first stops any running slide, so a quick second tap starts from
                    // the position computed from state.
                    activity.commentIndicate.clearAnimation();
                    activity.commentIndicate.startAnimation(animation);
                    // state is written only after the animation is built, because fromX must come
                    // from the previous tab.
                    activity.commentInfo.state = 1;
                    // commentType 2 (the default when the intent has no extra) picks call-related
                    // text; any other type picks text about the service itself. In each branch
                    // serviceType is tested before categoryId 102, and if nothing matches, the box
                    // keeps its current text.
                    if (activity.commentType == 2) {
                        if (activity.commentInfo.serviceType == 2) {
                            activity.commentEditText.setText("对方态度很好，介绍很细心");
                        } else if (activity.commentInfo.serviceType == 1) {
                            activity.commentEditText.setText("经纪人很热情通话态度很好");
                        } else if (activity.commentInfo.serviceType == 3) {
                            activity.commentEditText.setText("响应很及时，沟通态度不错，收费透明");
                        } else if (activity.commentInfo.serviceType == 201) {
                            activity.commentEditText.setText("服务通话态度不错，价格优惠，外卖范围能送到我这里");
                        } else if (activity.commentInfo.categoryId == 102) {
                            activity.commentEditText.setText("响应速度快，通话态度很好");
                        }
                    } else if (activity.commentInfo.serviceType == 2) {
                        activity.commentEditText.setText("真实的信息，没有收取其他费用，福利待遇不错");
                    } else if (activity.commentInfo.serviceType == 1) {
                        activity.commentEditText.setText("很热情，看了几个不错的房源");
                    } else if (activity.commentInfo.serviceType == 3) {
                        activity.commentEditText.setText("服务到家，收费透明，而且比较实惠");
                    } else if (activity.commentInfo.serviceType == 201) {
                        activity.commentEditText.setText("味道好，对得起价格，送餐速度也挺快的");
                    } else if (activity.commentInfo.categoryId == 102) {
                        activity.commentEditText.setText("取件和送货速度很快，价格合理，好评");
                    }
                    activity.commentEditText.setHint("请输入评价内容");
                    // The auth code area is hidden here; only the bad tab shows it.
                    activity.authCodeLayout.setVisibility(View.GONE);
                    break;
                }
            case 2:
                {
                    Animation animation;
                    if (activity.tabCount == 4) {
                        animation = new TranslateAnimation((activity.commentInfo.state - 2.5F) * activity.tabWidth,
                                -activity.tabWidth * 0.5F, 0.0F, 0.0F);
                    } else {
                        animation = new TranslateAnimation((activity.commentInfo.state - 2) * activity.tabWidth,
                                0.0F, 0.0F, 0.0F);
                    }
                    animation.setDuration(200L);
                    animation.setFillEnabled(true);
                    animation.setFillAfter(true);
                    activity.commentIndicate.clearAnimation();
                    activity.commentIndicate.startAnimation(animation);
                    activity.commentInfo.state = 2;
                    if (activity.commentType == 2) {
                        if (activity.commentInfo.serviceType == 2) {
                            activity.commentEditText.setText("通话态度还行，还需要面谈后确认更多信息");
                        } else if (activity.commentInfo.serviceType == 1) {
                            activity.commentEditText.setText("通话态度还行，具体服务后再确定");
                        } else if (activity.commentInfo.serviceType == 3) {
                            activity.commentEditText.setText("通话态度还行");
                        } else if (activity.commentInfo.serviceType == 201) {
                            activity.commentEditText.setText("通话态度和反映速度一般，品尝后再做详细评价。");
                        } else if (activity.commentInfo.categoryId == 102) {
                            activity.commentEditText.setText("客服人员态度一般");
                        }
                    } else if (activity.commentInfo.serviceType == 2) {
                        activity.commentEditText.setText("工作环境和沟通过程一般");
                    } else if (activity.commentInfo.serviceType == 1) {
                        activity.commentEditText.setText("看了几个房子，没有特别合适的，还算一般");
                    } else if (activity.commentInfo.serviceType == 3) {
                        activity.commentEditText.setText("能够完成需求的工作");
                    } else if (activity.commentInfo.serviceType == 201) {
                        activity.commentEditText.setText("送餐速度一般，味道还行，可以接受。");
                    } else if (activity.commentInfo.categoryId == 102) {
                        activity.commentEditText.setText("还行，取件和送货速度一般");
                    }
                    activity.commentEditText.setHint("请输入评价内容");
                    activity.authCodeLayout.setVisibility(View.GONE);
                    break;
                }
            case 3:
                {
                    Animation animation;
                    if (activity.tabCount == 4) {
                        animation = new TranslateAnimation((activity.commentInfo.state - 2.5F) * activity.tabWidth,
                                activity.tabWidth * 0.5F, 0.0F, 0.0F);
                    } else {
                        animation = new TranslateAnimation((activity.commentInfo.state - 2) * activity.tabWidth,
                                activity.tabWidth, 0.0F, 0.0F);
                    }
                    animation.setDuration(200L);
                    animation.setFillEnabled(true);
                    animation.setFillAfter(true);
                    activity.commentIndicate.clearAnimation();
                    activity.commentIndicate.startAnimation(animation);
                    activity.commentInfo.state = 3;
                    // For a bad rating only categoryId 102 gets prefilled text; otherwise the box
                    // is cleared so the user writes the reason the hint asks for.
                    if (activity.commentInfo.categoryId == 102) {
                        if (activity.commentType == 2) {
                            activity.commentEditText.setText("等了很久才接听，客服人员很不专业");
                        } else {
                            activity.commentEditText.setText("取件很慢，价格也不合理");
                        }
                    } else {
                        activity.commentEditText.setText("");
                    }
                    // The hint asks for at least ten characters; this class makes no length check
                    // itself.
                    activity.commentEditText.setHint("为防止恶意差评  请您输入差评理由  至少10个字符");
                    // Shows the area holding the phone number and, for serviceType 1 only, the
                    // auth code field and its button, because onCreate hides those two for other
                    // types.
                    activity.authCodeLayout.setVisibility(View.VISIBLE);
                    break;
                }
            case 4:
                {
                    // This case has no tabCount check and always uses the four-tab formula, whose
                    // target is 1.5 widths right of centre.
                    Animation animation = new TranslateAnimation((activity.commentInfo.state - 2.5F) * activity.tabWidth,
                            activity.tabWidth * 1.5F, 0.0F, 0.0F);
                    animation.setDuration(200L);
                    animation.setFillEnabled(true);
                    animation.setFillAfter(true);
                    activity.commentIndicate.clearAnimation();
                    activity.commentIndicate.startAnimation(animation);
                    activity.commentInfo.state = 4;
                    // No hint is set here, so the previous tab's hint stays.
                    activity.commentEditText.setText("无人接听...");
                    activity.authCodeLayout.setVisibility(View.GONE);
                    break;
                }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the superclass flag reports an unexpected stop, the method returns before any view or
        // data is set up.
        if (mApplicationStopedUnexpectedly) {
            return;
        }
        setContentView(R.layout.activity_called_comment);
        String key = getIntent().getStringExtra("key");
        // The key names a CommentUtils held by DataCore. If there is no entry, the screen
        // closes at once.
        commentInfo = (CommentUtils) DataCore.getFromCache(key, true);
        if (commentInfo == null) {
            this.finish();
            return;
        } else {
            try {
                // The screen edits the object returned by copy(). If copy throws, the screen
                // closes instead of showing partial data.
                commentInfo = commentInfo.copy();
            } catch (Exception e) {
                this.finish();
                return;
            }
        }

        // The number is passed to recordEvent as is, with category, sub-category and area names
        // joined by commas.
        GJApplication
                .getInstance()
                .recordEvent(
                        743,
                        commentInfo.categoryName + "," + commentInfo.subCategoryName + ","
                                + commentInfo.areaName);

        HashMap<String, String> hashMap = new HashMap<String, String>();
        // The same three names are sent again as a keyed map under the event lv_comment_open.
        hashMap.put("大类名", commentInfo.categoryName);
        hashMap.put("小类名", commentInfo.subCategoryName);
        hashMap.put("地区名", commentInfo.areaName);
        AppUtils.onEventWithMap(this, "lv_comment_open", hashMap);

        // Defaults to 2 when the extra is missing, which selects the call-oriented texts in
        // switchTab.
        commentType = getIntent().getIntExtra("commentType", 2);
        // With state 1, the first performClick below animates from -1.5 to -1.5 widths (or -1 to
        // -1 with three tabs), so the indicator appears on the good tab without sliding.
        commentInfo.state = 1;
        titleView = (TextView) findViewById(R.id.title);
        commentIndicate = (ImageView) findViewById(R.id.commentIndicate);
        goodTab = (LinearLayout) findViewById(R.id.goodTab);
        mediumTab = (LinearLayout) findViewById(R.id.mediumTab);
        badTab = (LinearLayout) findViewById(R.id.badTab);
        noOneAnswerTab = (LinearLayout) findViewById(R.id.noOneAnswerTab);
        edgeLayout = (LinearLayout) findViewById(R.id.edgeLayout);
        commentEditText = (EditText) findViewById(R.id.commentEditText);
        // This hint is replaced as soon as the good tab is selected below; it remains only if that
        // click changes nothing.
        commentEditText.setHint("为防止恶意差评  请您输入差评理由  至少10个字符");

        authCodeLayout = (LinearLayout) findViewById(R.id.authCodeLayout);
        phoneNumberEdit = (EditText) findViewById(R.id.phoneNumber);
        authCodeEdit = (EditText) findViewById(R.id.authCode);
        getAuthCodeBtn = (Button) findViewById(R.id.getAuthCodeBtn);
        // Only serviceType 1 keeps the auth code field and its button; other types hide both
        // views.
        if (commentInfo.serviceType != 1) {
            authCodeEdit.setVisibility(View.GONE);
            getAuthCodeBtn.setVisibility(View.GONE);
        }
        // commentType 1 drops the no-answer tab and uses three tabs. This has to happen before
        // tabWidth is computed below.
        if (commentType == 1) {
            titleView.setText("对本次服务评价");
            noOneAnswerTab.setVisibility(View.GONE);
            tabCount = 3;
        }
        // The short side, less 44 dp of margin, is split evenly. Example: short side 1080 px and
        // 44 dp at 132 px give (1080 - 132) / 4 = 237 px per tab.
        tabWidth = (ClientApplication.getShortSide() - AppUtils.dipToPx(44.0F)) / tabCount;
        submitBtn = (Button) findViewById(R.id.submitBtn);

        goodTab.setOnClickListener(new GoodTabClickListener(this));
        mediumTab.setOnClickListener(new MediumTabClickListener(this));
        badTab.setOnClickListener(new BadTabClickListener(this));
        noOneAnswerTab.setOnClickListener(new NoAnswerTabClickListener(this));
        edgeLayout.setOnClickListener(new EdgeLayoutClickListener(this));
        getAuthCodeBtn.setOnClickListener(new AuthCodeClickListener(this));
        submitBtn.setOnClickListener(new SubmitClickListener(this));
        // This fires the listener registered on goodTab, so it must come after setOnClickListener
        // and after tabWidth and state are set.
        goodTab.performClick();

        getApplicationContext();
        String uid = LoginHelper.getLoginId();
        // A missing login id is stored as "0".
        if (TextUtils.isEmpty(uid)) {
            uid = "0";
        }
        commentInfo.appChannel = GJApplication.getAgencyId();
        commentInfo.userId = uid;

        // 获取手机号
        String phoneNumber = DataCore.getHasPhone(this);
        // A stored number that is empty or "0" falls back to the line number from
        // TelephonyManager, which may itself be null or empty.
        if (TextUtils.isEmpty(phoneNumber) || "0".equals(phoneNumber)) {
            TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            phoneNumber = tm.getLine1Number();
        }
        commentInfo.phone = phoneNumber;

        // The field is prefilled only with a usable number; otherwise the user types one.
        if (!TextUtils.isEmpty(commentInfo.phone) && !"0".equals(commentInfo.phone)) {
            this.phoneNumberEdit.setText(commentInfo.phone);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the reference to the copy and requests a collection; System.gc is only a hint to
        // the VM.
        commentInfo = null;
        System.gc();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and replaced by a confirm dialog whose listener receives this activity.
        // Returning true stops the default finish; all other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showConfirmDialog("提示", "你确认要退出评论吗？", new ExitConfirmListener(this), null);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
