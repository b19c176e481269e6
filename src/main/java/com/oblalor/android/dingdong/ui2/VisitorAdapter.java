/*
 * Binds visitor records, each one user's visits to one post, to list rows and handles taps on
 * them. The list is changed through the synchronized methods setVisitors, mergeVisitor, moveToTop
 * and addToTop. A row tap opens a chat with that user, passing post details through
 * ImAccount.storeValue. A greet tap either sends the saved greeting or opens SayHelloActivity, and
 * that path finishes in sayHelloAt. A long press opens a delete dialog handled by
 * DeleteClickListener, and greetings are reported back to the row through SayHelloCallback and its
 * tasks.
 */
package com.oblalor.android.dingdong.ui2;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalor.android.dingdong.R;
import com.oblalor.android.dingdong.control.MainActivity;
import com.oblalor.android.dingdong.control.SayHelloActivity;
import com.oblalor.android.dingdong.workbench.MyVisitorFragment;
import com.oblalor.android.dingdong.visitor.VisitorMessage;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.login.LoginUtil;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.lib.util.NetworkUtils;
import com.oblalor.common.ActivityLauncher;
import com.oblalor.im.ChatManager;
import com.oblalor.im.ImAccount;
import com.oblalor.im.data.database.ChatDatabase;
import com.oblalor.model.GroupMessage;
import com.oblalor.model.TalkSession;

import java.util.Vector;

public final class VisitorAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {
	
	/**
	 * Package-private so DeleteClickListener, SayHelloCallback and its tasks can reach the
	 * activity, the fragment and visitors directly.
	 */
	MainActivity activity;	
    MyVisitorFragment visitorController;
    
    /**
     * setVisitors swaps this reference, so the helpers read adapter.visitors at the time they run
     * and see the current vector.
     */
    protected Vector<VisitorMessage> visitors = new Vector<VisitorMessage>();
    
    private LayoutInflater inflater;
    
    /**
     * The visitor whose greet tap opened SayHelloActivity; sayHelloAt takes it and clears it.
     */
    private VisitorMessage pendingSayHelloVisitor;
    
    public VisitorAdapter(MainActivity activity, MyVisitorFragment visitorController) {
        this.visitorController = visitorController;
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
    }
    
    /**
     * 构造或刷新访客列表
     */
    public final synchronized void setVisitors(Vector<VisitorMessage> visitors) {
        // The old vector is emptied before the new one is adopted. Passing the vector already held
        // therefore leaves the list empty, and any other holder of the old vector sees it emptied
        // too.
        this.visitors.clear();
        this.visitors = visitors;
        this.notifyDataSetChanged();
    }
    
    /**
     * 合并某用户对某帖子的访问信息
     *
     * @return 指定看访问信息是否已经存在
     */
    public final synchronized boolean mergeVisitor(VisitorMessage visitorMessage) {
        // A match is the first row with the same toUserId and an equal postId; it gains one visit
        // and takes the new time, so a count of 2 becomes 3. Nothing is redrawn here, so the
        // caller must refresh; a null argument or no match returns false.
        if (visitorMessage != null) {
            for (int i = 0; i < visitors.size(); i++) {
                VisitorMessage v = visitors.get(i);
                if ((v.toUserId == visitorMessage.toUserId) && v.postId.equals(visitorMessage.postId)) {
                    v.visitorCount++;
                    v.visitorTime = visitorMessage.visitorTime;
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * 将指定某用户对某帖子的访问移动到列表开头
     */
    public final synchronized void moveToTop(VisitorMessage visitorMessage) {
        // Meant for a visitor already in the list: the first match is removed and reinserted at 0,
        // so [A, B, C] becomes [C, A, B]. With no match, null is inserted at the top, and getView
        // leaves that row's views as they were.
        int index;
        VisitorMessage result = null;
        for (index = 0; index < visitors.size(); index++) {
            VisitorMessage v = visitors.get(index);
            if ((v.toUserId == visitorMessage.toUserId) && v.postId.equals(visitorMessage.postId)) {
                visitors.remove(index);
                result = v;
                break;
            }
        }
        visitors.add(0, result);
        this.notifyDataSetChanged();
    }
    
    /**
     * 在列表开头添加一个访问信息
     */
    public final synchronized void addToTop(VisitorMessage visitorMessage) {
        // A new record goes first and shifts every existing position up by one; the row at 0 moves
        // to 1.
        visitors.add(0, visitorMessage);
        this.notifyDataSetChanged();
    }
    
    @Override
    public final int getCount() {
        return visitors.size();
    }
    
    @Override
    public final Object getItem(int position) {
        return this.visitors.get(position);
    }
    
    @Override
    public final long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        VisitorViewHolder holder = null;
        // Views are inflated and looked up once per recycled row. The long-click listener is set
        // at inflate time because it reads the position from the tag, not from this call.
        if (convertView == null) {
            holder = new VisitorViewHolder();
            convertView = inflater.inflate(R.layout.dingdong_myvisitor_item, null);
            holder.container = convertView.findViewById(R.id.my_visitor_item_layout);
            holder.sayHelloLayout = convertView.findViewById(R.id.my_visitor_say_hello_layout);
            holder.nameView = ((TextView) convertView.findViewById(R.id.my_visitor_user_name_tv));
            holder.timeView = ((TextView) convertView.findViewById(R.id.my_visitor_time_tv));
            holder.titleView = ((TextView) convertView.findViewById(R.id.my_visitor_post_title_tv));
            holder.countView = ((TextView) convertView.findViewById(R.id.my_visitor_count_tv));
            holder.sayHelloIcon = ((ImageView) convertView.findViewById(R.id.my_visitor_say_hello_img));
            
            holder.container.setOnLongClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (VisitorViewHolder) convertView.getTag();
        }
        
        // Any exception while binding is swallowed, leaving the row showing what it held before.
        try {
        	
            VisitorMessage visitor = (VisitorMessage) this.visitors.get(position);
            if (visitor != null) {
                holder.nameView.setText(visitor.userName);
                holder.timeView.setText(ImAccount.formatTime(visitor.visitorTime));
                holder.titleView.setText("来源 :" + visitor.postTitle);
                holder.countView.setText("[访问" + visitor.visitorCount + "]");
                
                // Each clickable view carries its row position as an Integer tag, which onClick
                // and onLongClick read back. The tags are rewritten on every bind because recycled
                // views move between positions.
                holder.titleView.setTag(Integer.valueOf(position));
                holder.sayHelloLayout.setTag(Integer.valueOf(position));
                holder.container.setTag(Integer.valueOf(position));
                
                holder.container.setOnClickListener(this);
                holder.sayHelloLayout.setOnClickListener(this);
                
                // Only isSayHello 1 shows the icon as selected; any other value shows it
                // unselected.
                if (visitor.isSayHello == 1) {
                    holder.sayHelloIcon.setSelected(true);
                } else {
                    holder.sayHelloIcon.setSelected(false);
                }
            }
        } catch (Exception e) {}
        return convertView;
    }
    
    
    final class VisitorViewHolder {
    	
        View container;        
        View sayHelloLayout;
        TextView nameView;
        TextView timeView;
        TextView titleView;
        TextView countView;
        ImageView sayHelloIcon;
    }
    
    
    @Override
    public final void onClick(View v) {
        try {
        	
            // An exception anywhere in the click, including a bad tag or a stale position, is
            // swallowed and the click does nothing.
            int position = (Integer) v.getTag();
            VisitorMessage visitor = this.visitors.get(position);
            String identity = LoginUtil.getUserIdentity(this.activity);
            
            if (v.getId() == R.id.my_visitor_item_layout) {
                AppUtils.onEventWithParam("message_visitor_list_bn", "身份名称", identity);
                
                if (visitor != null) {
                    Intent intent = ActivityLauncher.createIntent(this.activity, ""+ visitor.toUserId, visitor.userName,
                    		null, "post_private");
                    
                    if (visitor.postId != null) {
                        // Post details go into ImAccount.storeValue, and only their keys go into
                        // the extras. Each key is the current millis plus "a", "b" or "s" (5000
                        // gives "5000a"), so the three keys stay distinct even within one
                        // millisecond.
                        String postIdKey = System.currentTimeMillis() + "a";
                        intent.putExtra("recv_webim_postid", postIdKey);
                        ImAccount.storeValue(postIdKey, visitor.postId);
                    }
                    
                    if (visitor.postTitle != null) {
                        String postTitleKey = System.currentTimeMillis() + "b";
                        intent.putExtra("recv_webim_post_title", postTitleKey);
                        ImAccount.storeValue(postTitleKey, visitor.postTitle);
                    }
                    
                    if (visitor.postUrl != null) {
                        String postUrlKey = System.currentTimeMillis() + "s";
                        intent.putExtra("recv_webim_post_url", postUrlKey);
                        ImAccount.storeValue(postUrlKey, visitor.postUrl);
                    }
                    
                    intent.putExtra("extra_show_collect_btn", false);
                    this.activity.startActivity(intent);
                }
                
            } else if (v.getId() == R.id.my_visitor_say_hello_layout) {
                // The checks run in order: without a network the net_bad message is shown, an
                // already greeted visitor gets a notice, and only then is the saved greeting
                // looked up.
                if (!NetworkUtils.isNetworkAvailable(this.activity)) {
                    this.activity.showToast(this.activity.getResources()
                            .getString(R.string.net_bad));
                    
                } else if (visitor.isSayHello == 1) {
                    this.activity.showToast("您已经打过了招呼！");
                    
                } else {
                    String loginId = LoginHelper.getLoginId();
                    
                    // Greeting text is saved per login id in the "say_hello_share" preferences;
                    // mode 0 is MODE_PRIVATE.
                    String sayHelloContent = this.activity.getSharedPreferences(
                    		"say_hello_share", 0).getString(loginId, null);
                    
                    // With no greeting saved yet, the user is sent to write one; the result comes
                    // back through sayHelloAt, which greets the visitor kept here.
                    if (TextUtils.isEmpty(sayHelloContent)) {	//没设置过招呼内容
                        pendingSayHelloVisitor = visitor;
                        Intent sayHelloIntent = new Intent(this.activity, SayHelloActivity.class);
                        sayHelloIntent.putExtra("say_hello_positon", position);
                        this.activity.startActivityForResult(sayHelloIntent, 1);
                        
                    }
                    if (!TextUtils.isEmpty(sayHelloContent)) {
                    	
                        // The row is marked greeted and redrawn before sending;
                        // SayHelloFailureTask sets it back to 0 if the send fails.
                        visitor.isSayHello = 1;
                        this.notifyDataSetChanged();
                        sendSayHello(visitor, sayHelloContent);
                        AppUtils.onEventWithParam("message_visitor_sayhello_bn", 
                        		"身份名称", identity);
                    }
                }
            }
        } catch (Exception e) {}
    }
    
    @Override
    public final boolean onLongClick(View v) {
        try {
        	
            final int position = (Integer) v.getTag();
            // DeleteClickListener, given this position, does the removal when the dialog calls it;
            // returning true consumes the long press so no click follows.
            this.activity.showAlertDialog("确认要删除这条信息？", new DeleteClickListener(this, position));
            return true;
            
        } catch (Exception e) {}
        return false;
    }
    
    /**
     * 向走过的访客发送问候语
     */
    public final void sayHelloAt(int pos, String greetMsg) {
    	
        // The visitor kept when the greeting screen was opened is used; pos is only a fallback.
        VisitorMessage visitor = pendingSayHelloVisitor;
        // Cleared before sending so a later result cannot greet the same visitor twice; pos is
        // range-checked, so a stale index is ignored instead of throwing.
        pendingSayHelloVisitor = null;
        if (visitor == null && visitors != null && pos >= 0 && pos < visitors.size()) {
            visitor = visitors.get(pos);
        }
        sendSayHello(visitor, greetMsg);
    }
    
    /**
     * 发消息给指定的访客
     */
    private void sendSayHello(VisitorMessage visitor, String message) {
    	
        // A null visitor or an empty message sends nothing and gives no feedback.
        if (visitor != null && !TextUtils.isEmpty(message)) {
            GroupMessage.SenderInfo senderInfo = new GroupMessage.SenderInfo(false);
            // The sender info and the session both address the visitor's user id as text;
            // SayHelloCallback receives the session and stores the outgoing message in it while
            // sending.
            senderInfo.userId = visitor.toUserId + "";
            senderInfo.userName = visitor.userName;
            
            TalkSession session = new TalkSession();
            session.userId = visitor.toUserId + "";
            session.userName = visitor.userName;
            session.talkType = "post_private";
            
            ChatManager.getInstance().sendText(message, senderInfo, new SayHelloCallback(this, visitor, session));
            // The session is inserted after sendText returns, and it is the same object the
            // callback updates.
            ChatDatabase.getInstance().insertTalk(session);
        }
    }
}
