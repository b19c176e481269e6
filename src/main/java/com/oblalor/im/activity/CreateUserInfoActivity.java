/*
 * Drives a profile form that either creates an IM user or edits an existing one, with the mode
 * picked in onCreate from the intent action. Mode 1 starts from an empty UserProfile, mode 2 first
 * fetches a default profile asynchronously, and mode 3 edits the account held by the heartbeat
 * manager. initViews binds the views and setupForm copies the profile into them. Pickers, dialogs
 * and child activities write each chosen value back as display text plus a tag holding ids. Photos
 * live in photoItems, are shown through photoGrid and are uploaded by an ImageUploader linked to
 * the grid. On submission the fields are read back into userInfo and sent through registerAction,
 * either to create the user or to update it.
 */
package com.oblalor.im.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.data.district.City;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.lib.location.PositionHandler;
import com.oblalor.android.lib.location.PositionManager;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.lib.util.ImageUrlBuilder;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.lib.util.NetworkUtils;
import com.oblalor.common.ActivityLauncher;
import com.oblalor.common.DateUtil;
import com.oblalor.common.ImageUploader;
import com.oblalor.common.ImageUtils;
import com.oblalor.im.IMManager;
import com.oblalor.im.constant.ImAccountLogic;
import com.oblalor.im.data.database.GroupLibDao;
import com.oblalor.im.msg.view.AreaPicker;
import com.oblalor.im.msg.view.AreaPickerBuilder;
import com.oblalor.im.msg.view.DatePickerDialog;
import com.oblalor.im.msg.view.InputEditItem;
import com.oblalor.im.msg.view.InputMutiEditItem;
import com.oblalor.im.msg.view.InputTextItem;
import com.oblalor.im.msg.view.PhotoGridView;
import com.oblalor.im.msg.view.SimpleListDialog;
import com.oblalor.im.util.ToastUtil;
import com.oblalor.model.SubCategory;
import com.oblalor.model.UserProfile;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CreateUserInfoActivity extends BaseActivity {
    /**
     * Log tag shared by every Logger call in this class, including the static helpers.
     */
    private static final String TAG = "kkk";

    /**
     * Request codes matched in onActivityResult: 1000 to 1002 carry photo results, 7001 and 7002
     * run submit again after login or signup, and 7003 carries the chosen job category.
     */
    private static final int REQUEST_CODE_PHOTOS = 1000;

    private static final int REQUEST_CODE_CUT_PHOTO = 1001;

    private static final int REQUEST_CODE_LOOKUP_PHOTOS = 1002;

    private static final int REQUEST_CODE_LOGIN = 7001;

    private static final int REQUEST_CODE_SIGNUP = 7002;

    private static final int REQUEST_CODE_FULLTIME_CATEGORY = 7003;

    /**
     * loadingContainer and scrollView are shown one at a time; mode 2 starts with the loading view
     * and showContent swaps them back.
     */
    View loadingContainer;

    View scrollView;

    InputEditItem nameInput;

    InputTextItem genderItem;

    InputTextItem birthdayItem;

    InputTextItem hometownItem;

    InputTextItem jobItem;

    InputTextItem industryItem;

    InputTextItem activeAreaItem;

    InputTextItem loveStatusItem;

    InputMutiEditItem personDescribeItem;

    /**
     * 1 is create, 2 is make up from a fetched default profile and 3 is edit the current account.
     * It is set once in onCreate and read by setupForm, the back handler and the gender lock.
     */
    int mode;

    private Context context;

    private PhotoGridView photoGrid;

    /**
     * Set whenever a photo result adds or changes items and never reset in this class, so after
     * the first change every later photo result also takes the changed path.
     */
    private boolean photosChanged;

    /**
     * Uploads photo items and reports per-item results; it and photoGrid are registered as each
     * other's listeners in initViews.
     */
    private ImageUploader photoAdapter;

    /**
     * Items with state 1 hold a newly uploaded image in localPath, and items with state 3 hold an
     * image already on the server in link. Items with checked set are left out when
     * userInfo.photos is built.
     */
    public List<ImageUploader.UploadItem> photoItems = new ArrayList<>();

    List<String> photoUrls = new ArrayList<>();

    private View editPart;

    /**
     * The profile being edited. It stays null in mode 2 until the fetched result arrives, and
     * setupForm skips filling the form while it is null.
     */
    UserProfile userInfo;

    private Button nextButton;

    // 校验输入并提交修改后的个人资料
    static void updateUserInfo(CreateUserInfoActivity activity) {
        // Does the same field collection as submit, plus age, zodiac, industry, active area, love
        // status and description, which sit in the part setupForm shows only in mode 3. The
        // profile goes out with ACTION_UPDATE_USERINFO.
        if (activity.isInputValid()) {
            activity.userInfo.nickName = activity.nameInput.getText();
            // photos is rebuilt from scratch on each call; for example items [state 3 with link A,
            // state 1 with local B, a checked item] give [A, B].
            activity.userInfo.photos.clear();
            for (ImageUploader.UploadItem item : activity.photoItems) {
                if (!item.checked) {
                    if (item.state == 1) {
                        activity.userInfo.photos.add(item.localPath);
                    } else if (item.state == 3) {
                        activity.userInfo.photos.add(item.link);
                    }
                }
            }
            // The first kept photo becomes the avatar; reading index 0 throws
            // IndexOutOfBoundsException if no item was kept, so the list must hold at least one
            // photo by this point.
            activity.userInfo.avatar = activity.userInfo.photos.get(0);
            activity.userInfo.gender = activity.genderItem.getText();
            activity.userInfo.birthday = activity.birthdayItem.getText();
            // Age and zodiac are derived by DateUtil from the stored birthday text, so they follow
            // whatever date string the picker left in the item.
            activity.userInfo.age = DateUtil.getAge(activity.userInfo.birthday);
            activity.userInfo.constellation = DateUtil.getZodiac(activity.userInfo.birthday);
            // The hometown tag is the "province,city,district" string in the same form setupForm
            // writes.
            String areaCodes = (String) activity.hometownItem.getTag();
            parseAreaIds(activity.userInfo, areaCodes);
            String jobCodes = (String) activity.jobItem.getTag();
            try {
                // The job tag has the form "major-category"; "3-45" gives jobMajorCategoryId 3 and
                // jobCategoryId 45. Only NumberFormatException is caught, so a null tag or one
                // without a dash throws out of this method.
                activity.userInfo.jobMajorCategoryId = Integer.parseInt(jobCodes.split("-")[0]);
                activity.userInfo.jobCategoryId = Integer.parseInt(jobCodes.split("-")[1]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                Logger.logException(TAG, e);
            }
            activity.userInfo.jobName = activity.jobItem.getText();
            Logger.debug(TAG, "jobMajorCategoryId:" + activity.userInfo.jobMajorCategoryId);
            Logger.debug(TAG, "jobCategoryId:" + activity.userInfo.jobCategoryId);
            // The industry id is looked up from the displayed trade name, not from the item's tag.
            activity.userInfo.industryId = GroupLibDao.getTradeId(activity.industryItem.getText());
            String activeAreaCodes = (String) activity.activeAreaItem.getTag();
            if (!ImageUrlBuilder.isEmpty(activeAreaCodes)) {
                try {
                    // The active area tag has the form "district,position", matching the tag
                    // written in setupForm; it is only parsed when not empty.
                    activity.userInfo.activeAreaDistrictId = Integer.parseInt(activeAreaCodes.split(",")[0]);
                    activity.userInfo.activeAreaPositionId = Integer.parseInt(activeAreaCodes.split(",")[1]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    Logger.logException(TAG, e);
                }
            }
            UserProfile profile = activity.userInfo;
            String loveStatusName = activity.loveStatusItem.getText();
            // Maps the displayed love status name to its id with a direct query on the love_status
            // table of the group library database; the first matching row is used.
            Cursor cursor = GroupLibDao.GroupLibOpenHelper.getDatabase()
                    .query("love_status", new String[]{"love_status_id", "love_status_name"}, "love_status_name=?",
                    new String[]{loveStatusName}, null, null, null);
            int loveStatusId;
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                loveStatusId = cursor.getInt(cursor.getColumnIndex("love_status_id"));
                cursor.close();
            } else {
                // -1 is stored when no row matches the displayed name.
                loveStatusId = -1;
            }
            profile.loveStatus = loveStatusId;
            activity.userInfo.personDescribe = activity.personDescribeItem.getText();
            // The progress indicator appears before the request is registered with userInfo as
            // payload; ModifyResultListener receives the reply.
            activity.showCancelableProgress("发送中...");
            Intent intent = new Intent();
            intent.setAction(ImAccountLogic.ACTION_UPDATE_USERINFO);
            activity.registerAction(intent, new ModifyResultListener(activity), activity.userInfo);
        }
    }

    // 隐藏加载界面，显示编辑内容
    static void showContent(CreateUserInfoActivity activity) {
        // Reverses the loading state that onCreate sets up for mode 2.
        activity.loadingContainer.setVisibility(View.GONE);
        activity.scrollView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Kept so onClick can hand this activity to AreaPicker.
        context = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_userinfo);
        // Views are bound here, before the mode is known; setupForm then relies on
        // nextButton, editPart and the items being set.
        initViews();
        String action = getIntent().getAction();
        // The intent action picks the mode. Any other action leaves mode at 0, so setupForm sets
        // no title, leaves userInfo null and starts no location lookup.
        if ("com.oblalor.im.action.CreateUserInfo".equals(action)) {
            // 新建个人资料
            mode = 1;
        } else if ("com.oblalor.im.action.MakeupUserInfo".equals(action)) {
            // 补充个人资料
            mode = 2;
            // Mode 2 hides the form behind an animated loading view until UserInfoResultListener
            // receives the default profile.
            loadingContainer.setVisibility(View.VISIBLE);
            ((AnimationDrawable) ((ImageView) findViewById(R.id.loading_progressbar)).getBackground()).start();
            scrollView.setVisibility(View.GONE);

            Intent intent = new Intent(ImAccountLogic.ACTION_IM_GET_DEFAULT_IM_USERINFO);
            registerAction(intent, new UserInfoResultListener(this));
        } else if ("com.oblalor.im.action.EditUserInfo".equals(action)) {
            mode = 3;
        }
        // In mode 2, userInfo is still null at this point, so setupForm returns early
        // after setting the title; the form is filled once the async result arrives.
        setupForm();
    }

    @Override
    protected final void initViews() {
        // super.initViews runs first so that inherited views such as leftImageButton are available
        // below.
        super.initViews();
        if (leftImageButton != null) {
            // 开放左上角的取消按钮
            leftImageButton.setVisibility(View.VISIBLE);
        }
        loadingContainer = findViewById(R.id.loading_container);
        scrollView = findViewById(R.id.scrollView);

        // The shared green action button serves as submit; setupForm sets its label per mode.
        nextButton = findViewById(R.id.ui_component_operate_one_button_green);
        nextButton.setVisibility(View.VISIBLE);
        nextButton.setOnClickListener(new SubmitClickListener(this));

        photoGrid = findViewById(R.id.create_userinfo_item_photo);
        // The grid and the uploader register each other as listeners, so upload requests and their
        // results pass between them without this activity.
        photoGrid.setActivity(this);
        photoAdapter = new ImageUploader();
        photoGrid.setListener(photoAdapter);
        photoAdapter.setListenerSynchronized(photoGrid);
        photoGrid.markChanged(true);

        nameInput = findViewById(R.id.create_userinfo_item_name);

        // ===============genderItemView============
        genderItem = findViewById(R.id.create_userinfo_item_gender);
        // Each picker item starts with a placeholder text and unhighlighted; setupForm and the job
        // result handler replace the text and highlight the item once a value exists.
        genderItem.setText("选择后不能修改");
        genderItem.setHighlighted(false);
        // ================birthdayItemView==================
        birthdayItem = findViewById(R.id.create_userinfo_item_birthday);
        birthdayItem.setText("请选择生日");
        birthdayItem.setHighlighted(false);
        // ===========================hometownView========================
        hometownItem = findViewById(R.id.create_userinfo_item_hometown);
        hometownItem.setText("请选择家乡");
        hometownItem.setHighlighted(false);
        // =========================jobItemView============================
        jobItem = findViewById(R.id.create_userinfo_item_job);
        jobItem.setText("请选择职业");
        jobItem.setHighlighted(false);

        // These four items are clickable in every mode. The items of the edit part get their
        // listeners only in setupForm for mode 3.
        genderItem.setOnClickListener(this);
        birthdayItem.setOnClickListener(this);
        hometownItem.setOnClickListener(this);
        jobItem.setOnClickListener(this);

        // editPart groups the extra fields that only mode 3 shows.
        editPart = findViewById(R.id.create_userinfo_edit_part);
        industryItem = findViewById(R.id.create_userinfo_item_industry);
        activeAreaItem = findViewById(R.id.create_userinfo_item_active_area);
        loveStatusItem = findViewById(R.id.create_userinfo_item_love_status);
        personDescribeItem = findViewById(R.id.create_userinfo_item_person_describe);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The first four checks are separate ifs and the last three form an else-if chain; either
        // way each view id matches at most one branch.
        if (v.getId() == R.id.create_userinfo_item_gender) {
            // Every branch clears text focus before its picker opens.
            clearInputFocus();
            SimpleListDialog dialog = new SimpleListDialog(this);
            ArrayList<String> list = new ArrayList<>();
            list.add("男");
            list.add("女");
            dialog.setTitleAndItems("性别", list);
            dialog.setSelectionListener(new NameInputCallback(this));
            dialog.show();
        }
        if (v.getId() == R.id.create_userinfo_item_birthday) {
            clearInputFocus();
            DatePickerDialog astroDateDlg = new DatePickerDialog(this);
            // validate() serves here as the test that a birthday was already picked. If it passes,
            // the picker opens on that date; otherwise it opens on a default.
            if (birthdayItem.validate()) {
                String date = birthdayItem.getText().toString();
                String[] strs = date.split("-");
                int defaultYear = 0;
                int defaultMonth = 0;
                int defaultDay = 0;
                try {
                    // Text "1990-05-12" gives year 1990, month index 4 and day index 11, because
                    // month and day are both reduced by one here.
                    if (strs.length >= 3) {
                        defaultYear = Integer.parseInt(strs[0]);
                        defaultMonth = Integer.parseInt(strs[1]) - 1;
                        defaultDay = Integer.parseInt(strs[2]) -1;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    // Unparsable date parts return without showing the picker.
                    return;
                }
                Date now = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date d;
                try {
                    // Birthday text that is not in yyyy-MM-dd form also returns without showing
                    // the picker.
                    d = sdf.parse(birthdayItem.getText().toString());
                    Calendar cal = Calendar.getInstance();
                    if (cal.before(d)) {
                        throw new IllegalArgumentException(
                                "The birthDay is before Now.It's unbelievable!");
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    return;
                }

                // The year column runs from 1902 to the current year. Being non-continuous, it
                // takes its default as an index, so year 1990 gives index 88.
                String columDefalt = "年,1902," + Calendar.getInstance().get(Calendar.YEAR) + ",false,"
                        + (defaultYear - 1902);
                // 格式说明：1、第一个参数为列名，2.第二个参数为最小值3.第三个参数为最大值
                // 4.第四个参数是一个Boolean值，表示该列的值是否是连续的，如150-160，则为false，如果是月等，则为true
                // 5.第五个参数表示默认值，如果第四个参数为false,则默认值使用下标表示（index），如无锡，则是下标为5,北京是下标为1,如果为true,则为具体的值，如月份1月为1，12月为12，默认取值为0的数据
                // 6.注意第一个和第二个参数之间的逗号为半角逗号
                String palmettoDefault = "月,1,12," + true + "," + defaultMonth;

                String equatorDefault = "日,1,31," + true + "," + defaultDay;

                astroDateDlg.setDateSpecs(columDefalt, palmettoDefault, equatorDefault);
            } else {
                int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                // With no birthday yet, the default year index is currentYear - 1902 - 19, which
                // points at the year 19 years before now; month and day start at index 0.
                String columDefalt = "年,1902," + currentYear + ",false,"
                        + (currentYear - 1902 - 19);
                String palmettoDefault = "月,1,12," + true + "," + 0;

                String equatorDefault = "日,1,31," + true + "," + 0;

                astroDateDlg.setDateSpecs(columDefalt, palmettoDefault, equatorDefault);
            }
            // The picked date comes back through AgeInputCallback.
            astroDateDlg.setListener(new AgeInputCallback(this));
            astroDateDlg.show();
        }
        if (v.getId() == R.id.create_userinfo_item_hometown) {
            clearInputFocus();
            // The hometown picker reports its choice through OptionPickCallback.
            new AreaPickerBuilder(this).setListener(new OptionPickCallback(this)).show();
        }
        if (v.getId() == R.id.create_userinfo_item_job) {
            clearInputFocus();

            // The job picker is a separate activity and nothing is set here; jobItem is filled
            // when a REQUEST_CODE_FULLTIME_CATEGORY result arrives in onActivityResult.
            ActivityLauncher.startGroupFulltime(this);
        }
        if (id == R.id.create_userinfo_item_industry) {
            clearInputFocus();
            SimpleListDialog dialog = new SimpleListDialog(this);
            // Industry choices are the trade intros from the group library, and
            // CategoryPickCallback handles the pick.
            List<String> tradeIdList = GroupLibDao.getTradeIntros();
            dialog.setTitleAndItems("行业", new ArrayList<String>(tradeIdList));
            dialog.setSelectionListener(new CategoryPickCallback(this));
            dialog.show();
        } else if (id == R.id.create_userinfo_item_active_area) {
            clearInputFocus();
            // The active-area picker opens on the city saved in app data, which is looked up by
            // its id text.
            City currentCity = GroupLibDao.getCityById(
                    AppDataManager.loadCityInfo(GJApplication.getInstance()).cityIdText);
            AreaPicker areaPicker = new AreaPicker(context, currentCity);
            areaPicker.setListener(new SubCategoryPickCallback(this));
            areaPicker.show();
        } else if (id == R.id.create_userinfo_item_love_status) {
            clearInputFocus();
            SimpleListDialog loveStatusDialog = new SimpleListDialog(this);
            // Love status choices come from the same database table updateUserInfo later queries
            // by name, and RemarkInputCallback handles the pick.
            List<String> loveStatusList = GroupLibDao.getLoveStatusNames();
            loveStatusDialog.setTitleAndItems("情感状态", new ArrayList<String>(loveStatusList));
            loveStatusDialog.setSelectionListener(new RemarkInputCallback(this));
            loveStatusDialog.show();
        }
    }

    /**
     * Sets the title, button label and visible sections for the mode, then copies userInfo into
     * every field. photoItems is cleared first, so a second call does not duplicate photos.
     */
    protected final void setupForm() {
        if (mode == 1) {
            // Event 12006 records the entry, with "3" for create and "2" for make-up; edit records
            // nothing.
            recordEvent(12006, new String[] {
                "3"
            });
            setCenterText("创建个人资料");
            nextButton.setText("下一步");
            editPart.setVisibility(View.GONE);
            userInfo = new UserProfile();
        } else if (mode == 2) {
            recordEvent(12006, new String[] {
                "2"
            });
            setCenterText("创建个人资料");
            nextButton.setText("下一步");
            editPart.setVisibility(View.GONE);
            // Without the fetched profile there is nothing to fill, and no location lookup starts
            // yet.
            if (userInfo == null) {
                return;
            }

        } else if (mode == 3) {
            setCenterText("完善个人资料");
            nextButton.setText("完成");
            editPart.setVisibility(View.VISIBLE);
            industryItem.setOnClickListener(this);
            activeAreaItem.setOnClickListener(this);
            loveStatusItem.setOnClickListener(this);
            personDescribeItem.setOnClickListener(this);

            // Edit mode works on the account object returned by the heartbeat manager.
            userInfo = IMManager.getInstance().getHeartbeatManager().getAccount();
        }

        photoItems.clear();
        // Opens the group library database before the name lookups below and before those in
        // onClick and updateUserInfo.
        GroupLibDao.initGroupLibDb(this);

        if (userInfo != null) {
            // 图片
            if (userInfo.photos != null && userInfo.photos.size() > 0) {
                // Server photos become state 3 items holding their link, which is the same state
                // submit reads back as a link.
                for (String pUrl : userInfo.photos) {
                    ImageUploader.UploadItem uploadItem = new ImageUploader.UploadItem();
                    uploadItem.link = pUrl;
                    // 已在服务器上的图片
                    uploadItem.state = 3;
                    photoItems.add(uploadItem);
                }
                updatePhotoGrid(photoItems);
            }

            if (!ImageUrlBuilder.isEmpty(userInfo.nickName)) {
                nameInput.setText(userInfo.nickName);
            }

            if (!ImageUrlBuilder.isEmpty(userInfo.gender)) {
                genderItem.setText(userInfo.gender);
                // Gender is locked only when an existing account is edited; create and make-up
                // leave it changeable.
                if (mode == 3) {
                    genderItem.setEnabled(false);
                } else {
                    genderItem.setEnabled(true);
                }
                genderItem.setHighlighted(true);
            }
            if (!ImageUrlBuilder.isEmpty(userInfo.birthday)) {
                birthdayItem.setText(userInfo.birthday);
                birthdayItem.setHighlighted(true);
            }
            // Hometown is filled only when the three ids resolve to a non-empty name, and the tag
            // uses the comma form parseAreaIds reads.
            String areaName = GroupLibDao.getFullAreaName(userInfo.provinceId,
                    userInfo.cityId, userInfo.districtId);
            if (!ImageUrlBuilder.isEmpty(areaName)) {
                hometownItem.setText(areaName);
                hometownItem.setTag(userInfo.provinceId + "," + userInfo.cityId + ","
                        + userInfo.districtId);
                hometownItem.setHighlighted(true);
            }
            // A job needs a positive major id, a non-negative category id and a name; the tag uses
            // the dash form that submit splits.
            if (userInfo.jobMajorCategoryId > 0
                    && userInfo.jobCategoryId >= 0 && !ImageUrlBuilder.isEmpty(userInfo.jobName)) {
                jobItem.setText(userInfo.jobName);
                jobItem.setTag(userInfo.jobMajorCategoryId + "-" + userInfo.jobCategoryId);
                jobItem.setHighlighted(true);
            }
            if (userInfo.industryId > 0) {
                String tradeName = GroupLibDao.getTradeIntro(userInfo.industryId);
                industryItem.setText(tradeName);
                // This tag is an Integer, unlike the String tags of the other items;
                // updateUserInfo reads the industry from the text instead.
                industryItem.setTag(userInfo.industryId);
                industryItem.setHighlighted(true);
            }

            // Both ids must be non-zero, and the tag matches the comma form updateUserInfo parses.
            if (userInfo.activeAreaDistrictId != 0
                    && userInfo.activeAreaPositionId != 0) {
                String streetName = GroupLibDao.getDistrictStreetName(userInfo.activeAreaDistrictId,
                        userInfo.activeAreaPositionId);
                activeAreaItem.setText(streetName);
                activeAreaItem.setTag(userInfo.activeAreaDistrictId + ","
                        + userInfo.activeAreaPositionId);
                activeAreaItem.setHighlighted(true);
            }
            // A love status of 0 or below counts as unset and leaves the item as it was.
            if (userInfo.loveStatus > 0) {
                String loveStatus = GroupLibDao.getLoveStatusName(userInfo.loveStatus);
                loveStatusItem.setText(loveStatus);
                loveStatusItem.setHighlighted(true);
            }
            if (!ImageUrlBuilder.isEmpty(userInfo.personDescribe)) {
                personDescribeItem.setText(userInfo.personDescribe);
            }
        }
        // Create and make-up start a location lookup whose result goes to connectionListener.
        if (mode == 1 || mode == 2) {
            PositionManager.getInstance().locate(connectionListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // ===========定位成功的回调函数=============================
    private PositionHandler connectionListener = new LocationUpdateListener(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Photo results carry their data either in extras or through AppDataManager cache keys;
        // the remaining codes handle login, signup and the job pick.
        switch (requestCode) {
        case REQUEST_CODE_PHOTOS:
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    @SuppressWarnings("unchecked")
                    List<Uri> uris = (List<Uri>) extras.getSerializable("photoUrisList");
                    List<ImageUploader.UploadItem> uploadList = new ArrayList<>();
                    for (int i = 0; i < uris.size(); i++) {
                        Uri uri = uris.get(i);
                        // Images outside a cache path are announced to the media scanner with
                        // ACTION_MEDIA_SCANNER_SCAN_FILE.
                        if (!uri.toString().toLowerCase().contains("/cache/")) {
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            intent.setData(uri);
                            sendBroadcast(intent);
                        }
                        // A label is a fresh id plus the loop index, so id "ab" at index 2 gives
                        // "ab2"; photoGrid.onResult below matches items by this label.
                        String itemId = AppDataManager.nextId();
                        ImageUploader.UploadItem toUploadItem = new ImageUploader.UploadItem();
                        toUploadItem.label = itemId + i;
                        toUploadItem.imageUri = uri;
                        uploadList.add(toUploadItem);
                        addPhotoItem(toUploadItem);
                        photosChanged = true;
                    }
                    if (photosChanged) {
                        // Every item without a server link gets a file path, resolved from its Uri
                        // or, failing that, the Uri's own path. The loop covers all of photoItems,
                        // not just the new items.
                        for (int i = 0; i < photoItems.size(); i++) {
                            ImageUploader.UploadItem upItem = photoItems.get(i);
                            if (upItem.link == null) {
                                String path = ImageUtils.getImagePath(
                                        this, upItem.imageUri);
                                if (path == null) {
                                    path = upItem.imageUri.getPath();
                                }
                                upItem.localPath = path;
                            }
                        }
                    }
                    updatePhotoGrid(photoItems);

                    // Uploads start only with a network connection. Otherwise each new item is
                    // reported to the grid as failed under its label, and a toast shows the same
                    // message.
                    if (photosChanged
                            && NetworkUtils.isConnected(GJApplication.getInstance())) {
                        photoAdapter.uploadAll(uploadList);
                    } else {
                        for (int i = 0; i < uploadList.size(); i++) {
                            String itemID = uploadList.get(i).label;
                            photoGrid.onResult(itemID, false, "上传图片失败：网络没连接上，请连接网络");
                        }
                        ToastUtil.showToast("上传图片失败：网络没连接上，请连接网络");

                    }
                }
            }
            break;
        case REQUEST_CODE_CUT_PHOTO:
            if (data != null) {
                List<Uri> uris = new ArrayList<>();
                List<ImageUploader.UploadItem> uploadList = new ArrayList<>();
                // The edited images come back as a cache key; the list of file paths is read from
                // AppDataManager under that key.
                String filePathCacheKey = data.getStringExtra("image_data");

                if (filePathCacheKey != null) {
                    @SuppressWarnings("unchecked")
                    List<String> filePaths = (List<String>) AppDataManager.getFromCache(
                            filePathCacheKey, true);

                    if (filePaths != null) {
                        for (int i = 0; i < filePaths.size(); i++) {
                            String path = filePaths.get(i);
                            if (path != null) {
                                if (!path.startsWith("file://")) {
                                    path = "file://" + path;
                                }

                                Uri uri = Uri.parse(path);
                                uris.add(uri);
                                String itemId = AppDataManager.nextId();
                                ImageUploader.UploadItem changedItem = new ImageUploader.UploadItem();
                                changedItem.label = itemId + i;
                                changedItem.imageUri = Uri.parse(path);
                                uploadList.add(changedItem);
                                addPhotoItem(changedItem);
                            }
                        }
                        // Set as soon as the path list exists, even if every entry was null and
                        // uploadList stays empty.
                        photosChanged = true;
                    }
                    if (photosChanged) {
                        for (int i = 0; i < photoItems.size(); i++) {
                            ImageUploader.UploadItem upItem = photoItems.get(i);
                            if (upItem.link == null) {
                                String path = ImageUtils.getImagePath(
                                        this, upItem.imageUri);
                                if (path == null) {
                                    path = upItem.imageUri.getPath();
                                }
                                upItem.localPath = path;
                            }

                        }
                    }
                    updatePhotoGrid(photoItems);
                    if (photosChanged) {
                        photoAdapter.uploadAll(uploadList);
                    }
                }
            }
            break;
        case REQUEST_CODE_LOOKUP_PHOTOS:
            // Unlike the other photo branches, this one reads data inline; a cancelled viewer
            // returns no data and so no cache key.
            String photoCacheKey = data != null ? data.getStringExtra("image_data") : null;

            // Without a key nothing changes; with one, both the viewer's changed list and its
            // delete list are read from the cache.
            if (photoCacheKey != null) {
                @SuppressWarnings("unchecked")
                List<ImageUploader.UploadItem> changedItems = (List<ImageUploader.UploadItem>) AppDataManager
                .getFromCache(photoCacheKey, true);
                photosChanged = true;
                if (photosChanged) {
                    for (int i = 0; i < changedItems.size(); i++) {
                        ImageUploader.UploadItem upItem = changedItems.get(i);
                        // Only unchecked items without a link need a local path resolved.
                        if (upItem.link == null && !upItem.checked) {
                            String path = ImageUtils.getImagePath(this, upItem.imageUri);
                            if (path == null) {
                                path = upItem.imageUri.getPath();
                            }
                            upItem.localPath = path;
                        }
                    }
                }
                // The deleted items are removed from the grid's own item list, and the grid is
                // then redrawn from that list.
                String deletePhotosCacheKey = data.getStringExtra("image_delete");
                List<ImageUploader.UploadItem> deleteList = (List<ImageUploader.UploadItem>) AppDataManager
                .getFromCache(deletePhotosCacheKey, true);
                photoGrid.items.removeAll(deleteList);
                updatePhotoGrid(photoGrid.items);

            }
            break;

        case REQUEST_CODE_LOGIN:
            // After a successful login or signup the same profile is submitted again.
            if (resultCode == RESULT_OK) {
                submit();
            }
            break;
        case REQUEST_CODE_SIGNUP:
            if (resultCode == RESULT_OK) {
                submit();
            }
            break;
        case REQUEST_CODE_FULLTIME_CATEGORY:

            if (resultCode == RESULT_OK) {
                // The chosen category arrives as a SubCategory. A name of "全部" (all) stands for
                // the whole parent category, so the parent name is shown instead.
                Bundle bundle = data.getExtras();
                SubCategory fulltime_three_category = (SubCategory) bundle.getSerializable("fulltime_three_category");
                if (fulltime_three_category != null) {
                    if (TextUtils.equals(fulltime_three_category.name, "全部")) {
                        jobItem.setText(fulltime_three_category.parentName);
                    } else {
                        jobItem.setText(fulltime_three_category.name);
                    }
                    // The tag is "majorScriptIndex-tag", so 3 and 45 give "3-45", the dash form
                    // that submit and updateUserInfo split into the two job ids.
                    jobItem.setTag(fulltime_three_category.majorScriptIndex + "-" + fulltime_three_category.tag);
                    jobItem.setHighlighted(true);
                    jobItem.validate();
                } else {
                    showToast("获取职位信息失败，请重新选择");
                }
            }
            break;
        default:
            break;
        }
    }

    // 将用户的图片添加入相应的列表
    private void addPhotoItem(ImageUploader.UploadItem upItem) {
        // A null item is ignored.
        if (upItem == null) {
            return;
        }
        // The field is public and not final, so a null list is recreated before adding.
        if (photoItems == null) {
            photoItems = new ArrayList<>();
        }
        // If the last item in the list is the add tile, the new item takes its place instead of
        // being appended behind it.
        if (photoItems.size() <= 0 || !photoItems.get(photoItems.size() - 1).checked) {
            photoItems.add(upItem);
        } else {
            photoItems.remove(photoItems.size() - 1);
            photoItems.add(upItem);
        }
    }

    // 更新图片列表的UI
    private void updatePhotoGrid(List<ImageUploader.UploadItem> dataSet) {
        // A null grid or list leaves the display unchanged.
        if (photoGrid == null || dataSet == null) {
            return;
        }
        photoGrid.setItems(dataSet);
    }

    final boolean isInputValid() {

        // Single & instead of && makes every item's validate run even after one fails; a missing
        // job still lets the name and photos validate too.
        return jobItem.validate()
                & hometownItem.validate()
                & birthdayItem.validate()
                & genderItem.validate()
                & nameInput.validate()
                & photoGrid.checkValidPhotos();
    }

    final void submit() {
        // Creation counterpart of updateUserInfo: it reads only the fields the create form shows
        // and sends ACTION_CREATE_IM_USER, and GroupCreateResultListener receives the reply.
        if (isInputValid()) {

            userInfo.nickName = nameInput.getText();

            userInfo.photos.clear();
            for (ImageUploader.UploadItem item : photoItems) {
                if (!item.checked) {
                    if (item.state == 1) {
                        // 新上传的图片
                        userInfo.photos.add(item.localPath);
                    } else if (item.state == 3) {
                        // 已在服务器上的图片
                        userInfo.photos.add(item.link);
                    }
                }
            }

            // As in updateUserInfo, photo 0 becomes the avatar.
            userInfo.avatar = userInfo.photos.get(0);

            userInfo.gender = genderItem.getText();
            userInfo.birthday = birthdayItem.getText();
            String areaCodes = (String) hometownItem.getTag();
            parseAreaIds(userInfo, areaCodes);
            String jobCodes = (String) jobItem.getTag();
            try {
                userInfo.jobMajorCategoryId = Integer.parseInt(jobCodes.split("-")[0]);
                userInfo.jobCategoryId = Integer.parseInt(jobCodes.split("-")[1]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                Logger.logException(TAG, e);
            }
            Logger.debug(TAG, "jobMajorCategoryId:" + userInfo.jobMajorCategoryId);
            Logger.debug(TAG, "jobCategoryId:" + userInfo.jobCategoryId);

            showCancelableProgress("创建账户...");
            Intent intent = new Intent();
            intent.setAction(ImAccountLogic.ACTION_CREATE_IM_USER);
            registerAction(intent, new GroupCreateResultListener(this), userInfo);
        }
    }

    /**
     * Splits a "province,city,district" tag, so "11,1101,110105" sets the ids 11, 1101 and 110105.
     * A non-numeric part stops parsing there, leaving earlier ids set and later ids unchanged. A
     * null tag throws NullPointerException, which is not caught.
     */
    private static void parseAreaIds(UserProfile userProfile, String areaCode) {
        try {
            userProfile.provinceId = Integer.parseInt(areaCode.split(",")[0]);
            userProfile.cityId = Integer.parseInt(areaCode.split(",")[1]);
            userProfile.districtId = Integer.parseInt(areaCode.split(",")[2]);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Logger.logException(TAG, e);
        }
        Logger.debug(TAG, "provinceId:" + userProfile.provinceId);
        Logger.debug(TAG, "cityId:" + userProfile.cityId);
        Logger.debug(TAG, "districtId:" + userProfile.districtId);
    }

    @Override
    public void onBackPressed() {
        // type names the first filled field in the order job, hometown, birthday, gender,
        // nickname, or "空" (empty) when none is filled; event 12008 records it for create and
        // make-up only.
        String type = "空";
        if (mode == 1 || mode == 2) {

            if (jobItem.validate()) {
                type = "职业";
            } else if (hometownItem.validate()) {
                type = "家乡";
            } else if (birthdayItem.validate()) {
                type = "生日";
            } else if (genderItem.validate()) {
                type = "性别";
            } else if (!ImageUrlBuilder.isEmpty(nameInput.getText().trim())) {
                type = "昵称";
            }
            recordEvent(12008, new String[] {
                type
            });

        }
        // The confirm dialog appears only while the form is visible; during the mode 2 loading
        // view, back leaves at once.
        if (scrollView != null && scrollView.getVisibility() == View.VISIBLE) {
            Dialog dialog = new Dialog(this);
            Window win = dialog.getWindow();
            // requestFeature must run before setContentView, which is why it comes first.
            win.requestFeature(Window.FEATURE_NO_TITLE);
            win.setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.dialog_custom);
            win.getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
            // The left button, labelled exit editing, goes to CreateUserInfoExitConfirmListener;
            // the right one, labelled continue, goes to CancelDialogListener.
            dialog.findViewById(R.id.left_btn).setOnClickListener(new CreateUserInfoExitConfirmListener(this, dialog));
            dialog.findViewById(R.id.right_btn)
            .setOnClickListener(new CancelDialogListener(this, dialog));

            TextView title = dialog.findViewById(R.id.title);
            TextView message = dialog.findViewById(R.id.message);
            dialog.findViewById(R.id.progressbar).setVisibility(View.GONE);
            // leftButton and rightButton are not declared in this class and are pointed at this
            // dialog's buttons so that their labels can be set.
            leftButton = dialog.findViewById(R.id.left_btn);
            rightButton = dialog.findViewById(R.id.right_btn);

            message.setText("个人资料还未完成，是否退出编辑？ ");
            title.setText("提示");
            leftButton.setText("退出编辑");
            rightButton.setText("继续填写");
            dialog.show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Drops focus from both text inputs; it runs before each picker opens and when the activity
     * stops.
     */
    private void clearInputFocus() {
        nameInput.clearFocus();
        personDescribeItem.clearFocus();
    }

    @Override
    protected void onStop() {
        super.onStop();
        clearInputFocus();
    }
}
