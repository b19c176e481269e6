/*
 * Adapter for a mixed list of nearby people (UserProfile) and groups (GroupInfo), each with its
 * own layout. Both share one holder class whose fields for the other type stay null. The caller's
 * position is fixed at construction, and every row's distance is measured from it with
 * GeoDistanceFormatter. clearItems and addItems change the backing list and notify the list view,
 * which then calls getItemViewType and getView for each row. The view type picks both the layout
 * inflated and the fields bound.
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
import com.oblalor.android.lib.util.Logger;
import com.oblalor.im.util.AvatarLoader;
import com.oblalor.model.BaseEntity;
import com.oblalor.model.GroupInfo;
import com.oblalor.model.UserProfile;
import com.oblalor.common.DateUtil;
import com.oblalor.common.GeoDistanceFormatter;

import java.util.ArrayList;

public final class NearbyListAdapter extends BaseAdapter {

    /**
     * Backing list owned by the adapter; addItems copies the given elements into it instead of
     * keeping the caller's list.
     */
    private ArrayList<BaseEntity> items = new ArrayList<BaseEntity>();

    private Context context;

    private LayoutInflater inflater;

    /**
     * View type ids, which must stay within 0 to getViewTypeCount() - 1 for the list view's
     * recycling.
     */
    private int personViewType = 0;

    private int groupViewType = 1;

    public NearbyListAdapter(Context context, double latitude, double longitude) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.userLatitude = latitude;
        this.userLongitude = longitude;
    }

    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends, so repeated calls build up the list; call clearItems first to replace the content.
     */
    public void addItems(ArrayList<BaseEntity> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * An entity that is neither a UserProfile nor a GroupInfo gets -1, and getView then neither
     * inflates nor binds a view for it.
     */
    @Override
    public int getItemViewType(int position) {
        Object obj = getItem(position);
        if (obj instanceof UserProfile) {
            return personViewType;
        } else if (obj instanceof GroupInfo) {
            return groupViewType;
        }
        return -1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    private double userLatitude;

    private double userLongitude;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        Logger.error("test", "type:" + type);
        NearbyViewHolder viewHolder;
        // A recycled view only comes back for the same view type, so the holder in its tag has the
        // fields that type needs.
        if (convertView == null) {
            viewHolder = new NearbyViewHolder();
            if (type == personViewType) {
                convertView = inflater.inflate(R.layout.item_nearby_person_list, parent, false);
                viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.img_contact_avator);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.item_nearby_person_name);
                viewHolder.genderView = (ImageView) convertView.findViewById(R.id.item_nearby_person_gender);
                viewHolder.ageView = (TextView) convertView.findViewById(R.id.item_nearby_person_age);
                viewHolder.astroView = (TextView) convertView.findViewById(R.id.item_nearby_person_astro);
                viewHolder.distanceView = (TextView) convertView.findViewById(R.id.item_nearby_person_distance);
                viewHolder.activeView = (TextView) convertView.findViewById(R.id.item_nearby_person_active);

                convertView.setTag(viewHolder);
            } else if (type == groupViewType) {
                convertView = inflater.inflate(R.layout.item_group, null);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_line1_01);
                viewHolder.line2View = (TextView) convertView.findViewById(R.id.tv_line2_01);
                viewHolder.line2ExtraView = (TextView) convertView.findViewById(R.id.tv_line2_02);
                viewHolder.distanceView = (TextView) convertView.findViewById(R.id.tv_line2_03);
                viewHolder.line3View = (TextView) convertView.findViewById(R.id.tv_line3_01);
                viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.img_contact_avator);
                // The group placeholder is set once at inflation; the avatar loader below replaces
                // it for each row.
                viewHolder.avatarView.setImageResource(R.drawable.icon_pgroup_3line_default);
                convertView.setTag(viewHolder);
            }
        } else {
            viewHolder = (NearbyViewHolder) convertView.getTag();
        }

        if (type == personViewType) {
            UserProfile userProfile = (UserProfile) getItem(position);
            AvatarLoader.getInstance().displayFriendAvatar(
                    userProfile.userId,
                    viewHolder.avatarView,
                    Integer.valueOf(R.drawable.icon_contact_default),
                    Integer.valueOf(R.drawable.icon_contact_default));
            viewHolder.nameView.setText(userProfile.nickName);
            // Gender is compared with the literal "男" (male); any other value, null included, gets
            // the female icon and age colour.
            boolean isman = "男".equals(userProfile.gender);
            viewHolder.genderView.setBackgroundResource(isman ? R.drawable.ic_male : R.drawable.ic_female);
            viewHolder.ageView.setText(DateUtil.getAge(userProfile.birthday));
            viewHolder.ageView.setTextColor(isman ? context.getResources().getColor(R.color.userinfo_male_age_color) : context
                    .getResources().getColor(R.color.userinfo_female_age_color));
            viewHolder.astroView.setText(DateUtil.getZodiac(userProfile.birthday));
            // A gpsUpdateTime of 0 is treated as unknown and hides the active-time text.
            if (userProfile.gpsUpdateTime != 0) {
                String activeTime = DateUtil.timeAgo(userProfile.gpsUpdateTime);
                viewHolder.activeView.setVisibility(View.VISIBLE);
                viewHolder.activeView.setText(activeTime);
            } else {
                viewHolder.activeView.setVisibility(View.GONE);
            }

            double startLat = userLatitude;
            double startLng = userLongitude;

            double endLat = userProfile.latitude;
            double endLng = userProfile.longitude;
            // Distance is shown only when all four coordinates are non-zero, so 0 counts as no
            // location. A user at (39.9, 116.4) and a profile at (0.0, 116.3) hide the distance
            // view.
            if ((startLng != 0 && startLat != 0) && (endLng != 0 && endLat != 0)) {
                viewHolder.distanceView.setVisibility(View.VISIBLE);
                viewHolder.distanceView.setText(GeoDistanceFormatter.formatDistance(startLat, startLng, endLat, endLng));
            } else {
                viewHolder.distanceView.setVisibility(View.GONE);
            }
            // The divider between active time and distance is shown only when both are visible, so
            // a lone field never has a separator beside it.
            if ((viewHolder.activeView.getVisibility() == View.VISIBLE) && (viewHolder.distanceView.getVisibility() == View.VISIBLE)) {
                convertView.findViewById(R.id.line).setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.line).setVisibility(View.GONE);
            }
        } else if (type == groupViewType) {

            GroupInfo groupInfo = (GroupInfo) getItem(position);

            Logger.error("test", "group:" + groupInfo);
            Logger.error("test", "viewHolder:" + viewHolder);
            Logger.error("test", "viewHolder.tvName:" + viewHolder.nameView);
            viewHolder.nameView.setText(groupInfo.name);

            // Concatenating with "" turns a null typeName into the text "null" instead of passing
            // null to setText.
            viewHolder.line2View.setText("" + groupInfo.typeName);
            // Shows the member count as current/max; 12 of 50 gives "12/50".
            viewHolder.line2ExtraView.setText(groupInfo.currentCount + "/" + groupInfo.maxCount);

            double startLat = userLatitude;
            double startLng = userLongitude;

            double endLat = groupInfo.latitude;
            double endLng = groupInfo.longitude;

            // The same rule as for people: any zero coordinate hides the distance.
            if ((startLng != 0 && startLat != 0) && (endLng != 0 && endLat != 0)) {
                viewHolder.distanceView.setVisibility(View.VISIBLE);
                viewHolder.distanceView.setText(GeoDistanceFormatter.formatDistance(startLat, startLng, endLat, endLng));
            } else {
                viewHolder.distanceView.setVisibility(View.GONE);
            }

            viewHolder.line3View.setText(groupInfo.introduction);

            // Runs last, so the group avatar replaces the default image even on recycled views.
            AvatarLoader.getInstance().displayGroupAvatar(
                    groupInfo.groupId,
                    viewHolder.avatarView,
                    Integer.valueOf(R.drawable.icon_pgroup_2line_default),
                    Integer.valueOf(R.drawable.icon_pgroup_2line_default));
        }
        return convertView;
    }

    private static final class NearbyViewHolder {

        TextView nameView;

        ImageView genderView;

        TextView ageView;

        TextView astroView;

        TextView distanceView;

        TextView activeView;

        ImageView avatarView;

        TextView line2View;

        TextView line2ExtraView;

        TextView line3View;
    }

}
