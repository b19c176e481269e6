/*
 * Moves actions onto the thread of a given Looper. post wraps an intent, a handler and arguments
 * in an ActionMessage and sends it; handleMessage later unpacks it and calls dispatchAction on
 * that looper's thread.
 */
package com.oblalor.im.callback;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class ActionDispatcher extends Handler {
    private final int messageType = 1;

    public ActionDispatcher(Looper looper){
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int type = msg.arg1;
        // The cast runs before the type check, so every message reaching this handler must carry
        // an ActionMessage in obj, as post does.
        ActionMessage message = (ActionMessage)msg.obj;
        switch(type) {
            case 1:
                dispatchAction(message.intent, message.handler, message.args);
                break;
            default:
        }
    }

    final class ActionMessage {
        Intent intent;

        Object[] args;

        ActionHandler handler;
    }

    protected void dispatchAction(Intent intent, ActionHandler handler,
            Object... args) {
    }

    public final void post(Intent intent, ActionHandler handler,
            Object... args) {
        ActionMessage message = new ActionMessage();
        message.intent = intent;
        message.args = args;
        message.handler = handler;

        Message msg = new Message();
        // Routing uses arg1, not what; post sets arg1 to messageType (1), so handleMessage takes
        // case 1.
        msg.what = 100;
        msg.arg1 = messageType;
        msg.obj = message;
        this.sendMessage(msg);
    }
}
