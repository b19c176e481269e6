/*
 * Declares a callback that receives an intent plus any number of extra arguments.
 */
package com.oblalor.im.callback;

import android.content.Intent;

public interface ActionCallback {
    void handleAction(Intent action, Object... params);
}
