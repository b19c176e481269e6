/*
 * Builds the quick job panel for identity type 3. Each child of the store layout gets an icon, a
 * background and a label by index, and its button is tagged with that index for the click
 * listener.
 */
package com.oblalor.android.dingdong.workbench;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.dingdong.R;
import com.oblalor.android.dingdong.view.WorkbenchLayout;

public final class WorkbenchFragment extends WorkbenchContentFragment {
    boolean initialized = false;

    @Override
    protected final View createBanjiaView() {
        WorkbenchLayout layout = null;
        // For any other identity type, or when banjiaLayout is null, nothing is built and null is
        // returned.
        if (3 == identityType) {
            if (banjiaLayout != null) {
                banjiaLayout.removeAllViews(); // 重新加载班家的layout
                layout = new WorkbenchLayout(activity);
                layout.configure("快速接活", R.layout.workbench_store);
                LinearLayout lib = (LinearLayout) layout.findViewById(R.id.container_store_lib);// 获取到库布局

                // Child i takes row i of iconResIds and labels, so the layout must have no more
                // than four children. The tag i is what WorkbenchItemClickListener reads as the
                // position; for example, the third child, tagged 2, opens the achievements page.
                for (int i = 0; i < lib.getChildCount(); i++) {
                    View item = lib.getChildAt(i);
                    ImageButton btn = (ImageButton) item.findViewById(R.id.iv_workbench_store_img);// 按钮
                    TextView text = (TextView) item.findViewById(R.id.tv_workbench_store_item_text);// 文字
                    btn.setTag(i);
                    btn.setImageResource(iconResIds[i][0]);
                    btn.setBackgroundResource(iconResIds[i][1]);
                    text.setText(labels[i]);
                    btn.setOnClickListener(new WorkbenchItemClickListener(this));
                }
            }
        }
        return layout;
    }

    private int[][] iconResIds = {
            // icons
            // backgrounds
            {R.drawable.btn_bg_store_receiveorder, R.drawable.bg_round_receive_jianli_sel},
            {R.drawable.btn_bg_store_myorder, R.drawable.bg_round_download_jianli_sel},
            {R.drawable.btn_bg_store_myachevement, R.drawable.bg_round_jianli_lib_sel},
            {R.drawable.btn_bg_store_more, R.drawable.bg_round_store_more_sel}};

    private String[] labels = new String[]{"快速接单", "我的订单", "我的成就", "更多"};
}
