/*
 * Hashes a string so that null and empty both give 0 and any other string gives String.hashCode().
 */
package app.util;

import android.text.TextUtils;

public final class StringHash {

    /**
     * 由于{@link String#hashCode()}并非为null对象设计的，所以调用前可能会抛空指针异常，使用此方法规避，在所有系统上都作一样的处理
     */
    public synchronized static int safeHashCode(String str) {
        // "".hashCode() is already 0, so this check only changes the result for null.
        if (TextUtils.isEmpty(str)) {
            return 0;
        } else {
            return str.hashCode();
        }
    }
}
