/*
 * Declares the two callbacks ListenerRegistry fans out: one with a session, one without.
 */
package com.oblalor.im.callback;

import com.oblalor.model.TalkSession;

public interface StateListener {
    public void onData(TalkSession session);

    public void onChanged();
}
