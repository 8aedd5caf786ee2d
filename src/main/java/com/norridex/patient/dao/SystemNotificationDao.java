package com.norridex.patient.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.norridex.patient.database.UserDbHelper;
import com.norridex.patient.model.EventMessage;
import com.norridex.patient.model.SysNotification;
import com.norridex.patient.network.protocol.OfflineNotiItemRsp;
import com.norridex.patient.network.protocol.OnlineNotificationReq;
import com.norridex.patient.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 类：消息数据库操作
 */
public class SystemNotificationDao {
    private static final String TAG = SystemNotificationDao.class.getSimpleName();
    /**
     * Every method first checks isOpen and, when the database is closed, does nothing or returns
     * its empty or false value. Both flags in t_sys_notification are inverted: a new row stores 1
     * for isRead and isPush, and 0 means the model flag is true.
     */
    private SQLiteDatabase database;

    public SystemNotificationDao(Context context, long curUserId) {
        UserDbHelper instance = UserDbHelper.getInstance(context, curUserId);
        database = instance.getWritableDatabase();
    }

    /**
     * 获得当前用户的未读消息数量
     */
    public int getUnreadCount() {
        int unreadNum = 0;
        if (database.isOpen()) {
            // Unread rows hold isRead = 1 and read rows hold 0, so the sum is the unread count;
            // for example, flags 1, 0, 1 give 2. Only the single aggregate row is read.
            Cursor query = database.query("t_sys_notification", new String[]{"sum(isRead)"}, null, null, null, null, null);
            if (query.moveToNext()) {
                unreadNum = query.getInt(0);
            }
            query.close();
        }
        return unreadNum;
    }

    /**
     * 获得当前用户的所有消息
     */
    public List<SysNotification> getAllNotifications() {
        List<SysNotification> snList = new ArrayList<SysNotification>();
        if (database.isOpen()) {
            // Rows come back oldest first by sendTime.
            Cursor query = database.query("t_sys_notification", null, null, null, null, null, "sendTime ASC ");
            while (query.moveToNext()) {
                SysNotification sn = new SysNotification();
                sn.id = query.getInt(query.getColumnIndex("_id"));
                sn.content = query.getString(query.getColumnIndex("content"));
                sn.url = query.getString(query.getColumnIndex("url"));
                sn.time = query.getLong(query.getColumnIndex("sendTime"));
                // A stored 0 means read, so a newly inserted row (1) comes back with isRead false;
                // isPush is inverted the same way.
                sn.isRead = query.getInt(query.getColumnIndex("isRead")) == 0;
                sn.isPush = query.getInt(query.getColumnIndex("isPush")) == 0;
                snList.add(sn);
            }
            query.close();
        }
        return snList;
    }

    /**
     * 插入一条消息
     */
    public boolean insertNotification(OnlineNotificationReq sn) {
        LogUtils.logVerbose(TAG, "---------插入系统通知.OnlineNotificationReq = " + sn);
        // Returns false only when the database is closed; a null argument or a failed insert still
        // returns true.
        if (!database.isOpen()) {
            return false;
        }
        if (sn != null) {
            ContentValues values = new ContentValues(3);
            values.put("content", sn.content);
            values.put("sendTime", sn.sendTime);
            values.put("url", sn.url);
            // 1 marks the row as unread and not yet pushed.
            values.put("isRead", (byte) 1);
            values.put("isPush", (byte) 1);
            long result = database.insert("t_sys_notification", null, values);
            // insert returns -1 on failure, so the change events are raised only after a row is
            // stored.
            if (result > 0) {
                // 发布通知变更事件
                EventBus.getDefault().post(new EventMessage("systemNotificationChanged"));
                EventBus.getDefault().post(new EventMessage("systemNotificationCountChanged"));
            }
        }
        return true;
    }

    /**
     * 批量插入数据
     * @return  表示操作是否成功，包括list为null或size==0的情况
     */
    public boolean insertNotifications(List<OfflineNotiItemRsp> list) {
        LogUtils.logVerbose(TAG, "---------批量插入系统通知.list = " + list);
        boolean successful = false;
        if (!database.isOpen()) {
            return successful;
        }
        // A null or empty list counts as success and raises no events.
        if (list == null || list.size() == 0) {
            return true;
        }
        StringBuilder sbSql = new StringBuilder("insert into ");
        sbSql.append("t_sys_notification").append(" (")
                .append("content").append(",")
                .append("sendTime").append(",")
                .append("isRead").append(",")
                .append("isPush").append(",")
                .append("url")
                .append(") values(?,?,?,?,?)");
        LogUtils.logVerbose(TAG, "------批量插入系统通知.sql = " + sbSql.toString());
        SQLiteStatement sqLiteStatement = null;
        try {
            // All rows go into one transaction. If any executeInsert throws SQLException,
            // endTransaction rolls back the whole batch and false is returned.
            database.beginTransaction();
            sqLiteStatement = database.compileStatement(sbSql.toString());
            for (int i = 0, size = list.size(); i < size; i++) {
                OfflineNotiItemRsp sn = list.get(i);
                // Bind indexes follow the column list above: 1 content, 2 sendTime, 3 isRead, 4
                // isPush, 5 url.
                sqLiteStatement.bindString(1, sn.content);
                sqLiteStatement.bindLong(2, sn.sendTime);
                sqLiteStatement.bindLong(3, 1L);
                sqLiteStatement.bindLong(4, 1L);
                sqLiteStatement.bindString(5, sn.url);
                sqLiteStatement.executeInsert();
            }
            database.setTransactionSuccessful();
            successful = true;
            // 发布通知变更事件
            EventBus.getDefault().post(new EventMessage("systemNotificationChanged"));
            EventBus.getDefault().post(new EventMessage("systemNotificationCountChanged"));
        } catch (SQLException e) {
            LogUtils.logErrorWithThrowable(TAG, "----------批量插入系统通知出错:", e);
        } finally {
            database.endTransaction();
            if (sqLiteStatement != null) {
                sqLiteStatement.close();
            }
        }
        return successful;
    }

    /**
     * 标记所有消息为已读
     */
    public void markAllRead() {
        if (database.isOpen()) {
            ContentValues values = new ContentValues(1);
            values.put("isRead", (byte) 0);
            // With no where clause every row is counted, including rows already read, so the event
            // fires whenever the table is not empty.
            int result = database.update("t_sys_notification", values, null, null);
            if (result > 0) {
                EventBus.getDefault().post(new EventMessage("systemNotificationCountChanged"));
            }
        }
    }

    /**
     * 标记指定id的消息为已读
     */
    public void markRead(final int id) {
        if (database.isOpen()) {
            ContentValues values = new ContentValues(1);
            values.put("isRead", (byte) 0);
            int result = database.update("t_sys_notification", values, "_id = ?", new String[]{String.valueOf(id)});
            if (result > 0) {
                EventBus.getDefault().post(new EventMessage("systemNotificationCountChanged"));
                LogUtils.logInfo("test", "db update unread flag ok------");
            }
        }
    }

    /**
     * 标记通知为已通知
     * @param id 通知id
     */
    public void markUnpushed(int id) {
        if (database.isOpen()) {
            ContentValues values = new ContentValues(1);
            // Sets the stored isPush to 0, which getAllNotifications reads back as isPush true.
            values.put("isPush", (byte) 0);
            int result = database.update("t_sys_notification", values, "_id = ?", new String[]{String.valueOf(id)});
            if (result > 0) {
                LogUtils.logInfo("test", "db update unpush flag ok------");
            }
        }
    }

    /**
     * 删除指定id的消息
     */
    public boolean deleteNotification(int id) {
        if (database.isOpen()) {
            int result = database.delete("t_sys_notification", "_id = ?", new String[]{String.valueOf(id)});
            if (result > 0) {
                EventBus.getDefault().post(new EventMessage("systemNotificationCountChanged"));
            }
            // Returns false when no row has this id.
            return result > 0;
        }
        return false;
    }
}
