/*
 * Content observer that maps a changed URI to the refresh it needs in ContactsFragment. A user
 * change reloads the profile header, a contact change re-counts contacts (token 0), and a group
 * change re-counts groups (token 2) without reloading the group list. Any other URI is ignored.
 */
package com.oblalor.im.chatlist;

import android.annotation.SuppressLint;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.oblalor.android.lib.util.Logger;
import com.oblalor.im.data.database.ImContentUris;

final class ContactObserver extends ContentObserver {
    final ContactsFragment fragment;

    ContactObserver(ContactsFragment fragment, Handler handler) {
      super(handler);
      this.fragment = fragment;
    }

    @Override
    @SuppressLint({"NewApi"})
    public final void onChange(boolean selfChange, Uri uri) {
      super.onChange(selfChange, uri);
      // The comparison is exact, so a descendant URI that differs from the three base URIs
      // triggers nothing.
      if (uri.equals(ImContentUris.userUri)) {
      	Logger.debug(fragment.tag,"onChange user info");
        fragment.refreshUserInfo();
      } else if (uri.equals(ImContentUris.contactUri)) {
      	Logger.debug(fragment.tag,"onChange contact count");
      	fragment.queryData(new int[] { 0 });
      } else if (uri.equals(ImContentUris.pgroupUri)) {
      	Logger.debug(fragment.tag,"onChange pgroup count");
        fragment.queryData(new int[] { 2 });
      } 
    }
  }
