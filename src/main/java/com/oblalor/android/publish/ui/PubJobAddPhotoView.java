/*
 * Single-photo field for a publish form: a tap opens a two-choice dialog that starts either the
 * camera or a gallery picker on the hosting activity, and initData later shows the bitmap it
 * receives. checkData treats that bitmap as the only sign that a photo exists, and its canBePost
 * flag gates loadUserPostData, which joins uploaded and server image URLs into one bracketed
 * string. setUploadHelper must provide the activity and uploader before a click or any data
 * export.
 */
package com.oblalor.android.publish.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalor.android.DataCore;
import com.oblalor.android.R;
import com.oblalor.android.lib.util.FileType;
import com.oblalor.android.lib.util.FileUtil;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.publish.control.PubBaseTemplateActivity;
import com.oblalor.android.publish.control.ImageUploader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class PubJobAddPhotoView extends PubBaseView implements IPubView {
    private ImageView mAddImageView;
    private TextView mErrorView;
    /**
     * Last non-null bitmap given to initData; checkData uses only this to decide whether a
     * required photo is present.
     */
    private Bitmap addBitmap;
    private ImageUploader mUploadImageHelper;

    public void setUploadHelper(ImageUploader helper,
            PubBaseTemplateActivity activity) {
        mUploadImageHelper = helper;
        mActivity = activity;
    }

    public PubJobAddPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        convertView = inflater.inflate(R.layout.pub_jobaddphotoview, null);
        initView();
        addView(convertView);
    }

    @Override
    public void initView() {
        mErrorView = (TextView) convertView.findViewById(R.id.pub_error);
        mAddImageView = (ImageView) convertView.findViewById(R.id.photo_icon);
        RelativeLayout mAddPhotoLayout = (RelativeLayout) convertView
                .findViewById(R.id.addOnePhoto);
        // Clicks are taken by the whole addOnePhoto row, not only by the icon.
        mAddPhotoLayout.setOnClickListener(new MyOnClickListenter());
    }

    @Override
    public boolean checkData() {
        if (isRequired) {
            // Uploaded URLs are not looked at here, only whether a bitmap has been shown.
            if (addBitmap == null) {
                canBePost = false;
            } else {
                canBePost = true;
            }
        } else {
            canBePost = true;
        }
        if (canBePost) {
            mErrorView.setVisibility(View.GONE);
        } else {
            mErrorView.setText(String.format(tip, num));
            mErrorView.setVisibility(View.VISIBLE);
        }
        return canBePost;
    }

    @Override
    public HashMap<String, LinkedHashMap<String, String>> loadUserPostData(
            HashMap<String, LinkedHashMap<String, String>> postDataMap) {
        if (canBePost) {
            List<String> datas = new ArrayList<String>();
            List<Uri> uris = mActivity.getImageUris();
            HashMap<Uri, String> uploadedUrls = mUploadImageHelper
                    .getUploadedUrls();
            // Uploaded URLs for chosen Uris come first, in the activity's order; a Uri that has
            // not been uploaded is skipped.
            if (uris != null) {
                for (Uri uri : uris) {
                    if (uploadedUrls != null && uploadedUrls.containsKey(uri)) {
                        datas.add(uploadedUrls.get(uri));
                    }
                }
            }
            // When the uploader holds no URLs at all, every server URL is kept; otherwise the
            // first server URL is dropped and the rest follow, for example server [a, b, c] plus
            // one upload u gives [u, b, c]. A null upload map also takes the dropping branch.
            if (uploadedUrls != null && uploadedUrls.size() == 0) {
                datas.addAll(mActivity.imageUrls);
            } else {
                if (mActivity.imageUrls != null
                        && mActivity.imageUrls.size() > 0) {
                    for (int i = 1; i < mActivity.imageUrls.size(); i++) {
                        datas.add(mActivity.imageUrls.get(i));
                    }
                }
            }

            // 去掉 http:// 地址中的主机部分，只保留路径
            int count = datas.size();
            for (int i = 0; i < count; i++) {
                String need = datas.get(i);
                if (need != null && need.toLowerCase().startsWith("http://")) {
                    int pos = need.indexOf("/", "http://".length());
                    if (pos >= 0) {
                        datas.set(i, need.substring(pos + 1));
                    }
                }
            }
            String image = "";

            if (!datas.isEmpty()) {
                StringBuffer f = new StringBuffer();

                // Output looks like ["x","y"]; nothing is written to postDataMap when the list is
                // empty.
                if (datas.size() == 1) {
                    f.append("[\"").append(datas.get(0)).append("\"]");
                    image = f.toString();
                } else {
                    f.append("[");
                    for (int i = 0; i < datas.size(); i++) {
                        if (i != datas.size() - 1) {
                            f.append("\"");
                            f.append(datas.get(i));
                            f.append("\",");
                        } else {
                            f.append("\"");
                            f.append(datas.get(i));
                            f.append("\"");
                        }
                    }
                    f.append("]");
                    image = f.toString();
                }
            }
            if (!TextUtils.isEmpty(image)) {
                mPostKeyValue.put("images", image);
                postDataMap.put("images", mPostKeyValue);
            }
        }
        return postDataMap;
    }

    public void initData(Bitmap bitmap) {
        // Null is ignored, so an earlier photo and the passing checkData state it gives are kept.
        if (bitmap != null) {
            addBitmap = bitmap;
            mAddImageView.setImageBitmap(bitmap);
        }
    }

    @Override
    public HashMap<String, LinkedHashMap<String, String>> loadUserSavePostData(
            HashMap<String, LinkedHashMap<String, String>> saveDataMap) {
        // Same save format as the multi-photo strip: imageCount plus images[i] strings in the
        // shared mSaveKeyValue, or null when nothing was chosen.
        List<Uri> chosedImages = mActivity.getImageUris();
        if (chosedImages != null && !chosedImages.isEmpty()) {
            mSaveKeyValue.put("imageCount", String.valueOf(chosedImages.size()));
            saveDataMap.put("imageCount", mSaveKeyValue);
            for (int i = 0; i < chosedImages.size(); i++) {
                mSaveKeyValue.put("images[" + i + "]", chosedImages.get(i)
                        .toString());
                saveDataMap.put("images[" + i + "]", mSaveKeyValue);
            }
        } else {
            saveDataMap = null;
        }
        return saveDataMap;
    }

    /**
     * The private constructor can still be called from the enclosing class, which creates one
     * instance in initView.
     */
    class MyOnClickListenter implements View.OnClickListener {

        private MyOnClickListenter() {
        }

        /**
         * {@inheritDoc}
         */
        public void onClick(View v) {
            final TwoSeclectDialog dialog = new TwoSeclectDialog(getContext());

            String title = "请选择拍照方式";
            String firstText = "拍照上传";
            String secondText = "从相册中选择";
            dialog.setData(title, firstText, secondText);
            dialog.show();

            // Camera option: the photo goes to a new jpg file under the directory
            // FileUtil.getBaseDirectory gives, passed as EXTRA_OUTPUT, and the result returns with
            // request code 1003.
            dialog.mFirst.setOnClickListener(new View.OnClickListener() {

                /**
                 * {@inheritDoc}
                 */
                public void onClick(View v) {
                    dialog.dismiss();
                    try {
                        Intent intent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
                                .fromFile(FileUtil.getNamedFile(FileUtil
                                        .getBaseDirectory(mActivity),
                                        FileType.image, "jpg")));
                        mActivity.startActivityForResult(intent, 1003);
                    } catch (ActivityNotFoundException e) {
                        DataCore.showToast(mActivity, "未找到系统相机");
                    } catch (IOException e) {
                        // An IOException from creating the output file only prints the trace, and
                        // no camera starts.
                        e.printStackTrace();
                    }

                }

            });

            dialog.mSecond.setOnClickListener(new View.OnClickListener() {

                /**
                 * {@inheritDoc}
                 */
                public void onClick(View v) {
                    dialog.dismiss();
                    // Gallery option requires mounted external storage; otherwise a toast shows
                    // and no picker opens.
                    if (!Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        DataCore.showToast(mActivity, mActivity.getResources()
                                .getString(R.string.insert_sdcard));
                        return;
                    }
                    // Any openable image content is requested; the result returns with request
                    // code 1004, and a missing picker app shows a toast instead.
                    Intent intent = new Intent(
                            Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/*");
                    intent.putExtra("return-data", false);

                    try {
                        mActivity.startActivityForResult(intent, 1004);
                    } catch (ActivityNotFoundException e) {
                        Logger.debug("ganji", e.getMessage());
                        DataCore.showToast(mActivity, "未找到系统相册");
                    }

                }

            });

        }

    }

}
