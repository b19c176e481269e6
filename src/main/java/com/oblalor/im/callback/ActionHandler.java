/*
 * Declares the handler type that ActionDispatcher.post queues with each intent and its arguments.
 */
package com.oblalor.im.callback;

import android.content.Intent;

public interface ActionHandler {
    void handleAction(Intent action, Object... params);
}
