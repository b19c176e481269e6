/*
 * Renders each row as a single centered name taken from a PinnedItem in mContent, using the shared
 * option-item layout with its pinyin header and right arrow hidden. New rows are inflated once and
 * their views cached in a ViewHolder stored as the view's tag, so recycled rows skip the
 * findViewById lookups.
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
import com.oblalor.android.publish.catalog.PinnedItem;

public class CarTypeListAdapter extends ContentAdapter {

    public CarTypeListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PinnedItem item = null;
        // A missing mContent or an element that is not a PinnedItem leaves item null, and such a
        // row gets the passed-in convertView back unbound.
        Object obj = mContent != null ? mContent.elementAt(position) : null;

        if (obj != null && obj instanceof PinnedItem) {
            item = (PinnedItem) obj;
        }

        if (item != null) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.ganjilife_secondhandcar_option_item_name, null);

                ViewHolder holder = new ViewHolder();
                holder.spellNameLinearLayout = (LinearLayout) convertView.findViewById(R.id.item_option_spell_name);
                // The header is hidden only when the row is first inflated; nothing in getView
                // shows it again, so recycled rows keep it hidden.
                holder.spellNameLinearLayout.setVisibility(View.GONE);
                holder.spellTextView = (TextView) convertView.findViewById(R.id.item_spell_name);
                holder.nameTextView = (TextView) convertView.findViewById(R.id.option_item_name);
                holder.rightArrow = (ImageView) convertView.findViewById(R.id.option_item_right_arrow);
                convertView.setTag(holder);
            }

            // The tag is set when the row is inflated, so this cast assumes recycled views were
            // created by this adapter.
            ViewHolder holder = (ViewHolder) convertView.getTag();

            holder.nameTextView.setText(item.displayName);
            holder.nameTextView.setGravity(Gravity.CENTER_HORIZONTAL);
            holder.rightArrow.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        LinearLayout spellNameLinearLayout;
        TextView spellTextView;
        TextView nameTextView;
        ImageView rightArrow;
    }
}
