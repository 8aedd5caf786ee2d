/*
 * Keeps medicine settings in t_medicine and their alarm rows in t_alarm of the per-user database.
 * Medicine.alarmTimes holds an alarm list as a comma-separated string: saveMedicine splits it into
 * one t_alarm row per time, and queryNotSynced joins the rows back into the same form. syncStatus
 * drives syncing: queryNotDeleted leaves out 2, queryNotSynced leaves out 1, and
 * updateSyncStatusBatch deletes rows whose passed-in status is 2 and updates the rest. Changes to
 * several rows run in a transaction, and a caught SQLiteException is printed and the transaction
 * rolls back.
 */
package com.norridex.patient.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.norridex.lib.commom.util.StringUtil;
import com.norridex.patient.database.UserDbHelper;
import com.norridex.patient.model.Medicine;

import java.util.ArrayList;
import java.util.List;

public class MedicineDao {


	private SQLiteDatabase db;
	private Context appContext;

	public MedicineDao(Context context, long uid) {
		super();
		UserDbHelper dbHelper = UserDbHelper.getInstance(context, uid);
		db = dbHelper.getWritableDatabase();
		appContext = context;
	}

	/**
	 * 保存
	 * <ul>
	 * <li>药物信息</li>
	 * <li>到时信息</li>
	 * </ul>
	 */
	public void saveMedicine(Medicine medicine) {
		// Replaces the medicine row by id, drops all of its alarms and writes the new ones in one
		// transaction, so a failure keeps the old rows. Unlike the other methods it does not check
		// that the database is open first.
		ContentValues values = new ContentValues();
		values.put("medicineName",
				medicine.medicineName);
		values.put("interval", medicine.interval);
		values.put("times", medicine.times);
		values.put("amount", medicine.amount);
		values.put("syncStatus", medicine.syncStatus);
		values.put("id", medicine.id);
		try {

			db.beginTransaction();

			db.replace("t_medicine", null, values);

			// 删除旧闹钟
			String whereClause = "medicineId" + " = ?";
			String[] whereArgs = new String[] { String.valueOf(medicine.id) };

			// Old alarms are removed before inserting, so this medicine loses its delay copies and
			// take statuses and every new row starts at delayStatus 0.
			db.delete("t_alarm", whereClause, whereArgs);

			// 保存新闹钟
			String alarmTimes = medicine.alarmTimes;
			if (StringUtil.isNotEmpty(alarmTimes)) {
				String[] alarmArr = null;
				// A string that starts with a comma is kept whole as one time. split drops
				// trailing empty pieces, so a trailing comma adds no row, but an empty piece
				// between two commas becomes a row with an empty time.
				if (alarmTimes.indexOf(",") > 0) {
					alarmArr = alarmTimes.split(",");
				} else {
					alarmArr = new String[] { alarmTimes };
				}
				for (String time : alarmArr) {
					ContentValues alarmValues = new ContentValues();
					alarmValues.put("medicineId",
							medicine.id);

					alarmValues.put("alarmTime", time);
					alarmValues.put("medicineName",
							medicine.medicineName);
					alarmValues.put("amount",
							medicine.amount);

					alarmValues.put("delayStatus",
							0);

					// 已过到时时间的记为漏服(-1)，否则为未服药(0)
					String now = StringUtil.getCurrentTime();
					if (now.compareTo(time) > 0) {
						alarmValues.put("takeStatus",
								-1);
					} else {
						alarmValues.put("takeStatus",
								0);
					}

					db.replace("t_alarm", null, alarmValues);

				}
			}

			db.setTransactionSuccessful();

		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 查询未删除的用药设置
	 * 
	 * @return 用药设置
	 */
	public List<Medicine> queryNotDeleted() {

		List<Medicine> list = new ArrayList<Medicine>();

		if (!db.isOpen()) {
			return list;
		}

		// Rows with syncStatus 2 are skipped, and alarmTimes is left unfilled, unlike in
		// queryNotSynced.
		String selection = "syncStatus" + " != ?";
		String[] selectionArgs = new String[] { String
				.valueOf(2) };
		String sortOrder = null;
		Cursor cursor = db.query("t_medicine", null,
				selection, selectionArgs, null, null, sortOrder);
		while (cursor.moveToNext()) {

			Medicine medicine = new Medicine();
			medicine.id = cursor.getInt(cursor
					.getColumnIndex("id"));
			medicine.medicineName = cursor.getString(cursor
					.getColumnIndex("medicineName"));

			medicine.interval = cursor.getInt(cursor
					.getColumnIndex("interval"));
			medicine.times = cursor.getInt(cursor
					.getColumnIndex("times"));
			medicine.amount = cursor.getString(cursor
					.getColumnIndex("amount"));
			medicine.syncStatus = cursor.getInt(cursor
					.getColumnIndex("syncStatus"));

			list.add(medicine);

		}

		cursor.close();
		return list;
	}

	/**
	 * 删除用药设置，同时删除闹钟
	 * 
	 * @param medicineId 药物ID
	 * @return 删除的用药设置条数
	 */
	public int deleteMedicine(Integer medicineId) {
		// Returns how many t_medicine rows were removed. It returns 0 when the database is closed,
		// when no row matched, or when a SQLiteException rolled back both deletes. The alarms are
		// deleted even if no medicine row matched.
		int result = 0;
		if (!db.isOpen()) 
			return result;
		
		try {
			db.beginTransaction();
			String whereClause = "id" + " = ?";
			String[] whereArgs = new String[] { String.valueOf(medicineId) };
			result = db.delete("t_medicine", whereClause,
					whereArgs);

			// 删除旧闹钟
			String anotherWhereClause = "medicineId"
					+ " = ?";
			String[] anotherWhereArgs = new String[] { String
					.valueOf(medicineId) };
			db.delete("t_alarm", anotherWhereClause,
					anotherWhereArgs);

			db.setTransactionSuccessful();
		} catch (SQLiteException e) {
			e.printStackTrace();
			result = 0;
		} finally {
			db.endTransaction();
		}
		return result;
	}

	public void updateSyncStatus(int medicineId, int syncStatus) {
		if (!db.isOpen()) {
			return;
		}

		// 更新该用药设置的同步状态
		ContentValues values = new ContentValues();
		values.put("syncStatus", syncStatus);
		String whereClause = "id" + " = ? ";
		String[] whereArgs = { String.valueOf(medicineId) };
		db.update("t_medicine", values, whereClause,
				whereArgs);
	}
	
	/**
	 * 更新用药设置同步状态
	 * @param medicines 用药设置
	 * @param syncStatus 同步状态
	 */
	public void updateSyncStatusBatch(List<Medicine> medicines,
			int syncStatus) {
		if (!db.isOpen()) {
			return;
		}

		// The status stored on each passed Medicine decides the action, not the one in the table.
		// Deletes touch only t_medicine, so the alarms of those medicines stay in t_alarm.
		db.beginTransaction();
		try {

			// 已删除(2)的直接删除，其余更新同步状态
			for (Medicine medicine : medicines) {
				String whereClause = "id" + " = ? ";
				if (medicine.syncStatus == 2) {
					db.delete("t_medicine", whereClause,
							new String[] { String
									.valueOf(medicine.id) });
				} else {
					ContentValues values = new ContentValues();
					values.put("syncStatus", syncStatus);
					db.update("t_medicine", values,
							whereClause, new String[] { String
									.valueOf(medicine.id) });
				}
			}

			db.setTransactionSuccessful();
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}

	}

	/**
	 * 删除所有用药设置
	 */
	public void deleteAll() {
		if (!db.isOpen()) 
			return;
			
		// Only t_medicine is cleared; t_alarm is not touched.
		db.delete("t_medicine", null, null);
	}

	/**
	 * 查询未同步与已删除的用药设置
	 * @return 用药设置
	 */
	public List<Medicine> queryNotSynced() {

		List<Medicine> list = new ArrayList<Medicine>();

		if (!db.isOpen()) {
			return list;
		}

		// Every status other than 1 is returned, so both unsynced settings and ones marked deleted
		// (2) come back.
		String selection = "syncStatus" + " != ?";
		String[] selectionArgs = new String[] { String
				.valueOf(1) };
		String sortOrder = null;
		Cursor cursor = db.query("t_medicine", null,
				selection, selectionArgs, null, null, sortOrder);
		while (cursor.moveToNext()) {

			Medicine medicine = new Medicine();
			medicine.id = cursor.getInt(cursor
					.getColumnIndex("id"));
			medicine.medicineName = cursor.getString(cursor
					.getColumnIndex("medicineName"));

			medicine.interval = cursor.getInt(cursor
					.getColumnIndex("interval"));
			medicine.times = cursor.getInt(cursor
					.getColumnIndex("times"));
			medicine.amount = cursor.getString(cursor
					.getColumnIndex("amount"));
			medicine.syncStatus = cursor.getInt(cursor
					.getColumnIndex("syncStatus"));

			// 闹钟
			String alarmSelection = "medicineId"
					+ " = ?";
			String[] alarmSelectionArgs = new String[] { String
					.valueOf(medicine.id) };
			// The alarm query filters neither on delayStatus nor orders its rows. Copies made by
			// AlarmDao.delayAlarm are therefore joined too, in whatever order SQLite returns.
			Cursor cursor2 = db.query("t_alarm",
					new String[] { "alarmTime" },
					alarmSelection, alarmSelectionArgs, null, null, null);
			StringBuffer alarmTimes = new StringBuffer();
			while (cursor2.moveToNext()) {
				String alarmTime = cursor2.getString(cursor2
						.getColumnIndex("alarmTime"));

				// A comma goes only between items: rows A and B give "A,B", and no rows give an
				// empty string, the form saveMedicine splits.
				if (alarmTimes.length() > 0) {
					alarmTimes.append(",");
				}
				alarmTimes.append(alarmTime);
			}
			cursor2.close();

			medicine.alarmTimes = alarmTimes.toString();

			list.add(medicine);

		}

		cursor.close();

		return list;
	}

}
