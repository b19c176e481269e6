/*
 * Renders a picture chat message as a list item and handles its taps, long presses, retries and
 * saving. onBindMessage stores the PicMessage. initView then inflates a left or right layout based
 * on sender.isSelfSend and attaches the listeners. updateStatusViews chooses between decoding a
 * local file, downloading the remote picture through loadImage, and showing the failed state. A
 * tap gathers the adapter's picture messages for a full-screen viewer, and the long-press menu
 * saves through the nested PictureSaver, which keeps in-flight downloads keyed by URL so the same
 * picture is not fetched twice at once.
 */
package com.oblalor.im.msg.view;

import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.lib.util.ImageUrlBuilder;
import com.oblalor.im.activity.DisplayContentImageActivity;
import com.oblalor.im.activity.IMChatRoomActivity;
import com.oblalor.im.data.database.ChatDatabase;
import com.oblalor.im.msg.data.ChatMessage;
import com.oblalor.im.util.AnalyticsUtil;
import com.oblalor.im.util.ToastUtil;
import com.oblalor.im.image.ImageLoader;
import com.oblalor.im.image.ImageUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class ChatPictureView extends AbstractChatItemView {
    /**
     * Several readers dereference this field without a null check: initView, updateStatusViews,
     * loadImage and PictureMenuListener. onBindMessage must therefore run before any of them.
     */
    com.oblalor.im.msg.data.PicMessage picMessage;

    public ImageView pictureView;
    /**
     * Only some layouts contain left_failed_down, and findViewById returns null for a missing ID,
     * so every use of this field is null-checked.
     */
    private ImageView leftFailedIcon;
    private ProgressBar progressBar;
    /**
     * Each view has its own saver, so its pending-download map only stops repeated saves started
     * from this item.
     */
    PictureSaver pictureSaver = new PictureSaver();

    @Override
    protected final View initView(final LayoutInflater layoutInflater) {
        // picMessage must already be bound by onBindMessage before initView runs, or this line
        // throws a NullPointerException.
        if (this.picMessage.sender.isSelfSend) {
            // Self-sent messages use the right-aligned layout and all others the left one. The IDs
            // below are looked up in whichever layout was inflated.
            this.itemView = layoutInflater.inflate(com.oblalor.android.R.layout.adapter_talk_item_content_right_picture, null);
        } else {
            this.itemView = layoutInflater.inflate(com.oblalor.android.R.layout.adapter_talk_item_content_left_picture, null);
        }
        this.failedSendIcon = (ImageView) this.itemView.findViewById(com.oblalor.android.R.id.right_failed_send);
        this.pictureView = (ImageView) this.itemView.findViewById(com.oblalor.android.R.id.pic);
        this.leftFailedIcon = (ImageView) this.itemView.findViewById(com.oblalor.android.R.id.left_failed_down);
        this.progressBar = (ProgressBar) this.itemView.findViewById(com.oblalor.android.R.id.progress);
        // A long press opens the save/delete menu that PictureLongClickListener builds.
        this.pictureView.setOnLongClickListener(new PictureLongClickListener(this));

        super.initView(layoutInflater);
        final IMChatRoomActivity activity = this.activity;
        // The icon starts visible and acts as a retry button behind a confirmation dialog.
        // updateStatusViews and loadImage hide it again when the picture is available or loading.
        if (this.leftFailedIcon != null) {
            this.leftFailedIcon.setVisibility(View.VISIBLE);
            this.leftFailedIcon.setOnClickListener(new RedownloadClickListener(this, activity));
        }
        final View pictureView = this.pictureView;
        final Context context = pictureView.getContext();
        // A tap opens the full-screen viewer over every picture message the adapter holds,
        // starting at this one.
        pictureView.setOnClickListener(new PictureClickListener(this, context));
        return this.itemView;
    }

    @Override
    protected final void onBindMessage(ChatMessage message) {
        // A message of any other type is ignored, so picMessage keeps its previous value.
        if (message instanceof com.oblalor.im.msg.data.PicMessage) {
            this.picMessage = (com.oblalor.im.msg.data.PicMessage) message;
        }
    }

    @Override
    public final void updateStatusViews() {
        super.updateStatusViews();
        // The image is reset to the loading placeholder first, so a reused item does not show the
        // previous message's picture while this one resolves.
        this.pictureView.setImageResource(com.oblalor.android.R.drawable.post_list_thumb_loading);
        this.pictureView.setTag(com.oblalor.android.R.id.tag_id_image_lazyload, new com.oblalor.android.data.ImageTask());
        // This remote branch runs when there is no local path or the file no longer exists. If
        // picUrl is also null, nothing more happens and the placeholder stays.
        if (this.picMessage.picFilePath == null || !ImageUrls.fileExists(this.picMessage.picFilePath)) {
            if (this.picMessage.picUrl != null) {
                // Self-sent pictures and pictures from the other party are downloaded. A message
                // for which isSelfReceived() is true goes straight to the failed state, where the
                // left icon offers a manual redownload.
                if (this.picMessage.sender.isSelfSend) {
                    if (this.leftFailedIcon != null) {
                        this.leftFailedIcon.setVisibility(View.GONE);
                    }
                    if (this.failedSendIcon != null) {
                        this.failedSendIcon.setVisibility(View.GONE);
                    }
                    this.loadImage();
                } else if (this.picMessage.sender.isSelfReceived()) {
                    this.showFailedState();
                } else {
                    this.loadImage();
                }
            }
        } else {
            // In this local branch the picture is decoded from picFilePath at the chat picture
            // size instead of being fetched, and the retry icon is hidden.
            if (this.leftFailedIcon != null) {
                this.leftFailedIcon.setVisibility(View.GONE);
            }
            if (this.failedSendIcon != null) {
                if (this.picMessage.sender.isSentOrPending()) {
                    this.failedSendIcon.setVisibility(View.VISIBLE);
                } else {
                    this.failedSendIcon.setVisibility(View.GONE);
                }
            }
            final String localPath = this.picMessage.picFilePath;
            final ImageView pictureView = this.pictureView;
            // The same drawable serves as both the loading and the failure placeholder for the
            // local decode.
            final Integer n = com.oblalor.android.R.drawable.post_list_thumb_loading;
            final com.oblalor.android.data.ImageTask imageTask = new com.oblalor.android.data.ImageTask();
            imageTask.setLocalPath(localPath);
            imageTask.imageUrl = localPath;
            imageTask.requestWidth = this.activity.getResources().getDimensionPixelSize(com.oblalor.android.R.dimen.im_chat_msg_pic_msg_width);
            imageTask.requestHeight = this.activity.getResources().getDimensionPixelSize(com.oblalor.android.R.dimen.im_chat_msg_pic_msg_height);
            com.oblalor.android.data.ImageManager.getInstance().display(imageTask, pictureView, n, n);
            if (this.picMessage.sender.isSelfSend) {
                if (this.picMessage.sender.isSendFailed()) {
                    this.progressBar.setVisibility(View.VISIBLE);
                } else {
                    this.progressBar.setVisibility(View.GONE);
                }
            } else {
                this.progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stops the spinner, swaps in the failure drawable and shows the retry icon if the layout has
     * one.
     */
    public final void showFailedState() {
        this.progressBar.setVisibility(View.GONE);
        this.pictureView.setImageResource(com.oblalor.android.R.drawable.post_list_failed);
        if (this.leftFailedIcon != null) {
            this.leftFailedIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops the spinner and hides the retry icon, without changing the picture.
     */
    public final void hideFailedState() {
        this.progressBar.setVisibility(View.GONE);
        if (this.leftFailedIcon != null) {
            this.leftFailedIcon.setVisibility(View.GONE);
        }
    }

    /**
     * loadImage is called from updateStatusViews and from the redownload confirmation. Without
     * mounted external storage, it shows a toast, switches to the failed state and writes sender
     * state 4 to the msg_state column through ChatDatabase for this message's source. Otherwise it
     * shows the spinner and hides the retry icon. It then passes ImageLoader.loadPicture a task
     * whose URL is built from picUrl with 200 and 300 as buildUrl arguments, together with this
     * view.
     */
    public final void loadImage() {
        if (!AnalyticsUtil.isExternalStorageMounted()) {
            ToastUtil.showToast("sd卡不存在,请检查sd卡!");
            this.showFailedState();
            this.picMessage.sender.setState(4);
            final ContentValues contentValues = new ContentValues();
            contentValues.put("msg_state", this.picMessage.sender.getState());
            ChatDatabase.getInstance().updateMessage(this.picMessage.sender.source, contentValues);
        } else {
            this.pictureView.setImageResource(com.oblalor.android.R.drawable.post_list_thumb_loading);
            this.progressBar.setVisibility(View.VISIBLE);
            if (this.leftFailedIcon != null) {
                this.leftFailedIcon.setVisibility(View.GONE);
            }
            final com.oblalor.android.data.ImageTask imageTask = new com.oblalor.android.data.ImageTask();
            imageTask.tag = "postImage";
            imageTask.imageUrl = ImageUrls.toFullUrl(ImageUrlBuilder.buildUrl(this.picMessage.picUrl, 200, 300));
            imageTask.requestWidth = GJApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.im_chat_msg_pic_msg_width);
            imageTask.requestHeight = GJApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.im_chat_msg_pic_msg_height);
            ImageLoader.loadPicture(this.picMessage, this, imageTask);
        }
    }

    /**
     * Walks adapter positions 0 to getCount()-1 in order, so the list follows the adapter's order.
     * PictureClickListener locates the tapped message in this list to choose the viewer's starting
     * index.
     */
    public final ArrayList<com.oblalor.im.msg.data.PicMessage> getPictureMessages() {
        final ArrayList<com.oblalor.im.msg.data.PicMessage> list = new ArrayList<com.oblalor.im.msg.data.PicMessage>();
        for (int count = this.adapter.getCount(), i = 0; i < count; ++i) {
            final com.oblalor.model.GroupMessage groupMessage = this.adapter.getMessage(i);
            // contentType == 4 marks picture content. The cast is still guarded, so an item with that
            // type but another class is only logged and skipped.
            if (groupMessage.msgBody.getContent().contentType == 4) {
                try {
                    list.add((com.oblalor.im.msg.data.PicMessage) groupMessage.msgBody.getContent());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Saves a message's picture at screen size to storage, with at most one download per URL in
     * flight.
     */
    final class PictureSaver {
        /**
         * Maps each URL to the callback of its download in progress. ImageSaveCallback removes the
         * entry on success or error, which makes saving that URL possible again.
         */
        Map<String, com.oblalor.android.data.ImageManager.ImageCallback> pendingDownloads = new HashMap<String, com.oblalor.android.data.ImageManager.ImageCallback>(2);

        // Lets the save callbacks reach the enclosing view.
        final ChatPictureView getChatPictureView() {
            return ChatPictureView.this;
        }

        /**
         * The checks run in order. If the picture is already saved under buildSavePath(imageUrl),
         * a toast is shown and saving stops. If it is already downloading, a different toast is
         * shown. Otherwise a download sized to the screen's short and long sides starts with an
         * ImageSaveCallback.
         */
        final void savePicture(final String imageUrl, final Context context) {
            boolean alreadySaved = false;
            if (DisplayContentImageActivity.isImageSaved(ImageUrlBuilder.buildSavePath(imageUrl), context)) {
                Toast.makeText(context, "您已经保存过了这张图片,请勿重复保存！", Toast.LENGTH_SHORT).show();
                alreadySaved = true;
            }
            if (!alreadySaved) {
                if (this.pendingDownloads.containsKey(imageUrl)) {
                    Toast.makeText(context, "该图片正在下载中！", Toast.LENGTH_SHORT).show();
                } else {
                    final com.oblalor.android.data.ImageTask imageTask = new com.oblalor.android.data.ImageTask();
                    imageTask.tag = "postImage_details";
                    imageTask.imageUrl = ImageUrlBuilder.buildDetailUrl(imageUrl, GJApplication.getShortSide(), GJApplication.getLongSide());
                    imageTask.requestWidth = GJApplication.getShortSide();
                    imageTask.requestHeight = GJApplication.getLongSide();
                    imageTask.callback = new ImageSaveCallback(this, imageUrl);
                    // The entry is stored before resolveTask runs, so a callback that fires during
                    // resolveTask still finds an entry to remove.
                    this.pendingDownloads.put(imageUrl, imageTask.callback);
                    com.oblalor.android.data.ImageManager.getInstance().resolveTask(imageTask);
                }
            }
        }
    }
}
