/*
 * Handles the server reply for the car type list. A failed request hides the views and shows a
 * dialog. A JSON body with a "Code" shows its "Message" as a toast. Any other body is parsed into
 * the activity's selection and bound with bindTypeData.
 */
package com.oblalor.android.publish.control;

import java.io.InputStream;

import org.json.JSONObject;

import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.util.StreamUtils;
import com.oblalor.android.net.ResponseParser;

final class CarTypeLoadCallback extends RequestHandler {
    final OptionActivitySecondhandCarTypeList activity;

    CarTypeLoadCallback(OptionActivitySecondhandCarTypeList activity) {
        this.activity = activity;
    }

    @Override
    public final void onRawResponse(NetRequest netRequest) {
        // A reply that arrives after the activity began finishing is ignored entirely.
        if (!this.activity.isFinishing()) {
            if (netRequest == null || netRequest.errorCode != 0) {
                // Codes -2 and -3 get the network-unreachable message; a null request or any other
                // nonzero code gets the maintenance message.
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
            // Content is shown before the body is checked, so a toast or a parse failure leaves
            // the content views visible.
            this.activity.showContent();
            InputStream inputStream = (InputStream) netRequest.body;
            String content = StreamUtils.readString(inputStream);
            try {
                JSONObject jsonObject = new JSONObject(content);
                // A non-null "Code" means the server reported an error instead of catalog data.
                if (!jsonObject.isNull("Code")) {
                    this.activity.showToast(jsonObject.getString("Message"));
                    return;
                }
                // The stream was consumed above; rewind it for the catalog parser
                inputStream.reset();
                this.activity.selection = ResponseParser.parseCatalog(inputStream, OptionActivitySecondhandCarTypeList.adapterMode);
                this.activity.bindTypeData();
            } catch (Exception e) {
            }
        }
    }
}
