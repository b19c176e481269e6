/*
 * Caches nearby people and groups per user as serialized objects, in files under the app's private
 * nearby_dir directory, with one file per data type and user id. Loading returns null when the
 * file is missing or reading throws. Saving persons replaces the previous file and does nothing
 * for a null or empty list, so an empty result never overwrites older cached data.
 */
package com.oblalor.common;

import android.content.Context;

import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.im.parse.nearby.NearbyPerson;
import com.oblalor.im.parse.pgroup.PGroup;

import java.io.File;
import java.util.List;

/**
 * 附近的人和群的缓存数据, {@link NearbyCache#loadNearbyPersons(android.content.Context, String)}和
 * {@link NearbyCache#loadNearbyGroups(android.content.Context, String)}在文件不存在或读取失败时返回 null, 调用
 * {@link NearbyCache#saveNearbyPersons(android.content.Context, java.util.List, String)}等方法,数据持久化
 */
public final class NearbyCache {
    public static List<NearbyPerson> loadNearbyPersons(Context context, String userId) {
        try {
            // The file name ends with the user id, so each account has its own cache file; getDir
            // creates the directory when it is absent.
            String path = context.getDir("nearby_dir", Context.MODE_PRIVATE).getAbsolutePath()
                    + File.separator + "nearby_person_data_" + userId;
            File file = new File(path);
            if (file.exists()) {// 文件存在,返回数据
                return (List<NearbyPerson>) AppUtils.readObjectFromFile(path);
            }
        } catch (Exception e) {
            Logger.logException("kkk", e);
        }

        return null;
    }

    public static void saveNearbyPersons(Context context, List<NearbyPerson> persons, String userId) {
        if (persons == null || persons.size() == 0) {
            return;
        }
        String path = context.getDir("nearby_dir", Context.MODE_PRIVATE).getAbsolutePath()
                + File.separator + "nearby_person_data_" + userId;
        File file = new File(path);
        // The old file is deleted before writing so the new list replaces it.
        if (file.exists()) {// 文件存在,删除文件
            file.delete();
        }
        AppUtils.writeObjectToFile(persons, path);// 写入数据
    }

    public static List<PGroup> loadNearbyGroups(Context context, String userId) {
        try {
            String path = context.getDir("nearby_dir", Context.MODE_PRIVATE).getAbsolutePath()
                    + File.separator + "nearby_group_data_" + userId;
            File file = new File(path);
            if (file.exists()) {
                // Mirrors loadNearbyPersons, using the group file name.
                return (List<PGroup>) AppUtils.readObjectFromFile(path);
            }
        } catch (Exception e) {
            Logger.logException("kkk", e);
        }

        return null;
    }

}
