/*
 * Static helpers shared across the SDK: converting JSON to maps, formatting times and byte sizes,
 * reading streams into strings, bytes or lines, locating where a throwable arose, reading fields
 * by reflection, and simple Android checks. Two static fields, a date formatter and a
 * PackageManager, are filled on first use and reused by later calls. Most helpers catch their own
 * failures, log them through BLog and return a fallback such as an empty map, an empty string,
 * "N/A", null or false.
 */
package com.oblalor.gatsdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.oblalor.gatsdk.collector.PackageCollector;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用帮助类
 * 
 */

public class CommonUtil {

    /**
     * Taken from the context of the first hasPermission call and reused afterwards; the package
     * name still comes from each call's own context.
     */
    private static PackageManager mPm;
    /**
     * Shared by both time2Human overloads; built on first use with the default locale and time
     * zone.
     */
    private static SimpleDateFormat mDateFormat;

    /**
     * Copies keys recursively: JSONObject.NULL becomes a null value, nested objects become nested
     * maps, and array values are logged and their keys left out. A null argument gives an empty
     * map; a JSONException stops the loop and returns the keys copied so far.
     */
    public static Map<String, Object> json2Map(JSONObject jsonObj) {
        Map<String, Object> mapResult = new HashMap<String, Object>();

        try {
            if (jsonObj != null) {
                for (Iterator iter = jsonObj.keys(); iter.hasNext();) {
                    String key = (String)iter.next();
                    Object value = jsonObj.get(key);

                    if (value == JSONObject.NULL) {
                        mapResult.put(key, null);
                    } else if (value instanceof JSONObject) {
                        mapResult.put(key, json2Map((JSONObject)value));
                    } else if (value instanceof JSONArray) {
                        BLog.e("json2Map fail. SHOULD NOT have JSONArray.");
                    } else {
                        mapResult.put(key, value);
                    }
                }
            }
        } catch (JSONException e) {
            BLog.e("json2Map fail.", e);
        }

        return mapResult;
    }

    /**
     * Formats epoch milliseconds as month-day hours:minutes:seconds, with no year.
     */
    public static String time2Human(long time) {
        if (mDateFormat == null) {
            mDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
        }
        return mDateFormat.format(new Date(time));
    }

    public static String time2Human(Date date) {
        if (mDateFormat == null) {
            mDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
        }
        return mDateFormat.format(date);
    }

    /**
     * Uses decimal units and truncates to one decimal: 1,234,567 gives 1234567 / 100000 = 12, then
     * 12 / 10f = 1.2, so "1.2M"; 1500 gives "1.5K"; 999 gives "999B", and a negative count such as
     * -5 gives "-5B".
     */
    public static String bytes4Human(long bytes) {
        if (bytes / (1000 * 1000 * 1000) > 0) {
            // G
            return bytes / (100 * 1000 * 1000) / 10f + "G";
        } else if (bytes / (1000 * 1000) > 0) {
            // M
            return bytes / (100 * 1000) / 10f + "M";
        } else if (bytes / 1000 > 0) {
            // K
            return bytes / 100 / 10f + "K";
        }
        return bytes + "B";
    }

    /**
     * The \A delimiter matches only at the start of input, so the whole stream is read as one
     * token; an empty stream gives "". The stream is left open for the caller to close.
     */
    public static String stream2String(InputStream inputstream) {
        Scanner s = new Scanner(inputstream, "UTF-8").useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }

    /**
     * Reads in 16 KiB chunks until read returns -1; on an IOException the bytes read so far are
     * returned. The input stream is not closed.
     */
    public static byte[] stream2ByteArray(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[0x4000];
        int cntReaded = 0;
        try {
            while (true) {
                cntReaded = in.read(buffer, 0, buffer.length);
                if (cntReaded == -1) {
                    break;
                }
                out.write(buffer, 0, cntReaded);
            }
            out.flush();
        } catch (IOException e) {
            BLog.e("stream2ByteArray fail", e);
        }
        return out.toByteArray();
    }

    // 将数据map 转成字节数组
    public static byte[] map2ByteArray(String buffer) {
        // Returns the UTF-8 bytes of the string, copied in 16 KiB chunks; a null argument throws
        // NullPointerException.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in;
        try {
            in = new ByteArrayInputStream(buffer.getBytes("UTF-8"));

            byte[] buff = new byte[0x4000];
            int cntReaded = 0;
            while (true) {
                cntReaded = in.read(buff, 0, buff.length);
                if (cntReaded == -1) {
                    break;
                }
                out.write(buff, 0, cntReaded);
            }
            out.flush();
        } catch (IOException e) {
            BLog.e("stream2ByteArray fail", e);
        }
        return out.toByteArray();
    }

    public static String getTraceInfo(Throwable thr) {
        // Log.getStackTraceString判空
        return Log.getStackTraceString(thr);
    }

    /**
     * 获取异常发生位置
     * 
     * @param thr 异常
     * @return 异常发生位置
     */
    public static String getErrorLine(Throwable thr) {
        // Uses only the top frame of thr itself, not of its causes: "" for null, "N/A" when the
        // trace is empty.
        String errorLine = "";
        if (thr == null) {
            BLog.e("getErrorLine thr is null.");
        } else {// 不为空
            StackTraceElement[] errorLines = thr.getStackTrace();
            if (errorLines.length > 0) {
                errorLine = errorLines[0].toString();
            } else {// 没有获取相应信息的能力了
                errorLine = "N/A";
            }
        }

        return errorLine;
    }

    /**
     * 获取原始异常发生位置(递归)
     * 
     * @param thr 异常
     * @return 原始异常发生位置
     */
    public static String getErrorOriginalLine(Throwable thr) {
        // Walks getCause to the innermost throwable, then returns its first frame whose class name
        // contains the app package, e.g. the app method that called Integer.parseInt rather than
        // the parseInt frame itself; with no such frame it falls back to the top frame, then to
        // "N/A".
        String errorLine = "";
        if (thr == null) {
            BLog.e("getErrorOriginalLine thr is null.");
        } else {
            Throwable deepThr = thr;
            while (deepThr.getCause() != null) {
                deepThr = deepThr.getCause();
            }
            StackTraceElement[] errorLines = deepThr.getStackTrace();
            // 寻找打印的错误的详细信息
            boolean isFound = false;
            String pkg = PackageCollector.getPkgName();
            for (int i = 0; i < errorLines.length; ++i) {
                String line = errorLines[i].getClassName();
                if (line.contains(pkg)) {
                    errorLine = errorLines[i].toString();
                    isFound = true;
                    break;
                }
            }
            // 取第一个
            if (!isFound) {
                if (errorLines.length > 0) {
                    errorLine = errorLines[0].toString();
                } else { // 没有获取相应信息的能力了
                    errorLine = "N/A";
                }
            }
        }

        return errorLine;
    }

    /**
     * @param clazz 类
     * @return 字段信息
     */
    public static String getClassFields(Class clazz) {
        // Reads every public field, inherited ones included, as a static value via get(null),
        // giving e.g. "Name[A:1,B:2,]" with a trailing comma. If a field is not static the read
        // throws, the error is logged and the text built so far is returned without the closing
        // bracket.
        StringBuilder result = new StringBuilder();
        try {
            Field[] fields = clazz.getFields();
            result.append(clazz.getName()).append("[");
            for (Field field : fields) {
                result.append(field.getName()).append(":").append(field.get(null)).append(",");
            }
            result.append("]");
        } catch (Exception e) {
            BLog.e("getClassFields failed.", e);
        }
        return result.toString();
    }

    public static int getAPILevel() {
        int api = 0;
        try {
            // Reads SDK_INT reflectively; if that field is absent the older string SDK value is
            // parsed instead.
            java.lang.reflect.Field field = Build.VERSION.class.getField("SDK_INT");
            api = field.getInt(null);
        } catch (Exception e) {
            api = Integer.parseInt(Build.VERSION.SDK);
        }

        return api;
    }

    public static void sendToast(Context mContext, CharSequence text, int duration) {
        try {
            // A RuntimeException here, such as from a thread without a Looper, is logged instead
            // of thrown.
            Toast.makeText(mContext, text, duration).show();
        } catch (RuntimeException e) {
            BLog.e("sendToast fail.", e);
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        if (mPm == null) {
            mPm = context.getPackageManager();
        }

        try {
            // Any RuntimeException from the permission lookup is treated as not granted.
            return mPm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * assert 文件夹中图片文件获取
     * 
     * @param context 上下文
     * @param localfile 路径
     * @return Drawable
     */
    public static Drawable getAssertDrawable(Context context, String localfile) {
        Drawable drawable = null;
        try {
            InputStream is;
            is = context.getAssets().open(localfile);
            // A missing asset is logged and null is returned.
            drawable = new BitmapDrawable(BitmapFactory.decodeStream(is));
        } catch (IOException e) {
            BLog.e("Assert中" + localfile + "不存在");
        }
        return drawable;
    }

    /**
     * 按行读取流的全部内容
     * 
     * @param is 输入流
     * @return 各行内容
     * @throws IOException
     */

    public static ArrayList<String> loadStringLinesFromStream(InputStream is) throws IOException {
        // Decodes as UTF-8 and returns each line without its terminator; an OutOfMemoryError stops
        // reading and keeps the lines read so far. Closing the reader also closes the input
        // stream.
        InputStreamReader isr = new InputStreamReader(is, "UTF-8");
        BufferedReader buf = new BufferedReader(isr);
        ArrayList<String> lineList = new ArrayList<String>();
        int size = is.available();
        try {
            while (true) {
                String line = buf.readLine();
                if (line == null) {
                    break;
                }
                lineList.add(line);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        buf.close();
        isr.close();
        return lineList;
    }

    /**
     * app的appkey状态判断
     * 
     * @param appKey app key
     * @return 是否合法
     */
    public static boolean checkAppState(String appKey) {
        // Accepts the four exact keys or "story_" followed by one or more digits: "story_12"
        // passes, "story_" and "story_a" fail. appKey must not be null.
        if (appKey.equals("story") || appKey.equals("integrate")
                || appKey.equals("gray") || appKey.equals("online")
                || Pattern.matches("^story_\\d+$", appKey)
        ) {
            return true;
        }

        return false;
    }

    /**
     * 判断SD卡是否可用
     * 
     * @return
     */
    public static boolean hasSDCard() {
        String status = Environment.getExternalStorageState();
        // Any state other than mounted, including mounted read-only, counts as no card.
        if (!Environment.MEDIA_MOUNTED.equals(status)) {
            return false;
        }
        return true;
    }
}
