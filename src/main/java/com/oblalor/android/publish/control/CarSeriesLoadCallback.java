/*
 * Handles the server reply for the car series list. A failed request hides the views and shows a
 * dialog. A JSON body with a "Code" shows its "Message" as a toast. Any other body is parsed by
 * ResponseParser.parseCatalog into the activity's selection and then bound.
 */
package com.oblalor.android.publish.control;

import java.io.InputStream;

import org.json.JSONObject;

import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.util.StreamUtils;
import com.oblalor.android.net.ResponseParser;

final class CarSeriesLoadCallback extends RequestHandler {
    final OptionActivitySecondhandCarSeriesList activity;

    CarSeriesLoadCallback(OptionActivitySecondhandCarSeriesList activity) {
        this.activity = activity;
    }

    @Override
    public final void onRawResponse(NetRequest netRequest) {
        // A reply that arrives after the activity began finishing is dropped without touching any
        // view.
        if (!this.activity.isFinishing()) {
            if (netRequest == null || netRequest.errorCode != 0) {
                // Error codes -2 and -3 get the network-unreachable message; a null request or any
                // other nonzero code gets the server-maintenance message.
                if (netRequest != null && (netRequest.errorCode == -2 || netRequest.errorCode == -3)) {
                    this.activity.hideAllViews();
                    if (!this.activity.isFinishing()) {
                        this.activity.showMessageDialog("抱歉，您的网络无法连通，请检查网络设置后重试！");
                        return;
                    }
                    return;
                }
                this.activity.hideAllViews();
                if (!this.activity.isFinishing()) {
                    this.activity.showMessageDialog("抱歉，服务器正在维护，请您稍后重试。");
                    return;
                }
                return;
            }
            this.activity.showContent();
            InputStream inputStream = (InputStream) netRequest.body;
            String content = StreamUtils.readString(inputStream);
            try {
                JSONObject jsonObject = new JSONObject(content);
                // A "Code" key with a non-null value marks a server-side error, so only replies
                // without it go on to catalog parsing.
                if (!jsonObject.isNull("Code")) {
                    this.activity.showToast(jsonObject.getString("Message"));
                    return;
                }
                // The stream was consumed above; rewind it for the catalog parser
                inputStream.reset();
                this.activity.selection = ResponseParser.parseCatalog(inputStream, OptionActivitySecondhandCarSeriesList.adapterMode);
                this.activity.bindSeriesData();
            } catch (Exception e) {
                // A failure in JSON reading, reset or parsing is printed, and selection keeps its
                // earlier value.
                e.printStackTrace();
            }
        }
    }
}
