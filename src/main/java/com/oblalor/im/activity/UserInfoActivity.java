/*
 * Shows a user's profile in one of three modes: the logged-in user, a friend, or anyone else.
 * onCreate binds the views in initViews, then loadUserInfo reads the userId extra and sets the
 * relation flags through updateRelation. It binds any profile already held locally through
 * bindUserInfo and registers a server request whose receiver handles the reply. The static helpers
 * are called from the listener and receiver classes; each one needs userInfo loaded, because it
 * reads userInfo.userId. updateActionButtons and updateRightButton rewire the buttons from the
 * current flags.
 */
package com.oblalor.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.util.ImageUrlBuilder;
import com.oblalor.common.DateUtil;
import com.oblalor.common.GeoDistanceFormatter;
import com.oblalor.im.IMManager;
import com.oblalor.im.adapter.PhotoGridAdapter;
import com.oblalor.im.constant.ImAccountLogic;
import com.oblalor.im.data.database.GroupLibDao;
import com.oblalor.common.ActivityLauncher;
import com.oblalor.im.dialog.ListDialog;
import com.oblalor.im.msg.view.MyGridView;
import com.oblalor.im.msg.view.ShowCustomItem;
import com.oblalor.im.msg.view.ShowTextItem;
import com.oblalor.im.msg.view.SimpleListDialog;
import com.oblalor.im.util.AvatarLoader;
import com.oblalor.im.util.FriendRelationUtil;
import com.oblalor.im.image.ImageUrls;
import com.oblalor.model.GroupInfo;
import com.oblalor.model.UserProfile;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 个人资料相关
 *
 */
public class UserInfoActivity extends BaseActivity {
    /**
     * Set in onCreate before initViews, which uses it to inflate the level and group content
     * views; bindUserInfo uses it again for group rows.
     */
    private LayoutInflater inflater;

    // 载入指示视图
    View loadingContainer;

    // 无数据指示视图
    View noDataContainer;

    // UI组件
    View uiComponentGroup;

    // 交友照片
    private MyGridView photoGrid;

    // 交友昵称
    private TextView nickNameTv;

    // 性别
    private ImageView genderIv;

    // 年龄
    private TextView ageTv;

    // 星座
    private TextView astroTv;

    // 活跃时间
    private TextView activeTimeTv;

    // 距离
    private TextView distanceTv;

    // 帐号
    private ShowTextItem accountItem;

    // 等级
    private ShowCustomItem levelItem;

    // 等级内容
    private TextView levelTv;

    // 加入的群
    private ShowCustomItem groupsItem;

    // 来自老家
    private ShowTextItem hometownItem;

    // 职位
    private ShowTextItem jobItem;

    // 行业
    private ShowTextItem industryItem;

    // 活跃区域
    private ShowTextItem activeAreaItem;

    // 恋爱状态
    private ShowTextItem loveStatusItem;

    // 注册时间
    private ShowTextItem registerTimeItem;

    // 说点什么
    private ShowTextItem describeItem;

    // 操作按钮1
    private Button operateOneButton;

    // 操作按钮2
    private Button operateFirstButton;

    // 操作按钮3
    private Button operateSecondButton;

    // 当前帐号
    ImAccountLogic userManager;

    // 是自己
    boolean isSelf = false;

    // 是好友
    boolean isFriend = false;

    // 是否被拉黑
    boolean isBlocked = false;

    // userId
    String userId;

    // 个人资料
    UserProfile userInfo;

    /**
     * A single listener instance serves both the account row and the level row. It is created with
     * the field but attached only in initViews.
     */
    private View.OnClickListener clickListener = new UserInfoItemClickListener(this);

    /**
     * 显示帐号操作对话框
     */
    static void showAccountDialog(UserInfoActivity activity, String account) {
        // The only menu entry copies the account. UserInfoCopyListener receives the selection.
        new ListDialog(activity, account, new String[]{"复制账号"}, new UserInfoCopyListener(activity)).show();
    }

    /**
     * 显示更多操作菜单
     */
    static void showMoreMenu(UserInfoActivity activity) {
        // The relation flags are recomputed before the menu is built, so the entries follow the
        // current friend state rather than the state when the screen opened.
        activity.updateRelation(activity.userInfo.userId);
        SimpleListDialog dialog = new SimpleListDialog(activity);
        ArrayList<String> items = new ArrayList<>();
        if (!activity.isFriend) {
            boolean blocked = activity.isBlocked;
        }
        // Unfriend is offered only to friends, while block and report are always added. A friend
        // therefore sees three entries and anyone else sees two.
        if (activity.isFriend) {
            items.add("解除好友");
        }
        items.add("拉黑");
        items.add("举报");
        dialog.setTitleAndItems("更多", items);
        dialog.show();
        // The selection listener is attached after show(); UserInfoMenuListener receives the
        // chosen entry.
        dialog.setSelectionListener(new UserInfoMenuListener(activity));
    }

    /**
     * 打开私聊
     */
    static void openPrivateChat(UserInfoActivity activity, String userId) {
        // The chat opens with the nickname and avatar shown on this screen, so userInfo must
        // already be loaded.
        ActivityLauncher.startChat(activity, userId, activity.userInfo.nickName, activity.userInfo.avatar, "private");
    }

    /**
     * 更新右上角按钮
     */
    static void updateRightButton(UserInfoActivity activity) {
        // The own profile has no menu button. For anyone else the right button reads 更多 and is
        // wired to UserInfoReloadClickListener.
        if (activity.isSelf) {
            activity.hideRightText();
        } else {
            activity.setRightText("更多");
            activity.rightTextButton.setOnClickListener(new UserInfoReloadClickListener(activity));
        }
    }

    /**
     * 申请加为好友
     */
    static void applyFriend(UserInfoActivity activity) {
        // Shows the progress dialog first, then registers the request; UserInfoAddResultReceiver
        // gets its outcome.
        activity.showProgressDialog("申请中...", true);
        Intent intent = new Intent(ImAccountLogic.ACTION_APPLY_FRIEND);
        intent.putExtra(ImAccountLogic.EXTRA_USER_ID, activity.userInfo.userId);
        activity.registerAction(intent, new UserInfoAddResultReceiver(activity));
    }

    /**
     * 打招呼
     */
    static void sendGreeting(UserInfoActivity activity) {
        // Sends the same ACTION_APPLY_FRIEND action as applyFriend. Only the progress text and the
        // result handler, GreetingResultHandler, differ.
        activity.showProgressDialog("发送中...", true);
        Intent intent = new Intent(ImAccountLogic.ACTION_APPLY_FRIEND);
        intent.putExtra(ImAccountLogic.EXTRA_USER_ID, activity.userInfo.userId);
        activity.registerAction(intent, new GreetingResultHandler(activity));
    }

    /**
     * 举报
     */
    static void sendReport(UserInfoActivity activity) {
        // Same pattern as the other actions, with ACTION_REPORT_IM_USER and ReportResultHandler as
        // the result handler.
        activity.showProgressDialog("发送中...", true);
        Intent intent = new Intent(ImAccountLogic.ACTION_REPORT_IM_USER);
        intent.putExtra(ImAccountLogic.EXTRA_USER_ID, activity.userInfo.userId);
        activity.registerAction(intent, new ReportResultHandler(activity));
    }

    /**
     * 拉黑
     */
    static void blockUser(UserInfoActivity activity) {
        // Same pattern, with ACTION_PULL_BLACK_IM_USER and UserInfoBlockResultReceiver as the
        // result handler.
        activity.showProgressDialog("发送中...", true);
        Intent intent = new Intent(ImAccountLogic.ACTION_PULL_BLACK_IM_USER);
        intent.putExtra(ImAccountLogic.EXTRA_USER_ID, activity.userInfo.userId);
        activity.registerAction(intent, new UserInfoBlockResultReceiver(activity));
    }

    /**
     * 解除好友
     */
    static void deleteFriend(UserInfoActivity activity) {
        // Same pattern, with ACTION_DELETE_FRIEND and UserInfoDeleteResultReceiver as the result
        // handler.
        activity.showProgressDialog("发送中...", true);
        Intent intent = new Intent(ImAccountLogic.ACTION_DELETE_FRIEND);
        intent.putExtra(ImAccountLogic.EXTRA_USER_ID, activity.userInfo.userId);
        activity.registerAction(intent, new UserInfoDeleteResultReceiver(activity));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        inflater = LayoutInflater.from(this);
        // userManager must be set before loadUserInfo. The self path reads the profile from it,
        // and bindUserInfo reads the own coordinates from it for the distance.
        userManager = IMManager.getInstance().getHeartbeatManager();
        // Initialises GroupLibDao, which bindUserInfo queries for the hometown, industry, active
        // area and love status names.
        GroupLibDao.initGroupLibDb(this);

        // initViews binds every view; loadUserInfo reads them, so this order must
        // hold.
        initViews();
        loadUserInfo();
    }

    @Override
    protected final void initViews() {
        super.initViews();

        // The back button is shown on every profile screen.
        leftImageButton.setVisibility(View.VISIBLE);

        loadingContainer = findViewById(R.id.loading_container);
        noDataContainer = findViewById(R.id.nodata_container);
        // The retry button inside the empty-state view is handled by UserInfoRefreshListener.
        noDataContainer
                .findViewById(R.id.nodata_btn)
                .setOnClickListener(new UserInfoRefreshListener(this));

        uiComponentGroup = findViewById(R.id.ui_component_group);

        photoGrid = (MyGridView) findViewById(R.id.userinfo_photo_item_gv);
        // A ColorDrawable of 0 is fully transparent, so tapped photo cells show no highlight.
        photoGrid.setSelector(new ColorDrawable(0));
        nickNameTv = (TextView) findViewById(R.id.userinfo_nick_name_tv);
        genderIv = (ImageView) findViewById(R.id.userinfo_gender_iv);
        ageTv = (TextView) findViewById(R.id.userinfo_age_tv);
        astroTv = (TextView) findViewById(R.id.userinfo_astro_tv);
        activeTimeTv = (TextView) findViewById(R.id.userinfo_active_time_tv);
        distanceTv = (TextView) findViewById(R.id.userinfo_distance_tv);

        accountItem = (ShowTextItem) findViewById(R.id.userinfo_item_account);
        accountItem.setOnClickListener(clickListener);
        levelItem = (ShowCustomItem) findViewById(R.id.userinfo_item_level);
        // The content view is attached first, because levelTv is looked up inside the level row on
        // the next line.
        levelItem.addContentView(inflater.inflate(R.layout.item_custom_level_text, null));
        levelTv = (TextView) levelItem.findViewById(R.id.item_tv);
        levelItem.setOnClickListener(clickListener);
        groupsItem = (ShowCustomItem) findViewById(R.id.userinfo_item_groups);
        // This content view holds the userinfo_groups_rows container that bindUserInfo fills.
        groupsItem.addContentView(inflater.inflate(R.layout.item_custom_userinfo_groups, null));

        hometownItem = (ShowTextItem) findViewById(R.id.userinfo_item_hometown);
        jobItem = (ShowTextItem) findViewById(R.id.userinfo_item_job);
        industryItem = (ShowTextItem) findViewById(R.id.userinfo_item_industry);
        activeAreaItem = (ShowTextItem) findViewById(R.id.userinfo_item_active_area);
        loveStatusItem = (ShowTextItem) findViewById(R.id.userinfo_item_love_status);
        registerTimeItem = (ShowTextItem) findViewById(R.id.userinfo_item_registertime);
        describeItem = (ShowTextItem) findViewById(R.id.userinfo_item_describe);

        operateOneButton = (Button) findViewById(R.id.ui_component_operate_one_button_green);
        operateFirstButton = (Button) findViewById(R.id.ui_component_operate_first_button);
        operateSecondButton = (Button) findViewById(R.id.ui_component_operate_second_button);
    }

    protected final void loadUserInfo() {
        GroupLibDao.initGroupLibDb(this);
        setCenterText("个人资料");

        userId = getIntent().getStringExtra("userId");
        // A missing or empty userId extra finishes the activity at once, with nothing bound and no
        // request sent.
        if (ImageUrlBuilder.isEmpty(userId)) {
            finish();
        } else {
            // The relation flags must be set here, because the branch below and
            // updateActionButtons depend on isSelf and isFriend.
            loadAvatar(userId);
            updateRelation(userId);

            if (isSelf) {
                hideRightText();

                // The own profile comes from the locally held account, so it is bound at once.
                // UserInfoRefreshResultReceiver then receives the copy fetched from the server.
                userInfo = userManager.getAccount();

                bindUserInfo();

                // 从服务器刷新个人资料
                registerAction(new Intent(ImAccountLogic.ACTION_GET_USERINFO),
                        new UserInfoRefreshResultReceiver(this));
            } else if (isFriend) {
                setRightText("更多");

                rightTextButton.setOnClickListener(new UserInfoReloadClickListener(this));
                // The menu button stays hidden until a local friend profile is found, because the
                // menu actions read userInfo.
                rightTextButton.setVisibility(View.GONE);

                userInfo = FriendRelationUtil.getRelationInfo(UserInfoActivity.this, userId);
                if (userInfo != null) {
                    rightTextButton.setVisibility(View.VISIBLE);
                    bindUserInfo();
                }

                // The server request is sent whether or not a local copy exists. When one does,
                // its userInfoUpdateTime goes along with the request, and
                // UserInfoLoadResultReceiver handles the reply.
                Intent intent = new Intent(ImAccountLogic.ACTION_GET_IM_USERINFO);
                intent.putExtra(ImAccountLogic.EXTRA_USER_ID, userId);
                if (userInfo != null) {
                    intent.putExtra(ImAccountLogic.EXTRA_USERINFO_UPDATE_TIME, userInfo.userInfoUpdateTime);
                }
                registerAction(intent, new UserInfoLoadResultReceiver(this));
            } else {
                setRightText("更多");

                rightTextButton.setOnClickListener(new UserInfoRetryClickListener(this));
                rightTextButton.setVisibility(View.GONE);

                // Anyone who is neither self nor a friend has no local data. The profile area is
                // hidden and the loading view with its animation is shown, and the reply goes to
                // UserInfoLoadStatusReceiver.
                uiComponentGroup.setVisibility(View.GONE);
                loadingContainer.setVisibility(View.VISIBLE);
                // The spinner is the ImageView's background AnimationDrawable, which stays still
                // until start() is called.
                AnimationDrawable anim = (AnimationDrawable) ((ImageView) findViewById(R.id.loading_progressbar)).getBackground();
                anim.start();
                noDataContainer.setVisibility(View.GONE);

                Intent intent = new Intent(ImAccountLogic.ACTION_GET_IM_USERINFO);
                intent.putExtra(ImAccountLogic.EXTRA_USER_ID, userId);
                registerAction(intent, new UserInfoLoadStatusReceiver(this));
            }

            // Runs in all three branches before any reply arrives, so the buttons match the
            // relation known locally.
            updateActionButtons();
        }
    }

    /**
     * 更新关系
     *
     * @param userId 用户ID
     */
    final void updateRelation(String userId) {
        // isSelf compares the login id with userId. isBlocked is true only when the relation
        // status equals 3. loadUserInfo, showMoreMenu, updateActionButtons and bindUserInfo's
        // placeholders all read these flags.
        isSelf = LoginHelper.getLoginId().equals(
                userId);
        isFriend = FriendRelationUtil.isFriend(this, userId);
        isBlocked = (3 == FriendRelationUtil
                .getRelationStatus(UserInfoActivity.this, userId));
    }

    /**
     * 修改资料的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 7005 with RESULT_OK triggers a reload. The profile is then taken from the
        // current account, so this path always shows the logged-in user's data.
        if (requestCode == 7005 && resultCode == Activity.RESULT_OK) {
            loadAvatar(userId);

            // 重新获取当前用户UserInfo
            userInfo = userManager.getAccount();

            // 刷新UI
            bindUserInfo();
        }
    }

    /**
     * 绑定个人资料到UI
     */
    final void bindUserInfo() {
        // 显示个人资料
        uiComponentGroup.setVisibility(View.VISIBLE);
        // Every bind shows the profile area and hides both the loading and empty views, whichever
        // state the screen was in before.
        loadingContainer.setVisibility(View.GONE);
        noDataContainer.setVisibility(View.GONE);

        // 交友照片
        Vector<String> photos = new Vector<String>();
        // Each stored photo value is turned into a full URL. The same list goes to the adapter and
        // to the click listener, so a tapped position maps to the matching photo.
        for (String photo : userInfo.photos) {
            photos.add(ImageUrls.toFullUrl(photo));
        }
        PhotoGridAdapter photoAdapter = new PhotoGridAdapter(this, photos);
        photoGrid.setAdapter(photoAdapter);
        photoGrid.setOnItemClickListener(new UserInfoOptionClickListener(this, photos));
        photoAdapter.notifyDataSetChanged();

        // 交友昵称
        nickNameTv.setText(userInfo.nickName);

        // 性别
        boolean isMale = "男".equals(userInfo.gender);
        // Any gender other than exactly 男, including an empty value, gets the female icon and age
        // color.
        genderIv.setBackgroundResource(isMale ? R.drawable.ic_male : R.drawable.ic_female);
        ageTv.setText(userInfo.age);
        ageTv.setTextColor(isMale ? getResources().getColor(R.color.userinfo_male_age_color) : getResources().getColor(
                R.color.userinfo_female_age_color));

        // 星座
        astroTv.setText(userInfo.constellation);

        // 活跃时间
        if (0 != userInfo.gpsUpdateTime) {
            // Reached only when gpsUpdateTime is non-zero; a value of 0 hides the label instead.
            String activeTimeText = DateUtil.timeAgo(userInfo.gpsUpdateTime);
            activeTimeTv.setText(activeTimeText);
            activeTimeTv.setVisibility(View.VISIBLE);
        } else {
            activeTimeTv.setVisibility(View.GONE);
        }

        // 距离
        double longitude = userManager.getAccount().longitude;
        double latitude = userManager.getAccount().latitude;
        double friendLongitude = userInfo.longitude;
        double friendLatitude = userInfo.latitude;

        // A coordinate of exactly 0.0 counts as unknown, so the distance shows only when all four
        // values are non-zero. For example, an own latitude of 0.0 hides it even when the other
        // user's position is known.
        if (0.0 != longitude && 0.0 != latitude && 0.0 != friendLongitude && 0.0 != friendLatitude) {
            distanceTv.setVisibility(View.VISIBLE);
            distanceTv.setText(GeoDistanceFormatter.formatDistance(latitude, longitude, friendLatitude,
                    friendLongitude));
        } else {
            distanceTv.setVisibility(View.GONE);
        }

        // The separator line appears only when both the active time and the distance are visible;
        // with only one of them there is no line.
        if (activeTimeTv.getVisibility() == View.VISIBLE && distanceTv.getVisibility() == View.VISIBLE) {
            findViewById(R.id.line).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.line).setVisibility(View.GONE);
        }

        // 帐号
        accountItem.setContentText(userInfo.imId);

        // 等级
        levelTv.setText(String.valueOf(userInfo.activeLevel));

        // 加入的群
        int groupCount = userInfo.groups.size();
        // Group rows are rebuilt from scratch on each bind, with a divider between rows but none
        // after the last. Three groups give group, divider, group, divider, group: five children.
        if (groupCount > 0) {
            groupsItem.setVisibility(View.VISIBLE);
            LinearLayout groupLayout = (LinearLayout) groupsItem.findViewById(R.id.userinfo_groups_rows);
            groupLayout.removeAllViews();

            for (int i = 0; i < groupCount; i++) {
                final GroupInfo groupInfo = userInfo.groups.get(i);
                View groupItem = inflater.inflate(R.layout.item_userinfo_group, null);
                ImageView groupAvatar = (ImageView) groupItem.findViewById(R.id.img_contact_avator);
                TextView groupNameView = (TextView) groupItem.findViewById(R.id.item_tv);

                AvatarLoader.getInstance().displayGroupAvatar(
                        groupInfo.groupId,
                        groupAvatar,
                        R.drawable.icon_pgroup_2line_default,
                        R.drawable.icon_pgroup_2line_default);
                groupNameView.setText(groupInfo.name);

                // Each row gets its own listener holding that row's GroupInfo.
                groupItem.setOnClickListener(new UserInfoSendCardClickListener(this, groupInfo));

                groupLayout.addView(groupItem);
                if (i != groupCount - 1) {
                    groupLayout.addView(inflater.inflate(R.layout.item_userinfo_group_divider, null));
                }
            }
        } else {
            groupsItem.setVisibility(View.GONE);
        }

        // 来自老家
        String hometownText = GroupLibDao.getFullAreaName(userInfo.provinceId, userInfo.cityId, userInfo.districtId);
        // An empty lookup leaves the hometown row untouched, so it keeps any earlier text, and the
        // row is not hidden here.
        if (!ImageUrlBuilder.isEmpty(hometownText)) {
            hometownItem.setContentText(hometownText);
        }

        // 职位
        jobItem.setContentText(userInfo.jobName);

        // 行业
        if (userInfo.industryId > 0) {
            // 先由Id匹配到名称
            String industryText = GroupLibDao.getTradeIntro(userInfo.industryId);

            // 显示
            setIndustryVisible(View.VISIBLE);
            industryItem.setContentText(industryText);
            industryItem.setContentColor(true);
        }
        else {
            // Industry, active area, love status and description share one rule when the value is
            // missing. On the own profile the row shows the self_userinfo_empty_text placeholder
            // in the muted color; on anyone else's profile the row is hidden with its divider.
            if (isSelf) {
                industryItem.setContentText(getString(R.string.self_userinfo_empty_text));
                industryItem.setContentColor(false);
            } else {
                setIndustryVisible(View.GONE);
            }
        }

        // 活跃区域
        if (0 != userInfo.activeAreaDistrictId && 0 != userInfo.activeAreaPositionId ) {
            // The district id and the position id must both be non-zero; if either is 0, there is
            // no active area.
            String activeAreaText = GroupLibDao.getDistrictStreetName(userInfo.activeAreaDistrictId,
                    userInfo.activeAreaPositionId);
            setActiveAreaVisible(View.VISIBLE);
            activeAreaItem.setContentText(activeAreaText);
            activeAreaItem.setContentColor(true);
        } else {
            if (isSelf) {
                activeAreaItem.setContentText(getString(R.string.self_userinfo_empty_text));
                activeAreaItem.setContentColor(false);
            } else {
                setActiveAreaVisible(View.GONE);
            }
        }

        // 恋爱状态
        if (userInfo.loveStatus > 0) {
            // 先由Id匹配到名称
            String loveStatusText = GroupLibDao.getLoveStatusName(userInfo.loveStatus);

            // 显示
            setLoveStatusVisible(View.VISIBLE);
            loveStatusItem.setContentText(loveStatusText);
            loveStatusItem.setContentColor(true);
        }
        else {
            if (isSelf) {
                loveStatusItem.setContentText(getString(R.string.self_userinfo_empty_text));
                loveStatusItem.setContentColor(false);
            } else {
                setLoveStatusVisible(View.GONE);
            }
        }

        // 注册时间
        registerTimeItem.setContentText(DateUtil.formatDate(userInfo.registerTime));

        // 说点什么
        if (ImageUrlBuilder.isEmpty(userInfo.personDescribe)) {
            if (isSelf) {
                describeItem.setContentText(getString(R.string.self_userinfo_empty_text));
                describeItem.setContentColor(false);
            } else {
                setDescribeVisible(View.GONE);
            }
        } else {
            setDescribeVisible(View.VISIBLE);
            describeItem.setContentText(userInfo.personDescribe);
            describeItem.setContentColor(true);
        }
    }

    /**
     * 显示/隐藏活跃区域
     *
     * @param visibility
     */
    private void setActiveAreaVisible(int visibility) {
        // The row and its divider are toggled together, so a hidden row leaves no stray line. The
        // other visibility setters below follow the same rule.
        activeAreaItem.setVisibility(visibility);
        findViewById(R.id.userinfo_item_active_area_divider).setVisibility(visibility);

    }

    /**
     * 显示/隐藏恋爱状态
     *
     * @param visibility
     */
    private void setLoveStatusVisible(int visibility) {
        loveStatusItem.setVisibility(visibility);
        findViewById(R.id.userinfo_item_love_status_divider).setVisibility(visibility);
    }

    /**
     * 显示/隐藏行业
     *
     * @param visibility
     */
    private void setIndustryVisible(int visibility) {
        industryItem.setVisibility(visibility);
        findViewById(R.id.userinfo_item_industry_divider).setVisibility(visibility);
    }

    /**
     * 显示/隐藏说点什么
     *
     * @param visibility
     */
    private void setDescribeVisible(int visibility) {
        // The description row has dividers above and below it, and both are toggled with the row.
        describeItem.setVisibility(visibility);
        findViewById(R.id.userinfo_item_describe_top_divier).setVisibility(visibility);
        findViewById(R.id.userinfo_item_describe_bottom_divier).setVisibility(visibility);
    }

    /**
     * 更新操作按钮
     */
    final void updateActionButtons() {
        // 操作按钮
        if (isSelf) {
            // Self and friend modes use the single green button, for editing the profile or for
            // chat. Everyone else gets the greet and add-friend pair, each 4 ems wide.
            operateOneButton.setVisibility(View.VISIBLE);
            operateFirstButton.setVisibility(View.GONE);
            operateSecondButton.setVisibility(View.GONE);

            operateOneButton.setText("完善个人资料");
            operateOneButton.setOnClickListener(new UserInfoEditClickListener(this));
        } else if (isFriend) {
            operateOneButton.setVisibility(View.VISIBLE);
            operateFirstButton.setVisibility(View.GONE);
            operateSecondButton.setVisibility(View.GONE);

            operateOneButton.setText("聊天");
            operateOneButton.setOnClickListener(new UserInfoChatClickListener(this));
        } else {
            operateOneButton.setVisibility(View.GONE);
            operateFirstButton.setVisibility(View.VISIBLE);
            operateFirstButton.setText("打招呼");
            operateFirstButton.setEms(4);
            operateSecondButton.setVisibility(View.VISIBLE);
            operateSecondButton.setText("加为好友");
            operateSecondButton.setEms(4);

            // Greeting goes to UserInfoFollowClickListener and adding a friend goes to
            // UserInfoAddFriendClickListener.
            operateFirstButton.setOnClickListener(new UserInfoFollowClickListener(this));
            operateSecondButton.setOnClickListener(new UserInfoAddFriendClickListener(this));
        }
    }

    /**
     * 加载头像
     *
     * @param userId 用户ID
     */
    private void loadAvatar(String userId) {
        // The target ImageView is created here and never added to the layout. The forced load
        // therefore does not change what this screen shows.
        AvatarLoader.getInstance().displayFriendAvatarForced(
                userId,
                new ImageView(UserInfoActivity.this),
                true,
                null,
                null);
    }
}
