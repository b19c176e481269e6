/*
 * Renders option rows from PinnedItems, with pinned section headers driven by a
 * PinnedSectionIndexer. For every list type except 3, the first row of each section shows its
 * group name, with the group "Hot" relabelled, and a divider line appears at group ends. List type
 * 3 shows plain centered names with no header or arrow. The setters change shared flags read on
 * every getView call, so they should be set before the list is drawn.
 */
package com.oblalor.android.publish.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.lib.ui.ContentAdapter;
import com.oblalor.android.pinned.PinnedSectionIndexer;
import com.oblalor.android.publish.catalog.PinnedItem;

public class OptionSecondhandCarListAdapter extends ContentAdapter {

    /**
     * getView calls this without a null check whenever the list type is not 3, so it must be set
     * before rows are drawn.
     */
    private PinnedSectionIndexer mMySectionIndexer;

    private boolean mHasHeaderView = false;
    private boolean mShowExpandIcon = true;

    private int mListType;

    public OptionSecondhandCarListAdapter(Context context) {
        super(context);
    }

    /**
     * The one-argument constructor leaves mListType at 0, which takes the header-drawing path.
     */
    public OptionSecondhandCarListAdapter(Context context, int listType) {
        super(context);
        mListType = listType;
    }

    public void setMySectionIndexer(PinnedSectionIndexer mySectionIndexer) {
        this.mMySectionIndexer = mySectionIndexer;
    }

    public void setHasHeaderView(boolean b) {
        mHasHeaderView = b;
    }

    public void setShowExpandIcon(boolean show) {
        mShowExpandIcon = show;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PinnedItem item = null;
        Object obj = mContent != null ? mContent.elementAt(position) : null;

        if (obj != null && obj instanceof PinnedItem) {
            item = (PinnedItem) obj;
        }

        if (item != null) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.ganjilife_secondhandcar_option_item_name, null);

                ViewHolder holder = new ViewHolder();
                holder.spellNameLinearLayout = (LinearLayout) convertView.findViewById(R.id.item_option_spell_name);
                holder.spellTextView = (TextView) convertView.findViewById(R.id.item_spell_name);
                holder.nameTextView = (TextView) convertView.findViewById(R.id.option_item_name);
                holder.rightArrow = (ImageView) convertView.findViewById(R.id.option_item_right_arrow);
                holder.lineImageView = (ImageView) convertView.findViewById(R.id.option_item_divider_line);
                convertView.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();

            // 处理header-pinned-item
            if (mListType != 3) {
                if (mHasHeaderView) {
                    // When a header view is present, the indexer is queried with position + 1; for
                    // example adapter row 0 is looked up as position 1.
                    position = position + 1;
                }

                int section = mMySectionIndexer.getSectionForPosition(position);
                // The group header is shown only on the row that starts its section, and only when
                // the item has a group name.
                if (mMySectionIndexer.getPositionForSection(section) == position) {
                    if (item.groupName != null) {
                        if (item.groupName.equals("Hot")) {
                            holder.spellTextView.setText("热门品牌");
                        } else {
                            holder.spellTextView.setText(item.groupName);
                        }

                        holder.spellNameLinearLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder.spellNameLinearLayout.setVisibility(View.GONE);
                    }
                } else {
                    holder.spellNameLinearLayout.setVisibility(View.GONE);
                }

            } else {
                holder.spellNameLinearLayout.setVisibility(View.GONE);
            }

            holder.nameTextView.setText(item.displayName);
            
            // Type 3 rows never touch lineImageView, so a recycled row keeps the divider
            // visibility it had before.
            if (mListType == 3) {
                holder.rightArrow.setVisibility(View.GONE);
                holder.nameTextView.setGravity(Gravity.CENTER_HORIZONTAL);
            } else {
                // The divider line appears only on the last item of a group.
                if (!item.groupEnd) {
                    holder.lineImageView.setVisibility(View.GONE);
                } else {
                    holder.lineImageView.setVisibility(View.VISIBLE);
                }
            }
            
            // The arrow is only ever hidden here, never re-shown, so rows otherwise keep the
            // layout's default arrow.
            if (!mShowExpandIcon) {
                holder.rightArrow.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    class ViewHolder {
        LinearLayout spellNameLinearLayout;
        TextView spellTextView;
        TextView nameTextView;
        ImageView rightArrow;
        ImageView lineImageView;
    }
}
