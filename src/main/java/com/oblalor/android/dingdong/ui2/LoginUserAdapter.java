/*
 * Lists ReplyInfo entries by their remark text in one of two row layouts, chosen by titlePopupMode
 * when a row is first inflated. In list mode the last row hides its divider, and an entry of type
 * 0 gets a gray, smaller suffix after its remark.
 */
package com.oblalor.android.dingdong.ui2;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblalor.android.dingdong.R;
import com.oblalor.android.dingdong.model.ReplyInfo;

import java.util.List;

public final class LoginUserAdapter extends BaseAdapter {
	private List<ReplyInfo> items;
	private Context context;
	private boolean titlePopupMode;

	public LoginUserAdapter(Context context,
			List<ReplyInfo> items, boolean titlePopup) {
		this.context = context;
		this.items = items;
		this.titlePopupMode = false;
	}
	
	@Override
	public final int getCount() {
		
		return this.items.size();
	}
	
	@Override
	public final Object getItem(int position) {
		return this.items.get(position);
	}
	
	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	@Override
	public final View getView(int position, View rowView, ViewGroup parent) {
		TextView textView = null;
		
		// Both layouts must hold a TextView with id tv_sel_login_user_item_text. The tag keeps
		// that TextView itself, not a holder, and a recycled row keeps the layout it was inflated
		// with.
		if (rowView == null) {
			View convertView;
			if (titlePopupMode) {
				
				convertView = LayoutInflater.from(this.context)
						.inflate(R.layout.titlebar_popup_window_item, null);
			} else {
		
				convertView = LayoutInflater.from(this.context)
						.inflate(R.layout.sel_login_user_item, null);
			}
			textView = (TextView) convertView
					.findViewById(R.id.tv_sel_login_user_item_text);
			
			convertView.setTag(textView);
			rowView = convertView;
			
		} else {
			textView = (TextView) rowView.getTag();
		}
		
		ReplyInfo replyInfo = (ReplyInfo) getItem(position);
		if (!this.titlePopupMode) {
			// Only the last row hides its divider: with 3 items, position 2 gets INVISIBLE and
			// positions 0 and 1 get VISIBLE. Both states are set explicitly because rows are
			// recycled.
			if (position == (getCount() - 1)) {
				rowView.findViewById(R.id.v_sel_login_user_item_line)
						.setVisibility(View.INVISIBLE);
			} else {
				rowView.findViewById(R.id.v_sel_login_user_item_line)
						.setVisibility(View.VISIBLE);
			}
			
			if (replyInfo.getType() == 0) {
				String text = replyInfo.getRemark();
				// Example: remark "abc" gives "abc  以上都不是，直接进入"; indexOf finds the two spaces at
				// 3, so the gray 14dip spans cover 4 to the end, that is, the second space and the
				// suffix. A remark that already holds two spaces moves the start earlier, and a
				// null remark prints as "null".
				text = text + "  " + "以上都不是，直接进入";
				int index = text.indexOf("  ");
				int length = text.length();
				SpannableString styled = new SpannableString(text);
				int color = this.context.getResources().getColor(R.color.text_gray);
				styled.setSpan(new ForegroundColorSpan(color), index + 1, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				styled.setSpan(new AbsoluteSizeSpan(14, true), index + 1, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				textView.setText(styled);
			} else {
				textView.setText(replyInfo.getRemark());
			}
		} else {
			textView.setText(replyInfo.getRemark());
		}
		return rowView;
	}
}
