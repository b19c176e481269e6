// Stand-in for the Xiaomi MiPush SDK (a push service, not served here): the public name of a command's result.
package com.xiaomi.mipush.sdk;

public class MiPushCommandMessage extends h_2 {
}
