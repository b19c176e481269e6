/*
 * Chat list item for a voice message. It inflates a left or right layout by sender; on each status
 * update it picks playback, downloading or failure views and sizes the bubble by duration.
 * startDownload persists state 5, shows the spinner and submits to ImageLoader, whose callback
 * refreshes the adapter so these views are evaluated again. onBindMessage must set message before
 * initView or updateStatusViews run, since both dereference it.
 */
package com.oblalor.im.msg.view;

import android.content.ContentValues;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.lib.util.NetworkUtils;
import com.oblalor.audio.AudioPlayer;
import com.oblalor.im.data.database.ChatDatabase;
import com.oblalor.im.msg.data.ChatMessage;
import com.oblalor.im.msg.data.VoiceMessage;
import com.oblalor.im.util.AnalyticsUtil;
import com.oblalor.im.util.ToastUtil;
import com.oblalor.im.image.ImageLoader;
import com.oblalor.im.image.ImageUrls;

public final class VoiceItemView extends AbstractChatItemView {
    /**
     * Bubble width values shared by all voice items, loaded from dimension resources on the first
     * update. A value of -1 means not yet loaded.
     */
    private static int widthStep = -1;
    private static int minWidth = -1;
    private static int maxWidth = -1;
    VoiceMessage message;
    private ProgressBar progressBar;
    private ImageView leftFailedView;
    private ImageView rightFailedView;
    /**
     * Package-visible so that listeners can swap its image and animation background. Its tag holds
     * the local path handed to AudioPlayer, or "" when there is no playable file.
     */
    ImageView playImageView;
    private TextView durationView;
    private View playLayout;
    ImageView unreadView;

    @Override
    protected final View initView(LayoutInflater inflater) {
        // Own messages use the right-aligned layout and received ones use the left layout.
        if(message.sender.isSelfSend) {
            itemView = inflater.inflate(R.layout.adapter_talk_item_content_right_voice, null);
        } else {
            itemView = inflater.inflate(R.layout.adapter_talk_item_content_left_voice, null);
        }

        leftFailedView = (ImageView) itemView.findViewById(R.id.left_failed_down);
        rightFailedView = (ImageView) itemView.findViewById(R.id.right_failed_send);
        playImageView = (ImageView) itemView.findViewById(R.id.play_img);
        unreadView = (ImageView) itemView.findViewById(R.id.voice_no_read);
        progressBar = (ProgressBar) itemView.findViewById(R.id.progress);
        durationView = (TextView) itemView.findViewById(R.id.duration);
        playLayout = itemView.findViewById(R.id.play_img_layout);
        itemView.setOnLongClickListener(new VoiceLongClickListener(this));

        super.initView(inflater);

        // Only when the inflated layout has a left failed view: it starts visible with the unread
        // dot hidden, and a click on it offers to download again.
        if(leftFailedView != null) {
            leftFailedView.setVisibility(View.VISIBLE);
            if (unreadView != null) {
                unreadView.setVisibility(View.GONE);
            }
            leftFailedView.setOnClickListener(new ReloadClickListener(this));
        }

        return itemView;
    }


    @Override
    protected final void onBindMessage(ChatMessage message) {
        // Any other message type is ignored, which keeps the previously bound message.
        if(message instanceof VoiceMessage) {
            this.message = (VoiceMessage) message;
        }

    }

    /**
     * Restores the static sound icon once an animation has been cleared.
     */
    final void refreshPlayIcon() {
        if(message.sender.isSelfSend) {
            playImageView.setImageResource(R.drawable.ic_right_sound3);
        } else {
            playImageView.setImageResource(R.drawable.ic_left_sound3);
        }
    }

    @Override
    public final void updateStatusViews() {
        super.updateStatusViews();

        // The audio file is already on disk, so the item shows playback controls.
        if(message.localPath != null && ImageUrls.fileExists(message.localPath)) {
            if(leftFailedView != null) {
                leftFailedView.setVisibility(View.GONE);
            }
            if(rightFailedView != null) {
                if(message.sender.isSentOrPending()) {

                    rightFailedView.setVisibility(View.VISIBLE);
                } else {
                    rightFailedView.setVisibility(View.GONE);
                }
            }

            // 假如音频文件存在
            if(message.sender.isSelfSend) {
                if(message.sender.isSendFailed()) {
                    progressBar.setVisibility(View.VISIBLE);
                    playImageView.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.GONE);
                    playImageView.setVisibility(View.VISIBLE);
                }
            } else {
                progressBar.setVisibility(View.GONE);
                playImageView.setVisibility(View.VISIBLE);
            }

            if (message.localPath != null) {
                playImageView.setVisibility(View.VISIBLE);
                playImageView.setTag(message.localPath);
                // The click listener goes on the bubble, which is the play icon's grandparent, so
                // a tap anywhere in the bubble plays. It falls back to the icon itself when there
                // is no parent.
                View bubbleView = null;
                if(playImageView instanceof ImageView) {
                    View parent = (View) playImageView.getParent();
                    if (parent != null) {
                        bubbleView = (View) parent.getParent();
                    }
                }
                (bubbleView == null ? playImageView : bubbleView).setOnClickListener(
                        new VoicePlayClickListener(this));
            }
            if (unreadView != null) {
                if (message.read) {
                    unreadView.setVisibility(View.GONE);
                } else {
                    unreadView.setVisibility(View.VISIBLE);
                }
            }

            durationView.setVisibility(View.VISIBLE);

            durationView.setText(message.duration + "''");

            // This row is the one playing when AudioPlayer's playing id equals its list position,
            // so binding it during playback keeps the animation running.
            if (AudioPlayer.getInstance().getPlayingId() == this.position) {
                Drawable drawable = playImageView.getBackground();

                // An existing animation is restarted. Otherwise the frame animation is set as the
                // background, and starting it is left to the pre-draw listener, just before the
                // view draws.
                if (drawable != null) {
                    AnimationDrawable da = (AnimationDrawable) drawable;
                    da.stop();
                    da.start();
                } else {
                    if (message.sender.isSelfSend) {
                        playImageView.setBackgroundResource(R.anim.anim_right_sound);
                    } else {
                        playImageView.setBackgroundResource(R.anim.anim_left_sound);
                    }

                    playImageView.getViewTreeObserver().addOnPreDrawListener(new VoiceDrawListener(this));
                }

                playImageView.setImageDrawable(null);
            } else {
                // When this row is not playing, any animation background is stopped and removed
                // and the static icon comes back.
                Drawable drawable = playImageView.getBackground();
                if (drawable != null) {
                    AnimationDrawable da = (AnimationDrawable) drawable;
                    da.stop();
                    playImageView.setBackgroundResource(0);
                }

                refreshPlayIcon();
            }
        }  else if(message.sourceUrl != null) {
            if(message.sender.isSelfSend) {
                //对自己发的语音图片
                if (leftFailedView != null) {
                    leftFailedView.setVisibility(View.GONE);
                }
                if (rightFailedView != null) {
                    rightFailedView.setVisibility(View.GONE);
                }

                // An own message with no local file is fetched again at once.
                this.startDownload();
            } else {
                // 直接收到的语音消息，此处保证只下载一次
                if (!message.downloaded) {
                    message.downloaded = true;
                    ChatDatabase.getInstance().updateMessageContent(message.sender.source);
                    this.startDownload();
                } else {
                    // State 5 is the in-progress state set by startDownload, so the spinner is
                    // shown. isSelfReceived leads to the failed view. In every other case the play
                    // icon is shown with the retry marker.
                    if (message.sender.isStateFive()) {
                        this.showDownloading();
                    } else if (message.sender.isSelfReceived()) {
                        this.showDownloadFailed();
                    } else {
                        if (leftFailedView != null) {
                            leftFailedView.setVisibility(View.VISIBLE);
                        }
                        progressBar.setVisibility(View.GONE);
                        playImageView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        // The span between min and max width is split into 13 steps: for example, min 60px and max
        // 190px give a step of 10px.
        if (widthStep < 0) {
            if(maxWidth < 0 ) {
                maxWidth =  this.activity.getResources().getDimensionPixelSize(R.dimen.im_voice_max_width);
            }
            if(minWidth < 0 ) {
                minWidth = this.activity.getResources().getDimensionPixelSize(R.dimen.im_voice_min_width);
            }

            widthStep = (maxWidth - minWidth) / 13;
        }

        int width;
        // With those numbers, 1 to 2 s give 60px and 10 s gives 60 + 8 * 10 = 140px. From 11 to 60
        // s the width is 60 + 80 + (duration / 10) * 10, so 30 s gives 170px. Over 60 s gives
        // maxWidth. A duration of 0 or less takes the first formula and comes out below minWidth.
        if (message.duration <= 10) {
            if (message.duration > 0 && message.duration <= 2) {
                width = minWidth;
            } else {
                width = (int) (minWidth + (message.duration - 2) * widthStep);
            }
        } else if (message.duration > 10 && message.duration <= 60) {
            width =(int) (minWidth + widthStep * 8 + message.duration / 10 * widthStep);
        } else {
            width = maxWidth;
        }
        ViewGroup.LayoutParams params = playLayout.getLayoutParams();
        // New params use the voice height dimension. Existing params only get the new width.
        if(params == null) {
            params = new ViewGroup.LayoutParams(width, this.activity.getResources().getDimensionPixelSize(R.dimen.im_voice_height));
        } else {
            params.width = width;
        }
        playLayout.setLayoutParams(params);
    }

    /**
     * Sets state 4 in memory and persists it as msg_state. Used when a download cannot start.
     */
    private void saveFailedState() {
        this.message.sender.setState(4);
        ContentValues values = new ContentValues();

        values.put("msg_state", this.message.sender.getState());

        ChatDatabase.getInstance().updateMessage(this.message.sender.source, values);
    }

    /**
     * Shows the play icon with its path tag cleared, hides the spinner and duration, and shows the
     * retry marker if the layout has one.
     */
    private void showDownloadFailed() {
        playImageView.setVisibility(View.VISIBLE);
        playImageView.setTag("");
        progressBar.setVisibility(View.GONE);
        durationView.setVisibility(View.GONE);
        if(leftFailedView != null) {
            leftFailedView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The spinner replaces the play icon, and the tag is cleared so that no stale path stays
     * attached.
     */
    private void showDownloading() {
        if(leftFailedView != null) {
            leftFailedView.setVisibility(View.GONE);
        }
        playImageView.setVisibility(View.GONE);
        playImageView.setTag("");
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Returns at once if a download is already running (state 5). Without external storage or a
     * network it toasts, shows the failed view and persists state 4. Otherwise it persists state 5
     * before submitting, so a rebind during the download shows the spinner instead of starting
     * again.
     */
    public final void startDownload() {
        if(this.message.sender.isStateFive()) {
            return;
        }

        if(!AnalyticsUtil.isExternalStorageMounted()) {
            ToastUtil.showToast("sd卡不存在,请检查sd卡!");
            this.showDownloadFailed();
            saveFailedState();
            return;
        }

        if(!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtil.showToast(activity.getResources().getString(R.string.net_bad));
            this.showDownloadFailed();
            saveFailedState();
            return;
        }

        this.message.sender.setState(5);

        ContentValues values = new ContentValues();

        values.put("msg_state", this.message.sender.getState());

        ChatDatabase.getInstance().updateMessage(this.message.sender.source, values);

        this.showDownloading();

        // When the download finishes or fails, VoiceDownloadCallback refreshes the adapter, which
        // evaluates these views again.
        ImageLoader.submit(this.message, new VoiceDownloadCallback(this));
    }
}
