/*
 * Main subscription screen: it lists type-1 subscriptions from SubscriptionRepository, each with
 * display text from SubscriptionText, or shows an empty view. A NewPostReceiver, registered for
 * GetDataReceiver's refresh broadcast, recomputes those texts. The static visible flag is set in
 * onResume and cleared in onPause, and GetDataReceiver reads it to decide whether to post a
 * notice; onResume also cancels any posted notice. A tapped item opens MoreFilterActivity for
 * editing. Deleting an item goes through a confirm dialog, then broadcasts type -1 on the
 * subscription's action so RssReceiver cancels its alarm.
 */
package com.oblalor.android.rss.control;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.DataCore;
import com.oblalor.android.ClientApplication;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.control.MoreFilterActivity;
import com.oblalor.android.rss.adapter.SubscriptionAdapter;
import com.oblalor.android.rss.data.RssManager;
import com.oblalor.android.rss.data.Subscription;
import com.oblalor.android.rss.data.SubscriptionRepository;
import com.oblalor.android.rss.data.SubscriptionText;

import java.util.Vector;

/**
 * 定制信息主页
 */
public class RssMainActivity extends GJLifeActivity {

    private TextView titleView;

    private ImageView addButton;

    Context context;

    private LinearLayout emptyView;

    private ListView listView;

    SubscriptionAdapter adapter;

    Vector<Subscription> subscriptions;

    /**
     * The live screen, used by finishIfOpen and for strings in deleteSubscription; null when none
     * exists.
     */
    static Activity instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mApplicationStopedUnexpectedly) {
            return;
        }
        GJApplication.getInstance().recordEvent(515);
        context = getApplicationContext();
        instance = this;
        setContentView(R.layout.activity_rss_main);
        IntentFilter newPostIntentFilter = new IntentFilter("com.oblalor.android.intent.action.RSS_UPDATE_NEW_MSG");
        newPostReceiver = new NewPostReceiver();
        // Registered for the whole life of the screen, including while paused, and unregistered in
        // onDestroy.
        registerReceiver(newPostReceiver, newPostIntentFilter);
        String fromNotification = getIntent().getStringExtra("from_notification");
        // A non-empty value marks a launch from GetDataReceiver's notification, which puts
        // "notification" here.
        if (fromNotification != null && fromNotification.length() > 0) {
            GJApplication.getInstance().recordEvent(710);
        }
        titleView = (TextView) findViewById(R.id.center_text);
        titleView.setText("订阅");
        addButton = (ImageView) findViewById(R.id.right_image_btn);
        addButton.setImageResource(R.drawable.rss_add_right_image);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new AddButtonClickListener(this));
        emptyView = (LinearLayout) findViewById(R.id.no_rss_data);
        listView = (ListView) findViewById(R.id.rss_list_view);
        adapter = new SubscriptionAdapter(context, this);
        listView.setAdapter(adapter);
        adapter.attachTo(listView);
        listView.setOnItemClickListener(new SubscriptionItemClickListener(this));
        reloadSubscriptions();
    }

    /**
     * Reads from storage again and recomputes display text for each non-null entry before showing
     * the list.
     */
    final void reloadSubscriptions() {
        subscriptions = SubscriptionRepository.loadByType(context, 1);
        if (subscriptions != null && !subscriptions.isEmpty()) {
            for (Subscription sub : subscriptions) {
                if (sub != null) {
                    sub.displayText = SubscriptionText.getDisplayText(sub.key);
                }
            }
        }
        refreshView();
    }

    private void refreshView() {
        // Null and empty lists both show the empty view; otherwise the adapter gets the current
        // list.
        if (subscriptions == null || subscriptions.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            adapter.setContents(subscriptions);
        }
    }

    public final void openFilterActivity(Subscription subscription) {
        if (subscription == null) {
            return;
        } else {
            ClientApplication.getInstance().recordEvent(109);
        }
        Intent moreFilterIntent = new Intent(this, MoreFilterActivity.class);
        moreFilterIntent.putExtra("extra_from_rss", true);
        // Only a fresh cache id goes into the intent; the subscription itself is passed through
        // DataCore's cache.
        String id = DataCore.nextId();
        DataCore.putToCache(id, subscription);
        moreFilterIntent.putExtra("extra_subscriber", id);
        startActivity(moreFilterIntent);
    }

    public final void confirmDelete(Subscription subscription) {
        if (subscription == null) {
            return;
        }
        // Only asks; DeleteConfirmListener carries out the deletion.
        showConfirmDialog("删除订阅", "确定删除此订阅条件？",
                new DeleteConfirmListener(this, subscription), new DeleteCancelListener(this));
    }

    /**
     * Deletes the subscription, cancels its update alarm and reloads the list.
     */
    final void deleteSubscription(Subscription subscription) {
        if (RssManager.delete(context, subscription)) {
            // In RssReceiver, rss type -1 takes the cancelAlarm branch for this action and uri.
            Intent intent = new Intent(subscription.action);
            intent.putExtra("extra_rss_uri", subscription.getUri());
            intent.putExtra("extra_rss_type", -1);
            sendBroadcast(intent);
            // Reloaded from storage so the deleted entry leaves the list.
            reloadSubscriptions();
            RssManager.removeRecord(context, "rss", subscription.key);
            ClientApplication.getInstance().recordEvent(111);
            DataCore.showToast(context, instance.getString(R.string.rss_text_toast_delete_ok));
        } else {
            DataCore.showToast(context, instance.getString(R.string.rss_text_toast_delete_faild));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        visible = true;
        // The user is looking at the list now, so GetDataReceiver removes the posted notice.
        sendBroadcast(new Intent(GetDataReceiver.cancelNotificationAction));
        // Redraws the current list without reading storage again.
        refreshView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        visible = false;
    }

    @Override
    protected void onDestroy() {
        // Null when onCreate returned early, in which case nothing was registered.
        if (newPostReceiver != null) {
            unregisterReceiver(newPostReceiver);
        }
        instance = null;
        super.onDestroy();
    }

    public static void finishIfOpen() {
        if (null != instance) {
            instance.finish();
            instance = null;
        }
    }

    /**
     * Read by GetDataReceiver to skip notices while this screen is in front.
     */
    public static boolean visible = false;

    private NewPostReceiver newPostReceiver;

    public class NewPostReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while the screen is finishing are ignored.
            if (isFinishing()) {
                return;
            }
            if ("com.oblalor.android.intent.action.RSS_UPDATE_NEW_MSG".equals(intent.getAction())) {
                // Recomputes only the display texts of subscriptions already loaded; nothing is
                // read from storage and an empty list is left as is.
                if (subscriptions != null && subscriptions.size() > 0) {
                    for (int i = 0; i < subscriptions.size(); i++) {
                        Subscription subscription = subscriptions.get(i);
                        if (subscription != null) {
                            subscription.displayText = SubscriptionText.getDisplayText(subscription.key);
                        }
                    }
                    refreshView();
                }
            }
        }
    }
}
