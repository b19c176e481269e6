/*
 * Starts a contacts page download when the server reports a newer contact list version, allowing
 * only one request at a time. handleAction compares the server version with the locally stored
 * one. It then builds the friend-list URL with that local version and a page size, and queues the
 * request with a ContactsHttpCallback. While a request runs, a newer server version is parked in
 * pendingVersion, which the callback re-dispatches when it finishes.
 */
package com.oblalor.im.constant;

import android.content.Intent;

import com.oblalor.android.GJApplication;
import com.oblalor.android.common.ApiRequestFactory;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.im.IMManager;
import com.oblalor.im.ImSocketManager;
import com.oblalor.im.network.ImUrlBuilder;
import com.oblalor.im.util.SyncVersionDao;

import org.apache.http.client.methods.HttpUriRequest;

public class ContactsSyncer extends BaseActionHandler {
    private static final String namePrefix = ContactsSyncer.class.getName()
            + ".";

    public static final String ACTION_GET_CONTACTS = namePrefix
            + "action_get_contacts";

    private final int pageSize = 100;

    // Server version received while a request was still running
    String pendingVersion = new String();

    /**
     * Static, so the one-request limit is shared by every ContactsSyncer instance;
     * ContactsHttpCallback clears it.
     */
    static  boolean requesting = false;

    public ContactsSyncer(IMManager manager) {
        super(manager, ACTION_GET_CONTACTS);
    }

    @Override
    public final void handleAction(Intent action, Object... params) {
        super.handleAction(action);
        String actionName = action.getAction();
        Logger.debug(tag, "onHandlerAction.action=" + actionName);
        if(ACTION_GET_CONTACTS.equals(actionName)) {
            // params[0] must be a String. "0" forces a fetch; any other value must parse as a
            // long.
            String serverVersion = (String)params[0];
            if(!requesting) {
                String nativeVersion = SyncVersionDao.getContactListVersion(
                        GJApplication.getInstance(),
                        getCurrentUserId(),
                        "0");
                Logger.debug(tag, "getContacts.serverVersion:"
                        + serverVersion + ",getContacts.nativeVersion:"
                        + nativeVersion);
                // Example: server "1500" with local "1200" fetches, while server "1200" with local
                // "1200" does nothing. "0" is what the callback sends to pull the next page.
                if("0".equals(serverVersion)
                        || Long.valueOf(serverVersion) > Long.valueOf(
                        nativeVersion)) {
                    requesting = true;

                    final ContactsHttpCallback contactsHttpCallback = new ContactsHttpCallback(this);
                    StringBuilder urlBuilder = new StringBuilder(
                            ImSocketManager.baseUrl)
                            .append("/friend/ImGetFriendList?");
                    ImUrlBuilder.appendCommonParams(urlBuilder);
                    // The local version goes out as friendUpdateTime, with count set to pageSize.
                    urlBuilder.append(("&friendUpdateTime=" + nativeVersion));
                    urlBuilder.append(
                            ("&count=" + pageSize));
                    String url = urlBuilder.toString();
                    final GJApplication gjApplication = GJApplication.getInstance();
                    final HttpUriRequest httpUriRequest = ApiRequestFactory.buildHttpRequest(gjApplication, url, "",
                            null, null, false);
                    final NetRequest requestWrapper = new NetRequest(
                            0, httpUriRequest);
                    requestWrapper.extra = 2;
                    requestWrapper.setListener(contactsHttpCallback);
                    RequestQueue.getInstance().add(requestWrapper);
                }
            }else{
                // Only the latest version is kept; an earlier parked value is overwritten.
                pendingVersion = serverVersion;
            }
        }
    }
}
