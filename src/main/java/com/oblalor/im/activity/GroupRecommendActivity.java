/*
 * Shows a list of recommended groups and lets the user apply to join one. onCreate binds views and
 * calls loadRecommendGroups. That method sets the title, reads a url extra, switches to the
 * loading state and asks PositionManager for a location, handing the result to
 * RecommendLocateCallback. GroupListAdapter draws each PGroup row, and each row's button gets a
 * JoinClickListener for that group; applyJoinGroup sends the join request. showContent and
 * showNoData switch among the loading, no-data and content views, which are shown one at a time.
 */
package com.oblalor.im.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.lib.location.PositionManager;
import com.oblalor.im.parse.pgroup.PGroup;
import com.oblalor.im.util.AvatarLoader;
import com.oblalor.im.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class GroupRecommendActivity extends BaseActivity {
    
    List<PGroup> groups;
    
    Context context;
    
    String url;
    
    GroupListAdapter groupAdapter;
    
    View contentView;
    
    ListView listView;
    
    View loadingContainer;

    private ImageView loadingProgressBar;

    View noDataContainer;
    
    public GroupRecommendActivity() {
        groups = null;
    }

    /**
     * Sends the apply-to-join action for one group id. The outcome comes back through
     * ApplyCallback.
     */
    final void applyJoinGroup(String groupId) {
        Intent intent = new Intent();
        intent.setAction("com.oblalor.im.logic.ClusterLogic.action.applyJoinGroup");
        intent.putExtra("groupId", groupId);
        registerAction(intent, new ApplyCallback(this));
    }

    final void showContent() {
        loadingContainer.setVisibility(View.GONE);
        noDataContainer.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    final void showNoData() {
        loadingContainer.setVisibility(View.GONE);
        noDataContainer.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_recommend);
        context = this;
        initViews();
        loadRecommendGroups();
    }
    
    @Override
    public final void initViews() {
        super.initViews();
        contentView = findViewById(R.id.group_recommend_content);
        listView = (ListView) findViewById(R.id.group_recommend_lv);
        listView.setOnItemClickListener(new RecommendItemClickListener(this));
        loadingContainer = findViewById(R.id.loading_container);
        loadingProgressBar = (ImageView) findViewById(R.id.loading_progressbar);
        noDataContainer = findViewById(R.id.nodata_container);
        noDataContainer.findViewById(R.id.nodata_btn).setOnClickListener(
                new RecommendRefreshClickListener(this));
    }
    
    /**
     * Resets the screen to the loading state on every call, hiding both the content and no-data
     * views.
     */
    public final void loadRecommendGroups() {
        setCenterText("推荐群组");
        leftImageButton.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        loadingContainer.setVisibility(View.VISIBLE);
        noDataContainer.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        // The cast assumes the progress view's background is an AnimationDrawable.
        if (null != loadingProgressBar)
            ((AnimationDrawable) loadingProgressBar.getBackground()).start();
        PositionManager.getInstance().locate(new RecommendLocateCallback(this));
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    
    /**
     * Keeps its own list of groups, separate from the activity's groups field. The rows come only
     * from what setGroups supplies.
     */
    final class GroupListAdapter extends BaseAdapter {
        final GroupRecommendActivity activity = GroupRecommendActivity.this;
        
        private LayoutInflater inflater;
        
        /**
         * Starts as an empty list so getCount returns 0 before setGroups is called. setGroups
         * stores the given reference, so passing null would make getCount throw.
         */
        private List<PGroup> groups = new ArrayList<PGroup>();
        
        private Context context;
        
        public GroupListAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }
        
        public final void setGroups(List<PGroup> groups) {
            this.groups = groups;
        }
        
        @Override
        public final int getCount() {
            return groups.size();
        }
        
        @Override
        public final Object getItem(int position) {
            // getItem returns the position, not the PGroup, so callers must index the list
            // themselves.
            return position;
        }
        
        @Override
        public final long getItemId(int position) {
            return position;
        }
        
        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            GroupViewHolder holder = null;
            if (null == convertView) {
                // Inflated with no parent, and a holder caching the row's views is stored as the
                // tag. A recycled convertView reuses that holder instead of calling findViewById
                // again.
                convertView = inflater.inflate(R.layout.item_group_recommend, null);
                holder = new GroupViewHolder();
                holder.avatarView = (CircleImageView) convertView.findViewById(R.id.item_head_civ);
                holder.titleText = (TextView) convertView.findViewById(R.id.item_title_tv);
                holder.levelText = (TextView) convertView.findViewById(R.id.item_level_tv);
                holder.countText = (TextView) convertView.findViewById(R.id.item_count_tv);
                holder.actionButton = (Button) convertView.findViewById(R.id.item_tail_btn);
                holder.dividerLine = convertView.findViewById(R.id.item_div_line);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            
            // 是否第一项（第一项不显示丢边线）
            if (position == 0) {
                holder.dividerLine.setVisibility(View.GONE);
            } else {
                holder.dividerLine.setVisibility(View.VISIBLE);
            }
            
            // Taken from the adapter's own list, so the position must be below the size of the
            // list passed to setGroups.
            PGroup group = groups.get(position);
            
            String name = group.getName();
            String id = group.getGroupId();
            int level = group.getLevel();
            int currentCount = group.getCurrentCount();
            int maxCount = group.getMaxCount();
            
            // 设置群组名称
            holder.titleText.setText(name);
            
            // 设置群组头像
            AvatarLoader.getInstance().displayGroupAvatar(group.getGroupId(), holder.avatarView,
                    R.drawable.icon_pgroup_2line_default, R.drawable.icon_pgroup_2line_default);
            
            // 圈子等级
            holder.levelText.setText(String.valueOf(level));

            // 设置群成员信息
            holder.countText.setText(currentCount + "/" + maxCount);
            
            // 设置JOIN操作
            holder.actionButton.setOnClickListener(new JoinClickListener(this, group));
            
            return convertView;
        }
    }
    
    private final class GroupViewHolder {
        
        CircleImageView avatarView;
        
        TextView titleText;
        
        TextView countText;
        
        TextView levelText;
        
        Button actionButton;
        
        View dividerLine;
    }
}
