/*
 * Keeps SDK records as private files in the app's internal files directory: one file per crash or
 * bug record and a single reused file for statistics. Records arrive as JSON text, usually from
 * mapRecord2JSON, are deflated on write, and are later listed, read back as bytes and deleted by
 * name. The file-name prefix decides which read and delete methods accept a name, and write and
 * read failures are swallowed, showing up only as a missing file or an empty byte array.
 */
package com.oblalor.gatsdk.record;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Base64;

import com.oblalor.gatsdk.util.BLog;
import com.oblalor.gatsdk.util.CommonUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地存储
 * 
 */
public class RecordStorage {

    public static final String CRASH_RECORD_FILE_PREFIX = "gat_crash_";// 崩溃记录
    public static final String BUG_RECORD_FILE_PREFIX = "gat_bug_";// 反馈问题记录
    public static final String FEEDBACK_RECORD_FILE_PREFIX = "gat_feedback_";// 用户反馈内容

    public static final String STATIS_RECORD_FILE_PREFIX = "gat_statis_temp";// 统计记录

    // create
    /**
     * create crash record to store
     * 
     * @param json
     */
    public static void storeCrashRecord(Context context, String json) {
        // Names end in the current time in milliseconds, so two crash records written in the same
        // millisecond share one name and the later write replaces the earlier.
        String fileName = CRASH_RECORD_FILE_PREFIX + System.currentTimeMillis();
        writeRecord(context, fileName, json);
    }

    /**
     * create user feedback record to store
     * 
     * @param json
     */
    public static void storeBugRecord(Context context, String json) {
        String fileName = BUG_RECORD_FILE_PREFIX + System.currentTimeMillis();
        writeRecord(context, fileName, json);
    }

    /**
     * create statistics records
     * 
     * @param json
     */
    public static void storeStatisRecord(Context context, String json) {
        // The name has no timestamp, so each call replaces the previous statistics record.
        String fileName = STATIS_RECORD_FILE_PREFIX;
        writeRecord(context, fileName, json);
    }

    private static void writeRecord(Context context, String fileName, String json) {
        try {
            // Only names with the statistics prefix are deleted here; crash and bug files get
            // fresh names and are left alone.
            deleteSyncRecordFile(context, fileName);

            FileOutputStream fos = null;
            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            byte[] output = json.getBytes("UTF-8");
            // Raw deflate at best compression; the true flag drops the zlib header and checksum,
            // so a reader must inflate with nowrap set.
            DeflaterOutputStream defStream = new DeflaterOutputStream(fos,new Deflater(Deflater.BEST_COMPRESSION, true));
            defStream.write(output);
            defStream.close();
            fos.close();
            BLog.i("** " + fileName + " created completed");
        } catch (Exception e) {
            // 因为存储失败了，数据丢失，故放弃,不在本地缓存
        }
    }

    // get
    /**
     * get All Record File List
     * 
     * @return map {"crashFiles": List<String>,"allSize": size(long byte)}
     */
    public static Map<String, Object> getStoragedRecordFiles(Context context) {

        // allSize sums the stored, compressed sizes in bytes of crash files only, e.g. files of
        // 1200 and 800 bytes give 2000; a null context or an unreadable directory yields an empty
        // list and 0.
        Map<String, Object> map = new HashMap<String, Object>();
        List<String> crashFiles = new ArrayList<String>();
        List<String> otherFiles = new ArrayList<String>();
        long allSize = 0;
        if (context != null) {
            File dirFile = context.getFilesDir();
            if (dirFile != null) {
                File[] files = dirFile.listFiles();
                if (files != null) {
                    for (File file : files) {
                        String fileName = file.getName();
                        if (fileName.startsWith(CRASH_RECORD_FILE_PREFIX)) {
                            crashFiles.add(fileName);
                            allSize += file.length();
                        }
                    }
                }
            }
        }
        map.put("crashFiles", crashFiles);
        map.put("allSize", allSize);
        return map;
    }

    // read
    /**
     * read record file
     * 
     * @param fileName
     * @return [records byte array]
     */
    public static byte[] readRecordFile(Context context, String fileName) {

        // Only crash-prefixed names are read; any other name, a missing file or a read error all
        // return an empty array, so callers can't tell these cases apart.
        if (fileName.startsWith(CRASH_RECORD_FILE_PREFIX)) {
            try {
                FileInputStream fis = context.openFileInput(fileName);
                if (fis != null) {
                    return CommonUtil.stream2ByteArray(fis);
                }
            } catch (Exception e) {
                // 读取失败抛弃
            }
        }
        return new byte[0];
    }

    /**
     * read sync record file
     * 
     * @param fileName
     * @return [records byte array]
     */
    public static byte[] readSyncRecordFile(Context context, String fileName) {

        // Same contract as readRecordFile, but only for names with the statistics prefix.
        if (fileName.startsWith(STATIS_RECORD_FILE_PREFIX)) {
            try {
                FileInputStream fis = context.openFileInput(fileName);
                if (fis != null) {
                    return CommonUtil.stream2ByteArray(fis);
                }
            } catch (Exception e) {
                // 读取失败抛弃
            }
        }

        return new byte[0];
    }

    // delete
    /**
     * delete record
     * 
     * @param fileName
     */
    public static void deleteRecordFile(Context context, String fileName) {

        // Names without the crash prefix are ignored, and the result of delete is not checked.
        if (fileName.startsWith(CRASH_RECORD_FILE_PREFIX)) {
            File f = new File(context.getFilesDir(), fileName);
            if (f.exists() && f.isFile()) {
                f.delete();
            }
        }

    }

    /**
     * delete sync record file
     * 
     * @param context
     * @param fileName
     */
    public static void deleteSyncRecordFile(Context context, String fileName) {

        // Also called by writeRecord before every write; a name without the statistics prefix
        // makes it do nothing.
        if (fileName.startsWith(STATIS_RECORD_FILE_PREFIX)) {
            File f = new File(context.getFilesDir(), fileName);
            if (f.exists() && f.isFile()) {
                f.delete();
            }
        }
    }

    // transform
    @SuppressLint("NewApi")
    public static String mapRecord2JSON(Map<String, Object> all_info) {
        // A null map yields an empty string.
        if (all_info != null) {

            // Image2String
            if (all_info.containsKey("screenShot") && CommonUtil.getAPILevel() > 7) {
                // Changes the caller's map: the screenShot byte array is replaced by its Base64
                // text so the JSON step can keep it; Base64 needs API level 8, hence the check
                // above 7, and below that the bytes stay and are left out of the JSON.
                byte[] bytearray = (byte[]) all_info.get("screenShot");
                String s = Base64.encodeToString(bytearray, Base64.DEFAULT);
                all_info.put("screenShot", s);
            }

            JSONObject json = new JSONObject();
            for (String key : all_info.keySet()) {
                try {
                    Object obj = all_info.get(key);
                    // Only String, Integer, Long and Float values are copied; values of any other
                    // type, and null values, are skipped without notice.
                    if (obj instanceof String) {
                        json.put(key, (String) obj);
                    } else if (obj instanceof Integer) {
                        json.put(key, (Integer) obj);
                    } else if (obj instanceof Long) {
                        json.put(key, (Long) obj);
                    } else if (obj instanceof Float) {
                        json.put(key, (Float) obj);
                    }
                } catch (JSONException e) {
                    // A failing key is logged and skipped, so the rest of the map is still
                    // written.
                    BLog.e("Could not create JSON object for key " + key, e);
                }
            }
            return json.toString();

        }
        return "";
    }

}
