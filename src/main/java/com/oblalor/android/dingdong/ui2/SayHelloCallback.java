/*
 * Follows one greeting sent through ChatManager for a visitor row. While sending, it marks the
 * outgoing message as a local "post_private" message carrying the visitor's post id, title and
 * url. It stores that message in the talk session and dispatches the session through
 * ListenerRegistry. Success and failure each post a task to the activity's UI thread, which
 * updates the row and shows a toast.
 */
package com.oblalor.android.dingdong.ui2;

import com.oblalor.android.dingdong.visitor.VisitorMessage;
import com.oblalor.im.ChatManager;
import com.oblalor.im.callback.ListenerRegistry;
import com.oblalor.im.msg.data.PostMessage;
import com.oblalor.model.GroupMessage;
import com.oblalor.model.TalkSession;

final class SayHelloCallback implements ChatManager.ChatListener {
	
	
	final VisitorAdapter adapter;
	
    final VisitorMessage visitor;

    final TalkSession message;
    
    
    SayHelloCallback(VisitorAdapter visitorAdapter,
    		VisitorMessage visitorMessage, TalkSession talk) {
		super();
		this.adapter = visitorAdapter;
		this.visitor = visitorMessage;
		this.message = talk;
	}


	@Override
    public final void onSuccess() {
        // With no activity, neither task is posted, so the row and its greeted mark are left as
        // they are.
        if (adapter.activity != null) {
            adapter.activity.runOnUiThread(new SayHelloSuccessTask(this));
        }
    }
    
    @Override
    public final void onFailure(GroupMessage groupMessage) {
        if (adapter.activity != null) {
            adapter.activity.runOnUiThread(new SayHelloFailureTask(this));
        }
    }
    
    @Override
    public final void onSending(GroupMessage groupMessage) {
        groupMessage.messageType = "post_private";
        groupMessage.msgBody.postInfo = new PostMessage(this.visitor.postId);
        groupMessage.msgBody.postInfo.title = this.visitor.postTitle;
        groupMessage.msgBody.postInfo.url = this.visitor.postUrl;
        groupMessage.local = true;
        this.message.updateMessage(groupMessage, false);
        ListenerRegistry.getInstance().dispatchData(this.message);
    }
}
