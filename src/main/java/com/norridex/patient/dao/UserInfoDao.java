/*
 * Reads and writes rows of the t_userInfo SQLite table, matching rows by mobile or by userId.
 * Every write goes through toContentValues, which copies only the non-null fields, encrypts the
 * password with AesCipher and turns the emergency contact list into JSON. The read path reverses
 * both steps, decrypting the password and parsing the JSON back into a list. All methods share one
 * writable database taken in the constructor, and each checks isOpen first, giving back null or a
 * negative code instead of touching a closed database.
 */
package com.norridex.patient.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.norridex.lib.commom.util.AesCipher;
import com.norridex.lib.commom.util.JsonUtils;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.patient.database.PatientDbHelper;
import com.norridex.patient.model.UserContact;
import com.norridex.patient.model.UserInfo;
import com.norridex.patient.utils.LogUtils;

public class UserInfoDao {
    private static final String TAG = UserInfoDao.class.getSimpleName();
    /**
     * Opened once in the constructor from the PatientDbHelper singleton and used by every method
     * of this instance.
     */
    private SQLiteDatabase database;

    public UserInfoDao(Context context) {
        PatientDbHelper instance = PatientDbHelper.getInstance(context);
        database = instance.getWritableDatabase();
    }

    /**
     * Returns the first matching row as a UserInfo, or null when the database is closed, the
     * mobile is null or empty, or no row matches. If several rows share the number, only the first
     * one the cursor yields is read.
     */
    public UserInfo getUserInfoByMobile(String mobile) {
        UserInfo userInfo = null;
        if (database.isOpen() && !StringUtil.isEmpty(mobile)) {
            Cursor query = database.query("t_userInfo", null, "mobile = ? ", new String[]{mobile}, null, null, null);
            if (query.moveToNext()) {
                userInfo = new UserInfo();
                userInfo.userId = query.getLong(query.getColumnIndex("userId"));
                userInfo.mobile = mobile;
                String password = query.getString(query.getColumnIndex("password"));
                // The column holds the ciphertext written by toContentValues, so it must be
                // decrypted here to give the plain password back.
                userInfo.password = AesCipher.getInstance().decrypt(password);
                userInfo.name = query.getString(query.getColumnIndex("name"));
                userInfo.headUrl = query.getString(query.getColumnIndex("headUrl"));
                userInfo.idCard = query.getString(query.getColumnIndex("idCard"));
                // Stored as an integer and narrowed to byte, so values outside the byte range
                // wrap; for example, 300 becomes 44.
                userInfo.authStatus = (byte) query.getInt(query.getColumnIndex("authStatus"));
                userInfo.doctorDataVersion = query.getLong(query.getColumnIndex("doctorDataVersion"));
                userInfo.headDataVersion = query.getLong(query.getColumnIndex("headDataVersion"));
                userInfo.emergencyPerson = query.getString(query.getColumnIndex("emergencyPerson"));
                userInfo.emergencyMobile = query.getString(query.getColumnIndex("emergencyMobile"));
                userInfo.emergencyRelationship = query.getString(query.getColumnIndex("emergencyRelationship"));
                // The column holds the JSON text that toContentValues builds with JsonUtils.toJson
                // from the contact list.
                userInfo.emergencyContacts = JsonUtils.jsonToList(query.getString(query.getColumnIndex("emergencyContacts")), UserContact.class);
                userInfo.gender = (byte) query.getInt(query.getColumnIndex("gender"));
                userInfo.age = query.getInt(query.getColumnIndex("age"));
                userInfo.address = query.getString(query.getColumnIndex("address"));
                userInfo.visitedHospitalId = query.getLong(query.getColumnIndex("visitedHospitalId"));
                userInfo.hospitalId = query.getLong(query.getColumnIndex("hospitalId"));
                userInfo.admissionTime = query.getString(query.getColumnIndex("admissionTime"));
            }
            // Closed whether or not a row was found, so the cursor is released on both paths.
            query.close();
        }
        return userInfo;
    }

    /**
     * 根据手机号修改用户信息
     */
    public int updateByMobile(UserInfo userInfo) {
        // Returns the number of rows changed, -1 when userInfo or its mobile is null or empty, and
        // -2 when the database is closed. Null fields are left out of the values, so their columns
        // keep their stored data.
        if (database.isOpen()) {
            if (userInfo != null && !StringUtil.isEmpty(userInfo.mobile)) {
                ContentValues values = toContentValues(userInfo);
                // Every row with this mobile is changed, not only the first.
                int result = database.update("t_userInfo", values, "mobile = ? ", new String[]{userInfo.mobile});
                return result;
            }
            return -1;
        } else {
            return -2;
        }
    }

    /**
     * 根据id修改用户信息
     */
    public int updateByUserId(UserInfo userInfo) {
        // Uses the same return codes as updateByMobile, but matches rows by userId, so this path
        // can also change a row's stored mobile.
        if (database.isOpen()) {
            if (userInfo != null && userInfo.userId != null) {
                ContentValues values = toContentValues(userInfo);
                int result = database.update("t_userInfo", values, "userId = ? ", new String[]{String.valueOf(userInfo.userId)});
                return result;
            }
            return -1;
        } else {
            return -2;
        }
    }

    /**
     * 插入用户信息
     */
    public long insertUserInfo(UserInfo userInfo) {
        // Works as an insert-or-update on userId. Returns the new row id from insert, -2 when a
        // row with this userId already existed and was updated instead (its update count is
        // dropped), and -1 when the database is closed or userInfo or its userId is null.
        if (database.isOpen()) {
            LogUtils.logVerbose(TAG, "insert.userInfo = " + userInfo);
            if (userInfo != null && userInfo.userId != null) {
                String sql = "select count(*) from t_userInfo where userId = ? ";
                // Built before the lookup so the update branch and both insert branches write the
                // same values.
                ContentValues values = toContentValues(userInfo);
                Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(userInfo.userId)});
                if (cursor.moveToNext()) {
                    int count = cursor.getInt(0);
                    // For example, if a row already has userId 42, count is 1, so that row is
                    // updated and the caller gets -2 rather than a row id.
                    if (count != 0) {
                        LogUtils.logVerbose(TAG, "insert时，此用户已经存在,更新用户信息");
                        database.update("t_userInfo", values, "userId = ? ", new String[]{String.valueOf(userInfo.userId)});
                        cursor.close();
                        return -2;
                    } else {
                        cursor.close();
                        return database.insert("t_userInfo", null, values);
                    }
                } else {
                    cursor.close();
                    return database.insert("t_userInfo", null, values);
                }
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * Never returns null. Each field is copied only when non-null, so an update leaves the columns
     * of null fields as they were, and an insert leaves them unset. If every field is null, the
     * result is an empty ContentValues.
     */
    @NonNull
    private ContentValues toContentValues(UserInfo userInfo) {
        ContentValues values = new ContentValues();
        if (userInfo.userId != null) {
            values.put("userId", userInfo.userId);
        }
        if (userInfo.mobile != null) {
            values.put("mobile", userInfo.mobile);
        }
        if (userInfo.password != null) {
            // Encrypted before storing; getUserInfoByMobile decrypts it when reading.
            String password = AesCipher.getInstance().encrypt(userInfo.password);
            values.put("password", password);
        }
        if (userInfo.name != null) {
            values.put("name", userInfo.name);
        }
        if (userInfo.admissionTime != null) {
            values.put("admissionTime", userInfo.admissionTime);
        }
        if (userInfo.headUrl != null) {
            values.put("headUrl", userInfo.headUrl);
        }
        if (userInfo.idCard != null) {
            values.put("idCard", userInfo.idCard);
        }
        if (userInfo.authStatus != null) {
            values.put("authStatus", userInfo.authStatus);
        }
        if (userInfo.doctorDataVersion != null) {
            values.put("doctorDataVersion", userInfo.doctorDataVersion);
        }
        if (userInfo.headDataVersion != null) {
            values.put("headDataVersion", userInfo.headDataVersion);
        }
        if (userInfo.emergencyPerson != null) {
            values.put("emergencyPerson", userInfo.emergencyPerson);
        }
        if (userInfo.emergencyMobile != null) {
            values.put("emergencyMobile", userInfo.emergencyMobile);
        }
        if (userInfo.emergencyRelationship != null) {
            values.put("emergencyRelationship", userInfo.emergencyRelationship);
        }
        if (userInfo.emergencyContacts != null) {
            // Any non-null list is stored as JSON, including an empty one, so an empty list
            // overwrites the stored contacts on update.
            values.put("emergencyContacts", JsonUtils.toJson(userInfo.emergencyContacts));
        }
        if (userInfo.gender != null) {
            values.put("gender", userInfo.gender);
        }
        if (userInfo.age != null) {
            values.put("age", userInfo.age);
        }
        if (userInfo.address != null) {
            values.put("address", userInfo.address);
        }
        if (userInfo.visitedHospitalId != null) {
            values.put("visitedHospitalId", userInfo.visitedHospitalId);
        }
        if (userInfo.hospitalId != null) {
            values.put("hospitalId", userInfo.hospitalId);
        }
        return values;
    }
}
