/*
 * Keeps the signed-in user's doctor records in the local SQLite table t_doctor and reads them back
 * as Doctor objects. It tells the rest of the app about changes by posting named EventMessage
 * objects on the default EventBus. Single records are written through toContentValues, which
 * copies only non-null Doctor fields. The batch methods compile one SQLiteStatement, rebind it for
 * each server result, and run the whole loop inside one transaction. The isRead column holds 1 for
 * an unread entry and 0 once seen, so summing it gives the unread count. Every public method
 * checks that the shared database is open and, if not, does nothing and returns an empty, null,
 * false, zero or -1 result.
 */
package com.norridex.patient.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.norridex.patient.database.UserDbHelper;
import com.norridex.patient.model.Doctor;
import com.norridex.patient.model.EventMessage;
import com.norridex.patient.network.httpresult.HttpDoctor;
import com.norridex.patient.network.httpresult.HttpHeadUrl;
import com.norridex.patient.network.httpresult.HttpSearchDoctorResult;
import com.norridex.patient.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 医生Dao
 */
public class DoctorDao {

    /**
     * Tag used for the verbose and error log lines written by the query and batch methods.
     */
    private static final String TAG = DoctorDao.class.getSimpleName();

    /**
     * Writable handle obtained once in the constructor and shared by every method; no method here
     * closes it, and each one checks isOpen before use.
     */
    private SQLiteDatabase db;
    /**
     * Supplies the local primary key for the id column on every insert path (saveDoctor,
     * saveDoctorWithReadFlag and both batch inserts); no update path changes id.
     */
    private SequenceDao idGenerator;
    private Context appContext;

    /**
     * The database helper and the id sequence are both looked up by the same userId, so all reads
     * and writes here go to that user's store.
     */
    public DoctorDao(Context context, long userId) {
        this.appContext = context.getApplicationContext();
        UserDbHelper dbHelper = UserDbHelper.getInstance(context, userId);
        this.db = dbHelper.getWritableDatabase();
        this.idGenerator = new SequenceDao(context, userId);
    }

    /**
     * 获取未读总数
     */
    public int getUnreadCount() {
        // Stays 0 when the database is closed or the cursor yields no row.
        int unreadTotal = 0;
        if (db.isOpen()) {
            // sum(isRead) adds 1 for every unread row, because unread entries store 1 and read
            // ones store 0, so the single result column is the unread total; for example, three
            // unread rows and five read rows give 3.
            Cursor cursor = db.query(
                    "t_doctor",
                    new String[]{"sum(isRead)"}, null,
                    null, null, null, null);
            if (cursor.moveToNext()) {
                unreadTotal = cursor.getInt(0);
            }
            cursor.close();
        }
        return unreadTotal;
    }

    /**
     * 修改为已读
     */
    public void markAllDoctorsRead() {
        // When the database is closed the call returns silently and posts nothing.
        if (db.isOpen()) {
            ContentValues cv = new ContentValues();
            // 0 is the read value; only rows currently holding 1 are selected, so rows that are
            // already read are not rewritten.
            cv.put("isRead", (byte) 0);
            int rows = db.update(
                    "t_doctor",
                    cv,
                    "isRead = ?",
                    new String[]{String.valueOf(1)});
            // The event is posted only when at least one row flipped, so a second call in a row
            // changes nothing and posts nothing.
            if (rows > 0) {
                EventBus.getDefault().post(new EventMessage(
                        "newDoctorsCountChanged"));
            }
        }
    }

    /**
     * 查询医生是否存在
     */
    public boolean isDoctorExist(long userId) {
        boolean exist = false;
        if (db.isOpen()) {
            // Only the userId column is fetched because the answer depends on the row count alone;
            // several rows sharing the userId still give true.
            Cursor c = db.query("t_doctor",
                    new String[]{"userId"},
                    "userId = ? ",
                    new String[]{String.valueOf(userId)}, null, null, null);
            if (c.getCount() > 0)
                exist = true;
            c.close();
        }
        return exist;
    }

    /**
     * 查询本地已存在的用户id
     */
    public List<Long> queryExistingUserIds(Long[] idsArray) {
        // Comes back empty when the database is closed or none of the given ids has a row.
        List<Long> existIdList = new ArrayList<>();
        if (db.isOpen()) {
            // Arrays.toString renders the array as "[12, 34]", and the two replaces turn that into
            // the SQL list "(12, 34)". The ids are therefore written straight into the statement
            // text rather than bound as arguments.
            String ids = Arrays.toString(idsArray).replace("[", "(")
                    .replace("]", ")");
            StringBuilder sql = new StringBuilder();
            sql.append("select ").append("userId")
                    .append(" from ").append("t_doctor")
                    .append(" where ").append("userId")
                    .append(" in ").append(ids);
            LogUtils.logVerbose(TAG, "------queryExist.sql = " + sql);
            Cursor c = db.rawQuery(sql.toString(), null);
            // Only the requested ids that have a local row are collected, in the order SQLite
            // returns them, so the input ids missing from this list are exactly those with no row.
            while (c.moveToNext()) {
                existIdList.add(c.getLong(0));
            }
            c.close();
        }
        return existIdList;
    }

    /**
     * 获取单个医生信息
     */
    public Doctor getDoctor(long userId) {
        // Stays null when the database is closed or no row has this userId.
        Doctor doctor = null;
        if (db.isOpen()) {
            // A null column array selects every column; the long userId is written directly into
            // the where text.
            Cursor cursor = db.query("t_doctor", null,
                    "userId = " + userId, null,
                    null, null, null);
            // This is a loop rather than a single if: should several rows share the userId, each
            // one overwrites doctor and the last one is returned.
            while (cursor.moveToNext()) {
                doctor = new Doctor();
                doctor.userId = cursor.getLong(cursor
                        .getColumnIndex("userId"));
                doctor.hospitalId = cursor.getLong(cursor
                        .getColumnIndex("hospitalId"));
                doctor.hospitalName = cursor.getString(cursor
                        .getColumnIndex("hospitalName"));
                doctor.deptId = cursor.getInt(cursor
                        .getColumnIndex("deptId"));
                doctor.deptName = cursor.getString(cursor
                        .getColumnIndex("deptName"));
                doctor.name = cursor.getString(cursor
                        .getColumnIndex("name"));
                doctor.remark = cursor.getString(cursor
                        .getColumnIndex("remark"));
                // gender, status and authStatus are stored as small integers and narrowed to byte
                // here.
                doctor.gender = (byte) cursor.getInt(cursor
                        .getColumnIndex("gender"));
                doctor.phone = cursor.getString(cursor
                        .getColumnIndex("phone"));
                doctor.email = cursor.getString(cursor
                        .getColumnIndex("email"));
                doctor.position = cursor.getString(cursor
                        .getColumnIndex("position"));
                doctor.firstNamePy = cursor.getString(cursor
                        .getColumnIndex("firstNamePy"));
                doctor.fullNamePy = cursor.getString(cursor
                        .getColumnIndex("fullNamePy"));
                doctor.status = (byte) cursor.getInt(cursor
                        .getColumnIndex("status"));
                doctor.authStatus = (byte) cursor.getInt(cursor
                        .getColumnIndex("authStatus"));
                doctor.dataVersion = cursor
                        .getLong(cursor
                                .getColumnIndex("dataVersion"));
                doctor.headUrl = cursor.getString(cursor
                        .getColumnIndex("headUrl"));
                doctor.headVersion = cursor.getLong(cursor
                        .getColumnIndex("headVersion"));
                doctor.specialty = cursor.getString(cursor
                        .getColumnIndex("specialty"));
                doctor.outpatientTime = cursor.getString(cursor
                        .getColumnIndex("outpatientTime"));
                // cooperationHospital is stored as an integer flag; only 1 maps to true, and any
                // other value, 0 included, maps to false.
                int cooperation = cursor
                        .getInt(cursor
                                .getColumnIndex("cooperationHospital"));
                doctor.cooperationHospital = cooperation == 1;
                doctor.followupRelationId = cursor
                        .getLong(cursor
                                .getColumnIndex("followupRelationId"));
                doctor.serviceIsOpen = cursor
                        .getLong(cursor
                                .getColumnIndex("serviceIsOpen"));
            }
            cursor.close();
        }
        return doctor;
    }

    /**
     * 删除本地库保存的某个医生
     *
     * @return 删除的行数
     */
    public int deleteDoctor(long doctorId) {
        // -1 signals a closed database, distinct from 0, which means no row had this userId.
        int affectCount = -1;
        if (!db.isOpen())
            return affectCount;
        // Rows are matched by userId here, whereas deleteDoctors matches by followupRelationId.
        affectCount = db.delete("t_doctor",
                "userId = " + doctorId,
                null);
        // Listeners receive doctorsChanged only when a row was actually removed.
        if (affectCount > 0) {
            EventBus.getDefault().post(new EventMessage(
                    "doctorsChanged"));
        }
        return affectCount;
    }

    /**
     * 查询status=1的所有联系人信息 按firstNamePy字母升序排列
     */
    public List<Doctor> getActiveDoctors() {
        // Empty when the database is closed or no row has status 1.
        List<Doctor> doctorList = new ArrayList<>();
        if (db.isOpen()) {
            // Only status 1 rows are read, so pending rows written by the two pending-batch
            // methods, which carry status 2, are left out.
            Cursor cursor = db.query("t_doctor", null,
                    "status = 1", null, null,
                    null, null);
            while (cursor.moveToNext()) {
                Doctor doctor = new Doctor();
                doctor.userId = cursor.getLong(cursor
                        .getColumnIndex("userId"));
                doctor.hospitalId = cursor.getLong(cursor
                        .getColumnIndex("hospitalId"));
                doctor.hospitalName = cursor.getString(cursor
                        .getColumnIndex("hospitalName"));
                doctor.deptId = cursor.getInt(cursor
                        .getColumnIndex("deptId"));
                doctor.deptName = cursor.getString(cursor
                        .getColumnIndex("deptName"));
                doctor.name = cursor.getString(cursor
                        .getColumnIndex("name"));
                doctor.remark = cursor.getString(cursor
                        .getColumnIndex("remark"));
                doctor.gender = (byte) cursor.getInt(cursor
                        .getColumnIndex("gender"));
                doctor.phone = cursor.getString(cursor
                        .getColumnIndex("phone"));
                doctor.email = cursor.getString(cursor
                        .getColumnIndex("email"));
                doctor.position = cursor.getString(cursor
                        .getColumnIndex("position"));
                doctor.firstNamePy = cursor.getString(cursor
                        .getColumnIndex("firstNamePy"));
                doctor.fullNamePy = cursor.getString(cursor
                        .getColumnIndex("fullNamePy"));
                // Filled with the constant 1 instead of read from the cursor, since the where
                // clause already guarantees that value.
                doctor.status = (byte) 1;
                doctor.authStatus = (byte) cursor.getInt(cursor
                        .getColumnIndex("authStatus"));
                doctor.dataVersion = cursor
                        .getLong(cursor
                                .getColumnIndex("dataVersion"));
                doctor.headUrl = cursor.getString(cursor
                        .getColumnIndex("headUrl"));
                doctor.headVersion = cursor.getLong(cursor
                        .getColumnIndex("headVersion"));
                doctor.specialty = cursor.getString(cursor
                        .getColumnIndex("specialty"));
                doctor.outpatientTime = cursor.getString(cursor
                        .getColumnIndex("outpatientTime"));
                int cooperation = cursor
                        .getInt(cursor
                                .getColumnIndex("cooperationHospital"));
                doctor.cooperationHospital = cooperation == 1;
                doctor.followupRelationId = cursor
                        .getLong(cursor
                                .getColumnIndex("followupRelationId"));
                doctor.serviceIsOpen = cursor
                        .getLong(cursor
                                .getColumnIndex("serviceIsOpen"));
                doctorList.add(doctor);
            }
            cursor.close();
            LogUtils.logVerbose(TAG, "------查询所有联系人List = " + doctorList);
            // Sorting happens in Java after the cursor is closed, by firstNamePy ignoring case, so
            // "li" comes before "Wang", and "wang" and "Wang" compare equal.
            Collections.sort(doctorList, new Comparator<Doctor>() {
                @Override
                public int compare(Doctor lhs, Doctor rhs) {
                    // A null firstNamePy sorts before any non-null one, and two nulls compare
                    // equal; for example null, "b", "A" ends up as null, "A", "b". The batch
                    // methods store "" instead of null, and "" also sorts ahead of any letter.
                    if (lhs.firstNamePy == null) {
                        return rhs.firstNamePy == null ? 0 : -1;
                    }
                    if (rhs.firstNamePy == null) {
                        return 1;
                    }
                    return lhs.firstNamePy.compareToIgnoreCase(rhs.firstNamePy);
                }
            });
        }
        return doctorList;
    }

    /**
     * 查询显示在新医生列表中的医生 按id降序排列
     */
    public List<Doctor> getNewDoctors() {
        List<Doctor> doctorList = new ArrayList<>();
        if (db.isOpen()) {
            // Only rows flagged showAtNewDoctor = 1 are read, whatever their status, ordered by
            // descending local id; unlike getActiveDoctors there is no further sort in Java.
            Cursor cursor = db.query("t_doctor", null,
                    "showAtNewDoctor = 1", null, null,
                    null, "id DESC ");
            while (cursor.moveToNext()) {
                Doctor doctor = new Doctor();
                doctor.userId = cursor.getLong(cursor
                        .getColumnIndex("userId"));
                doctor.hospitalId = cursor.getLong(cursor
                        .getColumnIndex("hospitalId"));
                doctor.hospitalName = cursor.getString(cursor
                        .getColumnIndex("hospitalName"));
                doctor.deptId = cursor.getInt(cursor
                        .getColumnIndex("deptId"));
                doctor.deptName = cursor.getString(cursor
                        .getColumnIndex("deptName"));
                doctor.name = cursor.getString(cursor
                        .getColumnIndex("name"));
                doctor.remark = cursor.getString(cursor
                        .getColumnIndex("remark"));
                doctor.gender = (byte) cursor.getInt(cursor
                        .getColumnIndex("gender"));
                doctor.phone = cursor.getString(cursor
                        .getColumnIndex("phone"));
                doctor.email = cursor.getString(cursor
                        .getColumnIndex("email"));
                doctor.position = cursor.getString(cursor
                        .getColumnIndex("position"));
                doctor.firstNamePy = cursor.getString(cursor
                        .getColumnIndex("firstNamePy"));
                doctor.fullNamePy = cursor.getString(cursor
                        .getColumnIndex("fullNamePy"));
                // Status is read from the row here because this list can mix statuses, such as
                // pending (2) rows from the pending batches and active (1) rows saved through
                // saveDoctorWithReadFlag.
                doctor.status = (byte) cursor.getInt(cursor
                        .getColumnIndex("status"));
                doctor.authStatus = (byte) cursor.getInt(cursor
                        .getColumnIndex("authStatus"));
                doctor.dataVersion = cursor
                        .getLong(cursor
                                .getColumnIndex("dataVersion"));
                doctor.headUrl = cursor.getString(cursor
                        .getColumnIndex("headUrl"));
                doctor.headVersion = cursor.getLong(cursor
                        .getColumnIndex("headVersion"));
                doctor.specialty = cursor.getString(cursor
                        .getColumnIndex("specialty"));
                doctor.outpatientTime = cursor.getString(cursor
                        .getColumnIndex("outpatientTime"));
                int cooperation = cursor
                        .getInt(cursor
                                .getColumnIndex("cooperationHospital"));
                doctor.cooperationHospital = cooperation == 1;
                doctor.followupRelationId = cursor
                        .getLong(cursor
                                .getColumnIndex("followupRelationId"));
                doctor.serviceIsOpen = cursor
                        .getLong(cursor
                                .getColumnIndex("serviceIsOpen"));
                doctorList.add(doctor);
            }
            cursor.close();
            LogUtils.logVerbose(TAG, "------查询所有联系人List = " + doctorList);
        }
        return doctorList;
    }

    /**
     * 批量更新头像URL
     */
    public boolean updateHeadUrls(List<HttpHeadUrl> headList) {
        // Returns false for a closed database, and also for a null or empty list, so false does
        // not always mean an error occurred.
        if (!db.isOpen())
            return false;

        LogUtils.logVerbose(TAG, "------updateHeadInfoBatch.list = " + headList);
        if (null == headList || headList.size() == 0)
            return false;
        // All updates share one transaction: if any item throws, endTransaction in the finally
        // block rolls back every row already written in this batch.
        db.beginTransaction();
        StringBuilder updateSql = new StringBuilder();
        // Three placeholders: 1 is headUrl, 2 is headVersion, and 3 is the userId matched in the
        // where clause.
        updateSql.append("update ").append("t_doctor")
                .append(" set ").append("headUrl")
                .append(" = ? ,").append("headVersion")
                .append(" = ? ").append(" where ")
                .append("userId").append(" = ? ");
        LogUtils.logVerbose(TAG, "------updateHeadInfoBatch.sql = " + updateSql);
        // Compiled once and rebound for each item, so the SQL is parsed a single time; the
        // statement is closed in finally.
        SQLiteStatement stmt = db.compileStatement(updateSql.toString());
        int size = headList.size();
        try {
            for (int i = 0; i < size; i++) {
                HttpHeadUrl head = headList.get(i);
                // head.photo becomes headUrl, head.dataVer becomes headVersion, and head.id is
                // matched against userId.
                stmt.bindString(1, head.photo);
                stmt.bindLong(2, head.dataVer);
                stmt.bindLong(3, head.id);
                // The affected-row count is ignored, so an id with no local row changes nothing
                // and the batch still returns true.
                stmt.executeUpdateDelete();
            }
            // Marking success must precede endTransaction. The event is posted after this mark,
            // while the actual commit happens in finally.
            db.setTransactionSuccessful();
            EventBus.getDefault().post(new EventMessage(
                    "doctorsHeadChanged"));
            return true;
        } catch (Exception e) {
            LogUtils.logVerboseWithThrowable(TAG, "------updateHeadInfoBatch.批量修改头像URL失败:", e);
        } finally {
            db.endTransaction();
            stmt.close();
        }
        return false;
    }

    /**
     * 保存医生
     */
    public long saveDoctor(Doctor doctor) {
        // -1 for a closed database. Otherwise the result is the update's row count or the insert's
        // new rowid, and insert also returns -1 on failure, so result > 0 means something was
        // written.
        if (!db.isOpen())
            return -1;
        long result;
        // Upsert by userId: an existing row is updated through updateDoctor, whose row count
        // becomes the result; otherwise a new row is inserted with a fresh local id.
        if (isDoctorExist(doctor.userId)) {
            result = updateDoctor(doctor);
        } else {
            ContentValues cv = toContentValues(doctor);
            // toContentValues never sets id, so the insert path adds it here.
            cv.put("id", idGenerator.nextDoctorId());
            result = db.insert("t_doctor", null, cv);
        }
        // doctorsChanged goes out only for active doctors (status 1), and a null status posts
        // nothing. On the update path updateDoctor has already posted the same event under the
        // same condition, so it is posted twice.
        if (result > 0 && doctor.status != null && doctor.status == 1) {
            EventBus.getDefault().post(
                    new EventMessage("doctorsChanged"));
        }
        return result;
    }

    /**
     * 保存医生(带已读标记)
     */
    public long saveDoctorWithReadFlag(Doctor doctor, boolean isRead) {
        if (!db.isOpen())
            return -1;
        long result;
        // Built up front but used only on the insert path; the update path builds its own values
        // inside updateDoctorWithReadFlag.
        ContentValues cv = toContentValues(doctor);
        if (isDoctorExist(doctor.userId)) {
            result = updateDoctorWithReadFlag(doctor, isRead);
        } else {
            // 新增
            cv.put("showAtNewDoctor", (byte) 1);
            // isRead is stored inverted: a doctor already seen (isRead true) gets 0, and an unseen
            // one gets 1 and adds to getUnreadCount. showAtNewDoctor is 1 on both paths, so every
            // doctor saved here is listed by getNewDoctors.
            cv.put("isRead", isRead ? (byte) 0 : (byte) 1);
            cv.put("id", idGenerator.nextDoctorId());
            result = db.insert("t_doctor", null, cv);
        }
        if (result > 0 && doctor.status != null && doctor.status == 1) {
            EventBus.getDefault().post(new EventMessage("doctorsChanged"));
        }
        // Unseen doctors also trigger one event for the unread count and one for the follow list,
        // while a seen doctor triggers at most doctorsChanged. On the update path
        // updateDoctorWithReadFlag has already posted doctorsChanged and newDoctorsCountChanged
        // under matching conditions.
        if (result > 0 && !isRead) {
            EventBus.getDefault().post(
                    new EventMessage(
                            "newDoctorsCountChanged"));
            EventBus.getDefault().post(
                    new EventMessage(
                            "refresh_follow_list"));
        }
        return result;
    }

    /**
     * 批量插入医生数据
     */
    public boolean insertDoctors(List<HttpDoctor> list) {
        // Returns false for a closed database, a null or empty list, or any exception in the loop.
        // It returns true only when every item was inserted and the transaction was marked
        // successful.
        if (!db.isOpen())
            return false;

        LogUtils.logVerbose(TAG, "------批量插入医生数据.list = " + list);
        if (null == list || list.size() == 0)
            return false;
        db.beginTransaction();
        StringBuilder insertSql = new StringBuilder();
        // The 22 columns match the 22 placeholders, and bind index n fills the nth column in this
        // list. Adding a column means adding a placeholder and renumbering every bind after it.
        insertSql
                .append("insert into ")
                .append("t_doctor")
                .append(" (")
                .append("id")
                .append(",")
                .append("userId")
                .append(",")
                .append("hospitalId")
                .append(",")
                .append("hospitalName")
                .append(",")
                .append("deptId")
                .append(",")
                .append("deptName")
                .append(",")
                .append("name")
                .append(",")
                .append("gender")
                .append(",")
                .append("phone")
                .append(",")
                .append("email")
                .append(",")
                .append("position")
                .append(",")
                .append("firstNamePy")
                .append(",")
                .append("fullNamePy")
                .append(",")
                .append("status")
                .append(",")
                .append("authStatus")
                .append(",")
                .append("dataVersion")
                .append(",")
                .append("specialty")
                .append(",")
                .append("outpatientTime")
                .append(",")
                .append("cooperationHospital")
                .append(",").append("headUrl")
                .append(",")
                .append("followupRelationId")
                .append(",").append("serviceIsOpen")
                .append(")")
                .append(" values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
        LogUtils.logVerbose(TAG, "------批量插入医生数据.sql = " + insertSql.toString());
        SQLiteStatement stmt = db.compileStatement(insertSql.toString());
        int size = list.size();
        try {
            for (int i = 0; i < size; i++) {
                HttpDoctor contact = list.get(i);
                // A new local id is drawn for each row, while contact.id goes into userId.
                stmt.bindLong(1, idGenerator.nextDoctorId());
                stmt.bindLong(2, contact.id);
                // entId is stored as hospitalId and entName as hospitalName; further down, sex
                // becomes gender and certificateState becomes authStatus.
                stmt.bindLong(3, contact.entId);
                // Null text fields become empty strings before binding, so these columns hold ""
                // rather than NULL for missing values.
                String entName = contact.entName == null ? "" : contact.entName;
                stmt.bindString(4, entName);
                stmt.bindLong(5, contact.deptId);
                String deptName = contact.deptName == null ? ""
                        : contact.deptName;
                stmt.bindString(6, deptName);
                String name = contact.name == null ? "" : contact.name;
                stmt.bindString(7, name);
                stmt.bindLong(8, contact.sex);
                String phone = contact.phone == null ? "" : contact.phone;
                stmt.bindString(9, phone);
                String email = contact.email == null ? "" : contact.email;
                stmt.bindString(10, email);
                String position = contact.position == null ? ""
                        : contact.position;
                stmt.bindString(11, position);
                String firstNamePy = contact.firstNamePy == null ? ""
                        : contact.firstNamePy;
                stmt.bindString(12, firstNamePy);
                String fullNamePy = contact.fullNamePy == null ? ""
                        : contact.fullNamePy;
                stmt.bindString(13, fullNamePy);
                // Every doctor inserted by this batch is therefore listed by getActiveDoctors.
                stmt.bindLong(14, 1); // status固定为1
                stmt.bindLong(15, contact.certificateState);
                stmt.bindLong(16, contact.dataVersion);
                String specialty = contact.specialty == null ? ""
                        : contact.specialty;
                stmt.bindString(17, specialty);
                String outpatientTime = contact.outpatientTime == null ? ""
                        : contact.outpatientTime;
                stmt.bindString(18, outpatientTime);
                stmt.bindLong(19, contact.cooperation);
                stmt.bindString(20, contact.photo);

                stmt.bindLong(21, contact.followupRelationId);
                stmt.bindLong(22, contact.serviceIsOpen);
                stmt.executeInsert();
            }
            // A single doctorsChanged is posted for the whole batch, and only after every row
            // succeeded.
            db.setTransactionSuccessful();
            EventBus.getDefault().post(new EventMessage(
                    "doctorsChanged"));
            return true;
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable(TAG, "------批量插入医生数据.批量插入联系人出错:", e);
        } finally {
            db.endTransaction();
            stmt.close();
        }
        return false;
    }

    /**
     * 批量更新医生信息
     */
    public boolean updateDoctors(List<HttpDoctor> list) {
        if (!db.isOpen())
            return false;

        LogUtils.logVerbose(TAG, "------批量更新医生数据.list = " + list);
        if (null == list || list.size() == 0)
            return false;
        db.beginTransaction();
        StringBuilder updateSql = new StringBuilder();
        // The 19 assignments plus the where value make 20 placeholders, with the userId in the
        // where clause bound last, at index 20.
        updateSql
                .append("update ")
                .append("t_doctor")
                .append(" set ")
                .append("hospitalId")
                .append(" = ? ,")
                .append("hospitalName")
                .append(" = ? ,")
                .append("deptId")
                .append(" = ? ,")
                .append("deptName")
                .append(" = ? ,")
                .append("name")
                .append(" = ? ,")
                .append("gender")
                .append(" = ? ,")
                .append("phone")
                .append(" = ? ,")
                .append("email")
                .append(" = ? ,")
                .append("position")
                .append(" = ? ,")
                .append("firstNamePy")
                .append(" = ? ,")
                .append("fullNamePy")
                .append(" = ? ,")
                .append("status")
                .append(" = ? ,")
                .append("authStatus")
                .append(" = ? ,")
                .append("dataVersion")
                .append(" = ? ,")
                .append("specialty")
                .append(" = ? ,")
                .append("outpatientTime")
                .append(" = ? ,")
                .append("cooperationHospital")
                .append(" = ? ,")
                .append("followupRelationId")
                .append(" = ? ,")
                .append("serviceIsOpen")
                .append(" = ? ").append(" where ")
                .append("userId").append(" = ? ");
        LogUtils.logVerbose(TAG, "------批量更新医生数据.sql = " + updateSql.toString());
        SQLiteStatement stmt = db.compileStatement(updateSql.toString());
        int size = list.size();
        try {
            for (int i = 0; i < size; i++) {
                HttpDoctor doctor = list.get(i);
                // Uses the same field mapping as insertDoctors, but headUrl and headVersion are
                // not among the updated columns.
                stmt.bindLong(1, doctor.entId);
                String entName = doctor.entName == null ? "" : doctor.entName;
                stmt.bindString(2, entName);
                stmt.bindLong(3, doctor.deptId);
                String deptName = doctor.deptName == null ? ""
                        : doctor.deptName;
                stmt.bindString(4, deptName);
                String name = doctor.name == null ? "" : doctor.name;
                stmt.bindString(5, name);
                stmt.bindLong(6, doctor.sex);
                String phone = doctor.phone == null ? "" : doctor.phone;
                stmt.bindString(7, phone);
                String email = doctor.email == null ? "" : doctor.email;
                stmt.bindString(8, email);
                String position = doctor.position == null ? "" : doctor.position;
                stmt.bindString(9, position);
                String firstNamePy = doctor.firstNamePy == null ? ""
                        : doctor.firstNamePy;
                stmt.bindString(10, firstNamePy);
                String fullNamePy = doctor.fullNamePy == null ? ""
                        : doctor.fullNamePy;
                stmt.bindString(11, fullNamePy);
                // A pending row (status 2) updated through this batch becomes active.
                stmt.bindLong(12, 1); // status固定为1
                stmt.bindLong(13, doctor.certificateState);
                stmt.bindLong(14, doctor.dataVersion);
                String specialty = doctor.specialty == null ? ""
                        : doctor.specialty;
                stmt.bindString(15, specialty);
                String outpatientTime = doctor.outpatientTime == null ? ""
                        : doctor.outpatientTime;
                stmt.bindString(16, outpatientTime);
                stmt.bindLong(17, doctor.cooperation);
                stmt.bindLong(18, doctor.followupRelationId);
                stmt.bindLong(19, doctor.serviceIsOpen);

                // doctor.id is matched against userId; ids with no local row update nothing and
                // are not reported.
                stmt.bindLong(20, doctor.id);
                stmt.executeUpdateDelete();
            }
            db.setTransactionSuccessful();
            EventBus.getDefault().post(new EventMessage(
                    "doctorsChanged"));
            return true;
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable(TAG, "------批量更新医生数据.批量更新联系人出错:", e);
        } finally {
            db.endTransaction();
            stmt.close();
        }
        return false;
    }

    /**
     * 批量删除医生数据，按关注关系id删除
     */
    public boolean deleteDoctors(List<Long> idList) {
        // The list is logged before the open check, so the call appears in the log even when
        // nothing is deleted.
        LogUtils.logVerbose(TAG, "---------批量删除医生,idList = " + idList);
        if (!db.isOpen()) {
            return false;
        }
        // A null or empty list counts as success, unlike the batch insert and update methods,
        // which return false for it.
        if (idList == null || idList.size() == 0) {
            return true;
        }
        Long[] idsArray = new Long[idList.size()];
        idsArray = idList.toArray(idsArray);
        // Uses the same bracket rewrite as queryExistingUserIds: [5, 9] becomes (5, 9), placed
        // directly into the where text.
        String ids = Arrays.toString(idsArray).replace("[", "(")
                .replace("]", ")");
        // Rows are matched by followupRelationId, not userId; deleteDoctor is the single-row
        // removal by userId.
        int affectCount = db.delete("t_doctor", "followupRelationId in " + ids, null);
        if (affectCount > 0) {
            EventBus.getDefault().post(new EventMessage("doctorsChanged"));
        }
        // Returns true whenever the database is open, even if no row matched.
        return true;
    }

    /**
     * 批量插入待接受的医生数据
     */
    public boolean insertPendingDoctors(List<HttpSearchDoctorResult> list,
                                        boolean isRead) {
        if (!db.isOpen()) {
            return false;
        }
        // A null or empty list returns false after this log line, without opening a transaction.
        LogUtils.logVerbose(TAG, "------批量插入待接受的医生数据.list = " + list);
        if (list == null || list.size() == 0) {
            return false;
        }
        db.beginTransaction();
        StringBuilder insertSql = new StringBuilder();
        // There are 23 columns and 23 placeholders, in an order that differs from insertDoctors
        // (authStatus precedes headUrl, and status sits near the end), so bind indices cannot be
        // copied between the two methods. followupRelationId and headVersion are not written.
        insertSql
                .append("insert into ")
                .append("t_doctor")
                .append(" (")
                .append("id")
                .append(",")
                .append("userId")
                .append(",")
                .append("hospitalId")
                .append(",")
                .append("hospitalName")
                .append(",")
                .append("deptId")
                .append(",")
                .append("deptName")
                .append(",")
                .append("name")
                .append(",")
                .append("gender")
                .append(",")
                .append("phone")
                .append(",")
                .append("email")
                .append(",")
                .append("position")
                .append(",")
                .append("firstNamePy")
                .append(",")
                .append("fullNamePy")
                .append(",")
                .append("authStatus")
                .append(",")
                .append("dataVersion")
                .append(",")
                .append("headUrl")
                .append(",")
                .append("specialty")
                .append(",")
                .append("outpatientTime")
                .append(",")
                .append("cooperationHospital")
                .append(",")
                .append("status")
                .append(",")
                .append("isRead")
                .append(",")
                .append("showAtNewDoctor")
                .append(",")
                .append("serviceIsOpen")
                .append(")")
                .append(" values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
        LogUtils.logVerbose(TAG, "------批量插入待接受的医生数据.sql = " + insertSql.toString());
        SQLiteStatement stmt = db.compileStatement(insertSql.toString());
        int size = list.size();
        try {
            for (int i = 0; i < size; i++) {
                HttpSearchDoctorResult contact = list.get(i);
                stmt.bindLong(1, idGenerator.nextDoctorId());
                stmt.bindLong(2, contact.id);
                stmt.bindLong(3, contact.entId);
                String entName = contact.entName == null ? "" : contact.entName;
                stmt.bindString(4, entName);
                stmt.bindLong(5, contact.deptId);
                String deptName = contact.deptName == null ? ""
                        : contact.deptName;
                stmt.bindString(6, deptName);
                String name = contact.name == null ? "" : contact.name;
                stmt.bindString(7, name);
                stmt.bindLong(8, contact.sex);
                // mobile fills the phone column; further down, dataVer fills dataVersion and photo
                // fills headUrl.
                String phone = contact.mobile == null ? "" : contact.mobile;
                stmt.bindString(9, phone);
                String email = contact.email == null ? "" : contact.email;
                stmt.bindString(10, email);
                String position = contact.position == null ? ""
                        : contact.position;
                stmt.bindString(11, position);
                String firstNamePy = contact.firstNamePy == null ? ""
                        : contact.firstNamePy;
                stmt.bindString(12, firstNamePy);
                String fullNamePy = contact.fullNamePy == null ? ""
                        : contact.fullNamePy;
                stmt.bindString(13, fullNamePy);
                stmt.bindLong(14, contact.certificateState);
                stmt.bindLong(15, contact.dataVer);
                stmt.bindString(16, contact.photo);
                String specialty = contact.specialty == null ? ""
                        : contact.specialty;
                stmt.bindString(17, specialty);
                String outpatientTime = contact.outpatientTime == null ? ""
                        : contact.outpatientTime;
                stmt.bindString(18, outpatientTime);
                stmt.bindLong(19, contact.cooperation);
                // Status 2 keeps these rows out of getActiveDoctors, and showAtNewDoctor at index
                // 22 lists them in getNewDoctors.
                stmt.bindLong(20, 2); // 待接受
                // Uses the same inverted encoding as saveDoctorWithReadFlag: 1 marks the row
                // unread for getUnreadCount.
                stmt.bindLong(21, isRead ? 0 : 1);
                stmt.bindLong(22, 1); // 显示在新医生列表中
                stmt.bindLong(23, contact.serviceIsOpen);

                stmt.executeInsert();
            }
            db.setTransactionSuccessful();
            // Only the unread-count event is posted, and only for unread rows. doctorsChanged is
            // not posted, since status 2 rows are not in the active list.
            if (!isRead) {
                EventBus.getDefault().post(
                        new EventMessage(
                                "newDoctorsCountChanged"));
            }
            return true;
        } catch (Exception e) {
            LogUtils.logVerboseWithThrowable(TAG, "------批量插入待接受的医生数据:", e);
        } finally {
            db.endTransaction();
            stmt.close();
        }
        return false;
    }

    /**
     * 批量更新待接受的医生数据
     */
    public boolean updatePendingDoctors(List<HttpSearchDoctorResult> list,
                                        boolean isRead) {
        if (!db.isOpen()) {
            return false;
        }
        LogUtils.logVerbose(TAG, "------批量更新待接受的医生数据.list = " + list);
        if (list == null || list.size() == 0) {
            return false;
        }
        db.beginTransaction();
        StringBuilder updateSql = new StringBuilder();
        // status and showAtNewDoctor are written as SQL literals (2 and 1), not placeholders, so
        // they take no bind index: 19 placeholders in the set list plus the where value give 20,
        // with userId bound at 20. Every row updated here becomes pending again, even one that was
        // active.
        updateSql
                .append("update ")
                .append("t_doctor")
                .append(" set ")
                .append("hospitalId")
                .append(" = ? ,")
                .append("hospitalName")
                .append(" = ? ,")
                .append("deptId")
                .append(" = ? ,")
                .append("deptName")
                .append(" = ? ,")
                .append("name")
                .append(" = ? ,")
                .append("gender")
                .append(" = ? ,")
                .append("phone")
                .append(" = ? ,")
                .append("email")
                .append(" = ? ,")
                .append("position")
                .append(" = ? ,")
                .append("firstNamePy")
                .append(" = ? ,")
                .append("fullNamePy")
                .append(" = ? ,")
                .append("authStatus")
                .append(" = ? ,")
                .append("dataVersion")
                .append(" = ? ,")
                .append("headUrl")
                .append(" = ? ,")
                .append("status")
                .append(" = ")
                .append(2)
                .append(" , ")
                .append("specialty")
                .append(" = ? ,")
                .append("outpatientTime")
                .append(" = ? ,")
                .append("cooperationHospital")
                .append(" = ? ,")
                .append("isRead")
                .append(" = ? ,")
                .append("showAtNewDoctor")
                .append(" = ")
                .append(1)
                .append(", ")
                .append("serviceIsOpen")
                .append(" = ? ")
                .append(" where ")
                .append("userId").append(" = ? ");
        LogUtils.logVerbose(TAG, "------批量更新待接受的医生数据.sql = " + updateSql.toString());
        SQLiteStatement stmt = db.compileStatement(updateSql.toString());
        int size = list.size();
        try {
            for (int i = 0; i < size; i++) {
                HttpSearchDoctorResult contact = list.get(i);
                stmt.bindLong(1, contact.entId);
                String entName = contact.entName == null ? "" : contact.entName;
                stmt.bindString(2, entName);
                stmt.bindLong(3, contact.deptId);
                String deptName = contact.deptName == null ? ""
                        : contact.deptName;
                stmt.bindString(4, deptName);
                String name = contact.name == null ? "" : contact.name;
                stmt.bindString(5, name);
                stmt.bindLong(6, contact.sex);
                String phone = contact.mobile == null ? "" : contact.mobile;
                stmt.bindString(7, phone);
                String email = contact.email == null ? "" : contact.email;
                stmt.bindString(8, email);
                String position = contact.position == null ? ""
                        : contact.position;
                stmt.bindString(9, position);
                String firstNamePy = contact.firstNamePy == null ? ""
                        : contact.firstNamePy;
                stmt.bindString(10, firstNamePy);
                String fullNamePy = contact.fullNamePy == null ? ""
                        : contact.fullNamePy;
                stmt.bindString(11, fullNamePy);
                stmt.bindLong(12, contact.certificateState);
                stmt.bindLong(13, contact.dataVer);
                // photo is null-checked here and written to headUrl, while dataVer goes to
                // dataVersion.
                String photo = contact.photo == null ? "" : contact.photo;
                stmt.bindString(14, photo);
                String specialty = contact.specialty == null ? ""
                        : contact.specialty;
                stmt.bindString(15, specialty);
                String outpatientTime = contact.outpatientTime == null ? ""
                        : contact.outpatientTime;
                stmt.bindString(16, outpatientTime);
                stmt.bindLong(17, contact.cooperation);
                // Inverted read flag: 0 when seen, 1 when unseen.
                stmt.bindLong(18, isRead ? 0 : 1);
                stmt.bindLong(19, contact.serviceIsOpen);
                stmt.bindLong(20, contact.id);
                stmt.executeUpdateDelete();
            }
            db.setTransactionSuccessful();
            // doctorsChanged goes out only when isRead is true. No newDoctorsCountChanged is
            // posted from this method, even when rows are marked unread.
            if (isRead) {
                EventBus.getDefault().post(
                        new EventMessage("doctorsChanged"));
            }
            return true;
        } catch (Exception e) {
            LogUtils.logVerboseWithThrowable(TAG, "------批量更新待接受的医生数据:", e);
        } finally {
            db.endTransaction();
            stmt.close();
        }
        return false;
    }

    /**
     * 更新一条医生数据
     */
    public int updateDoctor(Doctor doctor) {
        // -1 for a closed database; otherwise the row count, which is 0 when no row has this
        // userId, since nothing is inserted here.
        if (!db.isOpen()) {
            return -1;
        }
        LogUtils.logVerbose(TAG, "------更新一条记录 = " + doctor);
        // Only non-null fields are written, so a Doctor holding just userId and status changes
        // status alone and leaves every other column as it was; isRead and showAtNewDoctor are
        // never touched here.
        int affectCount = db.update("t_doctor", toContentValues(doctor),
                "userId = ?",
                new String[]{String.valueOf(doctor.userId)});
        // Any exception thrown while posting is logged, and the row count is still returned.
        try {
            if (affectCount > 0 && doctor.status != null
                    && doctor.status == 1) {
                {
                    LogUtils.logVerbose(TAG, "------更新一条记录.通知界面");
                    EventBus.getDefault().post(
                            new EventMessage(
                                    "doctorsChanged"));
                }
            }
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable(TAG, "------更新一条记录.通知界面时异常", e);
        }
        return affectCount;
    }

    /**
     * 更新一条医生数据(带已读标记)
     */
    public int updateDoctorWithReadFlag(Doctor doctor, boolean isRead) {
        if (!db.isOpen()) {
            return -1;
        }
        LogUtils.logVerbose(TAG, "------更新一条记录 = " + doctor);
        ContentValues cv = toContentValues(doctor);
        // Unlike updateDoctor, this always sets showAtNewDoctor to 1 and rewrites isRead. An
        // existing doctor saved as unseen therefore reappears in getNewDoctors and counts toward
        // getUnreadCount.
        cv.put("showAtNewDoctor", (byte) 1);
        cv.put("isRead", isRead ? (byte) 0 : (byte) 1);
        int affectCount = db.update("t_doctor", cv,
                "userId = ?",
                new String[]{String.valueOf(doctor.userId)});
        try {
            if (affectCount > 0 && doctor.status != null
                    && doctor.status == 1) {
                EventBus.getDefault().post(new EventMessage("doctorsChanged"));
            }
            // Posted only when a row matched and the doctor is unseen, so updating a missing
            // userId posts nothing.
            if (affectCount > 0 && !isRead) {
                EventBus.getDefault().post(
                        new EventMessage(
                                "newDoctorsCountChanged"));
            }
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable(TAG, "------更新一条记录.通知界面时异常", e);
        }
        return affectCount;
    }

    /**
     * Builds values only from non-null fields, so null means leave unchanged on update and leave
     * unset on insert. id, isRead and showAtNewDoctor are never included here, and callers that
     * need them add them afterward.
     */
    private ContentValues toContentValues(Doctor doctor) {
        ContentValues cv = new ContentValues();
        if (doctor.userId != null)
            cv.put("userId", doctor.userId);
        if (doctor.hospitalId != null)
            cv.put("hospitalId", doctor.hospitalId);
        if (doctor.hospitalName != null)
            cv.put("hospitalName", doctor.hospitalName);
        if (doctor.deptId != null)
            cv.put("deptId", doctor.deptId);
        if (doctor.deptName != null)
            cv.put("deptName", doctor.deptName);
        if (doctor.name != null)
            cv.put("name", doctor.name);
        if (doctor.remark != null)
            cv.put("remark", doctor.remark);
        if (doctor.gender != null)
            cv.put("gender", doctor.gender);
        if (doctor.phone != null)
            cv.put("phone", doctor.phone);
        if (doctor.email != null)
            cv.put("email", doctor.email);
        if (doctor.position != null)
            cv.put("position", doctor.position);
        if (doctor.firstNamePy != null)
            cv.put("firstNamePy", doctor.firstNamePy);
        if (doctor.fullNamePy != null)
            cv.put("fullNamePy", doctor.fullNamePy);
        if (doctor.status != null)
            cv.put("status", doctor.status);
        if (doctor.authStatus != null)
            cv.put("authStatus", doctor.authStatus);
        if (doctor.dataVersion != null)
            cv.put("dataVersion", doctor.dataVersion);
        if (doctor.headUrl != null)
            cv.put("headUrl", doctor.headUrl);
        if (doctor.headVersion != null)
            cv.put("headVersion", doctor.headVersion);
        if (doctor.specialty != null)
            cv.put("specialty", doctor.specialty);
        if (doctor.outpatientTime != null)
            cv.put("outpatientTime",
                    doctor.outpatientTime);
        // The Boolean is stored as 1 or 0, and getDoctor and the list readers read it back as true
        // only for 1.
        if (doctor.cooperationHospital != null)
            cv.put("cooperationHospital",
                    doctor.cooperationHospital);

        // followupRelationId is copied only when present; deleteDoctors matches rows by this
        // column.
        if (doctor.followupRelationId != null)
            cv.put("followupRelationId",
                    doctor.followupRelationId);
        if (doctor.serviceIsOpen != null)
            cv.put("serviceIsOpen",
                    doctor.serviceIsOpen);
        return cv;
    }
}
