/*
 * Receives the parsed item data once loading ends; the data may be null.
 */
package com.oblalor.android.action;

public interface ActionDataListener {
	void onDataReady(ActionData data);
}
