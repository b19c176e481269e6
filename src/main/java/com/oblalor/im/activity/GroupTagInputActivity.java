/*
 * Sets up a full-screen tag input view with an edit field, two header buttons and a mask view.
 * Both buttons share one GroupTagInputClickListener built with this activity, and touches on the
 * mask are handled by a GroupTagInputTouchListener. The input field is package-private so classes
 * in this package can reach it. All wiring happens in initViews, which onCreate calls right after
 * the layout is set.
 */
package com.oblalor.im.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalor.android.R;

public class GroupTagInputActivity extends BaseActivity
{
    // View, UI
    private ImageView leftButton4;
    private View maskView;
    private TextView rightButton6;
    EditText input;

    /**
     * Created at field initialization, before onCreate, and later attached to both header buttons.
     */
    private View.OnClickListener clickListener = new GroupTagInputClickListener(this);
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_input);
        context = this;
        initViews();
    }

    @Override
    public final void initViews()
    {
        super.initViews();
        rightButton6 = (TextView)findViewById(R.id.input_right_tv);
        rightButton6.setOnClickListener(clickListener);
        leftButton4 = (ImageView)findViewById(R.id.input_left_iv);
        leftButton4.setOnClickListener(clickListener);
        input = (EditText)findViewById(R.id.input_center_et);
        maskView = findViewById(R.id.group_mask_view);
        maskView.setOnTouchListener(new GroupTagInputTouchListener(this));
    }

}
