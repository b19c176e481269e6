/*
 * A synchronized front to VisitorDao: it reads the current login id from LoginHelper, builds the
 * matching where-clause or query, and hands both to the DAO. The placeholder order in each SQL
 * string must match the order in which the DAO method binds its arguments. Four of its methods
 * swallow exceptions and return null, false or 0 instead.
 */
package com.oblalor.android.dingdong.visitor;

import com.oblalor.android.GJApplication;
import com.oblalor.android.lib.login.LoginHelper;

import java.util.Vector;

public final class VisitorManager {

    private static VisitorManager instance;

    public static synchronized VisitorManager getInstance() {
        if (instance == null) {
            instance = new VisitorManager();
        }
        return instance;
    }

    /**
     * 获取访客信息
     */
    public synchronized Vector<VisitorMessage> getVisitors() {
        Vector<VisitorMessage> visitors = null;
        try {
            GJApplication.getInstance();
            String loginId = LoginHelper.getLoginId();
            // Selects only undeleted rows. The DAO returns at most the 50 newest, or null when
            // there are none.
            String querySql = "user_id=? and is_delete= 0";
            visitors = VisitorDao.getInstance().queryVisitors(querySql, loginId);
        } catch (Exception e) {
        }
        return visitors;
    }

    /**
     * 获取未阅读的访客信息
     */
    public synchronized Vector<VisitorMessage> getUnreadVisitors() {
        Vector<VisitorMessage> visitors = null;
        try {
            GJApplication.getInstance();
            String loginId = LoginHelper.getLoginId();
            // The DAO binds the second placeholder to "0", which selects unread rows.
            String querySql = "user_id=? and is_delete=0 and is_readed=?";
            visitors = VisitorDao.getInstance().queryUnreadVisitors(querySql,
                    loginId);
        } catch (Exception e) {
        }
        return visitors;
    }

    /**
     * 获取未阅读的访客信息数量
     */
    public synchronized int countUnreadVisitors() {
        GJApplication.getInstance();
        String loginId = LoginHelper.getLoginId();
        String querySql = "user_id=? and is_delete=0 and is_readed=?";
        // Not wrapped in try, so database exceptions reach the caller.
        return VisitorDao.getInstance().countUnreadVisitors(querySql, loginId);
    }

    /**
     * 记录来访
     *
     * @param toUserId     被访用户ID
     * @param postId       帖子ID
     * @param visitTime    来访时间
     * @param visitorCount 额外增加的来访次数
     * @return true:表示之前已经存了这条访客信息并已更新，false:表示之前没有这条访客信息
     */
    public synchronized boolean recordVisitor(Long toUserId, String postId,
            long visitTime, int visitorCount) {
        GJApplication.getInstance();
        String loginId = LoginHelper.getLoginId();
        boolean isFirst = false;
        try {
            // The three placeholders are bound to the login id, toUserId and postId, in that
            // order.
            String querySql = "select * from my_visitor_table where user_id=? " +
                    "and  to_user_id = ? and post_id= ?;";
            isFirst = VisitorDao.getInstance().updateExistingVisitor(querySql,
                    loginId, toUserId, postId, visitTime, visitorCount);
        } catch (Exception e) {
        }
        // true means an existing row was updated. false means no row matched or the update failed.
        return isFirst;
    }

    /**
     * 标记删除该访客记录，返回更新的行数
     */
    public synchronized int countVisitorsForPost(long toUserId, String postId) {
        // 标记删除
        String markDeleteSql = "to_user_id=? and post_id=?";
        int count = 0;
        try {
            // Soft-deletes through markDeleted and returns the number of rows changed, or 0 on
            // error.
            count = VisitorDao.getInstance().markDeleted(markDeleteSql, toUserId, postId);
        } catch (Exception e) {
        }
        return count;
    }
}
