/*
 * Keeps one shared tid, key and timestamp for the current apdid and umid pair, as read back by
 * AppIdentity. load() first takes any values left in the "SharedPref" preferences and removes them
 * as it reads. It decrypts that tid, copies a valid pair into TidStore, and otherwise reads the
 * pair from TidStore. saveTid() copies an instance's values into the shared instance and writes
 * them to TidStore, while clear() drops the shared instance and deletes its stored row. A tid is
 * only accepted when it is a non-empty hexadecimal string.
 */
package app.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alipay.android.app.encrypt.Des;

import report.ReportLogger;

import app.util.ErrorReporter;

import core.AppContextHolder;
import core.AppIdentity;

import java.security.SecureRandom;
import java.util.List;

/**
 * 基于一个设备的一个客户端的命名空间，一个设备上存在一个tid。
 */
public final class TidSession {
    private String tid;

    private String key; // 10位随机十六进制串

    private long timestamp;

    /**
     * Shared instance, created lazily by ensureInstance from load and saveTid; clear sets it to
     * null so the next load builds a fresh one.
     */
    private static TidSession tidSession;

    private TidSession() {

    }

    public final String getTid() {
        return tid;
    }

    public final String getKey() {
        return key;
    }

    public final void setTid(String tid) {
        this.tid = tid;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    /**
     * Replaces only the in-memory key; nothing is written until saveTid runs.
     */
    public final void resetKey() {
        this.key = newTidKey();
    }

    private static void ensureInstance() {
        if (tidSession == null) {
            tidSession = new TidSession();
        }
    }

    /**
     * A tid that is null, empty or not hexadecimal makes this return without touching memory or
     * storage. The timestamp is copied into the shared instance but is not passed to
     * TidStore.save. Save failures are reported rather than thrown, and the store is closed in
     * every case.
     */
    public final synchronized void saveTid(Context context) {
        if (!isHexString(this.tid)) {
            return;
        }

        TidSession.ensureInstance();
        tidSession.tid = tid;
        tidSession.key = this.key;
        tidSession.timestamp = this.timestamp;

        TidStore tidStore = new TidStore(context);
        try {
            tidStore.save(AppIdentity.getInstance(context).getApdid(), AppIdentity.getInstance(context).getUmid(),
                    tidSession.tid, tidSession.key);
        } catch (Exception e) {
            e.printStackTrace();
            ReportLogger.getInstance().reportError(e, "save tid error");
        } finally {
            tidStore.close();
        }
    }

    public final boolean isTidEmpty() {
        return TextUtils.isEmpty(this.tid);
    }

    /**
     * The old preference entries are removed as soon as each is read, so they can be used at most
     * once. When they yield a valid tid and a key, that pair is moved into TidStore. Otherwise
     * TidStore is read, and its entry is deleted if the tid there is not hexadecimal.
     */
    public static synchronized TidSession load() {
        String loadTid = null;
        String loadKey = null;
        long loadTimestamp = 0;

        Context context = AppContextHolder.getInstance().getContext();
        TidStore tidStore = new TidStore(context);

        try {
            SharedPreferences preferences = context.getSharedPreferences("SharedPref", Context.MODE_PRIVATE);

            try {
                loadTid = preferences.getString(TID_KEY, "");
                preferences.edit().remove(TID_KEY).commit();

                loadKey = preferences.getString(KEY_KEY, "");
                preferences.edit().remove(KEY_KEY).commit();

                try {
                    // A missing entry parses the default "0" to 0; text that is not a number falls
                    // back to the current time instead.
                    loadTimestamp = Long.valueOf(preferences.getString(TIMESTAMP_KEY, "0"));
                } catch (Exception e1) {
                    loadTimestamp = System.currentTimeMillis();
                }
                preferences.edit().remove(TIMESTAMP_KEY).commit();
            } catch (Exception e) {
                ErrorReporter.logException(e);
            } finally {
                // A missing entry comes back as "", which skips decryption and then fails the hex
                // check below, clearing all three values.
                if (!TextUtils.isEmpty(loadTid)) {
                    loadTid = Des.decrypt(loadTid, AppIdentity.getDesKey(context));
                }

                if (!isHexString(loadTid)) {
                    loadTid = null;
                    loadKey = null;
                    loadTimestamp = 0;
                }
            }

            String apdid = AppIdentity.getInstance(context).getApdid();
            String umid = AppIdentity.getInstance(context).getUmid();
            if (!TextUtils.isEmpty(loadTid) && !TextUtils.isEmpty(loadKey)) {
                tidStore.save(apdid, umid, loadTid, loadKey);
            } else {
                loadTid = tidStore.loadTid(apdid, umid);

                if (isHexString(loadTid)) {
                    loadKey = tidStore.loadKey(apdid, umid);
                    loadTimestamp = tidStore.loadTimestamp(apdid, umid);
                } else {
                    // 清除数据
                    tidStore.delete(apdid, umid);

                    loadTid = null;
                    loadKey = null;
                    loadTimestamp = 0;
                }
            }
        } catch (Exception e) {
            ReportLogger.getInstance().reportError(e, "read tid fail");
        } finally {
            tidStore.close();

            TidSession.ensureInstance();
            // Key choice: a loaded key always wins, a missing one keeps the existing in-memory
            // key, and if both are empty a new key is made. Example: loadKey "" and key
            // "a1b2c3d4e5" keeps "a1b2c3d4e5".
            if (TextUtils.isEmpty(loadKey) && TextUtils.isEmpty(tidSession.key)) {
                tidSession.key = newTidKey();
            } else if (!TextUtils.isEmpty(loadKey) || TextUtils.isEmpty(tidSession.key)) {
                tidSession.key = loadKey;
            }

            // Unlike the key, tid and timestamp are always overwritten, even with null and 0.
            tidSession.timestamp = loadTimestamp;
            tidSession.tid = loadTid;
        }

        return tidSession;
    }

    /**
     * The old object is reset before being dropped, so callers still holding it see tid null, a
     * new key and timestamp 0. The stored row for the current apdid and umid is then deleted.
     */
    public static void clear() {
        tidSession.tid = null;
        tidSession.key = newTidKey();
        tidSession.timestamp = 0;
        tidSession = null;

        Context context = AppContextHolder.getInstance().getContext();
        String apdid = AppIdentity.getInstance(context).getApdid();
        String umid = AppIdentity.getInstance(context).getUmid();

        TidStore tidStore = new TidStore(context);
        tidStore.delete(apdid, umid);
        tidStore.close();
    }

    /**
     * Returns null when reading the store fails; errors are not reported.
     */
    public static List loadStored() {
        Context context = AppContextHolder.getInstance().getContext();
        TidStore tidStore = new TidStore(context);
        List results = null;
        try {
            results = tidStore.loadAll();
        } catch (Exception e) {
            // 读取失败时返回null
        } finally {
            tidStore.close();
        }
        return results;
    }

    /**
     * Each of the 10 characters is a SecureRandom value 0–15 passed through Character.forDigit,
     * giving lowercase '0'–'9' or 'a'–'f', such as "3f09ac71be".
     */
    public static String newTidKey() {
        StringBuilder key = new StringBuilder(TIMESTAMP_KEY_LEN);
        for (int i = 0; i < TIMESTAMP_KEY_LEN; i++) {
            key.append(Character.forDigit(KEY_RANDOM.nextInt(16), 16));
        }
        return key.toString();
    }

    /**
     * Accepts both letter cases; null or empty returns false, so callers can use it as a non-empty
     * check as well.
     */
    private static boolean isHexString(String hexString) {
        if (TextUtils.isEmpty(hexString)) {
            return false;
        }
        for (int i = 0; i < hexString.length(); i++) {
            char c = hexString.charAt(i);
            if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F')) {
                continue;
            } else {
                return false;
            }
        }
        return true;
    }

    private static final String TID_KEY = "sharedtid";
    private static final String KEY_KEY = "sharedkey";
    private static final String TIMESTAMP_KEY = "sharedtidTimeStamp";

    /**
     * Used as the length of generated keys, not of timestamps.
     */
    private static final int TIMESTAMP_KEY_LEN = 10;

    private static final SecureRandom KEY_RANDOM = new SecureRandom();
}
