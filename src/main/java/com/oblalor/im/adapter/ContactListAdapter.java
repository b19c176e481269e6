/*
 * Binds a mixed list of friends and groups, each a SelectableItem, to item_contact rows. The
 * item's index (0 for a friend, 1 for a group) picks both the view type and which fields fill the
 * row. getView reuses a ContactViewHolder kept as the row's tag, highlights the search box text
 * inside each name, then fills the type-specific fields. A section header appears on the first row
 * and wherever the type differs from the row before, so the list reads as grouped only when the
 * caller orders items by type. The adapter holds the caller's list reference and reads the search
 * text on every bind.
 */
package com.oblalor.im.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.common.DateUtil;
import com.oblalor.im.util.AvatarLoader;
import com.oblalor.model.SelectableItem;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 联系人列表adapter，显示合并后的好友和群组列表
 */
public final class ContactListAdapter extends BaseAdapter{
	private Context context;
	private List<SelectableItem> contacts;
	
	/**
	 * Read only while binding and never listened to, so highlights change only when rows are bound
	 * again.
	 */
	private EditText searchBox;

	@Override
	public final Object getItem(int i) {
		return getContact(i);
	}

	public ContactListAdapter(Context context, List<SelectableItem> contacts, EditText searchBox) {
		super();
		this.context = context;
		this.contacts = contacts;
		this.searchBox = searchBox;
	}

	@Override
	public final int getCount() {
		return contacts.size();
	}

	private SelectableItem getContact(int position) {
		return contacts.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	@Override
	public final int getViewTypeCount() {
		// Must cover the index values 0 and 1 that getItemViewType returns, since ListView expects
		// every view type to be below this count.
		return 2;
	}
	
	@Override
	public final int getItemViewType(int position) {
		// The item's index is used directly as the view type, so any index other than 0 or 1
		// breaks the contract with getViewTypeCount.
		return getContact(position).getIndex();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);

        ContactViewHolder viewHolder = null;
        if (convertView == null) {
        	viewHolder = new ContactViewHolder();
        	convertView = LayoutInflater.from(context).inflate(R.layout.item_contact, null);
        	
        	viewHolder.headerView = (TextView) convertView.findViewById(R.id.tv_separator);
        	viewHolder.separatorLayout = (LinearLayout) convertView.findViewById(R.id.layout_separator);
        	
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_contact_name);
            viewHolder.ageView = (TextView) convertView.findViewById(R.id.tv_contact_age);
            viewHolder.infoView = (TextView) convertView.findViewById(R.id.tv_contact_astro);
            viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.img_contact_avator);
            viewHolder.avatarView.setClickable(false);
            viewHolder.genderView = (ImageView) convertView.findViewById(R.id.img_contact_gender);
            
        	// The holder goes in the plain tag, and the contact later goes under a keyed tag, so
        	// the two do not overwrite each other.
        	convertView.setTag(viewHolder);
        } else {
        	viewHolder = (ContactViewHolder) convertView.getTag();
        }

        SelectableItem contact = getContact(position);
        SpannableString sps = new SpannableString(contact.getCode());
        // 搜索内容按字面匹配，忽略大小写
        Pattern pt = Pattern.compile("(?i)" + Pattern.quote(searchBox.getText().toString()));
        Matcher m = pt.matcher(sps);
        // Each match gets its own green span. For example, searching "an" in "Anna" matches "An"
        // at 0 to 2 and nothing after it, so only those two characters turn green.
        while (m.find()) {
			int exorcismSta = m.start();
			int exorcismEnd = m.end();
			sps.setSpan(
					new ForegroundColorSpan(context.getResources().getColor(R.color.g_green)), 
					exorcismSta, exorcismEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
        viewHolder.nameView.setText(sps);
        
        switch (type) {
		case 0:
			// 好友
			viewHolder.genderView.setVisibility(View.VISIBLE);
			// The subtitle is passed to DateUtil for both the age here and the zodiac text below.
			viewHolder.ageView.setText(DateUtil.getAge(contact.getSubtitle()));
			
			// Any note other than "男", including null, gets the female icon and colour.
			if ("男".equals(contact.getNote())) {
				viewHolder.genderView.setBackgroundResource(R.drawable.icon_gender_man);
				viewHolder.ageView.setTextColor(context.getResources().getColor(R.color.gender_man));
			} else {
				viewHolder.genderView.setBackgroundResource(R.drawable.icon_gender_woman);
				viewHolder.ageView.setTextColor(context.getResources().getColor(R.color.gender_women));
			}
			// The background is cleared and the text size set to 14dip on every friend bind, while
			// group rows give the same view a background and 12dip.
			viewHolder.ageView.setBackgroundResource(0);
			viewHolder.ageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			
			viewHolder.infoView.setText(DateUtil.getZodiac(contact.getSubtitle()));
			
			AvatarLoader.getInstance().displayFriendAvatar(
					contact.getTitle(), viewHolder.avatarView,
					R.drawable.icon_contact_default,
					R.drawable.icon_contact_default);
			break;
		case 1:
			// 群组
			viewHolder.genderView.setVisibility(View.GONE);
			viewHolder.ageView.setText(contact.getCount() + "");
			viewHolder.ageView.setBackgroundResource(R.drawable.bg_group_level);
	    	viewHolder.ageView.setTextColor(context.getResources().getColor(R.color.white));
	    	viewHolder.ageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

			// Rank and flags are joined with a slash.
			viewHolder.infoView.setText(contact.getRank() + "/" + contact.getFlags());
			
			AvatarLoader.getInstance().displayGroupAvatar(
	        		contact.getTitle(), viewHolder.avatarView,
	        		R.drawable.icon_pgroup_2line_default,
	        		R.drawable.icon_pgroup_2line_default);
			break;
		default:
			break;
		}
        
        // -1 marks that there is no previous row, so position 0 always gets a header.
        int preType = -1;
        if (position > 0) {
        	preType = getItemViewType(position - 1);
		}
        if (preType != -1 && preType == type) {
        	// 与上一个是相同的类型，不显示分隔栏
        	viewHolder.headerView.setText(null);
        	viewHolder.separatorLayout.setVisibility(View.GONE);
		} else {
			String head = null;
			switch (type) {
			case 0:
				head = "好友";
				break;
			case 1:
				head = "群组";
				break;
			default:
				break;
			}
			viewHolder.headerView.setText(head);
			viewHolder.separatorLayout.setVisibility(View.VISIBLE);
		}
        
        // 把联系人数据放在convertView的tag中
        convertView.setTag(R.id.object_tag, contact);

		return convertView;
	}
	
    private final class ContactViewHolder {
    	TextView headerView;
    	LinearLayout separatorLayout;
    	
    	TextView nameView;
        TextView ageView;
        TextView infoView;
        ImageView avatarView;
        ImageView genderView;
    }
}
