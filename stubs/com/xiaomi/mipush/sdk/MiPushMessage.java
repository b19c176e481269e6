// Stand-in for the Xiaomi MiPush SDK (a push service, not served here): the public name of a pushed message.
package com.xiaomi.mipush.sdk;

public class MiPushMessage extends i_2 {
    public String getContent() {
        return content;
    }
}
