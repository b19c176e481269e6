// Stand-in for the old Alipay MSP SDK (a billing service, not served here): its network error, tagged with a code.
package com.alipay.android.app.a;

public class c_2 extends Exception {
    private int code;

    public c_2(String message) {
        super(message);
    }

    public c_2(String message, Throwable cause) {
        super(message, cause);
    }

    public void a(int code) {
        this.code = code;
    }
}
