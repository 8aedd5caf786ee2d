/*
 * Manages a per-user clinic database whose file name comes from the user id. It creates the
 * doctor, notification, message, medicine and alarm tables from TableSchemas. One static helper is
 * shared until releaseInstance closes and clears it; after that, getInstance can open another
 * user's file. onUpgrade enters a fall-through switch at the file's old version and runs every
 * later step in turn. Two of those steps rebuild a table by renaming, creating, copying and
 * dropping it inside a transaction.
 */
package com.norridex.patient.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 就诊信息SQLite数据库帮助类
 */
public class UserDbHelper extends SQLiteOpenHelper {

    private static UserDbHelper instance;

    /**
     * Once a helper exists its userId argument is ignored, so another user's file can be reached
     * only after releaseInstance. The inner null check stops two first calls that race from both
     * building a helper.
     */
    public static UserDbHelper getInstance(Context context, long userId) {
        if (instance == null) {
            synchronized (UserDbHelper.class) {
                if (instance == null) {
                    instance = new UserDbHelper(context.getApplicationContext(), userId);
                }
            }
        }
        return instance;
    }

    /**
     * Closes the shared helper's open database, then clears the field so the next getInstance
     * builds a new helper, for example for a different user id.
     */
    public static void releaseInstance() {
        if (instance != null) {
            instance.close();
        }
        instance = null;
    }

    private UserDbHelper(Context context, long userId) {
        // A userId of 42 gives the file 42.db. Version 5 is the schema that the switch in
        // onUpgrade brings older files up to.
        this(context, userId + ".db", null, 5); // 当前版本
    }

    private UserDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A new file gets every table at its current layout, so none of the upgrade steps run for
        // it.
        db.execSQL(TableSchemas.ClinicTables.createDoctorTable());
        db.execSQL(TableSchemas.ClinicTables.createNotificationTable());
        db.execSQL(TableSchemas.ClinicTables.createMsgRecordTable());
        db.execSQL(TableSchemas.ClinicTables.createMedicineTable());
        db.execSQL(TableSchemas.ClinicTables.createAlarmTable());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Cases 1 to 3 have no break, so execution falls through. For example, oldVersion 2
        // rebuilds the doctor table, adds the medicine and alarm tables and rebuilds the
        // notification table, while oldVersion 4 runs only the last step. newVersion is not read
        // here.
        switch (oldVersion) {
            case 1:
                addMsgRecordTable(db);
            case 2:
                recreateDoctorTable(db);
            case 3:
                addMedicineAndAlarmTables(db);
            case 4:
                recreateNotificationTable(db);
                break;
            default:
                break;
        }
    }

    // 从1升级到2，增加消息记录表
    private void addMsgRecordTable(SQLiteDatabase db) {
        db.execSQL(TableSchemas.ClinicTables.createMsgRecordTable());
    }

    // 重新创建一个表，删除原表
    private void recreateDoctorTable(SQLiteDatabase db) {
        // On a SQLException the catch prints it and endTransaction rolls back the rename and copy,
        // so t_doctor keeps its old layout, and onUpgrade continues with the later cases.
        try {
            db.beginTransaction();
            String table = TableSchemas.ClinicTables.TABLE_NAME;
            String table_tmp = table + "_tmp";
            String sql = "ALTER TABLE " + table + " RENAME TO " + table_tmp;
            db.execSQL(sql);
            db.execSQL(TableSchemas.ClinicTables.createDoctorTable());
            StringBuilder columns = new StringBuilder();
            // serviceIsOpen is not in this list, so it is NULL in every copied row. Every column
            // named here must exist in the old table, or the INSERT fails and the rebuild rolls
            // back.
            columns.append(TableSchemas.ClinicTables.COL_USER_ID).append(",")
                    .append(TableSchemas.ClinicTables.COL_ID).append(",")
                    .append(TableSchemas.ClinicTables.COL_HOSPITAL_ID).append(",")
                    .append(TableSchemas.ClinicTables.COL_HOSPITAL_NAME).append(",")
                    .append(TableSchemas.ClinicTables.COL_DEPT_ID).append(",")
                    .append(TableSchemas.ClinicTables.COL_DEPT_NAME).append(",")
                    .append(TableSchemas.ClinicTables.COL_NAME).append(",")
                    .append(TableSchemas.ClinicTables.COL_REMARK).append(",")
                    .append(TableSchemas.ClinicTables.COL_GENDER).append(",")
                    .append(TableSchemas.ClinicTables.COL_PHONE).append(",")
                    .append(TableSchemas.ClinicTables.COL_EMAIL).append(",")
                    .append(TableSchemas.ClinicTables.COL_POSITION).append(",")
                    .append(TableSchemas.ClinicTables.COL_FIRST_NAME_PY).append(",")
                    .append(TableSchemas.ClinicTables.COL_FULL_NAME_PY).append(",")
                    .append(TableSchemas.ClinicTables.COL_AUTH_STATUS).append(",")
                    .append(TableSchemas.ClinicTables.COL_STATUS).append(",")
                    .append(TableSchemas.ClinicTables.COL_DATA_VERSION).append(",")
                    .append(TableSchemas.ClinicTables.COL_HEAD_URL).append(",")
                    .append(TableSchemas.ClinicTables.COL_HEAD_VERSION).append(",")
                    .append(TableSchemas.ClinicTables.COL_SPECIALTY).append(",")
                    .append(TableSchemas.ClinicTables.COL_OUTPATIENT_TIME).append(",")
                    .append(TableSchemas.ClinicTables.COL_COOPERATION_HOSPITAL).append(",")
                    .append(TableSchemas.ClinicTables.COL_FOLLOW_UP_RELATION_ID).append(",")
                    .append(TableSchemas.ClinicTables.COL_IS_READ).append(",")
                    .append(TableSchemas.ClinicTables.COL_SHOW_AT_NEW_DOCTOR);
            sql = "INSERT INTO " + table + " (" + columns + ")  SELECT " + columns + " FROM " + table_tmp;
            db.execSQL(sql);
            db.execSQL("DROP TABLE IF EXISTS " + table_tmp);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 创建药品和闹钟提醒表
     */
    private void addMedicineAndAlarmTables(SQLiteDatabase db) {
        // These are plain CREATE statements with no IF NOT EXISTS. They run only for files at
        // version 3 or lower.
        db.execSQL(TableSchemas.ClinicTables.createMedicineTable());
        db.execSQL(TableSchemas.ClinicTables.createAlarmTable());
    }

    /**
     * 重新创建通知表，保留原有数据
     */
    private void recreateNotificationTable(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            String table = TableSchemas.ClinicTables.TABLE_NOTIFICATION;
            String table_tmp = table + "_tmp";
            String sql = "ALTER TABLE " + table + " RENAME TO " + table_tmp;
            db.execSQL(sql);
            db.execSQL(TableSchemas.ClinicTables.createNotificationTable());
            StringBuilder columns = new StringBuilder();
            // isPush is not copied, so notifications carried over hold NULL in isPush. _id is
            // copied, so existing ids are kept and AUTOINCREMENT continues above them.
            columns.append("_id").append(",")
                    .append(TableSchemas.ClinicTables.COL_NOTIFICATION_CONTENT).append(",")
                    .append(TableSchemas.ClinicTables.COL_NOTIFICATION_SEND_TIME).append(",")
                    .append(TableSchemas.ClinicTables.COL_NOTIFICATION_IS_READ).append(",")
                    .append(TableSchemas.ClinicTables.COL_NOTIFICATION_URL);
            sql = "INSERT INTO " + table + " (" + columns + ")  SELECT " + columns + " FROM " + table_tmp;
            db.execSQL(sql);
            db.execSQL("DROP TABLE IF EXISTS " + table_tmp);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

}
