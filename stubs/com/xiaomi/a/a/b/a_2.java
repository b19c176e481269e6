// Stand-in for the Xiaomi MiPush SDK (a push service, not served here): the logger the app gives it.
package com.xiaomi.a.a.b;

public interface a_2 {
    void a(String content, Throwable t);

    void a(String content);
}
