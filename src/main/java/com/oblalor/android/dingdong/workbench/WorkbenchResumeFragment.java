/*
 * Builds the resume section of the workbench. A titled layout is created, and each child of the
 * resume library container gets an icon, a background, a title, an index tag and a click listener.
 * The first child's unread dot is kept in jianliDotView and shown when a stored preference flag is
 * 1. getJianliDotView lets other code reach that dot.
 */
package com.oblalor.android.dingdong.workbench;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.dingdong.R;
import com.oblalor.android.dingdong.view.WorkbenchLayout;

public final class WorkbenchResumeFragment extends WorkbenchContentFragment
{
  /**
   * Row i holds the icon and the selected background for child i. ICON_RES and TITLES each have
   * three entries, so the container may hold at most three children.
   */
  private static final int[][] ICON_RES = { { R.drawable.btn_receive_jianli, R.drawable.bg_round_receive_jianli_sel }, { R.drawable.btn_download_jianli, R.drawable.bg_round_download_jianli_sel }, { R.drawable.btn_gj_jianli_lib, R.drawable.bg_round_jianli_lib_sel } };
  private static final String[] TITLES = { "收到的简历", "下载的简历", "示例简历库" };
  /**
   * Null until createMiddleView runs, and it stays null if the container has no children.
   */
  ImageView jianliDotView;

  @Override
  protected final View createMiddleView()
  {
    WorkbenchLayout layout = new WorkbenchLayout(getActivity());
    layout.configure("简历库", R.layout.workbench_zhaopin);
    LinearLayout libLayout = (LinearLayout)layout.findViewById(R.id.container_jianli_lib);
    for (int i = 0; i < libLayout.getChildCount(); i++)
    {
      View item = libLayout.getChildAt(i);
      ImageButton button = (ImageButton)item.findViewById(R.id.iv_workbench_receive_jianli);
      TextView titleView = (TextView)item.findViewById(R.id.tv_workbench_receive_jianli_text);
      // Only the first entry has an unread dot. It shows when the "dingdong_jianli_state"
      // preference is 1, and WorkbenchResumeItemClickListener clears it.
      if (i == 0)
      {
        this.jianliDotView = ((ImageView)item.findViewById(R.id.iv_workbench_jianli_dot));
        // Mode 0 is the private mode; when the key is missing, the default 0 leaves the dot in its
        // layout state.
        SharedPreferences prefs = this.activity.getSharedPreferences("life-generic", 0);
        if (prefs.getInt("dingdong_jianli_state", 0) == 1)
          this.jianliDotView.setVisibility(View.VISIBLE);
      }
      // The index is stored as the button's tag, and each button gets its own listener bound to
      // this fragment.
      button.setTag(Integer.valueOf(i));
      button.setImageResource(ICON_RES[i][0]);
      button.setBackgroundResource(ICON_RES[i][1]);
      button.setOnClickListener(new WorkbenchResumeItemClickListener(this));
      titleView.setText(TITLES[i]);
    }
    return layout;
  }

  public final ImageView getJianliDotView()
  {
    return this.jianliDotView;
  }
}
