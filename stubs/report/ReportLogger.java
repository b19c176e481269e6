// Stand-in for the old Alipay MSP SDK (a billing service, not served here): its error report, written to the log.
package report;

import android.util.Log;

public class ReportLogger {
    private static final ReportLogger instance = new ReportLogger();

    public static ReportLogger getInstance() {
        return instance;
    }

    public void reportError(Throwable t, String message) {
        Log.e("msp", message, t);
    }

    public void warn(Throwable t, String message) {
        Log.w("msp", message, t);
    }

    public void record(Throwable t, String message) {
        Log.i("msp", message, t);
    }
}
