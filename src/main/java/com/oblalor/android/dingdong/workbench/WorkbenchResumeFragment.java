package com.oblalor.android.dingdong.workbench;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.dingdong.R;
import com.oblalor.android.dingdong.view.WorkbenchLayout;

/**
 * Workbench section with three resume entries. Each button's tag holds its index, which the click
 * listener switches on.
 */
public final class WorkbenchResumeFragment extends WorkbenchContentFragment
{
  /**
   * Rows are indexed in step with TITLES and the layout's children: column 0 is the icon and
   * column 1 is the background. The layout must have no more than three children.
   */
  private static final int[][] ICON_RES = { { R.drawable.btn_receive_jianli, R.drawable.bg_round_receive_jianli_sel }, { R.drawable.btn_download_jianli, R.drawable.bg_round_download_jianli_sel }, { R.drawable.btn_gj_jianli_lib, R.drawable.bg_round_jianli_lib_sel } };
  private static final String[] TITLES = { "收到的简历", "下载的简历", "示例简历库" };
  ImageView jianliDotView;

  @Override
  protected final View createMiddleView()
  {
    WorkbenchLayout localWorkbenchLayout = new WorkbenchLayout(getActivity());
    localWorkbenchLayout.configure("简历库", R.layout.workbench_zhaopin);
    LinearLayout localLinearLayout = (LinearLayout)localWorkbenchLayout.findViewById(R.id.container_jianli_lib);
    for (int i = 0; i < localLinearLayout.getChildCount(); i++)
    {
      View localView = localLinearLayout.getChildAt(i);
      ImageButton localImageButton = (ImageButton)localView.findViewById(R.id.iv_workbench_receive_jianli);
      TextView localTextView = (TextView)localView.findViewById(R.id.tv_workbench_receive_jianli_text);
      // Only the first entry has an unread dot. It shows when the "dingdong_jianli_state"
      // preference is 1, and WorkbenchResumeItemClickListener clears it.
      if (i == 0)
      {
        this.jianliDotView = ((ImageView)localView.findViewById(R.id.iv_workbench_jianli_dot));
        SharedPreferences localSharedPreferences = this.activity.getSharedPreferences("life-generic", 0);
        if (localSharedPreferences.getInt("dingdong_jianli_state", 0) == 1)
          this.jianliDotView.setVisibility(View.VISIBLE);
      }
      localImageButton.setTag(Integer.valueOf(i));
      localImageButton.setImageResource(ICON_RES[i][0]);
      localImageButton.setBackgroundResource(ICON_RES[i][1]);
      localImageButton.setOnClickListener(new WorkbenchResumeItemClickListener(this));
      localTextView.setText(TITLES[i]);
    }
    return localWorkbenchLayout;
  }

  /**
   * Returns the dot view, which is null until createMiddleView has run.
   */
  public final ImageView getJianliDotView()
  {
    return this.jianliDotView;
  }
}
