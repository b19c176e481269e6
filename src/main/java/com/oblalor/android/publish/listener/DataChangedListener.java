/*
 * Receives a changed value together with its key, type and list position.
 */
package com.oblalor.android.publish.listener;

public interface DataChangedListener {

	public void onDataChanged(String key, String type, String val, int position);
}
