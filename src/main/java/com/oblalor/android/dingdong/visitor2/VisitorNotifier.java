/*
 * Stores incoming visitors and notifies listeners on a background thread. VisitorNoticeParser and
 * VisitorListLoader call queueVisitor or queueVisitors, which add a PendingBatch to pendingQueue
 * and wake the worker. The worker started by init takes each batch and writes every visitor
 * through VisitorManager or VisitorDao. It then calls each registered NotifyListener, shows a
 * notification for the newest visitor unless that is suppressed, and trims stored visitors.
 * Batches queue up but aren't processed until init has run; stop and release end the worker.
 */
package com.oblalor.android.dingdong.visitor2;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import com.oblalor.android.GJApplication;
import com.oblalor.android.dingdong.visitor.VisitorDao;
import com.oblalor.android.dingdong.visitor.VisitorManager;
import com.oblalor.android.dingdong.visitor.VisitorMessage;
import com.oblalor.im.MessageHandler;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 访问者通知器
 */
public class VisitorNotifier implements MessageHandler {

    public interface NotifyListener {
        void onVisitor(VisitorMessage message);

        void onVisitors(Vector<VisitorMessage> messages);
    }

    /**
     * One queued unit, holding either a single visitor or a vector of them, as chosen by isBatch.
     */
    private final class PendingBatch {
        public VisitorMessage visitor;

        public Vector<VisitorMessage> visitors;
        public boolean isBatch;
    }

    private final class NotifyWorker extends Thread {
        @Override
        public final void run() {
            // Loops until stop clears running. The interrupt from stop ends a pending wait, so the
            // flag is checked again.
            while (running) {
                synchronized (VisitorNotifier.this) {
                    // Waits on the notifier's monitor, the same lock the queue methods hold when
                    // enqueue calls notify, so a batch added before this check is not missed.
                    if (pendingQueue.isEmpty()) {
                        try {
                            VisitorNotifier.this.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                PendingBatch data = null;
                if (pendingQueue.size() > 0) {
                    // Takes the most recently queued batch first, so when several are waiting they
                    // run last in, first out.
                    data = pendingQueue.remove(pendingQueue.size() - 1);
                }

                // The queue can still be empty here, for example after an interrupt ends the wait.
                if (data == null) {
                    continue;
                }

                try {
                    // 先写入访客消息表，再通知监听者
                    VisitorMessage storeMsg;
                    // The flag is set by queueVisitors for batches and cleared by queueVisitor
                    // for single messages.
                    if (data.isBatch == true) {
                        // Example: times 100, 300 and 200 make storeMsg the 300 entry, and all
                        // three visitors are stored.
                        int size = data.visitors.size();
                        storeMsg = null;
                        for (int i = 0; i < size; i++) {
                            VisitorMessage vm = data.visitors.get(i);
                            if (storeMsg == null) {
                                storeMsg = vm;
                            } else {
                                if (vm.visitorTime > storeMsg.visitorTime) {
                                    // 保存时间最近的那条
                                    storeMsg = vm;
                                }
                            }
                            storeVisitor(vm);
                        }

                        // 通知注册到访问者
                        Vector<VisitorMessage> messages = data.visitors;
                        if (listeners != null) {
                            for (NotifyListener l : listeners) {
                                l.onVisitors(messages);
                            }
                        }
                    } else {
                        storeMsg = data.visitor;
                        // 当前访客消息记录
                        storeVisitor(storeMsg);
                        // 通知注册到访问者
                        if (listeners != null) {
                            for (NotifyListener l : listeners) {
                                l.onVisitor(storeMsg);
                            }
                        }
                    }

                    // A batch of zero visitors leaves storeMsg null, so no notification and no
                    // flag change follow.
                    if (storeMsg != null) {
                        if (store != null) {
                            // suppressNextNotification skips one notification; the flag is cleared
                            // after the next stored message whenever a store exists.
                            if (suppressNext == false) {
                                com.xiaomi.mipush.sdk.b_2.e(GJApplication.getInstance());
                                store.showVisitorNotification(storeMsg);
                            }
                            suppressNext = false;
                        }
                    }

                    // Runs after every batch. Any exception in storing or notifying is swallowed
                    // by the catch, so the worker keeps looping.
                    VisitorDao.getInstance().trimExcessVisitors();
                } catch (Exception e) {
                }
            }
        }
    }

    private static VisitorNotifier instance;

    /**
     * Shows the system notification. It is replaced by init and nulled by stop; while it is null,
     * no notification is shown.
     */
    private com.oblalor.android.dingdong.reminder.VisitorNotifier store;

    /**
     * Set by init and cleared by stop; the worker loop runs only while it is true.
     */
    private boolean running;

    /**
     * Set by suppressNextNotification, then read and cleared by the worker.
     */
    private static boolean suppressNext = false;

    /**
     * A set, so registering the same listener twice still calls it once per event.
     */
    private Set<NotifyListener> listeners = new HashSet<NotifyListener>();

    private NotifyWorker worker;

    private Vector<PendingBatch> pendingQueue = new Vector<PendingBatch>();

    public static void suppressNextNotification() {
        suppressNext = true;
    }

    private VisitorNotifier(Context context) {
        store = new com.oblalor.android.dingdong.reminder.VisitorNotifier(context);
    }

    public final void addListener(NotifyListener l) {
        listeners.add(l);
    }

    public final void removeListener(NotifyListener l) {
        listeners.remove(l);
    }

    /**
     * The context is used only on the first call. Later calls, including those passing null from
     * the parser and the loader, return the existing instance.
     */
    public static synchronized VisitorNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new VisitorNotifier(context);
        }
        return instance;
    }

    public final synchronized void queueVisitor(VisitorMessage message,
                                                boolean checkImStatus) {
        if (message != null) {
            PendingBatch data = new PendingBatch();
            // A single message always goes down the non-batch path.
            data.isBatch = false;
            data.visitor = message;
            data.visitors = null;
            enqueue(data);
        }
    }

    public final synchronized void queueVisitors(
            Vector<VisitorMessage> messages, Boolean checkImStatus) {
        if (messages != null) {
            PendingBatch data = new PendingBatch();
            data.isBatch = true;
            data.visitors = messages;
            enqueue(data);
        }
    }

    /**
     * Holds the notifier's lock so notify pairs with the worker's wait; callers already hold it,
     * so the lock is re-entered.
     */
    private synchronized void enqueue(PendingBatch requeue) {
        if (pendingQueue != null) {
            pendingQueue.add(requeue);
        }
        this.notify();
    }

    /**
     * Lets VisitorManager record the visit first, using the visitor id, post, time and
     * visitorCount. The whole message goes into VisitorDao only when that call reports the visit
     * as not handled.
     */
    private static void storeVisitor(VisitorMessage vm) {
        VisitorManager helper = VisitorManager.getInstance();
        long fromId = vm.toUserId;
        long visitTime = vm.visitorTime;
        int additionals = vm.visitorCount;
        String postId = vm.postId;
        boolean handled = helper.recordVisitor(
                Long.valueOf(fromId), postId, visitTime, additionals);
        if (!handled) {
            VisitorDao.getInstance().insertVisitor(vm);
        }
    }

    /**
     * Does nothing without a worker; otherwise clears running, interrupts the worker's wait and
     * drops the notification store.
     */
    public final void stop() {
        if (worker != null) {
            running = false;
            worker.interrupt();
            worker = null;
            store = null;
        }
    }

    /**
     * Cancels the notification with id 0.
     */
    public static void cancelNotification() {
        NotificationManager manager = (NotificationManager) GJApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);

        manager.cancel(0);
    }

    @Override
    public void init() {
        store = new com.oblalor.android.dingdong.reminder.VisitorNotifier(
                GJApplication.getInstance());
        running = true;
        if (worker == null || !worker.isAlive()) {
            worker = new NotifyWorker();
            worker.start();
        }
    }

    @Override
    public void release() {
        stop();
    }

    @Override
    public String getName() {
        return VisitorNotifier.class.getName();
    }

    @Override
    public boolean accepts(String action) {
        // Only the "notify" action routes messages here; null or empty gives false.
        return TextUtils.isEmpty(action) ? false : "notify".equals(action);
    }

    @Override
    public void handleMessage(Object message) {
        // Expects an array of objects that each hold a "notices" array, and each of those arrays
        // is parsed separately.
        if (message != null && message instanceof JSONArray) {
            JSONArray messages = (JSONArray) message;
            for (int i = 0; i < messages.length(); i++) {
                JSONObject data = messages.optJSONObject(i);
                if (VisitorNoticeParser.instance == null) {
                    VisitorNoticeParser.instance = new VisitorNoticeParser();
                }
                JSONArray vmJsonArray = data.optJSONArray("notices");
                VisitorNoticeParser.instance.parseVisitors(vmJsonArray, false);
            }
        }
    }

}
