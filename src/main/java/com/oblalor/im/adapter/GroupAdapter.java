/*
 * Holds an appendable list of PGroup items and binds each one to an item_group row through a
 * GroupViewHolder cached in the row's tag. addGroups appends items and also replaces the stored
 * user latitude and longitude. getView uses those coordinates to show a distance only when both
 * the user's and the group's coordinates are nonzero. clear and addGroups both call
 * notifyDataSetChanged so the list redraws after each change.
 */
package com.oblalor.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.common.GeoDistanceFormatter;
import com.oblalor.im.parse.pgroup.PGroup;
import com.oblalor.im.util.AvatarLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 群组列表
 * </pre>
 */
public final class GroupAdapter extends BaseAdapter{
	/**
	 * Owned by the adapter; addGroups copies entries into it, so later changes to the caller's
	 * list are not seen here.
	 */
	private List<PGroup> groups = new ArrayList<PGroup>();
	// 用户经纬度
	private double userLatitude, userLongitude;
	private LayoutInflater inflater;
	
	public GroupAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public final void clear() {
		groups.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Each call appends with no duplicate check. The coordinates from the latest call apply to
	 * every row, including rows added earlier.
	 */
	public final void addGroups(List<PGroup> groupList, 
			double latitude, double longitude) {
		userLatitude = latitude;
		userLongitude = longitude;
		groups.addAll(groupList);
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return groups.size();
	}

	@Override
	public final Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		PGroup group = (PGroup) getItem(position);
		
		GroupViewHolder holder = null;
		if (convertView == null) {
			holder = new GroupViewHolder();
			
			convertView = inflater.inflate(R.layout.item_group, null);
			
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_line1_01);
			holder.typeView = (TextView) convertView.findViewById(R.id.tv_line1_02);
			holder.levelView = (TextView) convertView.findViewById(R.id.tv_line2_01);
			holder.countView = (TextView) convertView.findViewById(R.id.tv_line2_02);
			holder.distanceView = (TextView) convertView.findViewById(R.id.tv_line2_03);
			holder.introView = (TextView) convertView.findViewById(R.id.tv_line3_01);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.img_contact_avator);
			
			// The default image is set once at inflation, and the avatar loader is given the same
			// drawable as placeholder and error image.
			holder.avatarView.setImageResource(R.drawable.icon_pgroup_3line_default);
			
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		
		holder.nameView.setText(group.getName());
		
		int type = group.getType();
		// Type 0, or any value outside 1 to 7, leaves 0 here, which removes the tag background.
		int background = 0;
		if (type == 0) {
			background = 0;
		} else if (type == 1) {
			background =  R.drawable.bg_group_tag_1;
		} else if (type == 2) {
			background =  R.drawable.bg_group_tag_2;
		} else if (type == 3) {
			background =  R.drawable.bg_group_tag_3;
		} else if (type == 4) {
			background =  R.drawable.bg_group_tag_4;
		} else if (type == 5) {
			background =  R.drawable.bg_group_tag_5;
		} else if (type == 6) {
			background =  R.drawable.bg_group_tag_6;
		} else if (type == 7) {
			background =  R.drawable.bg_group_tag_7;
		}
		// Padding is read before setBackgroundResource because a drawable background can replace
		// the view's padding with its own. It is then reapplied with zero top and bottom.
		int paddingLeft = holder.typeView.getPaddingLeft();
		int paddingRight = holder.typeView.getPaddingLeft();
		holder.typeView.setBackgroundResource(background);
		holder.typeView.setPadding(paddingLeft, 0, paddingRight, 0);
		holder.typeView.setText(group.getTypeName());
		
		holder.levelView.setText(group.getLevel() + "");
		
		// Shows current over maximum member count, e.g. 35 and 100 become "35/100".
		holder.countView.setText(group.getCurrentCount() + "/" + group.getMaxCount());
		
		// Zero in any coordinate counts as unknown and leaves the distance blank, so a real zero
		// latitude or longitude also hides it.
		if (userLatitude != 0 && userLongitude != 0 
				&& group.getLatitude() != 0 && group.getLongitude() != 0) {
			holder.distanceView.setText(GeoDistanceFormatter.formatDistance(
					userLatitude, userLongitude, 
					group.getLatitude(), group.getLongitude()));
		} else {
			holder.distanceView.setText("");
		}
		
		holder.introView.setText(group.getIntroduction());

		// The avatar is keyed by group id.
		AvatarLoader.getInstance().displayGroupAvatar(
				group.getGroupId(), holder.avatarView,
				R.drawable.icon_pgroup_3line_default,
				R.drawable.icon_pgroup_3line_default);
		
		return convertView;
	}

	/**
	 * 群组信息的View holder
	 */
	private static final class GroupViewHolder {
		TextView nameView;
		TextView typeView;
		TextView levelView;
		TextView countView;
		TextView distanceView;
		TextView introView;
		ImageView avatarView;
	}
}
