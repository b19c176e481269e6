/*
 * Applies one downloaded page of contacts to the local contact table and decides what
 * ContactsSyncer does next. On success the JSON body is parsed with Gson, and each contact becomes
 * a delete, update or insert operation. The page version is written to the current user's row, and
 * everything is applied as one batch. Afterwards the callback either asks for the next page,
 * replays a version parked in pendingVersion, or stops. The success and error paths both clear
 * ContactsSyncer.requesting.
 */
package com.oblalor.im.constant;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.oblalor.android.GJApplication;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.im.IMManager;
import com.oblalor.im.data.database.IMProvider;
import com.oblalor.im.data.database.ImContentUris;
import com.oblalor.im.parse.contact.Contact;
import com.oblalor.im.parse.contact.ContactsData;
import com.oblalor.im.parse.contact.ContactsRspArgs;
import com.oblalor.im.util.FriendRelationUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

final class ContactsHttpCallback implements HttpListener {

    final ContactsSyncer owner;

    ContactsHttpCallback(ContactsSyncer owner) {
        this.owner = owner;
    }

    @Override
    public final void onHttpComplete(NetRequest request) {
        // Only errorCode 0 counts as success; any other code skips parsing and goes straight to
        // replaying a parked version.
        if(request.errorCode == 0) {
            InputStream in = (InputStream)request.body;
            InputStreamReader reader = null;
            Gson gson = new Gson();
            ContactsRspArgs contactRspArgs = null;
            try {
                // The body is read as UTF-8. A parse failure is only printed and leaves
                // contactRspArgs null, so an empty batch is still applied below.
                reader = new InputStreamReader(in, "utf-8");
                contactRspArgs = gson.fromJson(reader,
                        ContactsRspArgs.class);
                Logger.debug(owner.tag, "contactRspArgs:" + contactRspArgs
                        .toString());
            } catch(Exception e) {
                e.printStackTrace();
            } finally {
                // The reader is closed whether or not parsing succeeded, and a failure to close is
                // ignored.
                if(null != reader) {
                    try {
                        reader.close();
                    } catch(IOException e) {
                    }
                }
            }
            boolean needquery = false;
            ArrayList<ContentProviderOperation> operations
                    = new ArrayList<ContentProviderOperation>();
            if(null != contactRspArgs) {
                ContactsData contactsData = contactRspArgs.getData();
                if(null != contactsData) {
                    String version = contactsData.getFriendUpdateTime();
                    List<Contact> contactList = contactsData
                            .getFriendList();
                    // A missing or empty list adds no operations, so the stored version is left
                    // unchanged.
                    if(null != contactList && !contactList.isEmpty()) {
                        Logger.debug(owner.tag,
                                "updateContactsData.version = " + version);
                        // A full page means more contacts are waiting on the server
                        needquery = contactList.size() >= 100;
                        ContentValues values = new ContentValues();
                        Uri contactUri = IMProvider.appendNotifyMarker(
                                ImContentUris.contactUri);
                        String friendId;
                        int status;
                        String[] exts = { "nick_name" };
                        for(Contact friend : contactList) {
                            // One ContentValues object is reused for every contact, so it is
                            // cleared first to drop the previous contact's fields.
                            values.clear();
                            status = friend.getStatus();
                            friendId = friend.getFriendId();
                            boolean removed
                                    = status
                                    == 0;
                            // Status 0 marks a contact to drop: its row is deleted by user_id and
                            // no values are built for it.
                            if(removed) {
                                operations.add(ContentProviderOperation
                                        .newDelete(contactUri)
                                        .withSelection(
                                                "user_id=?",
                                                new String[] { friendId })
                                        .build());
                                continue;
                            }

                            values.put("user_id",
                                    friend.getFriendId());
                            values.put("nick_name",
                                    friend.getNickName());
                            values.put("avatar",
                                    friend.getAvatar());
                            values.put("gender",
                                    friend.getGender());
                            values.put("birthday",
                                    friend.getBirthday());
                            values.put(
                                    "relation_status",
                                    friend.getStatus());

                            values.put("msg_receive_policy",
                                    friend.getMsgSetting());
                            // nick_name is the only column passed in exts.
                            IMProvider.resetContactValues(values, exts);
                            // FriendRelationUtil.hasRelation decides the operation: true updates
                            // the row matching user_id, false inserts a new row.
                            boolean hasRelation =
                                    FriendRelationUtil.hasRelation(
                                            GJApplication.getInstance(), friendId);
                            if(hasRelation) {
                                operations.add(
                                        ContentProviderOperation.newUpdate(contactUri)
                                                .withValues(values)
                                                .withSelection(
                                                        "user_id=?",
                                                        new String[] { friendId }).build());
                            } else {
                                operations.add(
                                        ContentProviderOperation.newInsert(contactUri)
                                                .withValues(values).build());
                            }
                        }

                        // The page's friendUpdateTime is queued last in the same batch, as the
                        // current user's contact_list_verson.
                        ContentValues uvalues = new ContentValues(1);
                        uvalues.put("contact_list_verson", version);
                        operations.add(ContentProviderOperation
                                .newUpdate(ImContentUris.userUri)
                                .withValues(uvalues)
                                .withSelection(
                                        "user_id =?",
                                        new String[] { owner.getCurrentUserId() })
                                .build());
                    }
                }
            }

            try {
                // The batch runs even when it is empty; the change notification on the contact URI
                // follows only if applyBatch succeeds.
                owner.getContentResolver().applyBatch(
                        ImContentUris.authority, operations);
                owner.getContentResolver().notifyChange(
                        ImContentUris.contactUri, null);
            } catch(Exception e) {
                // On failure the method returns after clearing requesting, so neither the next
                // page nor a parked version is dispatched.
                Logger.debug(
                        owner.tag,
                        "method getContacts exception:" + e.getMessage());
                return;
            } finally{
                // This finally runs before the needquery check, so requesting is already false
                // when the next page is dispatched, and ContactsSyncer will accept it.
                ContactsSyncer.requesting = false;
            }
            if(needquery) {
                // The "0" version bypasses ContactsSyncer's version comparison. Example: a page of
                // 100 contacts sets needquery and loops again; a page of 37 ends the run.
                IMManager.getInstance().dispatchAction(new Intent(ContactsSyncer.ACTION_GET_CONTACTS),"0");
            } else {
                ContactsSyncer.requesting = false;
                // A version that arrived mid-request is replayed once and then cleared; an empty
                // pendingVersion means none arrived.
                if(!TextUtils.isEmpty(owner.pendingVersion)){
                    IMManager.getInstance().dispatchAction(new Intent(ContactsSyncer.ACTION_GET_CONTACTS),owner.pendingVersion);
                    owner.pendingVersion = "";
                }
            }
        } else {
            // On an HTTP error no contacts change, and the flag is cleared so later actions can
            // start a new request.
            ContactsSyncer.requesting = false;
            if(!TextUtils.isEmpty(owner.pendingVersion)){
                IMManager.getInstance().dispatchAction(new Intent(ContactsSyncer.ACTION_GET_CONTACTS),owner.pendingVersion);
                owner.pendingVersion = "";
            }
        }
        Logger.debug(owner.tag, ">>--->>getContacts.onHttpComplete");
    }

}
