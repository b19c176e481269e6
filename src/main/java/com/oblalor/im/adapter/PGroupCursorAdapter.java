/*
 * Binds group rows from a cursor into a pinned-header list, reusing the contact row layout for a
 * level badge, a member count and a group avatar. When sections are on, rows are grouped by the
 * letter getSortLetter derives from sort_key. getItemViewType compares each row's letter with the
 * previous row's, newView fixes the separator's visibility from that type, and bindView sets or
 * clears the header text. getItemViewType and bindView both move the one shared cursor, and
 * newView depends on getItemViewType leaving it on the requested row. The avatar carries the group
 * id and the list position as tags for the click listener.
 */
package com.oblalor.im.adapter;

import android.content.Context;
import android.database.Cursor;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.im.util.AvatarLoader;
import com.oblalor.im.view.pinnedheader.PinnedHeaderListView;

public class PGroupCursorAdapter extends ContactCursorAdapter {

	public static final String TAG = PGroupCursorAdapter.class.getSimpleName();
	
	/**
	 * Set on every avatar in both newView and bindView; it reads the two tags that bindView stores
	 * on the avatar.
	 */
	private final View.OnClickListener clickListener;

	/**
	 * Kept for getHeaderViewsCount, which shifts a cursor position into a ListView position.
	 */
	private PinnedHeaderListView headerListView;

	/**
	 * Fixed at construction. When false, every row is type 1 and bindView never touches the header
	 * text.
	 */
	private boolean hasSections;
	
	/**
	 * Used only for resources when styling the level badge in newView.
	 */
	private Context adapterContext;

	public PGroupCursorAdapter(Context context, Cursor cursor, PinnedHeaderListView listView,
			View.OnClickListener clickListener, boolean hasSections) {
		super(context, cursor, listView);
		
		this.clickListener = clickListener;
		this.headerListView = listView;
		this.hasSections = hasSections;
		
		adapterContext = context;
	}
	
	@Override
	public void changeCursor(Cursor cursor) {
		super.changeCursor(cursor);
	}
	
	/**
	 * Type 0 means the row starts a new letter section and shows a header. Type 1 means it
	 * continues the previous row's section, or sections are off. At position 0, moveToPosition(-1)
	 * fails, preCatalog stays null, and the result is 0.
	 */
	@Override
	public int getItemViewType(int position) {
		if (!hasSections) {
			// show_section_header = false
			return 1;
		} else {
			String catalog = "";
			String preCatalog = null;
			String curCatalog = "";
	        Cursor cursor = getCursor();
	        if (cursor.moveToPosition(position - 1)) {
	        	catalog = cursor.getString(cursor.getColumnIndex("sort_key"));
	            catalog = getSortLetter(catalog);
	            preCatalog = catalog;
	        }
	        // Moving to the requested row last leaves the cursor on that row, which newView relies
	        // on after calling this.
	        if (cursor.moveToPosition(position)) {
	        	catalog = cursor.getString(cursor.getColumnIndex("sort_key"));
	            catalog = getSortLetter(catalog);
	            curCatalog = catalog;
	        }
	        // A null preCatalog always gives type 0. Example: rows with letters A, A, B give types
	        // 0, 1, 0, because position 1 matches A with A and position 2 compares A with B.
	        if (preCatalog != null && preCatalog.equals(curCatalog)) {
	        	return 1;
	        } else {
	        	return 0;
	        }
		}
	}
	
	/**
	 * Row views are recycled only among views of the same type, so a view with a hidden separator
	 * is never reused for a section start.
	 */
	@Override
	public int getViewTypeCount() {
		// Must cover both values returned by getItemViewType, 0 and 1.
		return 2;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// The holder was attached in newView; every row view passed here must have come from
		// there.
		CursorViewHolder holder = (CursorViewHolder) view.getTag();
		
		// All row fields and the cursor position are read before the section check below moves the
		// cursor back a row.
		String groupId = cursor.getString(cursor.getColumnIndex("group_id"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        int level = cursor.getInt(cursor.getColumnIndex("level"));
        int currentCount = cursor.getInt(cursor.getColumnIndex("current_count"));
        int maxCount = cursor.getInt(cursor.getColumnIndex("max_count"));
        
        // The level is turned into text by concatenation. Example: currentCount 12 and maxCount 50
        // make the info line read 12/50.
        holder.levelView.setText(level + "");
        holder.infoView.setText(currentCount + "/" + maxCount);
        holder.nameView.setText(name);
        holder.avatarView.setOnClickListener(clickListener);
        // The group id is also stored on the avatar, so the click listener knows which group was
        // tapped without the cursor.
        holder.avatarView.setTag(R.id.group_groupid_tag, groupId);
        // Tagged under the avatar's own id with the list position including header views, so the
        // click listener can map the tap to a ListView position.
        holder.avatarView.setTag(holder.avatarView.getId(), cursor.getPosition() + headerListView.getHeaderViewsCount());
		
        // Both image arguments are the same default group icon that newView preloads into the
        // avatar.
        AvatarLoader.getInstance().displayGroupAvatar(
        		groupId, holder.avatarView,
        		R.drawable.icon_pgroup_2line_default,
        		R.drawable.icon_pgroup_2line_default);
        
		// The row itself carries the group id for item-level click handling.
		view.setTag(R.id.group_groupid_tag, groupId);
		
		// Afterwards the cursor is left on the previous row when one exists; nothing here moves it
		// back.
		if (hasSections) {
	        String catalog = cursor.getString(cursor.getColumnIndex("sort_key"));
	        catalog = getSortLetter(catalog);
	        String preCatalog = null;
	        // On the first row moveToPrevious fails, so preCatalog stays null and the row shows
	        // its letter.
	        if (cursor.moveToPrevious()) {
	        	preCatalog = cursor.getString(cursor.getColumnIndex("sort_key"));
	            preCatalog = getSortLetter(preCatalog);
	        }
	        
	        // Only the first row of each letter shows the letter. Other rows clear it so recycled
	        // views do not show a stale header.
	        if(preCatalog != null && preCatalog.equals(catalog)) {
	        	// 当前item与上一个属于同一group
	            holder.headerView.setText(null);
	        } else {
	        	// 当前item需要显示group header
	            holder.headerView.setText(catalog);
	        }
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Header visibility is fixed here when the view is created. Recycling by view type keeps a
		// reused view in the same section-start state.
		int columnPos = cursor.getPosition();
		// Besides giving the type, this call moves the cursor, and it ends on this row when the
		// row exists.
		int viewType = getItemViewType(columnPos);

		CursorViewHolder viewHolder = new CursorViewHolder();
		
		View view = LayoutInflater.from(context).inflate(R.layout.item_contact, null);
		
		// Only the view is found here; its text is set by bindView on each bind.
		viewHolder.headerView = (TextView) view.findViewById(R.id.tv_separator);
		
		viewHolder.separatorLayout = (LinearLayout) view.findViewById(R.id.layout_separator);
		switch (viewType) {
		case 0:
			// show_section_header = true
			viewHolder.separatorLayout.setVisibility(View.VISIBLE);
			break;
		case 1:
			// show_section_header = false
			viewHolder.separatorLayout.setVisibility(View.GONE);
			break;
		// Not reached, because getItemViewType returns only 0 or 1.
		default:
			break;
		}

        viewHolder.nameView = (TextView) view.findViewById(R.id.tv_contact_name);
        viewHolder.levelView = (TextView) view.findViewById(R.id.tv_contact_age);
        viewHolder.levelView.setBackgroundResource(R.drawable.bg_group_level);
    	// Group rows reuse the contact layout: the age field becomes a white level badge, and the
    	// gender icon is hidden.
    	viewHolder.levelView.setTextColor(adapterContext.getResources().getColor(R.color.white));
    	viewHolder.levelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        viewHolder.infoView = (TextView) view.findViewById(R.id.tv_contact_astro);
        viewHolder.avatarView = (ImageView) view.findViewById(R.id.img_contact_avator);
        // Preloaded so a fresh row shows the group icon before AvatarLoader fills it.
        viewHolder.avatarView.setImageResource(R.drawable.icon_pgroup_2line_default);
        view.findViewById(R.id.img_contact_gender).setVisibility(View.GONE);

        // The tags the listener reads are only present after bindView has run for this row.
        viewHolder.avatarView.setOnClickListener(clickListener);
		view.setTag(viewHolder);
		
		return view;
	}
	
	@Override
	protected void onContentChanged() {
		super.onContentChanged();
	}
	

    /**
     * Stored as the row view's tag, so bindView reuses the views found once in newView instead of
     * looking them up again.
     */
    private final class CursorViewHolder {
    	TextView headerView;
    	/**
    	 * The container around headerView; its visibility is set once per view type in newView.
    	 */
    	LinearLayout separatorLayout;
    	
    	TextView nameView;
        TextView levelView;
        TextView infoView;
        ImageView avatarView;
    }
}
