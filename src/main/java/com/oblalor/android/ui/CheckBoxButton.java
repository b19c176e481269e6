/*
 * Checkbox whose checked state lives in its own field and is shown by swapping the background
 * between a checked drawable and a normal drawable.
 */
package com.oblalor.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.Checkable;

import com.oblalor.android.R;

public class CheckBoxButton extends CheckBox implements Checkable {

    /**
     * This field is the only state isChecked reads.
     */
    boolean checked = false;

    public CheckBoxButton(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        if (this.checked) {
            setBackgroundResource(R.drawable.checkbox_checked);
        } else {
            setBackgroundResource(R.drawable.checkbox_normal);
        }
    }

    @Override
    public void toggle() {
        // Flips the field directly and repaints the same way as setChecked, without calling the
        // superclass.
        this.checked = !this.checked;
        if (this.checked) {
            setBackgroundResource(R.drawable.checkbox_checked);
        } else {
            setBackgroundResource(R.drawable.checkbox_normal);
        }
    }

}
