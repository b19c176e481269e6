package com.oblalor.android.zhaohuo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class ZhaoHuoJobsListview extends ListView
{
  public ZhaoHuoJobsListview(Context context)
  {
    super(context);
  }

  public ZhaoHuoJobsListview(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  // Measures with a very large AT_MOST height so that all rows are laid out.
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // 536870911 is 2^29 - 1, the largest size a MeasureSpec can hold, and -2147483648 is AT_MOST,
    // so every row gets measured, for example inside a ScrollView.
    super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(536870911, -2147483648));
  }
}
