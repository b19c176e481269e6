/*
 * Binds an appendable list of NearbyPerson entries to item_nearby_person_list rows, reusing a
 * NearbyViewHolder kept in each row's tag. addPersons appends entries and replaces the stored user
 * coordinates. getView uses those coordinates only as a gate: it shows the person's precomputed
 * distance when both sides have nonzero coordinates. Each row also shows the avatar, a
 * gender-coloured age, the zodiac sign from the birthday, a description and a relative last-active
 * time. A divider view appears only when both the active time and the distance view are visible.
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
import com.oblalor.common.DateUtil;
import com.oblalor.im.parse.nearby.NearbyPerson;
import com.oblalor.im.util.AvatarLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * person nearby list
 * </pre>
 */
public final class NearbyAdapter extends BaseAdapter {
	private List<NearbyPerson> persons = new ArrayList<NearbyPerson>();
	// 用户经纬度
	private double userLatitude, userLongitude;
	
	private LayoutInflater inflater;
	private Context context;

	public NearbyAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public final void clear() {
		persons.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Appends without a duplicate check. The user coordinates from the latest call gate the
	 * distance for every row, old and new.
	 */
	public final void addPersons(List<NearbyPerson> nearbyPersons, 
			double latitude, double longitude) {
		this.userLatitude = latitude;
		this.userLongitude = longitude;
		this.persons.addAll(nearbyPersons);
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return persons.size();
	}

	@Override
	public final Object getItem(int position) {
		return persons.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		NearbyPerson person = (NearbyPerson) getItem(position);
		
		NearbyViewHolder holder = null;
		if (convertView == null) {
			// Inflating against the parent with attach set to false gives the row the parent's
			// layout params, while leaving ListView to add the row itself.
			convertView = inflater.inflate(R.layout.item_nearby_person_list,
					parent, false);
			holder = new NearbyViewHolder();
			
			holder.avatarView = (ImageView) convertView.findViewById(R.id.img_contact_avator);
			holder.nameView = (TextView) convertView.findViewById(R.id.item_nearby_person_name);
			holder.genderView = (ImageView) convertView.findViewById(R.id.item_nearby_person_gender);
			holder.ageView = (TextView) convertView.findViewById(R.id.item_nearby_person_age);
			holder.astroView = (TextView) convertView.findViewById(R.id.item_nearby_person_astro);
			holder.distanceView = (TextView) convertView.findViewById(R.id.item_nearby_person_distance);
			holder.activeView = (TextView) convertView.findViewById(R.id.item_nearby_person_active);
			holder.describeView = (TextView) convertView.findViewById(R.id.item_nearby_person_describe);
			
			convertView.setTag(holder);
		} else {
			holder = (NearbyViewHolder) convertView.getTag();
		}
		
		AvatarLoader.getInstance().displayFriendAvatar(
				person.getFriendId(), holder.avatarView,
				R.drawable.icon_contact_default,
				R.drawable.icon_contact_default);
		
		holder.nameView.setText(person.getNickName());
		
		// Any gender other than "男", including null, takes the female icon and age colour.
		boolean isMan = "男".equals(person.getGender());
		holder.genderView.setBackgroundResource(
				isMan ? R.drawable.ic_male : R.drawable.ic_female);
		holder.ageView.setText(DateUtil.getAge(person.getBirthday()));
		holder.ageView.setTextColor(isMan ? 
				context.getResources().getColor(R.color.userinfo_male_age_color) :
				context.getResources().getColor(R.color.userinfo_female_age_color));
		
		holder.astroView.setText(DateUtil.getZodiac(person.getBirthday()));
		
		holder.describeView.setText(person.getPersonDescribe());
		
		// An update time of 0 means none is known, so the active time is hidden.
		if (person.getUpdateTime() != 0) {
			// The value is treated as seconds and multiplied by 1000L in long arithmetic, giving
			// the milliseconds that timeAgo receives.
			long tsPast = person.getUpdateTime() * 1000L;
			String strTime = DateUtil.timeAgo(tsPast);
			
			holder.activeView.setVisibility(View.VISIBLE);
			holder.activeView.setText(strTime);
		} else {
			holder.activeView.setVisibility(View.GONE);
		}
		
		String distance = "";
		if (userLatitude != 0 && userLongitude != 0 
				&& person.getLatitude() != 0 && person.getLongitude() != 0) {
			// The shown figure comes from the person's own distance field, not from the
			// coordinates. For example, 850 gives "850m" and 2340 gives 2.34, formatted as
			// "2.3km".
			int distanceMeters = person.getDistance();
			if (distanceMeters < 1000) {
				distance = distanceMeters + "m";
			}else {
				double doubleDis;
				doubleDis = distanceMeters / 1000.0;
				// String.format uses the default locale, so the decimal separator follows the
				// device setting.
				distance = String.format("%.1f", doubleDis);
				distance += "km";
			}
		}
		holder.distanceView.setText(distance);
		// This adapter never changes distanceView's visibility, so the divider follows activeView
		// together with the layout's own setting for the distance view.
		if (holder.activeView.getVisibility() == View.VISIBLE 
				&& holder.distanceView.getVisibility() == View.VISIBLE) {
			convertView.findViewById(R.id.line).setVisibility(View.VISIBLE);
		} else {
			convertView.findViewById(R.id.line).setVisibility(View.GONE);
		}
			
		
		return convertView;
	}
	
	private static final class NearbyViewHolder {
		ImageView avatarView;
		TextView nameView;
		ImageView genderView;
		TextView ageView;
		TextView astroView;
		TextView distanceView;
		TextView activeView;
		TextView describeView;
	}
}
