/*
 * Hosts a PublishFragment in the dd_otherpost_contain container and keeps a reference to whichever
 * instance is live. It forwards activity results that carry data to that fragment, and closes
 * itself when the workbench broadcast arrives. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.oblalor.android.dingdong.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.dingdong.workbench.PublishFragment;

public class DingDongPublishOtherPostActivity extends GJLifeActivity
{

    /**
     * The fragment shown in the container; set by createPostFragment on a fresh start or by
     * findPostFragment after a restore.
     */
    private PublishFragment postFragment;
    /**
     * Registered once in onCreate; a non-null value tells onDestroy to unregister it.
     */
    private WorkbenchReceiver workbenchReceiver;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // When finishedRelaunch is set nothing below runs, so the receiver stays null and
        // onDestroy skips unregistering.
        if (finishedRelaunch)
        {
            return;
        }

        // 初始化界面布局
        setContentView(R.layout.activity_publish_other_post);

        // A fresh start adds the fragment; on restore the existing one is looked up so postFragment
        // points at the fragment that is actually shown.
        if (savedInstanceState == null)
        {
            // 显示发布帖子fragment
            getSupportFragmentManager().beginTransaction().add(R.id.dd_otherpost_contain, createPostFragment()).commit();
        }
        else
        {
            findPostFragment();
        }
        if (workbenchReceiver == null)
        {
            workbenchReceiver = new WorkbenchReceiver();
            // Only broadcasts with this exact action reach the receiver, which finishes the
            // activity.
            IntentFilter filter = new IntentFilter("com.oblalor.android.dingdong.workbench");
            registerReceiver(workbenchReceiver, filter);
        }
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate and looks up the restored fragment again.
        findPostFragment();
    }

    private void findPostFragment()
    {
        // Looks up the fragment that the fragment manager restored into the container.
        postFragment = (PublishFragment) getSupportFragmentManager().findFragmentById(R.id.dd_otherpost_contain);
    }

    private PublishFragment createPostFragment()
    {
        // The new instance is stored before it is added, so later results can reach it.
        postFragment = new PublishFragment();
        return postFragment;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        // Results without an Intent are not forwarded; forwarding happens before the base
        // handling.
        if (data != null)
        {
            if (postFragment != null)
            {
                postFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy()
    {
        if (null != workbenchReceiver)
        {
            unregisterReceiver(workbenchReceiver);
        }
        super.onDestroy();
    }

    /**
     * An inner class so onReceive can finish the enclosing activity; it checks the action again
     * before doing so.
     */
    final class WorkbenchReceiver extends BroadcastReceiver
    {

        @Override
        public final void onReceive(final Context context, final Intent intent)
        {
            final String action = intent.getAction();
            if ("com.oblalor.android.dingdong.workbench".equals(action))
            {
                DingDongPublishOtherPostActivity.this.finish();
            }
        }
    }
}
