/*
 * Static logging entry points used by the other classes; each one only calls
 * AppContextHolder.getInstance() and ignores both its argument and the result.
 */
package app.util;

import core.AppContextHolder;

public final class ErrorReporter {


    public static void logDebug(String s) {
        AppContextHolder.getInstance();
    }

    public static void logInfo(String s) {
        AppContextHolder.getInstance();
    }

    public static void logWarn(String s) {
        AppContextHolder.getInstance();
    }

    public static void logError(String s) {
        AppContextHolder.getInstance();
    }

    /**
     * Only an Exception argument reaches the holder call; any other object, including null, does
     * nothing.
     */
    public static void logException(Object obj) {
        if (obj instanceof Exception) {
            AppContextHolder.getInstance();
        }
    }

}
