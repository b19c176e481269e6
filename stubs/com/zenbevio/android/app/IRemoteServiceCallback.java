// Stand-in for the bank-card pay service (billing, not served here): the callback through which the service asks the paying app to show one of its screens.
package com.zenbevio.android.app;

import android.os.Bundle;

public interface IRemoteServiceCallback {
    void startActivity(String packageName, String className, int callingPid, Bundle bundle);
}
