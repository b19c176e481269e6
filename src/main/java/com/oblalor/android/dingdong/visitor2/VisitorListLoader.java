/*
 * Fetches the visitors of the user's posts and hands them to VisitorNotifier. requestVisitors
 * builds a POST URL carrying the login token, the last saved visit time and the customer id, then
 * queues it with a VisitorListCallback. That callback calls parseVisitorResponse on a successful
 * reply. Parsing joins each user entry with its post and records its visit time in VisitorDao. It
 * merges repeat visits into one entry and queues the result on the notifier as one batch.
 */
package com.oblalor.android.dingdong.visitor2;

import android.text.TextUtils;

import com.oblalor.android.GJApplication;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.dingdong.control.MainActivity;
import com.oblalor.android.dingdong.visitor.VisitorDao;
import com.oblalor.android.dingdong.visitor.VisitorMessage;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.util.NetworkUtils;
import com.oblalor.im.ImSocketManager;

import java.util.Iterator;
import java.util.Vector;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 访问者单例类
 **/
public final class VisitorListLoader {

    private static VisitorListLoader instance;

    /**
     * The visitors of one response until it is queued; repeat visits raise count instead of adding
     * entries.
     */
    private Vector<VisitorMessage> visitors = new Vector<VisitorMessage>();

    /**
     * Created lazily on the first call and shared from then on.
     */
    public static VisitorListLoader getInstance() {
        if (instance == null) {
            instance = new VisitorListLoader();
        }
        return instance;
    }

    /**
     * 发送请求，得到访问者信息
     */
    public final void requestVisitors(MainActivity activity) {
        // Without a network the user sees the net_bad message and nothing is sent.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            activity.showToast(activity.getResources().getString(R.string.net_bad));
            return;
        }

        GJApplication app = GJApplication.getInstance();
        VisitorListCallback callback = new VisitorListCallback(this, activity);

        // Without a customer id, sent below as mobileType, no request is made.
        if (TextUtils.isEmpty(GJApplication.customerId)) {
            return;
        }

        StringBuilder builder = new StringBuilder(ImSocketManager.indexUrl);
        builder.append("?op=getVisitor").append("&dest=client");

        // 添加token字段
        String token = LoginHelper.getToken(app);
        builder.append("&token=" + token);

        // 添加lastTime
        long lastTime = VisitorDao.getInstance().getSavedVisitorTime();
        // The URL takes the form
        // indexUrl?op=getVisitor&dest=client&token=T&lasttime=L&mobileType=C.
        builder.append("&lasttime=" + lastTime);
        builder.append("&mobileType=" + GJApplication.customerId);

        HttpPost post = new HttpPost(builder.toString());
        NetRequest netRequest = new NetRequest(0, post);
        netRequest.extra = 2;
        netRequest.setListener(callback);
        RequestQueue.getInstance().add(netRequest);
    }

    /**
     * Synchronized because it reads, fills and replaces the shared visitors list, so two replies
     * can't interleave in it.
     */
    public final synchronized void parseVisitorResponse(JSONObject data) {
        // Expects {data: {users: [...], posts: {key: {id, title, ad_types, url, userId}}}};
        // without a data object nothing happens.
        data = data.optJSONObject("data");
        if (data != null) {
            JSONObject posts = data.optJSONObject("posts");
            // If users or posts is missing, or a matched post has no title, the loop below throws
            // and the catch ends parsing before anything is queued.
            JSONArray visitorArray = data.optJSONArray("users");
            try {
                JSONObject visitor;
                for (int i = 0; i < visitorArray.length(); i++) {
                    visitor = (JSONObject) visitorArray.get(i);

                    VisitorMessage vm = new VisitorMessage();
                    vm.postId = visitor.optString("post_id");
                    // The visitor's id; deduplication below relies on this field.
                    vm.toUserId = visitor.optLong("to_user_id");
                    vm.userName = visitor.optString("user_name");
                    vm.visitorId = visitor.optLong("visitor_id");
                    vm.visitorTime = visitor.optLong("visit_time");

                    Iterator<String> iterator = posts.keys();
                    while (iterator.hasNext()) {
                        JSONObject post = posts.optJSONObject(iterator.next());
                        // Linear search over all posts for each visitor; if no post matches,
                        // title, URL and userId stay unset.
                        if (vm.postId.equals(post.optString("id"))) {
                            vm.postTitle = post.getString("title");
                            vm.adTypes = post.optInt("ad_types");
                            vm.postUrl = post.optString("url");
                            vm.userId = post.optLong("userId");
                            break;
                        }
                    }

                    // Called for each entry in array order, with that entry's own time.
                    long lastTime = vm.visitorTime;
                    VisitorDao.getInstance().saveVisitorTime(lastTime);

                    long uid = vm.toUserId;
                    String pid = vm.postId;
                    long time = vm.visitorTime;
                    boolean contains = false;
                    // Example: entries for toUserId 7 on post p1 at times 100 and then 200 leave
                    // one entry whose visitorCount rose by one and whose time is 200.
                    for (int j = 0; j < visitors.size(); j++) {
                        VisitorMessage user = visitors.get(j);
                        if (user.toUserId == uid && user.postId.equals(pid)) {
                            user.visitorCount++;
                            user.visitorTime = time;
                            contains = true;
                            break;
                        }
                    }
                    if (!contains) {
                        visitors.add(vm);
                    }
                }
                Boolean checkImStatus = Boolean.valueOf(true);
                // The worker stores the queued visitors; the next response starts a new list, so
                // no visit is stored twice.
                VisitorNotifier.getInstance(null).queueVisitors(visitors, checkImStatus);
                visitors = new Vector<VisitorMessage>();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Empties the pending visitor list and, if asked, also stops the notifier's worker thread.
     */
    public final void clearVisitors(boolean cancelNotification, boolean stopNotifier) {
        visitors.clear();
        if (stopNotifier) {
            VisitorNotifier.getInstance(null).stop();
        }
    }
}
