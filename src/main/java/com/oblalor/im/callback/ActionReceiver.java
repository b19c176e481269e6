/*
 * Declares a receiver that accepts an intent together with variable extra arguments.
 */
package com.oblalor.im.callback;

import android.content.Intent;

public interface ActionReceiver {
    void receiveAction(Intent action, Object... params);
}
