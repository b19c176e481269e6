/*
 * Concrete publishing screen. doPublish shows the shared non-cancelable progress dialog and passes
 * the collected post to the ShopPublisher singleton, with a PublishResultListener bound to this
 * activity. The activity registers with ListenerRegistry in onCreate, before the finishedRelaunch
 * check, and unregisters in onDestroy after dismissing the dialog. onChanged finishes the screen
 * when told true.
 */
package com.oblalor.android.zhaohuo.control;

import android.app.Dialog;
import android.os.Bundle;

import com.oblalor.android.zhaohuo.model.PostEditInfo;
import com.oblalor.android.zhaohuo.map.ListenerRegistry;
import com.oblalor.android.zhaohuo.map.ShopPublisher;

public class PublicZhaohuoTemplateActivity extends PublicBaseZhaoHuoTemplateActivity implements ListenerRegistry.StateListener {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListenerRegistry.getInstance().addListener(this);
        if (finishedRelaunch) {
            return;
        }
     
    }

    @Override
    protected final void bindStoreViews() {
        super.bindStoreViews();
    }
    
    @Override
    protected final void doPublish(final PostEditInfo entity) {  
        final ShopPublisher publisher = ShopPublisher.getInstance();
        getProgressDialog().show();
        publisher.publish(this, entity, new PublishResultListener(this));
    }

    @Override
    protected void onDestroy() {
        // getProgressDialog builds the dialog when none exists, so it is dismissed only if it is
        // showing.
        final Dialog dialog = getProgressDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        ListenerRegistry.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public final void onChanged(final boolean openResult) {
        // isFinishing keeps a repeated true notification from finishing the screen twice.
        if (openResult && !isFinishing()) {
            finish();
        }
    }

    public interface PublishCallback {
        public void onResult(Boolean modeSwitch, String msg);
    }
}
