/*
 * Turns a click on an inner list view into the list's item click, using the Integer stored under
 * the view's own id as both position and id.
 */
package com.oblalor.im.chatlist;

import android.view.View;

final class ViewClickDispatcher implements View.OnClickListener {
  final ContactsFragment fragment;

  ViewClickDispatcher(ContactsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View v) {
    int i = ((Integer)v.getTag(v.getId())).intValue();
    fragment.groupList.getOnItemClickListener().onItemClick(fragment.groupList, v, i, Long.valueOf(i));
  }
}
