/*
 * Turns a tap on one of the workbench resume buttons into an activity launch, with the Integer tag
 * on the clicked view choosing the target screen, the analytics event and which URL of the owner's
 * data is sent. Clicks arrive through onSafeClick from DebouncedClickListener. Every launch goes
 * through the owner's parent fragment, so the result is delivered there.
 */
package com.oblalor.android.dingdong.workbench;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.oblalor.android.dingdong.post.DebouncedClickListener;
import com.oblalor.android.html5.Html5Activity;
import com.oblalor.android.html5.Html5ResumeHomeActivity;
import com.oblalor.android.lib.util.AppUtils;

/**
 * Opens the resume page for the tapped entry, chosen by the Integer tag that
 * WorkbenchResumeFragment sets on each button.
 */
final class WorkbenchResumeItemClickListener extends DebouncedClickListener
  {
    /**
     * Fragment that supplies the activity, the loaded data, the unread dot view and the parent
     * fragment for every click; the listener keeps no state of its own.
     */
    final WorkbenchResumeFragment owner;

    WorkbenchResumeItemClickListener(WorkbenchResumeFragment fragment)
    {
      owner = fragment;
    }

    @Override
    public final void onSafeClick(View v)
    {
      // The tag must be a non-null Integer, since the cast and unboxing throw otherwise. Tag 1
      // takes the second branch, while tags such as 2 or 7 fall through to default.
      int entry = ((Integer)v.getTag()).intValue();
      Intent intent = new Intent();
      switch (entry)
      {
      // Entry 0 also clears the unread dot, both the view and the stored preference, so it stays
      // hidden on the next launch.
      case 0:
        AppUtils.onEventFlagJ("front_bn_resume1");
        intent.setClass(this.owner.activity, Html5Activity.class);
        intent.putExtra("extra_title", "我的招聘");
        intent.putExtra("extra_show_title", true);
        // If owner.data is not loaded yet, an empty URL is passed rather than null.
        intent.putExtra("extra_url", this.owner.data == null ? "" : this.owner.data.receiveResumeUrl);
        if (this.owner.jianliDotView != null)
        {
          this.owner.jianliDotView.setVisibility(View.GONE);
          // Mode 0 is Context.MODE_PRIVATE. commit() writes synchronously on the click thread and
          // stores 0 under dingdong_jianli_state.
          SharedPreferences.Editor editor = this.owner.activity.getSharedPreferences("life-generic", 0).edit();
          editor.putInt("dingdong_jianli_state", 0);
          editor.commit();
        }
        break;
      case 1:
        AppUtils.onEventFlagJ("front_bn_resume2");
        intent.setClass(this.owner.activity, Html5Activity.class);
        intent.putExtra("extra_show_title", true);
        intent.putExtra("extra_title", "我的招聘");
        intent.putExtra("extra_url", this.owner.data == null ? "" : this.owner.data.downResumeUrl);
        break;
      // Any tag other than 0 or 1 opens the resume library.
      default:
        AppUtils.onEventFlagJ("front_bn_database");
        intent.setClass(this.owner.activity, Html5ResumeHomeActivity.class);
        intent.putExtra("extra_show_searchbox", true);
        intent.putExtra("extra_searchbox_hint", "请输入职位或关键词");
        intent.putExtra("extra_show_right_text_btn", true);
        intent.putExtra("extra_url", this.owner.data == null ? "" : this.owner.data.resumeUrl);
        break;
      }
      // Started from the parent fragment with request code 2, so the result goes to the parent.
      this.owner.getParentFragment().startActivityForResult(intent, 2);
    }
  }
