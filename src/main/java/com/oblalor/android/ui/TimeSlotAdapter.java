package com.oblalor.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.Vector;

/**
 * 预约刷新的时间格子：每格一个时刻（时:分）。可编辑的格子带勾选框，勾上的格子可以删除。
 */
public class TimeSlotAdapter extends BaseAdapter {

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
            return String.format("%02d:%02d", Integer.valueOf(hour), Integer.valueOf(minute));
        }
    }

    private final Context context;
    private final Vector<TimeSlot> slots;
    private final boolean editable;

    public TimeSlotAdapter(Context context, Vector<TimeSlot> slots, boolean editable) {
        this.context = context;
        this.slots = slots;
        this.editable = editable;
    }

    @Override
    public int getCount() {
        return slots.size();
    }

    @Override
    public TimeSlot getItem(int position) {
        return slots.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(com.oblalor.android.R.layout.item_time_slot, parent, false);
        }
        final TimeSlot slot = slots.get(position);
        ((TextView) view.findViewById(com.oblalor.android.R.id.time_slot_text)).setText(slot.toString());
        CheckBox check = (CheckBox) view.findViewById(com.oblalor.android.R.id.time_slot_check);
        check.setOnCheckedChangeListener(null);
        check.setVisibility(editable ? View.VISIBLE : View.GONE);
        check.setChecked(slot.checked);
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                slot.checked = isChecked;
            }
        });
        return view;
    }
}
