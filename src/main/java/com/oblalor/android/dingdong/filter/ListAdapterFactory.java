/*
 * Factory that builds a ContentAdapter for a given list.
 */
package com.oblalor.android.dingdong.filter;

import com.oblalor.android.lib.ui.ContentAdapter;

import java.util.List;

public interface ListAdapterFactory {
    ContentAdapter createAdapter(List<?> list);
}
