package com.oblalor.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.im.parse.pgroup.PGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发现群组: 每个群类型一组, 组内的群按 GroupAdapter 的行样式显示
 */
public final class PGroupExpandableAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private List<Integer> groupKeys = new ArrayList<Integer>();
    private final Map<Integer, GroupAdapter> children = new HashMap<Integer, GroupAdapter>();

    public PGroupExpandableAdapter(Context context) {
        this.context = context;
    }

    public final void setGroupKeys(List<Integer> keys) {
        // The list is copied, so later changes to the caller's list do not alter the groups. Group
        // order follows this list, not the map.
        groupKeys = new ArrayList<Integer>(keys);
    }

    public final void setChildren(Map<Integer, List<PGroup>> groups, double latitude, double longitude) {
        // Neither setter calls notifyDataSetChanged. A key with no entry here gets no children and
        // an empty name.
        children.clear();
        for (Map.Entry<Integer, List<PGroup>> entry : groups.entrySet()) {
            GroupAdapter adapter = new GroupAdapter(context);
            adapter.addGroups(entry.getValue(), latitude, longitude);
            children.put(entry.getKey(), adapter);
        }
    }

    public final int getGroupKey(int groupPosition) {
        return groupKeys.get(groupPosition);
    }

    /**
     * 组名取组内第一个群的类型名
     */
    public final String getGroupName(int groupPosition) {
        GroupAdapter adapter = children.get(getGroupKey(groupPosition));
        return adapter == null || adapter.getCount() == 0 ? "" : ((PGroup) adapter.getItem(0)).getTypeName();
    }

    @Override
    public final int getGroupCount() {
        return groupKeys.size();
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        GroupAdapter adapter = children.get(getGroupKey(groupPosition));
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    public final Object getGroup(int groupPosition) {
        return getGroupKey(groupPosition);
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        // Children are asked for only below getChildrenCount, which is 0 for a key with no
        // adapter.
        return children.get(getGroupKey(groupPosition)).getItem(childPosition);
    }

    @Override
    public final long getGroupId(int groupPosition) {
        // Ids are positions, which is why hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public final boolean hasStableIds() {
        return false;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_separators, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_separator)).setText(getGroupName(groupPosition));
        return convertView;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = children.get(getGroupKey(groupPosition)).getView(childPosition, convertView, parent);
        // The tag is set on every call because GroupAdapter may hand back a reused view.
        view.setTag(R.id.group_groupid_tag, ((PGroup) getChild(groupPosition, childPosition)).getGroupId());
        return view;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
