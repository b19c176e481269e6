package com.oblalor.android.history;

import android.content.Context;

import com.oblalor.android.ClientApplication;
import com.oblalor.android.data.post.PostInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

/**
 * 拨打过电话的帖子：每条存成 call_history 目录里的一个文件，文件名是“拨打时间_帖子id”，内容是帖子。
 * 排序时新拨打的在前。
 */
public final class CallHistory implements Comparable<CallHistory> {

    private static final String DIR = "call_history";

    public long time;

    public PostInfo post;

    /** 记下拨打了这个帖子的电话；同一帖子以前的记录换成这一条 */
    public static void add(Context context, PostInfo post) {
        // Older files for the same post are removed first, so each post keeps only its newest
        // record.
        delete(context, post.getId());
        // For example, time 1500 and post id 42 give the name "1500_42".
        File file = new File(context.getDir(DIR, Context.MODE_PRIVATE), System.currentTimeMillis() + "_" + post.getId());
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
            try {
                out.writeObject(post);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            // A failed write removes the partial file, so fromFileName never sees a half-written
            // record.
            file.delete();
        }
    }

    /** 删掉这个帖子的拨打记录 */
    public static void delete(Context context, String postId) {
        File[] files = context.getDir(DIR, Context.MODE_PRIVATE).listFiles();
        if (files != null) {
            for (File file : files) {
                // A file matches when its name ends with "_" plus the id.
                if (file.getName().endsWith("_" + postId)) {
                    file.delete();
                }
            }
        }
    }

    /** 由文件名读出一条记录；文件名不对或读不出帖子时给 null */
    public static CallHistory fromFileName(String name) {
        int index = name.indexOf('_');
        // A name with no '_' or one starting with '_' is rejected. For "1500_42", index is 4 and
        // time is 1500.
        if (index <= 0) {
            return null;
        }
        CallHistory history = new CallHistory();
        try {
            history.time = Long.parseLong(name.substring(0, index));
        } catch (NumberFormatException e) {
            return null;
        }
        // The post is read from the whole file name. An unreadable post drops the record.
        history.post = PostInfo.load(ClientApplication.getInstance(), DIR, name);
        return history.post == null ? null : history;
    }

    @Override
    public int compareTo(CallHistory another) {
        // This is descending by time, so newer calls sort first. Equal times compare as 0.
        return time == another.time ? 0 : (time > another.time ? -1 : 1);
    }
}
