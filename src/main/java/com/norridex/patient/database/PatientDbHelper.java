/*
 * Manages the patient account database file, which holds the single user info table defined in
 * TableSchemas. getInstance hands out one shared helper, and SQLiteOpenHelper calls onCreate for a
 * new file or onUpgrade for an older version. Each upgrade that changes the table renames it to a
 * temporary table, creates the current layout, copies the named columns across and drops the
 * temporary table, all in one transaction. The step from version 1 also reads the current login
 * from shared preferences and turns that account's single emergency contact into a JSON list.
 */
package com.norridex.patient.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norridex.lib.commom.util.JsonUtils;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.patient.database.TableSchemas.UserInfoTable;
import com.norridex.patient.model.UserContact;

import java.util.ArrayList;
import java.util.List;

/**
 * 患者SQLite数据库帮助类
 */
public class PatientDbHelper extends SQLiteOpenHelper {

    /**
     * Holds the single helper for "norridex_patient.db". getInstance builds it once from the
     * application context, so any context passed in later is ignored.
     */
    private static PatientDbHelper instance;

    /**
     * Only migrateEmergencyContacts reads this field, to reach shared preferences. Only the
     * private constructor assigns it, so a helper built through the public constructor leaves it
     * null.
     */
    private Context appContext;

    /**
     * The method is synchronized, so two first calls running at once cannot both build a helper.
     * The application context is stored rather than the caller's context.
     */
    public static synchronized PatientDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PatientDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    private PatientDbHelper(Context context) {
        // Sets the file name and schema version 4. Raising this number makes SQLiteOpenHelper run
        // onUpgrade on existing files, and onUpgrade needs a matching case for each new step.
        this(context, "norridex_patient.db", null, 4);
        // SQLiteOpenHelper does not open the file in its constructor, so this field is set before
        // onCreate or onUpgrade can run.
        appContext = context;
    }

    public PatientDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A new file gets the current layout directly, including emergencyContacts and
        // admissionTime, so none of the upgrade steps run for it.
        db.execSQL(UserInfoTable.createUserInfoTable());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Applies the step that leaves each version from oldVersion up to newVersion minus one.
        // For example, oldVersion 1 with newVersion 4 runs i = 1 (the contact migration), i = 2
        // (nothing) and i = 3 (the rebuild).
        for (int i = oldVersion; i < newVersion; i++) {
            switch (i) {
                case 1:
                    migrateEmergencyContacts(db);
                    break;
                case 3:
                    recreateUserInfoTable(db);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 迁移紧急联系人到json
     */
    private void migrateEmergencyContacts(SQLiteDatabase db) {
        // All the statements below run in one transaction. On a SQLException the catch prints it,
        // endTransaction rolls back every change so t_userInfo is left as it was, and onUpgrade
        // moves on to the next step.
        try {
            db.beginTransaction();
            String table_tmp = "t_userInfo_tmp";
            String sql = "ALTER TABLE " + "t_userInfo" + " RENAME TO " + table_tmp;
            db.execSQL(sql);
            db.execSQL(UserInfoTable.createUserInfoTable());
            StringBuilder columns = new StringBuilder();
            // Lists the columns that the old and new layouts share. emergencyContacts and
            // admissionTime are left out, so copied rows hold NULL in both until the update below
            // fills emergencyContacts.
            columns.append(UserInfoTable.COL_USER_ID).append(",")
                    .append(UserInfoTable.COL_MOBILE).append(",")
                    .append(UserInfoTable.COL_PASSWORD).append(",")
                    .append(UserInfoTable.COL_NAME).append(",")
                    .append(UserInfoTable.COL_ID_CARD).append(",")
                    .append(UserInfoTable.COL_HEAD_URL).append(",")
                    .append(UserInfoTable.COL_AUTH_STATUS).append(",")
                    .append(UserInfoTable.COL_DOCTOR_DATA_VERSION).append(",")
                    .append(UserInfoTable.COL_HEAD_DATA_VERSION).append(",")
                    .append(UserInfoTable.COL_EMERGENCY_PERSON).append(",")
                    .append(UserInfoTable.COL_EMERGENCY_MOBILE).append(",")
                    .append(UserInfoTable.COL_EMERGENCY_RELATIONSHIP).append(",")
                    .append(UserInfoTable.COL_GENDER).append(",")
                    .append(UserInfoTable.COL_AGE).append(",")
                    .append(UserInfoTable.COL_ADDRESS).append(",")
                    .append(UserInfoTable.COL_VISITED_HOSPITAL_ID).append(",")
                    .append(UserInfoTable.COL_VISITED_HOSPITAL_NAME).append(",")
                    .append(UserInfoTable.COL_HOSPITAL_ID);
            sql = "INSERT INTO t_userInfo (" + columns + ")  SELECT " + columns + " FROM " + table_tmp;
            db.execSQL(sql);
            db.execSQL("DROP TABLE IF EXISTS " + table_tmp);
            // The current login is the mobile number stored under currUsername. If that value is
            // empty, the contact conversion is skipped, but the table copy above still commits.
            SharedPreferences sp = appContext.getSharedPreferences("accountConfig", Context.MODE_PRIVATE);
            String currUserMobile = sp.getString("currUsername", "");
            if (StringUtil.isNotEmpty(currUserMobile)) {
                // 获取紧急联系人的旧数据
                String emergencyPerson = null,
                        emergencyMobile = null,
                        emergencyRelationship = null;
                Cursor cursor = db.query("t_userInfo", null, "mobile = ? ", new String[]{currUserMobile}, null, null, null);
                // Only the first row with this mobile is read, but the update below writes to
                // every row that has that mobile.
                if (cursor.moveToNext()) {
                    emergencyPerson = cursor.getString(cursor.getColumnIndex(UserInfoTable.COL_EMERGENCY_PERSON));
                    emergencyMobile = cursor.getString(cursor.getColumnIndex(UserInfoTable.COL_EMERGENCY_MOBILE));
                    emergencyRelationship = cursor.getString(cursor.getColumnIndex(UserInfoTable.COL_EMERGENCY_RELATIONSHIP));
                }
                cursor.close();
                // The conversion runs only when the old contact has a name; otherwise
                // emergencyContacts stays NULL. The mobile and relationship are copied even when
                // they are null.
                if (StringUtil.isNotEmpty(emergencyPerson)) {
                    List<UserContact> userContactList = new ArrayList<>();
                    UserContact userContact = new UserContact();
                    userContact.setEmergencyPerson(emergencyPerson);
                    userContact.setEmergencyPhone(emergencyMobile);
                    userContact.setRelation(emergencyRelationship);
                    userContactList.add(userContact);
                    // 迁移数据
                    ContentValues cv = new ContentValues();
                    // Stores a list that holds this one UserContact, serialized by JsonUtils,
                    // rather than the bare object.
                    cv.put(UserInfoTable.COL_EMERGENCY_CONTACTS, JsonUtils.toJson(userContactList));
                    db.update(UserInfoTable.TABLE_NAME, cv, "mobile=?", new String[]{currUserMobile});
                }
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 重新创建用户信息表
     */
    private void recreateUserInfoTable(SQLiteDatabase db) {
        // Runs the same rename, create, copy and drop sequence as the contact migration, with the
        // same rollback on SQLException, but it touches no per-user data.
        try {
            db.beginTransaction();
            String table_tmp = "t_userInfo_tmp";
            String sql = "ALTER TABLE " + "t_userInfo" + " RENAME TO " + table_tmp;
            db.execSQL(sql);
            db.execSQL(UserInfoTable.createUserInfoTable());
            StringBuilder columns = new StringBuilder();
            // Unlike the earlier list, this one includes emergencyContacts, so the JSON written by
            // the version 1 step is kept. Only admissionTime starts as NULL.
            columns.append(UserInfoTable.COL_USER_ID).append(",")
                    .append(UserInfoTable.COL_MOBILE).append(",")
                    .append(UserInfoTable.COL_PASSWORD).append(",")
                    .append(UserInfoTable.COL_NAME).append(",")
                    .append(UserInfoTable.COL_ID_CARD).append(",")
                    .append(UserInfoTable.COL_HEAD_URL).append(",")
                    .append(UserInfoTable.COL_AUTH_STATUS).append(",")
                    .append(UserInfoTable.COL_DOCTOR_DATA_VERSION).append(",")
                    .append(UserInfoTable.COL_HEAD_DATA_VERSION).append(",")
                    .append(UserInfoTable.COL_EMERGENCY_PERSON).append(",")
                    .append(UserInfoTable.COL_EMERGENCY_MOBILE).append(",")
                    .append(UserInfoTable.COL_EMERGENCY_RELATIONSHIP).append(",")
                    .append(UserInfoTable.COL_EMERGENCY_CONTACTS).append(",")
                    .append(UserInfoTable.COL_GENDER).append(",")
                    .append(UserInfoTable.COL_AGE).append(",")
                    .append(UserInfoTable.COL_ADDRESS).append(",")
                    .append(UserInfoTable.COL_VISITED_HOSPITAL_ID).append(",")
                    .append(UserInfoTable.COL_VISITED_HOSPITAL_NAME).append(",")
                    .append(UserInfoTable.COL_HOSPITAL_ID);
            sql = "INSERT INTO t_userInfo (" + columns + ")  SELECT " + columns + " FROM " + table_tmp;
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
