/*
 * Shows a row of segmented buttons, one per option of the item that the bound activity finds by
 * this view's title, and selects the first one. The constructor only inflates the layout and sets
 * the label, so no buttons appear until bindActivity runs. bindActivity builds the buttons and
 * writes the first option's value into the activity's stateKey. fillJobType later reads that same
 * stateKey to decide the job type. The activity object is the shared state between the two
 * methods, so fillJobType depends on bindActivity having run first.
 */
package com.oblalor.android.zhaohuo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.zhaohuo.control.PublishZhaoHuoAddJobBaseActivity;
import com.oblalor.android.zhaohuo.model.JobItem;
import com.oblalor.android.zhaohuo.model.PostOption;

import java.util.Vector;

/**
 * 按钮组形式的单选项View，默认选中第一项
 */
public class PubZhaoHuoCheckboxView extends ZhaoHuoPubBaseView {
    private LinearLayout radioGroup;
    String selectedLabel;

    public PubZhaoHuoCheckboxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        contentView = inflater.inflate(R.layout.zhaohuo_pubcheckbox, null);
        this.errorView = contentView.findViewById(R.id.pub_error);
        this.radioGroup = (LinearLayout) contentView.findViewById(R.id.pub_radiogroup);

        TextView labelTV = (TextView) contentView.findViewById(R.id.pub_lable);
        // Shows whatever label the base view holds when its constructor returns.
        labelTV.setText(label);

        addView(contentView);
    }

    @Override
    public final boolean isValid() {
        return true;
    }

    public final void fillJobType(JobItem job) {
        // A stateKey of "2" maps to full-time (code "2"). Any other value maps to part-time (code
        // "3").
        if (activity.stateKey.equals("2")) {
            job.typeCode = "2";
            job.typeName = "全职";
        } else {
            job.typeCode = "3";
            job.typeName = "兼职";
        }
    }

    public final void bindActivity(PublishZhaoHuoAddJobBaseActivity activity) {
        this.activity = activity;
        zhaoHuoData = this.activity.findItemByKey(title);
        // Nothing is built unless the item exists and a change listener is already set, so
        // changeListener has to be assigned before this call.
        if (null != zhaoHuoData && null != changeListener) {
            // A single listener instance is shared by every button.
            final CheckboxClickListener onClickListener = new CheckboxClickListener(this);

            // Removes old buttons so that binding again does not add a second set.
            if (radioGroup.getChildCount() > 0) {
                radioGroup.removeAllViews();
            }

            Vector<PostOption> options = zhaoHuoData.options;
            for (int i = 0; i < options.size(); i++) {
                PostOption option = options.get(i);
                Button optionView = (Button) inflater.inflate(R.layout.pub_radiobutton, null);
                optionView.setText(option.key);
                optionView.setTag(option.value);
                // A zero width with weight 1 gives each button an equal share of the row.
                optionView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                optionView.setPadding(0, 0, 0, 0);
                int resId;
                // The background depends on position: the first button gets the left drawable, the
                // last gets the right one, and any in between get the centre one. With 3 options
                // that gives left, centre, right. A single option gets the left drawable.
                if (i == 0) {
                    resId = R.drawable.item_btn_left;
                } else {
                    if (i < options.size() - 1) {
                        resId = R.drawable.item_btn_center;
                    } else {
                        resId = R.drawable.item_btn_right;
                    }
                }
                optionView.setBackgroundResource(resId);
                optionView.setOnClickListener(onClickListener);

                radioGroup.addView(optionView);

                // The first option starts selected. Its value is copied into activity.stateKey so
                // that fillJobType sees it even if the user never clicks a button.
                if (i == 0) {
                    optionView.setSelected(true);
                    selectedKey = optionView.getTag().toString();
                    selectedLabel = option.key;
                    this.activity.stateKey = this.selectedKey;
                }
            }

        }
    }
}
