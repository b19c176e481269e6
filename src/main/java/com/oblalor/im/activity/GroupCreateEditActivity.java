/*
 * Runs one screen that either creates a new group or edits an existing one, chosen by whether the
 * launching intent carries a "groupId" extra. onCreate decides the mode, and in edit mode it fills
 * the inputs from the stored GroupInfo. onActivityResult then takes in photos, tags and a location
 * returned by other screens; new photos are handed to an ImageUploader that reports progress back
 * to the PhotoGridView. Submission goes through commitGroupInfo, which sends every field, or
 * updateGroupInfo, which sends only changed fields; each sends an action intent through
 * registerAction with a result receiver and shows a progress dialog.
 */
package com.oblalor.im.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.lib.util.NetworkUtils;
import com.oblalor.common.ImageUploader;
import com.oblalor.common.ImageUtils;
import com.oblalor.im.msg.view.InputCustomItem;
import com.oblalor.im.msg.view.InputEditItem;
import com.oblalor.im.msg.view.InputMutiEditItem;
import com.oblalor.im.msg.view.InputMutiTextItem;
import com.oblalor.im.msg.view.InputTagItem;
import com.oblalor.im.msg.view.PhotoGridView;
import com.oblalor.im.util.GroupDao;
import com.oblalor.im.util.ToastUtil;
import com.oblalor.model.GroupInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupCreateEditActivity extends BaseActivity {

    /**
     * Submit button; its click listener gets a reference to this activity, so the listener can
     * read the fields below.
     */
    Button oneButton3;
    /**
     * Clickable location picker, shown only in create mode; its valid flag tells whether a
     * location has been chosen.
     */
    InputCustomItem localItem;
    InputEditItem nameItem;
    InputTagItem tagItem;
    InputMutiEditItem descItem;
    PhotoGridView photoGrid;

    /**
     * Uploads newly picked photos; initViews links it both ways with photoGrid.
     */
    private ImageUploader photoUploader;

    /**
     * Read-only location row, shown only in edit mode, because the location of an existing group
     * cannot be changed here.
     */
    private InputMutiTextItem localShowItem;

    /**
     * Set to true by the photo result branches and never set back to false in this class, so after
     * the first batch it stays true for the life of the activity.
     */
    private boolean hasNewPhotos;

    /**
     * Holds the "groupId" intent extra; empty or missing means create mode.
     */
    String groupId;
    /**
     * Stored group loaded in edit mode; updateGroupInfo compares against it, so it must be
     * non-null before that method is called.
     */
    GroupInfo groupInfo;

    /**
     * In edit mode this becomes the same list object as groupInfo.labels until a tag pick (request
     * 2001) replaces it with a new list.
     */
    ArrayList<String> tags = new ArrayList<String>();
    /**
     * Items shown in the photo grid, in display order; the first photo is presented to the user as
     * the group avatar.
     */
    public List<ImageUploader.UploadItem> photos = new ArrayList<>();

    private Context context;
    private LayoutInflater inflater;

    private ImageView localIcon;

    TextView localText;

    /**
     * True when a groupId was supplied; it controls titles, which location row is shown, the back
     * dialog text and whether the back event is recorded.
     */
    boolean editMode = false;

    /**
     * Filled only by a location pick (request 2002); if none was made they stay 0.
     */
    double latitude;
    double longitude;

    /**
     * Sends only the group fields that differ from the stored group info.
     */
    void updateGroupInfo(String groupId, ArrayList<String> imageUrls, String name, ArrayList<String> labels,
            String desc) {
        // The change checks compare whole values, and list comparison depends on order: labels
        // ["a","b"] against stored ["b","a"] count as changed, so the tags are sent again.
        boolean changed = false;
        Intent intent = new Intent();
        intent.setAction("com.oblalor.im.logic.ClusterLogic.action.updateGroupInfo");
        if (!isSameStringList(imageUrls, groupInfo.picUrls)) {
            intent.putStringArrayListExtra("imageurls", imageUrls);
            changed = true;
        }
        if (!TextUtils.equals(name, groupInfo.name)) {
            intent.putExtra("name", name);
            changed = true;
        }
        if (!isSameStringList(labels, groupInfo.labels)) {
            intent.putStringArrayListExtra("tags", labels);
            changed = true;
        }
        if (!TextUtils.equals(desc, groupInfo.introduction)) {
            intent.putExtra("desc", desc);
            changed = true;
        }
        // The groupId extra, the receiver and the progress dialog are used only when at least one
        // field differs; otherwise nothing is sent and the user just sees a toast.
        if (changed) {
            intent.putExtra("groupId", groupId);
            registerAction(intent, new GroupEditResultReceiver(this));
            showProgressDialog("正在修改群组", false);
        } else {
            showToast("没有需要的更新");
        }
    }

    /**
     * Sends every field whether or not it was filled, including the coordinates, which are 0 when
     * no location was picked.
     */
    void commitGroupInfo(ArrayList<String> imageUrls, String name, String address, double latitude,
            double longitude, ArrayList<String> labels, String desc) {
        Intent intent = new Intent();
        intent.setAction("com.oblalor.im.logic.ClusterLogic.action.commitGroupInfo");
        intent.putStringArrayListExtra("imageurls", imageUrls);
        intent.putExtra("name", name);
        intent.putExtra("address", address);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        intent.putStringArrayListExtra("tags", labels);
        intent.putExtra("desc", desc);
        // The result arrives later through GroupCreateResultReceiver; the progress dialog is not
        // cancelable while it waits.
        registerAction(intent, new GroupCreateResultReceiver(this));
        showProgressDialog("正在创建群组", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_create);

        context = this;
        // inflater must be set before initViews runs, because initViews inflates the custom
        // location layout with it.
        inflater = LayoutInflater.from(context);

        initViews();
        leftImageButton.setVisibility(View.VISIBLE);

        groupId = getIntent().getStringExtra("groupId");
        if (TextUtils.isEmpty(groupId)) {
            editMode = false;
        } else {
            editMode = true;
        }

        if (editMode) {
            setCenterText("修改群组");
            groupInfo = GroupDao.queryGroup(context, groupId);
            // A groupId with no matching stored group ends the screen before any view is filled;
            // the return also skips showTags at the end.
            if (groupInfo == null) {
                showToast("对不起，不存在该群。");
                finish();
                return;
            }

            if (groupInfo.picUrls != null && groupInfo.picUrls.size() > 0) {
                for (String s : groupInfo.picUrls) {
                    ImageUploader.UploadItem ui = new ImageUploader.UploadItem();
                    ui.link = s;
                    // State 3 marks these items as photos already on the server, holding a url and
                    // no local uri.
                    ui.state = 3;
                    photos.add(ui);
                }
                showPhotoItems(photos);
            }
            nameItem.setText(groupInfo.name);

            // In edit mode the location is shown read-only and the picker is hidden but marked
            // valid, so the location check does not block submission.
            localShowItem.setVisibility(View.VISIBLE);
            localShowItem.setText(groupInfo.location);
            localShowItem.setFilled(true);
            localShowItem.setEnabled(false);
            localItem.setVisibility(View.GONE);
            localItem.setValid(true);

            // May be null if the stored group has no labels; showTags handles that by showing the
            // placeholder.
            tags = groupInfo.labels;
            descItem.setText(groupInfo.introduction);
        } else {
            setCenterText("创建群组");
            // In create mode the picker starts with a grey prompt and is not valid until a pick
            // result (request 2002) arrives.
            localText.setText("添加群组位置");
            localText.setTextColor(context.getResources().getColor(R.color.group_text_grey3_color));
            localShowItem.setVisibility(View.GONE);
            localItem.setVisibility(View.VISIBLE);
            localItem.setValid(false);
        }
        showTags(tags);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected final void initViews() {
        super.initViews();
        oneButton3 = (Button) findViewById(R.id.input_component_one_button);
        oneButton3.setOnClickListener(new GroupCreateSubmitClickListener(this));

        nameItem = (InputEditItem) findViewById(R.id.group_create_name_item);

        localShowItem = (InputMutiTextItem) findViewById(R.id.group_create_local_show_item);
        localItem = (InputCustomItem) findViewById(R.id.group_create_local_item);
        // The inflated view must be added before item_tv and item_iv can be found inside localItem
        // below.
        localItem.addCustomView(inflater.inflate(R.layout.item_input_custom_local, null));
        localItem.setCustomOnClickListener(new GroupLocationPickClickListener(this));
        localText = (TextView) localItem.findViewById(R.id.item_tv);
        localIcon = (ImageView) localItem.findViewById(R.id.item_iv);
        localIcon.setImageResource(R.drawable.ic_group_input_local);

        tagItem = (InputTagItem) findViewById(R.id.group_create_tag_item);
        tagItem.setTagClickListener(new GroupTagPickClickListener(this));

        descItem = (InputMutiEditItem) findViewById(R.id.group_create_desc_item);

        photoGrid = (PhotoGridView) findViewById(R.id.create_userinfo_item_photo);
        photoGrid.setActivity(this);
        photoGrid.setTipsText("添加照片（最多8张）\n第一张照片是您的群头像");
        photoGrid.setTipText("请上传至少一张照片，第一张为您的群头像！");

        // The grid passes user actions to the uploader, and the uploader reports each upload
        // result back to the grid by item label.
        photoUploader = new ImageUploader();
        photoGrid.setListener(photoUploader);
        photoUploader.setListenerSynchronized(photoGrid);

    }

    /**
     * Drops focus from the two text inputs; onStop calls it when the screen leaves the foreground.
     */
    final void clearInputFocus() {
        nameItem.clearFocus();
        descItem.clearFocus();

    }

    @Override
    protected void onStop() {
        super.onStop();
        clearInputFocus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 1000:
                if (intent != null) { // 有了结果
                    Bundle bundle = intent.getExtras(); // 取出结果
                    if (null != bundle) {
                        // The bundle carries a serialized list of Uris; a missing "photoUrisList"
                        // entry would make the size call below throw.
                        List<Uri> photoUrisList = (ArrayList<Uri>) bundle.getSerializable("photoUrisList");
                        List<ImageUploader.UploadItem> uis = new ArrayList<ImageUploader.UploadItem>();
                        for (int i = 0; i < photoUrisList.size(); i++) {
                            Uri uri = photoUrisList.get(i);
                            // Uris whose text contains "/cache/" are not sent to the media
                            // scanner, so only photos outside a cache directory are announced to
                            // the gallery.
                            if (!uri.toString().toLowerCase().contains("/cache/")) {
                                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                scanIntent.setData(uri);
                                this.sendBroadcast(scanIntent);
                            }

                            String imageId = AppDataManager.nextId();

                            ImageUploader.UploadItem ui = new ImageUploader.UploadItem();
                            // The label concatenates the generated id with the loop index: an id
                            // "17" with index 2 gives "172". The grid and uploader use this label
                            // to match upload results to items.
                            ui.label = imageId + i;
                            ui.imageUri = uri;
                            uis.add(ui);
                            addPhotoItem(ui);
                            hasNewPhotos = true;
                        }
                        // Every grid item without a server link gets a localPath, taken from
                        // ImageUtils or, when that returns null, from the Uri's own path.
                        if (hasNewPhotos) {
                            for (int i = 0; i < photos.size(); i++) {
                                ImageUploader.UploadItem upi = photos.get(i);
                                if (upi.link == null) {
                                    String path = ImageUtils.getImagePath(this, upi.imageUri);
                                    if (path == null) {
                                        path = upi.imageUri.getPath();
                                    }
                                    upi.localPath = path;
                                }
                            }
                        }
                        showPhotoItems(photos);
                        // Without network, each newly added item is marked failed in the grid
                        // under its label instead of being uploaded.
                        if (!hasNewPhotos || !NetworkUtils.isNetworkConnected(GJApplication.getInstance())) {
                            for (int i = 0; i < uis.size(); i++) {
                                photoGrid.onResult(uis.get(i).label, false, "上传图片失败：网络没连接上，请连接网络");
                            }
                            ToastUtil.showToast("上传图片失败：网络没连接上，请连接网络");
                        } else {
                            photoUploader.uploadAll(uis);
                        }
                    }
                }
                break;
            case 1001:
                if (intent != null) { // 有了结果
                    List<Uri> photoUrisList = new ArrayList<Uri>();
                    List<ImageUploader.UploadItem> uis = new ArrayList<ImageUploader.UploadItem>();
                    // The extra is a cache key, and the path list itself is read from
                    // AppDataManager's cache.
                    String key = intent.getStringExtra("image_data");
                    if (key != null) { // 有照片返回
                        List<String> photoPaths = (List<String>) AppDataManager.getFromCache(key, true);
                        if (photoPaths != null) {
                            // 添加回来的照片
                            for (int i = 0; i < photoPaths.size(); i++) {
                                String photo = photoPaths.get(i);
                                if (photo != null) {
                                    if (!photo.startsWith("file://")) {
                                        photo = "file://" + photo;
                                    }
                                    photoUrisList.add(Uri.parse(photo));

                                    String imageId = AppDataManager.nextId();

                                    ImageUploader.UploadItem ui = new ImageUploader.UploadItem();
                                    ui.label = imageId + i;
                                    ui.imageUri = Uri.parse(photo);
                                    uis.add(ui);
                                    addPhotoItem(ui);
                                }
                            }
                            // Set whenever a path list was found, even an empty one; unlike
                            // request 1000, this branch uploads without checking the network.
                            hasNewPhotos = true;
                        }

                        if (hasNewPhotos) {
                            for (int i = 0; i < photos.size(); i++) {
                                ImageUploader.UploadItem upi = photos.get(i);
                                if (upi.link == null) {
                                    String path = ImageUtils.getImagePath(this, upi.imageUri);
                                    if (path == null) {
                                        path = upi.imageUri.getPath();
                                    }
                                    upi.localPath = path;
                                }
                            }
                        }
                        showPhotoItems(photos);
                        if (hasNewPhotos) {
                            photoUploader.uploadAll(uis);
                        }
                    }
                }
                break;

            case 1002: {
                // As in the other photo cases, a result without data is ignored.
                String key = intent != null ? intent.getStringExtra("image_data") : null;
                if (key != null) { // 有照片返回
                    // This local list, read from the cache, hides the photos field; items whose
                    // checked flag is set are passed over when filling localPath.
                    List<ImageUploader.UploadItem> photos = (List<ImageUploader.UploadItem>) AppDataManager.getFromCache(key, true);
                    hasNewPhotos = true;
                    if (hasNewPhotos) {
                        for (int i = 0; i < photos.size(); i++) {
                            ImageUploader.UploadItem upi = photos.get(i);
                            if (upi.link == null && !upi.checked) {
                                String path = ImageUtils.getImagePath(this, upi.imageUri);
                                if (path == null) {
                                    path = upi.imageUri.getPath();
                                }
                                upi.localPath = path;
                            }
                        }
                    }
                    // A second cache key names the items to remove; they are taken out of the
                    // grid's own item list, and the grid is then shown again from that list.
                    String key2 = intent.getStringExtra("image_delete");
                    List<ImageUploader.UploadItem> deletephotos = (List<ImageUploader.UploadItem>) AppDataManager.getFromCache(key2, true);
                    photoGrid.items.removeAll(deletephotos);
                    showPhotoItems(photoGrid.items);
                }
                break;
            }
            case 2001:
                if (Activity.RESULT_OK == resultCode) {
                    // The returned list replaces tags entirely, so the old list object is no
                    // longer used.
                    tags = intent.getStringArrayListExtra("tag");
                    showTags(tags);
                }
                break;
            case 2002:
                if (Activity.RESULT_OK == resultCode) {
                    String address = intent.getStringExtra("address");
                    // Missing coordinates default to 0; a successful pick marks the location valid
                    // and switches the text to the darker colour.
                    latitude = intent.getDoubleExtra("latitude", 0);
                    longitude = intent.getDoubleExtra("longitude", 0);
                    localText.setText(address);
                    localText.setTextColor(context.getResources().getColor(R.color.group_text_grey1_color));
                    localItem.setValid(true);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (!editMode) {
            // The exit event is recorded only when leaving create mode.
            recordEvent(12049, new String[0]);
        }
        final Dialog dialog = new Dialog(this);
        Window window = dialog.getWindow();
        // Android requires window features to be requested before content is set, so this call
        // must come before setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_custom);

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.FILL_PARENT;

        final Button leftButton = (Button) dialog.findViewById(R.id.left_btn);
        // The left button confirms leaving and the right button keeps editing; each listener
        // receives the dialog so it can dismiss it.
        leftButton.setOnClickListener(new GroupCreateExitConfirmListener(this, dialog));

        final Button rightButton = (Button) dialog.findViewById(R.id.right_btn);
        rightButton.setOnClickListener(new GroupCreateKeepEditListener(this, dialog));

        final TextView title = (TextView) dialog.findViewById(R.id.title);
        final TextView msg = (TextView) dialog.findViewById(R.id.message);
        final View memberProgress = dialog.findViewById(R.id.progressbar);

        // Stores the same two dialog buttons in the fields of the same names as well as in the
        // local variables.
        this.leftButton = (Button) dialog.findViewById(R.id.left_btn);
        this.rightButton = (Button) dialog.findViewById(R.id.right_btn);

        memberProgress.setVisibility(View.GONE);
        if (editMode) {
            msg.setText("是否要放弃修改？ ");
            title.setText("提示");
            leftButton.setText("放弃修改");
            rightButton.setText("继续填写");
        } else {
            msg.setText("是否要放弃创建？ ");
            title.setText("提示");
            leftButton.setText("放弃创建");
            rightButton.setText("继续填写");
        }

        dialog.show();
    }

    private void showTags(List<String> labels) {
        if (labels != null && labels.size() != 0) {
            // Each label is prefixed with three spaces and the first three characters are then
            // deleted: ["a","b"] gives "   a   b" and then "a   b".
            StringBuffer sb = new StringBuffer();
            for (String label : labels) {
                sb.append("   " + label);
            }
            sb.delete(0, 3);
            tagItem.setText(sb.toString());
            tagItem.setHighlighted(true);
        } else {
            // A null or empty list shows the placeholder text without highlight.
            tagItem.setText("请选择");
            tagItem.setHighlighted(false);
        }
    }

    private void addPhotoItem(ImageUploader.UploadItem item) {
        if (item != null) {
            if (this.photos == null) {
                photos = new ArrayList<ImageUploader.UploadItem>();
            }
            // Only the last entry is checked; if its checked flag is set it is removed before the
            // new item is added, so the new item takes the last position.
            if (this.photos.size() > 0) {
                ImageUploader.UploadItem last = this.photos.get(this.photos.size() - 1);
                if (last.checked) {
                    this.photos.remove(this.photos.size() - 1); // 去掉addbutton
                }
            }
            this.photos.add(item);
        }
    }

    private void showPhotoItems(List<ImageUploader.UploadItem> photos) {
        // A null list is ignored, leaving the grid as it was.
        if (photoGrid != null && photos != null) {
            photoGrid.setItems(photos);
        }
    }

    /**
     * Two nulls count as equal, a single null as different; otherwise sizes must match and
     * elements must be equal position by position, with TextUtils.equals also treating null
     * elements as equal.
     */
    private static boolean isSameStringList(List<String> list1, List<String> list2) {
        if (list1 == null && list2 == null) {
            return true;
        }
        if (list1 == null || list2 == null) {
            return false;
        }
        if (list1.size() != list2.size()) {
            return false;
        }
        for (int i = 0; i < list1.size(); i++) {
            if (!TextUtils.equals(list1.get(i), list2.get(i))) {
                return false;
            }
        }
        return true;
    }

}
