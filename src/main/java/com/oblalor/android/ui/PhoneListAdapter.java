package com.oblalor.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblalor.android.R;

import java.util.List;

/**
 * 选择号码对话框中的号码列表
 */
public class PhoneListAdapter extends BaseAdapter {

	private final Context context;
	private final List<String> phones;

	public PhoneListAdapter(Context context, List<String> phones) {
		this.context = context;
		this.phones = phones;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the dialog shows no rows.
		return phones == null ? 0 : phones.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions come only from getCount, so getItem is reached only with a non-null list.
		return phones.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated only when no recycled view is given; recycled rows just get new text.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_simple_text, parent, false);
		}
		((TextView) convertView.findViewById(R.id.text)).setText(phones.get(position));
		return convertView;
	}
}
