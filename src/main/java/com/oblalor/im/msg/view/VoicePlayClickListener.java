/*
 * Plays a voice message when its bubble is tapped. It marks an unread received message as read and
 * persists that, starts the sound animation on the play icon for the message's side, and asks
 * AudioPlayer to play the path held in the icon's tag under this item's position.
 */
package com.oblalor.im.msg.view;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.audio.AudioPlayer;
import com.oblalor.im.data.database.ChatDatabase;
import com.oblalor.im.util.AnalyticsUtil;
import com.umeng.analytics.MobclickAgent;

final class VoicePlayClickListener implements View.OnClickListener{
    final VoiceItemView owner;

    VoicePlayClickListener(VoiceItemView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (!owner.message.sender.isSelfSend && !owner.message.read) {
            owner.message.read = true;
            owner.unreadView.setVisibility(View.GONE);
            ChatDatabase.getInstance().updateMessageContent(owner.message.sender.source);
        }

        AnalyticsUtil.recordStat(12020);
        if(owner.message.sender.isSelfSend) {
            owner.playImageView.setBackgroundResource(R.anim.anim_right_sound);
        } else {
            owner.playImageView.setBackgroundResource(R.anim.anim_left_sound);
        }

        AnimationDrawable da = (AnimationDrawable)owner.playImageView.getBackground();
        da.start();
        owner.playImageView.setImageDrawable(null);
        MobclickAgent.onEvent(GJApplication.getInstance(), "im_userdetail_voice_play");
        // Concatenating with "" turns a null tag into the string "null". The position passed here
        // is what updateStatusViews compares with getPlayingId to decide which row animates.
        AudioPlayer.getInstance().play("" + owner.playImageView.getTag(),
                new VoicePlayCompletionListener(this), owner.position);
    }
}
