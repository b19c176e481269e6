/*
 * Shows a vector of strings as one-line rows, using the mContent and mInflater fields of
 * ContentAdapter.
 */
package com.oblalor.android.dingdong.ui2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblalor.android.dingdong.R;
import com.oblalor.android.lib.ui.ContentAdapter;

import java.util.Vector;

public final class FastReplyAdapter extends ContentAdapter {
	
    public FastReplyAdapter(Context context) {
        super(context);
    }
    
    /**
     * @param content 待设置的内容数据.
     */
    public final void setContent(Vector<String> content) {
        // The vector replaces the current content by reference; each element must be a String,
        // since getView casts it.
        this.mContent = content;
        notifyDataSetChanged();
    }
    
    @Override
    public final View getView(int position, View convertView,  ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when no view is recycled; its TextView is cached in a
        // ViewHolder in the tag, so reused rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = this.mInflater.inflate(R.layout.fast_reply_item, null);
            holder.label = ((TextView) convertView.findViewById(R.id.fast_reply_item_tv));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        String labelText = (String) this.mContent.get(position);
        holder.label.setText(labelText);
        
        return convertView;
    }
      
    final class ViewHolder {
    	TextView label;
    }
}
