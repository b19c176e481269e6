/*
 * Builds the push-setting sync request and queues it. sendAction reads the current
 * NotificationSettings, writes a form body of jsonArgs= followed by a hand-built JSON object, and
 * hands it to RequestQueue with a RequestCompleteListener. Each request is tagged with the next
 * requestSequence, so the listener can drop replies to requests that have been replaced by newer
 * ones.
 */
package com.oblalor.android.dingdong.post;

import com.oblalor.android.GJApplication;
import com.oblalor.android.data.model.NotificationSettings;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.net.ServiceClient;
import com.oblalor.android.net.ServiceRequestFactory;

import org.apache.http.client.methods.HttpPost;

/**
 * 请求发布器, 用于向服务端提交网络请求的编码\解码, 以及发送
 */
public final class RequestSender {

    private static RequestSender instance = null;

    /**
     * Shared with RequestCompleteListener, which replaces it after a successful reply.
     */
    NotificationSettings userData;

    /**
     * Incremented before each send, so the first request is tagged 0. After sends tagged 0 and 1,
     * a late reply to request 0 is ignored.
     */
    int requestSequence = -1;

    /**
     * 返回单例对象
     */
    public static RequestSender getInstance() {
        if (instance == null) {
            instance = new RequestSender();
        }
        return instance;
    }

    /**
     * 发送请求
     */
    public final void sendAction(int action) {
        RequestCompleteListener listener = new RequestCompleteListener(this);

        userData = NotificationSettings.getInstance();
        // The remind value is remindType, two fixed zeros and remindExtra joined by underscores;
        // remindType 2 and remindExtra 5 give 2_0_0_5.
        String mRemind = userData.remindType + "_" + 0 + "_" + 0 + "_" + userData.remindExtra;
        GJApplication.getInstance();
        final String loginId = LoginHelper.getLoginId();
        userData.loginId = loginId;

        StringBuffer json = new StringBuffer();
        json.append("jsonArgs=");
        // Action 1 sends only action and loginId. Any other action sends the full settings, with
        // master nested inside an info object.
        if (action == 1) {
            // 获取服务器端之前数据的格式
            json.append('{');
            json.append("\"action\":\"" + action + "\",");
            json.append("\"loginId\":\"" + loginId + "\"");
            json.append('}');
        } else {
            // 上传客户端界面上设置的格式
            json.append('{');
            json.append("\"action\":\"" + action + "\",");
            json.append("\"loginId\":\"" + loginId + "\",");

            json.append("\"state\":\"" + userData.state + "\",");
            json.append("\"receive_post_state\":\"" + userData.receivePostState + "\",");
            json.append("\"receive_msg_state\":\"" + userData.receiveMsgState + "\",");
            json.append("\"receive_im_state\":\"" + userData.receiveImState + "\","); 

            json.append("\"visitor\":\"" + userData.visitor + "\",");
            json.append("\"info\":");
            json.append('{');
            json.append("\"master\":\"" + userData.master + "\"");
            json.append("},");
            json.append("\"resume\":\"" + userData.resume + "\",");

            json.append("\"frequency\":\"" + userData.frequency + "\",");
            json.append("\"remind\":\"" + mRemind + "\",");
            json.append("\"starttime\":\"" + userData.startTime + "\",");
            json.append("\"endtime\":\"" + userData.endTime + "\"");
            json.append('}');
        }

        ServiceClient.getInstance();
        HttpPost postRequest = ServiceRequestFactory.buildPushSettingSyncRequest(
                GJApplication.getInstance(), json.toString());
        NetRequest saveReq = new NetRequest(0, postRequest);
        saveReq.setListener(listener);
        saveReq.extra = Integer.valueOf(++requestSequence);
        RequestQueue.getInstance().add(saveReq);
    }

}
