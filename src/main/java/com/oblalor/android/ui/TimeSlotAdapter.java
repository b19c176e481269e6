package com.oblalor.android.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.oblalor.android.lib.ui.ContentAdapter;

import java.util.Vector;

/**
 * 预约刷新的时间格子：每格一个时刻（时:分）。可编辑的格子带勾选框，勾上的格子可以删除。
 */
public class TimeSlotAdapter extends ContentAdapter {

    /** 一个刷新时刻 */
    public static class TimeSlot {
        public int hour;
        public int minute;
        /** 勾选后“删除”会去掉这一格 */
        public boolean checked;

        public TimeSlot(int hour, int minute) {
            this.hour = hour;
            this.minute = minute;
        }

        @Override
        public String toString() {
            // Both parts are zero-padded to two digits: hour 9, minute 5 gives "09:05".
            return String.format("%02d:%02d", Integer.valueOf(hour), Integer.valueOf(minute));
        }
    }

    /**
     * When false, the check boxes are hidden, so no slot can be marked for deletion.
     */
    private final boolean editable;

    public TimeSlotAdapter(Context context, Vector<TimeSlot> slots, boolean editable) {
        super(context, slots);
        this.editable = editable;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = mInflater.inflate(com.oblalor.android.R.layout.item_time_slot, parent, false);
        }
        final TimeSlot slot = (TimeSlot) getItem(position);
        ((TextView) view.findViewById(com.oblalor.android.R.id.time_slot_text)).setText(slot.toString());
        CheckBox check = (CheckBox) view.findViewById(com.oblalor.android.R.id.time_slot_check);
        // The old listener is cleared before setChecked, so a recycled box does not write its
        // previous state into this row's slot.
        check.setOnCheckedChangeListener(null);
        check.setVisibility(editable ? View.VISIBLE : View.GONE);
        check.setChecked(slot.checked);
        // Each bind attaches a new listener tied to this row's slot.
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                slot.checked = isChecked;
            }
        });
        return view;
    }
}
