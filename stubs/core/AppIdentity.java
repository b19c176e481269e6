// Stand-in for the old Alipay MSP SDK (a billing service, not served here): the device identity it reports (taken from the device's ANDROID_ID) and its local DES key.
package core;

import android.content.Context;
import android.provider.Settings;

public class AppIdentity {
    private static AppIdentity instance;
    private final String androidId;

    private AppIdentity(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        androidId = id == null ? "" : id;
    }

    public static synchronized AppIdentity getInstance(Context context) {
        if (instance == null) {
            instance = new AppIdentity(context);
        }
        return instance;
    }

    public static String getDesKey(Context context) {
        return Integer.toHexString(context.getPackageName().hashCode()) + "msp";
    }

    public String getApdid() {
        return "apd" + androidId;
    }

    public String getUmid() {
        return "um" + androidId;
    }
}
